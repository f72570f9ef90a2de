/*
 * Builds a Swing panel with a scrollable column of check boxes, a filter text field, a select-all
 * box and an OK button. Items are registered with addItem into nodeSet, and getPanel then builds
 * the components and shows every item. Typing in the field calls search, which rebuilds the column
 * from the nodes that match the comma-separated patterns. Each row writes its checked state back
 * to its node, so selections survive refiltering, while checkSelect keeps the select-all box in
 * step after searches and mouse clicks. Items and the OK listener must be set before getPanel,
 * which reads them once.
 */
package com.hh.frame.swingui.view.tab.model.filter;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.CheckBoxInput;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.layout.bar.HBarLayout;
import com.hh.frame.swingui.view.ui.HHSwingUi;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JCheckBox;

/**
 * 带checkBox带搜索过滤的下拉列表
 */
public final class FilterBoxListComp {

    /**
     * Holds only the JCheckBox rows built by updateItems; getCheckBoxes and checkSelect cast every
     * child to JCheckBox on that basis.
     */
    private final Box         verticalBox;
    /**
     * Every registered node, deduplicated by text because CheckBoxNode equality looks at the text
     * alone.
     */
    private Set<CheckBoxNode> nodeSet;
    /**
     * Nodes matched by the last search; it stays null until the first search, and checkSelect then
     * compares against nodeSet instead.
     */
    private Set<CheckBoxNode> showSet;
    private final HPanel      panel;
    private TextInput textInput;
    /**
     * Attached to the OK button only when getPanel builds the footer, so setting it after that has
     * no effect on the built panel.
     */
    private ActionListener applicationListener;
    private CheckBoxInput  checkBox;
    private static final String tips = "支持通配符 * ?  多个条件请用逗号 , 隔开 ";

    private ItemCheckListener itemCheckListener;

	/**
	 * While false, each search sets the select-all box to whether any node matched and applies
	 * that state to the shown rows; when true, searches leave row selections as they are.
	 */
	private boolean init= false;



	public FilterBoxListComp() {
		this.verticalBox = Box.createVerticalBox();
        nodeSet = new LinkedHashSet<>();//nodeSet 保证输入框可视顺序和插入顺序一致
        this.panel = new HPanel();
        itemCheckListener = new ItemCheckListener();

    }

    public static void main(String[] args) throws Exception {
        HHSwingUi.init();
        EventQueue.invokeLater(FilterBoxListComp::createAndShowGui);
    }


    private void search(String value) {
        showSet = new LinkedHashSet<>();
        // Each comma-separated part is matched on its own and the results are unioned in
        // first-match order, with a node reached by two parts kept once; parts are not trimmed, so
        // for "a, b" the second pattern is " b".
        String[] split = value.split(",");
        for (String sp : split) {
            Set<CheckBoxNode> set = nodeSet.stream()
                    .filter(checkBoxNode ->FilterRegexUtil.isMatch(checkBoxNode.getText(),sp))
                    .collect(Collectors.toCollection(LinkedHashSet::new));
            showSet.addAll(set);
        }
        // An empty query shows every node whatever showSet holds, and the label counts the shown
        // rows, e.g. 31 items and a query matching 5 give "全选(5)".
        if ("".equals(value)) {
            updateItems(nodeSet);
            checkBox.setText("全选(" + nodeSet.size() + ")");
        } else {
            updateItems(showSet);
            checkBox.setText("全选(" + showSet.size() + ")");
        }
        panel.updateUI();


        // The select-all state here comes from showSet's size, also for the empty query where the
        // rows shown come from nodeSet.
        if(!init){
			checkBox.getComp().setSelected(showSet.size()>0);
			selectAll();
		}
		checkSelect();
	}

	private void checkSelect() {
		// Counts the checked rows among those currently displayed.
		int length= Arrays.stream(verticalBox.getComponents())
                .filter(component -> ((JCheckBox) component).isSelected()).toArray().length;
		// Select-all is ticked when every displayed row is checked, e.g. a search showing 5 rows
		// with all 5 checked gives 5 == 5; before any search the count is compared with nodeSet.
		// The next test also ticks it when the checked count equals the total node count, and an
		// empty list never ticks it.
		boolean flag=length == (showSet == null?nodeSet.size():showSet.size())&& length >0;
		if(length == nodeSet.size()&& length >0){
			flag=true;
		}
		checkBox.getComp().setSelected(flag);
	}


	public HPanel getPanel() {
		// The overridden doChange reruns search with the current text, treating null as empty, so
		// every edit rebuilds the row column.
		textInput = new TextInput(){
			@Override
			protected void doChange() {
				String value = getValue() == null ? "" : getValue();
				FilterBoxListComp.this.search(value);
			}
    	};

        HPanel headPanel = new HPanel(new HDivLayout(0, 10));

        // The label shows the node count at build time; search later rewrites it with the shown
        // count.
        checkBox = new CheckBoxInput(
          "selectAll",
          "全选(" + nodeSet.size() + ")"
        ) {
            @Override
            protected void onClick(ActionEvent e) {
                FilterBoxListComp.this.selectAll();
            }
        };
        LabelInput labelInput = new LabelInput(tips, AlignEnum.LEFT);
        labelInput.getComp().setFont(labelInput.getComp().getFont().deriveFont(14f));

        headPanel.add(textInput, labelInput, checkBox);

		LastPanel lastPanel = new LastPanel();
		lastPanel.setHead(headPanel.getComp());
		lastPanel.setWithScroll(verticalBox);
		lastPanel.setFoot(getFootPanel().getComp());
		this.panel.setLastPanel(lastPanel);

		// Fills the column with all nodes, so items must be added before this call.
		updateItems(nodeSet);

		checkBox.getComp().requestFocus();

		// Unless a search has already run, showSet is null here and the select-all state is
		// compared against the full node count.
		checkSelect();
		return panel;

	}

    private HBarPanel getFootPanel() {
        HBarLayout btnLayout = new HBarLayout();
        btnLayout.setTopHeight(10);
        btnLayout.setBottomHeight(10);
        btnLayout.setAlign(AlignEnum.RIGHT);
        HBarPanel btnPanel = new HBarPanel(btnLayout);
        HButton okBtn = new HButton("确定");
        // Without a listener the OK button is still shown but has no action.
        if (applicationListener != null) {
            okBtn.addActionListener(applicationListener);
        }
        btnPanel.add(okBtn);
        return btnPanel;
    }

    public TextInput getTextInput() {
        return textInput;
    }

    /**
     * Re-evaluates the select-all box after each mouse release on a row.
     */
    class ItemCheckListener extends MouseAdapter {
        @Override
        public void mouseReleased(MouseEvent e) {
        	checkSelect();
        }
    }

    /**
     * 拼装可视化checkBox列表
     */
    private void updateItems(Set<CheckBoxNode> nodeList) {
        // Old rows are discarded and new ones are built from node state, so a row's checked state
        // comes only from its node.
        verticalBox.removeAll();
        for (final CheckBoxNode checkBoxNode : nodeList) {
            JCheckBox checkBox = new JCheckBox(checkBoxNode.text,checkBoxNode.selected);
            checkBox.setToolTipText(checkBoxNode.text);
            // Caps the width at 400 pixels while keeping the default maximum height, so the
            // vertical Box does not stretch rows wider than that.
            checkBox.setMaximumSize(new Dimension(400, (int) checkBox.getMaximumSize().getHeight()));
            // Writes every toggle, including those made by selectAll, back into the node, which is
            // what lets a selection survive refiltering.
            checkBox.addItemListener(e -> checkBoxNode.setSelected(checkBox.isSelected()));
            checkBox.setAlignmentX(Component.LEFT_ALIGNMENT);
            checkBox.addMouseListener(itemCheckListener);
            verticalBox.add(checkBox);
        }
        panel.updateUI();
    }

    /**
     * 全选/全不选
     */
    private void selectAll() {
        // Applies the select-all state only to the displayed rows; nodes hidden by the filter keep
        // their flags.
        List<JCheckBox> checkBoxList = getCheckBoxes();
        for (JCheckBox jCheckBox : checkBoxList) {
            jCheckBox.setSelected(checkBox.isChecked());
        }
    }

    /**
     * 获取被选条目
     */
    public List<String> getSelectItems() {
        // Returns the texts of checked rows that are currently displayed, in display order; a
        // checked node hidden by the filter is left out.
        return getSelectItems(getCheckBoxes());
    }

    /**
     * 在结果集中找到被选中条目
     */
    private List<String> getSelectItems(List<JCheckBox> checkBoxList) {
        // A null list falls back to the rows currently displayed.
        return (checkBoxList == null ? getCheckBoxes() : checkBoxList)
                .stream()
                .filter(AbstractButton::isSelected)
                .map(AbstractButton::getText)
                .collect(Collectors.toList());
    }

    /**
     * 获取所有条目
     */
    private List<JCheckBox> getCheckBoxes() {
        return Arrays.stream(verticalBox.getComponents()).map(component -> (JCheckBox) component)
                .collect(Collectors.toList());
    }

    public void addItem(String text, boolean isSelected) {
        // A text already present is ignored by the set, so the first node and its selected flag
        // are kept.
        addItem(new CheckBoxNode(text, isSelected));
    }

    public void addItem(CheckBoxNode checkBoxNode) {
        // New nodes appear only after the next updateItems, run by getPanel or search.
        nodeSet.add(checkBoxNode);
    }

    /**
     * Create the GUI and show it. For thread safety, this method should be
     * invoked from the event dispatch thread.
     */
    private static void createAndShowGui() {
        // Demo: a 400 by 600 frame with items "1" to "30" plus "frame", where OK pops an info
        // message.
        HFrame hFrame = new HFrame(400, 600);
        final FilterBoxListComp listPanel = new FilterBoxListComp();
        for (int i = 0; i < 30; i++) {
            listPanel.addItem(String.valueOf(i + 1), false);
        }
        listPanel.addItem("frame", false);

        listPanel.setApplicationListener(e -> PopPaneUtil.info("应用过滤条件"));
        hFrame.setRootPanel(listPanel.getPanel());

        hFrame.show();
    }

    public ActionListener getApplicationListener() {
        return applicationListener;
    }

    public void setApplicationListener(ActionListener applicationListener) {
        this.applicationListener = applicationListener;
    }

    /**
     * Model for one row; equality and hash use the text only, so the selected flag is not part of
     * its identity.
     */
    static class CheckBoxNode {
        public String text;
        public boolean selected;

        protected CheckBoxNode(String text, boolean selected) {
            this.text = text;
            this.selected = selected;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            CheckBoxNode node = (CheckBoxNode) o;
            return Objects.equals(text, node.text);
        }

        public String getText() {
            return text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int hashCode() {
            return Objects.hash(text);
        }

        @Override
        public String toString() {
            return this.text;
        }
    }

	public CheckBoxInput getCheckBox() {
		return checkBox;
	}

	/**
	 * Takes effect on the next search; true keeps the user's row selections when the filter text
	 * changes.
	 */
	public void setInit(boolean init) {
		this.init = init;
	}
}
