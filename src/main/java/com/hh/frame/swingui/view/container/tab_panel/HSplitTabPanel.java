/*
 * Extends the tab panel with a quick-switch dialog. A more icon beside the tabs opens a resizable
 * dialog holding a search input above a PkgTable that lists the tabs, and a close icon hides the
 * dialog again. Every add and set override records or renames the table row before delegating, and
 * remove drops the row before the tab, so the list follows the tabs. Selecting a tab selects the
 * matching row through onSelected. maps and idMap hold the row data the table reloads from, and
 * reset clears both and closes the dialog.
 */
package com.hh.frame.swingui.view.container.tab_panel;

import com.hh.frame.swingui.view.container.HBasePanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.HSplitPanel;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.tab.HTabRowBean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class HSplitTabPanel extends HTabPanel {

    // 组件指定
    private PkgTable table;

    private HDialog dialog;
    private LabelInput moreLabel;
    private LabelInput closeLabel;
    /**
     * Each edit to the search text reloads the table so its rows are reread.
     */
    final TextInput searchInput = new TextInput() {
        @Override
        protected void doChange() {
            table.pkg_Reload();
        }
    };
    // 面板list
    List<Map<String, String>> maps = new ArrayList<>();
    // id与面板rowBean数据对应
    Map<String, Map<String, String>> idMap = new HashMap<>();
    // 资源图片根目录
    private final static String IMGS_ROOT = "images";

    public HSplitTabPanel(HFrame parentFrame) {
        // The table is created first because initLabel places its component in the dialog and the
        // search input's reload uses it.
        this.table = new PkgTable(this);

        initLabel(parentFrame);

        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout());
        jPanel.add(tabPane, BorderLayout.CENTER);
        JPanel eastPanel = new JPanel();
        eastPanel.setSize(new Dimension(5, 0));
        // The east strip holds both icons, and only one is visible at a time: more while the
        // dialog is closed, close while it is open.
        eastPanel.add(moreLabel.getComp());
        eastPanel.add(closeLabel.getComp());
        jPanel.add(eastPanel, BorderLayout.EAST);

        this.comp = jPanel;
    }

    @Override
    public void addPanel(String id, HBasePanel panel, HeaderConfig config) {
        // The row is added before super.addPanel because adding the first tab selects it, and that
        // selection calls onSelected, which looks for the row.
        this.table.addTableData(id, config.getTitle());
        super.addPanel(id, panel, config);
    }

    @Override
    public void addPanel(String id, HSplitPanel panel, HeaderConfig config) {
        this.table.addTableData(id, config.getTitle());
        super.addPanel(id, panel, config);
    }

    @Override
    public void addPanel(String id, LastPanel panel, HeaderConfig config) {
        this.table.addTableData(id, config.getTitle());
        super.addPanel(id, panel, config);
    }

    @Override
    public void setPanel(String id, HBasePanel panel, HeaderConfig config) {
        // Renames the table row before replacing the tab. setHComp then selects the tab, which
        // selects the row through onSelected.
        onSubmitTitle(id, config.getTitle());
        super.setPanel(id, panel, config);
    }

    @Override
    public void setPanel(String id, HSplitPanel panel, HeaderConfig config) {
        onSubmitTitle(id, config.getTitle());
        super.setPanel(id, panel, config);
    }

    @Override
    public void setPanel(String id, LastPanel panel, HeaderConfig config) {
        onSubmitTitle(id, config.getTitle());
        super.setPanel(id, panel, config);
    }

    /**
     * Drops the row data, rebuilds the table empty and disposes the dialog; the constructor
     * ensures the dialog exists.
     */
    public void reset() {
        maps = new ArrayList<>();
        idMap = new HashMap<>();
        table.pkg_Reload();
        dialog.dispose();
    }

    protected void onSubmitTitle(String id, String title) {
        // Only the first entry with the same id is renamed. An id with no entry still reloads the
        // table and reaches the base hook.
        maps.stream().filter(map -> id.equals(map.get("id"))).findFirst().ifPresent(map -> {
            map.put("name", title);
        });
        table.pkg_Reload();
        super.onSubmitTitle(id, title);
    }

    void remove(int i) {
        // idList.get(i) is read before super.remove shortens the list, so this lookup must come
        // before the removal.
        maps.remove(idMap.get(idList.get(i)));
        table.pkg_Reload();
        super.remove(i);
    }

    /**
     * Called from the tab pane's change listener and selects the table row whose "id" equals the
     * selected tab's id, or none.
     */
    protected void onSelected(String id) {
        // No row stays selected while the selected tab isn't listed, so choosing any row switches.
        this.table.getComp().clearSelection();
        List<HTabRowBean> rb = this.table.getRowBeans(null);
        for (int i = 0; i < rb.size(); i++) {
            Map<String, String> rowBean = rb.get(i).getOldRow();
            if (rowBean.get("id").equals(id)) {
                this.table.getComp().setRowSelectionInterval(i, i);
            }
        }
    }

    private void initLabel(HFrame parent) {
        HPanel panel = new HPanel();
        LastPanel lLast = new LastPanel();
        lLast.setHead(searchInput.getComp());
        lLast.setWithScroll(table.getComp());
        panel.setLastPanel(lLast);

        this.moreLabel = new LabelInput();
        moreLabel.getComp().setIcon(getImage("more_16.png"));
        this.closeLabel = new LabelInput();
        closeLabel.getComp().setIcon(getImage("close_16.png"));

        this.dialog = new HDialog(parent, 240, 680) {
            @Override
            protected void closeEvent() {
                moreLabel.getComp().setVisible(true);
                closeLabel.getComp().setVisible(false);
                dispose();
            }
        };
        ((JDialog) dialog.getWindow()).setResizable(true);
        this.dialog.setIconImage(getImage("manage_16.png"));
        this.dialog.setWindowTitle("快速切换");
        this.dialog.setRootPanel(panel);

        closeLabel.getComp().setVisible(false);
        this.moreLabel.getComp().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                moreLabel.getComp().setVisible(false);
                closeLabel.getComp().setVisible(true);
                // Places the dialog's top-right corner at the cursor and 30 pixels below it. For
                // example, a release at (1000, 200) on a 240-wide dialog puts the dialog at (760,
                // 230).
                dialog.getWindow().setLocation(e.getXOnScreen() - dialog.getWindow().getWidth(), e.getYOnScreen() + 30);
                dialog.show();
            }
        });
        this.closeLabel.getComp().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                moreLabel.getComp().setVisible(true);
                closeLabel.getComp().setVisible(false);
                dialog.dispose();
            }
        });
    }

    ImageIcon getImage(String name) {
        // The path has no leading slash, so it resolves relative to this class's package. A
        // missing image fails with a NullPointerException from requireNonNull rather than giving
        // an empty icon.
        return new ImageIcon(Objects.requireNonNull(HSplitTabPanel.class.getResource(IMGS_ROOT + "/" + name)));
    }

}
