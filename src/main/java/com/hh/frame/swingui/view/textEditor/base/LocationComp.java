/*
 * Go-to dialog for a JTextArea that moves the caret to a line number or a character offset, chosen
 * by a radio pair. Two labels show the caret's current value and the largest allowed target in the
 * chosen unit. setCoord refreshes them on every caret move and every radio switch. The dialog is
 * built on the first show and reused afterwards, and confirm clamps the target to the shown
 * maximum before moving the caret. All texts come from the HTextEditor language domain.
 */
package com.hh.frame.swingui.view.textEditor.base;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.abs.AbsInput;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HGridPanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.RadioGroupInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.layout.GridSplitEnum;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.layout.HGridLayout;
import com.hh.frame.swingui.view.test.images.ImageUtil;
import com.hh.frame.swingui.view.textEditor.HTextEditor;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.event.ItemEvent;
import java.io.IOException;

import javax.swing.JTextArea;

import org.apache.commons.lang3.StringUtils;

public class LocationComp {

	/**
	 * Stays null until the first show call, which builds it once.
	 */
	public HDialog dlog;
	private JTextArea textArea;
	/**
	 * Root panel holding the form and the button bar; built in the constructor and given to the
	 * dialog on the first show.
	 */
	private HPanel panels = new HPanel(new HDivLayout(GridSplitEnum.C8));
	private LabelInput currentInp = new LabelInput();
	private TextInput targetInp = new TextInput();
	/**
	 * Holds the upper bound as text, the line count in line mode or the text length in offset
	 * mode; confirm parses it for clamping.
	 */
	private LabelInput endInp = new LabelInput();
	private RadioGroupInput rInput;

	static {
		try {
			LangMgr2.loadMerge(HTextEditor.class);
		} catch (IOException e) {
			PopPaneUtil.error(e);
		}
	}

	public LocationComp(JTextArea textArea) {
		this.textArea = textArea;
		HDivLayout hd = new HDivLayout(10, 10);
		hd.setTopHeight(15);
		HPanel panel = new HPanel(hd);
		
		rInput = new RadioGroupInput("type", new HPanel(new HDivLayout(GridSplitEnum.C6))) {
			@Override
			protected void stateChange(ItemEvent e) {
				// A radio switch fires a deselect for the old choice and a select for the new one;
				// only the select refreshes the labels, so setCoord runs once per switch.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				setCoord();
			}
		};
		rInput.setId("type");

		rInput.add("line", getLang("line"));
		rInput.add("offset", getLang("offset"));
		rInput.setSelected("line");
		panel.add(getLabelInput("", rInput), getLabelInput(getLang("currentPosition") + "：", currentInp), getLabelInput(getLang("targetLocation") + "：", targetInp), getLabelInput(getLang("endPosition") + "：", endInp));
		panels.add(panel, getToolBar());
		// Keeps the current and end labels live as the caret moves, even while the dialog is
		// hidden.
		textArea.addCaretListener(e -> setCoord());
	}

	/**
	 * Any failure while building or showing the dialog is printed and shown in an error popup
	 * rather than thrown to the key handler.
	 */
	public void show() {
		try {
			if (null == dlog) {
				dlog = new HDialog() {
					@Override
					protected void closeEvent() {
						dispose();
					}
				};
				// Placed relative to the text area only when created; later shows reuse the same
				// window.
				dlog.getWindow().setLocationRelativeTo(textArea);
				dlog.setIconImage(ImageUtil.getImage("manage.png"));
				dlog.setWindowTitle(getLang("location"));
				dlog.setRootPanel(panels);
				// Width is fixed at 500; height follows the panel height plus 50.
				dlog.setSize(500, panels.getHeight() + 50);
			}
			dlog.show();
		} catch (Exception e) {
			e.printStackTrace();
			PopPaneUtil.error(e);
		}
	}

	private HPanel getToolBar() {
		HDivLayout hd = new HDivLayout(10, 10);
		hd.setTopHeight(15);
		HPanel panel = new HPanel(hd);
		HButton confirm = new HButton(getLang("confirm")) {
			@Override
			public void onClick() {
				try {
					String str = targetInp.getValue().trim();
					if (!StringUtils.isNotBlank(str)) {
						return;
					}
					boolean invalid = false;
					try {
						if (Integer.parseInt(str) < 0) {
							invalid = true;
						}
					} catch (NumberFormatException e) {
						invalid = true;
					}
					if (invalid) {
						PopPaneUtil.error(getLang("figure"));
						return;
					}
					int line = Integer.parseInt(str);
					if (Integer.parseInt(endInp.getValue()) < line) {
						line = Integer.parseInt(endInp.getValue().trim());
					}
					if (rInput.getValue().equals("line")) {
						line = textArea.getLineStartOffset(line == 0 ? 0 : line - 1);
					}
					textArea.setCaretPosition(line);
					// The dialog closes only after the caret has moved; an exception on the way,
					// such as a bad location, is printed and shown and leaves it open.
					dlog.dispose();
				} catch (Exception e) {
					e.printStackTrace();
					PopPaneUtil.error(e);
				}
			}
		};
		HButton cancel = new HButton(getLang("close")) {
			@Override
			public void onClick() {
				dlog.dispose();
			}
		};
		panel.add(null, null, null, confirm, cancel);
		return panel;
	}

	/**
	 * Line mode shows the caret's 1-based line and the line count, e.g. a caret on the first line
	 * of a 40-line text gives 1 and 40; offset mode shows the caret offset and the text length.
	 */
	private void setCoord() {
		try {
			String type = rInput.getValue();
			if (type.equals("line")) {
				currentInp.setValue((textArea.getLineOfOffset(textArea.getCaretPosition()) + 1) + "");
				endInp.setValue(textArea.getLineCount() + "");
			} else {
				currentInp.setValue(textArea.getCaretPosition() + "");
				endInp.setValue(textArea.getText().length() + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			PopPaneUtil.error(e);
		}
	}

	/**
	 * Lays out one row in a four-column grid: the right-aligned label in column 1 and the inputs
	 * from column 2 on, with label-type inputs left-aligned.
	 */
	private HGridPanel getLabelInput(String name, AbsInput... intputs) {
		HGridPanel gridPanel = new HGridPanel(new HGridLayout(GridSplitEnum.C4));
		gridPanel.setComp(1, new LabelInput(name, AlignEnum.RIGHT));
		int i = 2;
		for (AbsInput absInput : intputs) {
			if (absInput instanceof LabelInput) {
				((LabelInput) absInput).setAlign(AlignEnum.LEFT);
			}
			gridPanel.setComp(i, absInput);
			i++;
		}
		return gridPanel;
	}

	private String getLang(String key) {
		return LangMgr2.getValue(HTextEditor.class.getName(), key);
	}
}
