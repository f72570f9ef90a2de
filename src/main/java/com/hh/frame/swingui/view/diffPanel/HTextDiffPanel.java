/*
 * Shows two text files side by side and highlights the lines that differ between them. The header
 * has read-only path fields, file-pick buttons, an exchange button and a refresh button. The
 * centre is an HComparePanel holding the source and target text areas, and the footer shows a note
 * and the count of differing places. Picking a file loads it through loadSource/loadDest, and once
 * both sourceFile and destFile are set, the private diff() rereads both from disk, computes a
 * patch with java-diff-utils, marks every delta in both areas and gives the source-to-target mark
 * map to the compare panel. Errors raised by the button actions are shown in a popup over the
 * parent window instead of being thrown.
 */
package com.hh.frame.swingui.view.diffPanel;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.github.difflib.patch.DeltaType;
import com.github.difflib.patch.Patch;
import com.hh.frame.chardet.ChardetUtil;
import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.common.util.SleepUtil;
import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.ctrl.FileOpenButton;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.diffPanel.base.DiffMarkManager;
import com.hh.frame.swingui.view.diffPanel.base.HComparePanel;
import com.hh.frame.swingui.view.diffPanel.base.IDiffColorConstants;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.layout.bar.HBarLayout;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class HTextDiffPanel extends LastPanel {
    /**
     * Owns both text areas, repaints them and receives the map that pairs each source mark with
     * its target mark.
     */
    private HComparePanel cp;
    /**
     * 源文件选择相关控件初始化
     */
    private TextInput sourceFileNameInput;
    /**
     * 目标文件选择相关控件初始化
     */
    private TextInput targetFileNameInput;
    /**
     * 源文件文件对象
     */
    private File sourceFile;
    /**
     * 目标文件文件对象
     */
    private File destFile;
    /**
     * 比较结果提示文字
     */
    private LabelInput resultLabel;
    /**
     * 最大支持文件大小 10MB
     */
    private static final int maxFileSize = 1024 * 1024 * 10;

    /**
     * Namespace for every getLang lookup; it matches the class whose language resources the static
     * block merges.
     */
    private String DOMAIN_NAME = HTextDiffPanel.class.getName();

    static {
        try {
            // Merged once, when the class loads, so the labels built in the constructor can be
            // looked up; a load failure is only shown in a popup and the class still loads.
            LangMgr2.loadMerge(HTextDiffPanel.class);
        } catch (IOException e) {
            PopPaneUtil.error(e);
        }
    }

    private String getLang(String key) {
        return LangMgr2.getValue(DOMAIN_NAME, key);
    }

    public HTextDiffPanel(final Window parent) {
        cp = new HComparePanel(this, parent);
        /**
         * 源文件选择相关控件初始化
         */
        sourceFileNameInput = new TextInput();
        /**
         * 目标文件选择相关控件初始化
         */
        targetFileNameInput = new TextInput();
        // The path fields only display absolute paths; they change only through loadSource,
        // loadDest and the clear methods.
        sourceFileNameInput.setEnabled(false);
        targetFileNameInput.setEnabled(false);
        FileOpenButton sourceOpenButton = new FileOpenButton(getLang("selectFile")) {
            protected void onClick() {
                super.onClick();
                File f = getSelectedFile();
                // A null selection, as when the chooser is cancelled, leaves the current source
                // untouched.
                if (f != null) {
                    try {
                        loadSourceFile(f);
                    } catch (Exception e) {
                        PopPaneUtil.error(parent, e);
                    }
                }
            }
        };
        /**
         * 源文件选择控件
         */
        HBarPanel sourcePanel = new HBarPanel();
        sourcePanel.setLastHComp(sourceFileNameInput);
        sourcePanel.add(sourceOpenButton);

        HBarPanel targetPanel = new HBarPanel();

        targetPanel.setLastHComp(targetFileNameInput);
        FileOpenButton targetOpenButton = new FileOpenButton(getLang("selectFile")) {
            protected void onClick() {
                super.onClick();
                File f = getSelectedFile();
                if (f != null) {
                    try {
                        loadDestFile(f);
                    } catch (Exception e) {
                        PopPaneUtil.error(parent, e);
                    }
                }
            }
        };
        targetPanel.add(targetOpenButton);

        HButton refreshButton = new HButton() {
            protected void onClick() {
                try {
                    // Rereads both files from disk through the public diff; a null field is
                    // skipped, and the final diff() does nothing unless both sides are loaded.
                    diff(sourceFile, destFile);
                } catch (Exception e) {
                    PopPaneUtil.error(parent, e);
                }
            }
        };
        refreshButton.setIcon(getImage("refresh_16.png"));
        refreshButton.setToolTipText(getLang("refresh"));

        HButton exchangeButton = new HButton() {
            protected void onClick() {
                try {
                    if (sourceFile == null && destFile == null) {
                        return;
                    } else if (sourceFile == null) {
                        // The path is captured before clearDest nulls destFile; the file then
                        // moves to the source side and no diff runs, because the target is now
                        // empty.
                        String destFilePath = destFile.getAbsolutePath();
                        clearDest();
                        loadSource(new File(destFilePath));
                    } else if (destFile == null) {
                        String sourceFilePath = sourceFile.getAbsolutePath();
                        clearSource();
                        // loadDestFile sees the just-cleared sourceFile as null, so it only loads
                        // and does not diff.
                        loadDestFile(new File(sourceFilePath));
                    } else {
                        // Both paths are captured before loading, because loadSource overwrites
                        // sourceFile before the second file is loaded.
                        String sourceFilePath = sourceFile.getAbsolutePath();
                        String destFilePath = destFile.getAbsolutePath();
                        loadSource(new File(destFilePath));
                        loadDestFile(new File(sourceFilePath));
                        diff();
                    }
                } catch (Exception e) {
                    PopPaneUtil.error(parent, e);
                }
            }
        };
        exchangeButton.setIcon(getImage("exchange_16.png"));
        exchangeButton.setToolTipText(getLang("LeftRightExchange"));
        // 对比的内容控件
        JPanel twoPanel = new JPanel();
        // Zero rows with two columns gives two equal columns, source left and target right.
        twoPanel.setLayout(new GridLayout(0, 2));
        sourcePanel.add(exchangeButton);
        twoPanel.add(sourcePanel.getComp());
        targetPanel.add(refreshButton);
        twoPanel.add(targetPanel.getComp());
        setHead(twoPanel);
        set(cp);
        HBarLayout barLayout = new HBarLayout();
        barLayout.setBottomHeight(5);
        barLayout.setTopHeight(5);
        HBarPanel footPanel = new HBarPanel(barLayout);
        LabelInput tip = new LabelInput(getLang("note"));
        tip.getComp().setIcon(getImage("tip_16.png"));
        tip.setAlign(AlignEnum.LEFT);
        footPanel.setLastHComp(tip);
        resultLabel = new LabelInput("");
        footPanel.add(resultLabel);
        setFoot(footPanel.getComp());

    }


    /**
     * Loads only the non-null arguments, so a null keeps the file already loaded on that side; for
     * example, diff(null, b) with a source already loaded compares that source with b.
     */
    public void diff(File source, File target) throws Exception {
        if (source != null) {
            loadSource(source);
        }
        if (target != null) {
            loadDest(target);
        }
        diff();
    }


    /**
     * 获取文件编码
     */
    private Charset getCode(File f) {
        try {
            // Any failure, such as a detector error or a name that Charset does not know, falls
            // back to the platform default charset.
            return Charset.forName(ChardetUtil.detectCharset(f));
        } catch (Exception e) {
            return Charset.defaultCharset();
        }
    }

    /**
     * 清空源文件
     */
    private void clearSource() throws Exception {
        // Resets all three pieces of source-side state: the file field, the shown path and the
        // text.
        sourceFile = null;
        sourceFileNameInput.setValue("");
        cp.getSourceTextArea().setText("");
    }

    /**
     * 清空目标文件
     */
    private void clearDest() throws Exception {
        destFile = null;
        targetFileNameInput.setValue("");
        cp.getTargetTextArea().setText("");
    }

    /**
     * 读取源文件
     */
    private void loadSourceFile(File f) throws Exception {
        loadSource(f);
        // Diffs right away only when the other side is already loaded; otherwise the file is just
        // shown.
        if (destFile != null) {
            diff();
        }
    }

    /**
     * 读取目标文件
     */
    private void loadDestFile(File f) throws Exception {
        loadDest(f);
        if (sourceFile != null) {
            diff();
        }
    }


    /**
     * 校验文件大小(不能超过10MB)
     *
     * @param f 文件
     */
    private void validFileLength(File f) throws Exception {
        // The limit is 10485760 bytes: a file of exactly that size passes and one byte more is
        // rejected. The check runs before any field changes, so a rejected file leaves the
        // previous one in place.
        if (f.length() > maxFileSize) {
            throw new Exception(getLang("fileTooLarge"));
        }
    }

    /**
     * 读取源文件
     */
    private void loadSource(File f) throws Exception {
        validFileLength(f);
        // The field and the path are set before reading, so a read error leaves them naming the
        // new file.
        sourceFile = f;
        sourceFileNameInput.setValue(sourceFile.getAbsolutePath());
        // 读取源文件数据
        try (FileInputStream fileStream = new FileInputStream(f)) {
            try (InputStreamReader isr = new InputStreamReader(fileStream, getCode(f))) {
                cp.getSourceTextArea().read(isr, null);
            }
        }
        // Clearing the edit history stops undo from bringing back the previous file's text.
        cp.getSourceTextArea().discardAllEdits();
    }

    /**
     * 读取目标文件
     */
    private void loadDest(File f) throws Exception {
        validFileLength(f);
        destFile = f;
        targetFileNameInput.setValue(destFile.getAbsolutePath());
        try (FileInputStream fileStream = new FileInputStream(f)) {
            try (InputStreamReader isr = new InputStreamReader(fileStream, getCode(f))) {
                cp.getTargetTextArea().read(isr, null);
            }
        }
        // As on the source side, undo history is dropped so the loaded text becomes the base
        // state.
        cp.getTargetTextArea().discardAllEdits();
    }


    private void diff() throws Exception {
        // With one side missing there is nothing to compare, and the old highlights stay as they
        // are.
        if (sourceFile == null || destFile == null) {
            return;
        }

        List<String> original;
        List<String> revised;
        try {
            // 读取文件数据
            original = Files.readAllLines(sourceFile.toPath(), getCode(sourceFile));
            revised = Files.readAllLines(destFile.toPath(), getCode(destFile));
        } catch (Exception e) {
            // Any read failure becomes a localized message, and the original cause is dropped.
            throw new Exception(getLang("exception"));
        }
        SleepUtil.sleep100();
        // 计算文件不同
        Patch<String> patch = DiffUtils.diff(original, revised);
        // One entry per delta, so its size is the number of differing places reported in the
        // footer.
        HashMap<DiffMarkManager.LinesHighlightInfo, DiffMarkManager.LinesHighlightInfo> maps = new HashMap<>();
        // Old highlights are removed first so that repeated diffs do not stack marks.
        cp.getSourceTextArea().getDiffMarkManager().removeAllLineHighlights();
        cp.getTargetTextArea().getDiffMarkManager().removeAllLineHighlights();
        // 将有变化的行添加高亮效果
        if (patch.getDeltas() != null) {
            for (AbstractDelta<String> delta : patch.getDeltas()) {
                // Black stays only for delta types other than INSERT, CHANGE and DELETE.
                Color borderColor = Color.BLACK;
                Color contentColor = Color.BLACK;
                Color activeBorderColor = Color.BLACK;

                if (delta.getType() == DeltaType.INSERT) {
                    borderColor = IDiffColorConstants.INSERT_COLOR_BORDER;
                    contentColor = IDiffColorConstants.INSERT_COLOR_CONTENT;
                    activeBorderColor = IDiffColorConstants.INSERT_COLOR_ACTIVE_BORDER;
                } else if (delta.getType() == DeltaType.CHANGE) {
                    borderColor = IDiffColorConstants.CHANGE_COLOR_BORDER;
                    contentColor = IDiffColorConstants.CHANGE_COLOR_CONTENT;
                    activeBorderColor = IDiffColorConstants.CHANGE_COLOR_ACTIVE_BORDER;
                } else if (delta.getType() == DeltaType.DELETE) {
                    borderColor = IDiffColorConstants.DELETE_COLOR_BORDER;
                    contentColor = IDiffColorConstants.DELETE_COLOR_CONTENT;
                    activeBorderColor = IDiffColorConstants.DELETE_COLOR_ACTIVE_BORDER;
                }
                DiffMarkManager.LinesHighlightInfo sourceMark = cp.getSourceTextArea().addDiffMark(delta.getSource().getPosition(), delta.getSource().getLines().size(), borderColor, activeBorderColor, contentColor);
                DiffMarkManager.LinesHighlightInfo targetMark = cp.getTargetTextArea().addDiffMark(delta.getTarget().getPosition(), delta.getTarget().getLines().size(), borderColor, activeBorderColor, contentColor);
                maps.put(sourceMark, targetMark);
            }
        }

        // For example, three deltas give the localized "differentPlaces" label followed by ":3".
        resultLabel.setValue(getResultStr(maps.size()));
        resultLabel.getComp().setIcon(getImage("diff_16.png"));
        /**
         * 对比结果记录
         */
        cp.setMarkDiffMap(maps);
        cp.repaint();
    }

    private ImageIcon getImage(String name) {
        // Resolved against this class's package under imgs/; a missing icon throws
        // NullPointerException, which stops construction or the running diff.
        return new ImageIcon(Objects.requireNonNull(
                HTextDiffPanel.class.getResource("imgs/" + name)));
    }

    /**
     * 格式化结果描述
     *
     * @param count 不同位置的数量
     * @return 结果描述
     */
    private String getResultStr(int count) {
        // Label and count are joined by a colon with no space.
        return String.format("%s:%d", getLang("differentPlaces"), count);
    }

}
