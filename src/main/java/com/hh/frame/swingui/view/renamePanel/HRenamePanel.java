package com.hh.frame.swingui.view.renamePanel;

import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 批量重命名: a list of local files (loadData) or the files of a folder (loadPath, one-key
 * rename), renamed by one rule. The name template puts the old name (without its extension,
 * which may be a compound one such as .tar.gz) at each "*" and the running number at each run
 * of "#" (zero-padded to the run's length, so "##" gives 01, 02 ...); then every "find" text
 * becomes the "replace" text; the extension stays. The table previews the new names.
 */
public class HRenamePanel extends HPanel {
    private static final Pattern NUMBER = Pattern.compile("#+");
    /** true: the files of a folder (loadPath); false: a list of files (loadData) */
    private final boolean dirMode;
    private File dir;
    private List<File> files = new ArrayList<>();
    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"原名称", "新名称"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final TextInput nameInput = newInput();
    private final TextInput startInput = newInput();
    private final TextInput findInput = newInput();
    private final TextInput replaceInput = newInput();
    private final LabelInput info = new LabelInput();

    public HRenamePanel(boolean dirMode) {
        this.dirMode = dirMode;
        nameInput.setValue("*");
        startInput.setValue("1");
        add(row("名称模板(*原名称,#序号):", nameInput), row("起始序号:", startInput),
                row("查找:", findInput), row("替换为:", replaceInput));
        HBarPanel bar = new HBarPanel();
        bar.add(new HButton("重命名") {
            @Override
            protected void onClick() {
                try {
                    rename();
                } catch (Exception e) {
                    PopPaneUtil.error(e);
                }
            }
        });
        bar.setLastHComp(info);
        add(bar);
        LastPanel last = new LastPanel();
        last.setWithScroll(new JTable(model));
        setLastPanel(last);
    }

    private TextInput newInput() {
        return new TextInput() {
            @Override
            protected void doChange() {
                preview();
            }
        };
    }

    private static HBarPanel row(String label, TextInput input) {
        HBarPanel bar = new HBarPanel();
        bar.add(new LabelInput(label));
        bar.setLastHComp(input);
        return bar;
    }

    /** The files to rename, in this order. */
    public void loadData(List<File> files) {
        this.files = new ArrayList<>(files);
        info.setValue("");
        preview();
    }

    /** The files (not the folders) of dir, by name. */
    public void loadPath(File dir) throws IOException {
        File[] fs = dir.listFiles(File::isFile);
        if (fs == null) {
            throw new IOException("cannot list " + dir.getAbsolutePath());
        }
        Arrays.sort(fs);
        this.dir = dir;
        loadData(Arrays.asList(fs));
    }

    /** Runs after a rename, once the panel shows the new names. */
    protected void doAfterRefresh() {
    }

    private List<String> newNames() {
        List<String> names = new ArrayList<>();
        String template = StringUtils.defaultIfBlank(nameInput.getValue(), "*");
        String find = StringUtils.defaultString(findInput.getValue());
        String replace = StringUtils.defaultString(replaceInput.getValue());
        int number;
        try {
            number = Integer.parseInt(StringUtils.trim(startInput.getValue()));
        } catch (NumberFormatException e) {
            number = 1;
        }
        for (File f : files) {
            boolean isDir = f.isDirectory();
            String base = isDir ? f.getName() : FilenameUtils.getBaseName(f.getName());
            String ext = isDir ? "" : FilenameUtils.getExtension(f.getName());
            if (!ext.isEmpty() && base.toLowerCase().endsWith(".tar")) {
                base = base.substring(0, base.length() - 4);
                ext = "tar." + ext;
            }
            Matcher m = NUMBER.matcher(template.replace("*", "\u0000"));
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(sb, String.format("%0" + m.group().length() + "d", number));
            }
            m.appendTail(sb);
            String name = sb.toString().replace("\u0000", base);
            if (!find.isEmpty()) {
                name = name.replace(find, replace);
            }
            names.add(ext.isEmpty() ? name : name + "." + ext);
            number++;
        }
        return names;
    }

    private void preview() {
        List<String> names = newNames();
        model.setRowCount(0);
        for (int i = 0; i < files.size(); i++) {
            model.addRow(new Object[]{files.get(i).getName(), names.get(i)});
        }
    }

    /**
     * Checks every new name first (not blank, no separator, no two alike, no other file in the way),
     * then renames. When a new name is the old name of another file of the list, all files first
     * get temporary names.
     */
    private void rename() throws Exception {
        List<String> names = newNames();
        Set<String> seen = new HashSet<>();
        Set<String> olds = new HashSet<>();
        for (File f : files) {
            olds.add(f.getAbsolutePath());
        }
        boolean clash = false;
        List<File> targets = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            String name = names.get(i);
            if (StringUtils.isBlank(name) || name.contains("/") || name.contains("\\") || name.equals(".") || name.equals("..")) {
                throw new Exception("非法名称: " + name);
            }
            File target = new File(files.get(i).getParentFile(), name);
            if (!seen.add(target.getAbsolutePath())) {
                throw new Exception("名称重复: " + name);
            }
            String oldName = files.get(i).getName();
            if (!name.equals(oldName) && olds.contains(target.getAbsolutePath())) {
                clash = true;
            } else if (!name.equalsIgnoreCase(oldName) && target.exists()) {
                throw new Exception("文件已存在: " + target.getAbsolutePath());
            }
            targets.add(target);
        }
        List<File> sources = new ArrayList<>(files);
        if (clash) {
            for (int i = 0; i < sources.size(); i++) {
                File tmp = new File(sources.get(i).getParentFile(), ".rename_" + System.nanoTime() + "_" + i);
                move(sources.get(i), tmp);
                sources.set(i, tmp);
            }
        }
        int count = 0;
        for (int i = 0; i < sources.size(); i++) {
            if (!sources.get(i).getName().equals(targets.get(i).getName())) {
                move(sources.get(i), targets.get(i));
                count++;
            }
        }
        if (dirMode && dir != null) {
            loadPath(dir);
        } else {
            loadData(targets);
        }
        info.setValue("已重命名" + count + "个文件");
        doAfterRefresh();
    }

    private static void move(File from, File to) throws IOException {
        if (!from.renameTo(to)) {
            throw new IOException("重命名失败: " + from.getAbsolutePath() + " -> " + to.getName());
        }
    }
}
