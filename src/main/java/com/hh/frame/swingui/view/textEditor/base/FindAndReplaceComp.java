/*
 * Builds a find/replace panel bound to one RSyntaxTextArea: find and replace fields, direction
 * radios, four option boxes, four buttons and a status label. Each of the three action buttons
 * copies the current inputs into one shared SearchContext before calling SearchEngine, so option
 * changes take effect on the next click. The outcome is reported in the label, green on success
 * and red otherwise, and the last result is kept in a field. The close button only calls exit(),
 * which is empty here, so any closing behaviour comes from an override.
 */
package com.hh.frame.swingui.view.textEditor.base;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HGridPanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.CheckBoxInput;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.RadioGroupInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.layout.GridSplitEnum;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.layout.HGridLayout;
import com.hh.frame.swingui.view.layout.bar.HBarLayout;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.Color;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class FindAndReplaceComp {

    /**
     * Root container returned by getPanel for the caller to place.
     */
    private HPanel panel;
    /**
     * Latest SearchEngine outcome from any of the three action buttons; overwritten on each click.
     */
    private SearchResult result;
    private TextInput findInput, replaceInput;
    private RadioGroupInput direction;
    private CheckBoxInput caseSensitiveInput, warpSearchInput, wholeWordInput, regularExpressionInput;

    /**
     * Domain for every text lookup: the class's full name, the same class whose resources the
     * static block merges.
     */
    private static String DOMAIN_NAME = FindAndReplaceComp.class.getName();

    static {
        try {
            LangMgr2.loadMerge(FindAndReplaceComp.class);
        } catch (IOException e) {
            PopPaneUtil.error(e);
        }
    }

    public FindAndReplaceComp(RSyntaxTextArea textArea) {
        HDivLayout layout = new HDivLayout();
        layout.setTopHeight(10);
        panel = new HPanel(layout);
        findInput = new TextInput();
        replaceInput = new TextInput();

        HBarPanel findInputComp = getLabelInput(getLang("find") + ":", findInput);
        // Prefills the search term with the current selection, which is null when nothing is
        // selected.
        findInput.setValue(textArea.getSelectedText());
        HBarPanel replaceInputComp = getLabelInput(getLang("replace") + ":", replaceInput);
        // 第二行
        HGridPanel gridPanel = new HGridPanel(new HGridLayout(GridSplitEnum.C6));

        HPanel hPanel = new HPanel();
        direction = new RadioGroupInput("direction");
        direction.add("forward", "forward");
        direction.add("backward", "backward");
        direction.setTitle("direction");
        // Forward is the default; setContext compares the chosen value against "forward", so any
        // other value searches backward.
        direction.setSelected("forward");
        hPanel.add(direction);

        HPanel options = new HPanel();
        caseSensitiveInput = new CheckBoxInput("name", getLang("caseSensitive"));
        warpSearchInput = new CheckBoxInput("name", getLang("warpSearch"));
        wholeWordInput = new CheckBoxInput("name", getLang("wholeWord"));
        regularExpressionInput = new CheckBoxInput("name", getLang("regularExpression"));
        options.add(caseSensitiveInput, warpSearchInput, regularExpressionInput, wholeWordInput);
        options.setTitle("Options");

        // Options sit in grid column 1 and the direction panel in column 2; the button row is
        // later added into that same direction panel.
        gridPanel.setComp(1, options);
        gridPanel.setComp(2, hPanel);
        // 第三行
        HPanel buttonPanel = new HPanel(new HDivLayout(GridSplitEnum.C6));
        HBarPanel barPanel = new HBarPanel();
        LabelInput tip = new LabelInput();
        tip.setAlign(AlignEnum.LEFT);// 左对其
        // One context object is shared by all buttons and refilled by setContext on every click;
        // mark-all highlights every occurrence, which also supplies the count that tells the two
        // failure messages apart.
        SearchContext context = new SearchContext();
        context.setMarkAll(true);// 标记所有

        HButton search = new HButton(getLang("find")) {
            @Override
            protected void onClick() {
                // Blank or whitespace-only search text does nothing and leaves the tip as it was.
                if (StringUtils.isBlank(findInput.getValue())) {
                    return;
                }
                setContext(context);
                result = SearchEngine.find(textArea, context);
                // A match range means a hit, which is selected while the tip is cleared. Without
                // one, a marked count of zero means the text matches nowhere; a positive count
                // means matches exist but none lie further in the chosen direction, e.g. past the
                // last one with wrap off.
                if (result.getMatchRange() != null) {
                    textArea.select(result.getMatchRange().getStartOffset(), result.getMatchRange().getEndOffset());
                    tip.setValue("");
                    tip.setColor(Color.GREEN);
                } else {
                    tip.setColor(Color.RED);
                    if (result.getMarkedCount() == 0) {
                        tip.setValue(getLang("noMatchingTip"));
                    } else {
                        tip.setValue(getLang("noMoreTip"));
                    }
                }
            }
        };
        HButton repalce = new HButton(getLang("replace")) {
            @Override
            protected void onClick() {
                setContext(context);
                // Replaces only the next match in the chosen direction; the success text is a
                // format string given the replacement count, here at most 1.
                result = SearchEngine.replace(textArea, context);
                if (result.getCount() == 0) {
                    tip.setValue(getLang("replaceNoTip"));
                    tip.setColor(Color.RED);
                } else {
                    tip.setColor(Color.GREEN);
                    tip.setValue(String.format(getLang("replaceSuccessTip"), result.getCount()));
                }
            }
        };

        HButton replaceAll = new HButton(getLang("replaceAll")) {
            @Override
            protected void onClick() {
                setContext(context);
                // Reports the same way as the single replace, but the count is every occurrence
                // replaced, e.g. 7 for seven matches.
                result = SearchEngine.replaceAll(textArea, context);
                if (result.getCount() == 0) {
                    tip.setValue(getLang("replaceNoTip"));
                    tip.setColor(Color.RED);
                } else {
                    tip.setColor(Color.GREEN);
                    tip.setValue(String.format(getLang("replaceSuccessTip"), result.getCount()));
                }
            }
        };
        HButton close = new HButton(getLang("close")) {
            @Override
            protected void onClick() {
                // Delegates to the exit hook, so the hosting code decides what closing means.
                exit();
            }
        };
        buttonPanel.add(search, repalce, replaceAll, close);
        hPanel.add(buttonPanel);

        barPanel.setLastHComp(tip);
        panel.add(findInputComp, replaceInputComp);
        panel.add(gridPanel);
        panel.add(barPanel);
    }

    protected void exit() {

    }

    public HPanel getPanel() {
        return panel;
    }

    /**
     * Looks up a localized text by key in this class's domain.
     */
    private String getLang(String key) {
        return LangMgr2.getValue(DOMAIN_NAME, key);
    }

    /**
     * Booleans come from Boolean.valueOf on the checkbox values, so only the string "true", in any
     * letter case, switches an option on; the search always covers the whole document, never just
     * the selection.
     */
    private void setContext(SearchContext context) {
        context.setSearchFor(findInput.getValue());
        context.setReplaceWith(replaceInput.getValue());
        context.setSearchForward(direction.getValue().equals("forward"));
        context.setMatchCase(Boolean.valueOf(caseSensitiveInput.getValue()));
        context.setRegularExpression(Boolean.valueOf(regularExpressionInput.getValue()));
        context.setWholeWord(Boolean.valueOf(wholeWordInput.getValue()));
        context.setSearchSelectionOnly(false);
        context.setSearchWrap(Boolean.valueOf(warpSearchInput.getValue()));
    }

    /**
     * Builds one labelled row: the label is added to the bar and the input is set as its last
     * component.
     */
    private HBarPanel getLabelInput(String text, TextInput input) {
        HBarLayout layout = new HBarLayout();
        layout.setAlign(AlignEnum.LEFT);
        HBarPanel panel = new HBarPanel(layout);
        panel.setLastHComp(input);
        panel.add(new LabelInput(text));
        return panel;
    }
}
