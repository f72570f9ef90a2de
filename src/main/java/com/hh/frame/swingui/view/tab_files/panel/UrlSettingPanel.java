/*
 * Swing panel for editing the name/path pairs stored as common-used paths for FileTypeEnum.local,
 * plus one default path for that type. The constructor only builds the controls; each getPanel
 * call, and the refresh button, loads the stored list and default through UrlSettingUtil. The add
 * and update buttons open the shared dialog, validate the input, and change only the in-memory
 * table. Nothing reaches storage until save runs, which replaces the whole stored list with the
 * table's non-deleted rows.
 */
package com.hh.frame.swingui.view.tab_files.panel;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.json.JsonObject;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.HWindow;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.ctrl.DirOpenButton;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.layout.bar.HBarLayout;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab.HTable;
import com.hh.frame.swingui.view.tab.RowStatus;
import com.hh.frame.swingui.view.tab.col.DataCol;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.tab_files.utils.UrlSettingUtil;
import com.hh.frame.swingui.view.ui.HHSwingUi;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UrlSettingPanel
{

    /**
     * Root component handed out by getPanel; getMainPanel replaces it with the div-layout panel
     * that holds the default-path bar above the table section.
     */
    private HPanel panel;

    /**
     * Rows are maps keyed by COL_NAME and COL_PATH; name acts as the unique key that add and
     * update check for duplicates.
     */
    private HTable table;

    /**
     * Shows the default path; it is disabled, so only the directory chooser or a reload can change
     * its value.
     */
    private TextInput textInput;
    
    /**
     * Used as the key both in table row maps and in the JsonObject entries read from and written
     * to UrlSettingUtil.
     */
    private static final String COL_PATH = "path";

    private static final String COL_NAME = "name";

    /**
     * Owner window, used for error popups and as the source of the dialog's icon.
     */
    private HWindow win;
    
    /**
     * One dialog is shared by add and update; each click sets a new root panel and title before
     * showing it.
     */
    private HDialog dialog;

    /**
     * Builds the controls but loads no data; callers must use getPanel so the table and default
     * path are filled.
     */
    public UrlSettingPanel(HWindow win)
    {
        this.win = win;
        this.dialog = new HDialog(win, 400, 200);
        panel = new HPanel();
        getMainPanel();

    }

    /**
     * Reloads from storage on every call, so unsaved table edits are replaced by the stored
     * values.
     */
    public HPanel getPanel()
    {
        dataTrans();
        return panel;
    }

    /**
     * Assembles the default-path bar, the toolbar with the table, and the save/cancel footer, and
     * assigns the table and textInput fields the other methods rely on.
     */
    private LastPanel getMainPanel()
    {
        HBarPanel barPanel = new HBarPanel();
        barPanel.add(getAddButton());
        barPanel.add(getUpdateButton());
        HButton delBtn = new HButton(TabFileUtil.getLang("delete"))
        {
            @Override
            protected void onClick()
            {
                try
                {
                    // Rows with RowStatus.DEL are skipped by addToTable, updateToTable and save,
                    // so deleted names can be reused and are left out when saving.
                    table.deleteSelectRow();
                } catch (Exception e)
                {
                    PopPaneUtil.error(win.getWindow(), e);
                }
            }
        };
        delBtn.setIcon(TabFileUtil.getImage("delete_16.png"));
        barPanel.add(delBtn);
        HButton refreshButton = new HButton(TabFileUtil.getLang("refresh"))
        {
            @Override
            protected void onClick()
            {
                // Reloading discards any edits not yet saved.
                dataTrans();
            }
        };
        refreshButton.setIcon(TabFileUtil.getImage("refresh_16.png"));
        barPanel.add(refreshButton);
        table = new HTable();
        DataCol nameCol = new DataCol(COL_NAME, TabFileUtil.getLang("name"));
        DataCol pathCol = new DataCol(COL_PATH, TabFileUtil.getLang("pathValue"));
        // Cells are read-only; all edits go through the add/update dialog, where validation runs.
        table.setCellEditable(false);
        table.setRowHeight(25);
        table.addCols(nameCol, pathCol);

        LastPanel last = new LastPanel();
        last.setWithScroll(table.getComp());
        
        HDivLayout divLayout = new HDivLayout(0,15);
        divLayout.setTopHeight(10);
        panel = new HPanel(divLayout);

        HBarLayout layout = new HBarLayout();
        layout.setAlign(AlignEnum.CENTER);
        HBarPanel bottomPanel = new HBarPanel(layout);
        bottomPanel.add(getSaveButton());
        bottomPanel.add(getCancelButton());
        
        HBarPanel defaultSetting = new HBarPanel();
        DirOpenButton openBut = new DirOpenButton()
        {
            @Override
            protected void onClick()
            {
                // Only a non-null selection replaces the field, so an empty result leaves the
                // previous path in place.
                super.onClick();
                File f = getSelectedFile();
                if(f != null){
                    textInput.setValue(f.getAbsolutePath());
                }
            }
        };
        openBut.setIcon(TabFileUtil.getImage("change_16.png"));
       
        defaultSetting.add(openBut);
        textInput = new TextInput();
        textInput.setEnabled(false);
        defaultSetting.setLastHComp(textInput);
        defaultSetting.setTitle(TabFileUtil.getLang("setDefaultPath"));
        
        panel.add(defaultSetting);
        
        last.setTitle(TabFileUtil.getLang("setCommonPath"));
        last.setHead(barPanel.getComp());
        LastPanel lastTablePanel = new LastPanel();
        lastTablePanel.set(last.getComp());
        lastTablePanel.setFoot(bottomPanel.getComp());
        
        panel.setLastPanel(lastTablePanel);
        return lastTablePanel;

    }

    private HButton getCancelButton()
    {
        HButton button = new HButton(TabFileUtil.getLang("cancel"))
        {
            @Override
            protected void onClick()
            {
                // Delegates to the overridable cancel hook, which does nothing here.
                cancel();
            }
        };
        button.setIcon(TabFileUtil.getImage("cancel_16.png"));
        return button;
    }

    private HButton getSaveButton()
    {
        HButton button = new HButton(TabFileUtil.getLang("save"))
        {
            @Override
            protected void onClick()
            {
                try
                {
                    // The success message appears only if save completed without throwing;
                    // otherwise the error is shown instead.
                    save();
                    PopPaneUtil.info(TabFileUtil.getLang("saveSuccess"));
                } catch (Exception e)
                {
                    PopPaneUtil.error(win.getWindow(), e);
                }
            }
        };
        button.setIcon(TabFileUtil.getImage("save_16.png"));
        return button;
    }

    private HButton getAddButton()
    {
        HButton button = new HButton(TabFileUtil.getLang("add"))
        {
            @Override
            protected void onClick()
            {
                dialog.setWindowTitle(TabFileUtil.getLang("add"));
                // The owner's first icon is copied to the dialog only when one exists, which
                // avoids get(0) on an empty list.
                if (!win.getWindow().getIconImages().isEmpty())
                {
                    dialog.setIconImage(win.getWindow().getIconImages().get(0));
                }
                
                UrlSettingAddPanel addPanel = new UrlSettingAddPanel()
                {
                    @Override
                    public void clickOk()
                    {
                        try
                        {
                            // The dialog closes only if addToTable succeeds, so a blank field or a
                            // duplicate name leaves it open for correction.
                            addToTable(getName(), getPath());
                            dialog.dispose();
                        } catch (Exception e)
                        {
                            PopPaneUtil.error(dialog.getWindow(), e);
                        }
                    }

                    @Override
                    public void clickCancel()
                    {
                        dialog.dispose();
                    }
                };
                dialog.setRootPanel(addPanel.getPanel());
                dialog.show();
            }
        };
        button.setIcon(TabFileUtil.getImage("add_16.png"));
        return button;
    }

    private HButton getUpdateButton()
    {
        HButton button = new HButton(TabFileUtil.getLang("update"))
        {
            @Override
            protected void onClick()
            {
                try
                {
                    // Only the first selected row is edited, even when several are selected.
                    List<HTabRowBean> beans = table.getSelectedRowBeans();
                    if (beans.isEmpty())
                    {
                        throw new Exception(TabFileUtil.getLang("updateTip"));
                    }
                    // Prefers the current row over the old row when filling the dialog.
                    Map<String, String> map = beans.get(0).getCurrRow() == null ? beans.get(0).getOldRow()
                            : beans.get(0).getCurrRow();
                    // Captured before editing so updateToTable can find the row even if the user
                    // changes its name.
                    final String oldName = map.get(COL_NAME);
                    dialog.setWindowTitle(TabFileUtil.getLang("update"));
                    if (!win.getWindow().getIconImages().isEmpty())
                    {
                        dialog.setIconImage(win.getWindow().getIconImages().get(0));
                    }
                UrlSettingAddPanel addPanel = new UrlSettingAddPanel()
                {
                    @Override
                    public void clickOk()
                    {
                        try
                        {
                            updateToTable(oldName, getName(), getPath());
                            dialog.dispose();
                        } catch (Exception e)
                        {
                            PopPaneUtil.error(dialog.getWindow(), e);
                        }
                    }

                    @Override
                    public void clickCancel()
                    {
                        dialog.dispose();
                    }
                };
                
                // Prefills the dialog with the selected row's path and name.
                addPanel.initValue(map.get(COL_PATH), map.get(COL_NAME), true);
                dialog.setRootPanel(addPanel.getPanel());
                dialog.show();
                }catch(Exception e){
                    PopPaneUtil.error(win.getWindow(), e);
                }
            }
        };
        button.setIcon(TabFileUtil.getImage("edit_16.png"));
        return button;
    }

    /**
     * Rebuilds the whole row list and reloads it rather than editing one row. Example: rows A=/x
     * and B=/y; renaming A to B replaces A's entry, then hits row B, whose name equals the new
     * name, and throws before load, so the table stays unchanged. Renaming A to A succeeds,
     * because the oldName match is tested first.
     */
    private void updateToTable(String oldName, String name, String path) throws Exception
    {
        if (StringUtils.isBlank(name))
        {
            throw new Exception(TabFileUtil.getLang("inputNameTip"));
        }
        if (StringUtils.isBlank(path))
        {
            throw new Exception(TabFileUtil.getLang("inputPathTip"));
        }
        List<HTabRowBean> rows = table.getRowBeans(null);
        List<Map<String,String>> maps = new ArrayList<>();
        for(HTabRowBean bean:rows){
            if(bean.getStatus() == RowStatus.DEL){
                continue;
            }
            // Unlike save, this reads the old row first and falls back to the current row.
            Map<String, String> data = bean.getOldRow() == null ? bean.getCurrRow() : bean.getOldRow();
            HashMap<String,String> map = new HashMap<>();
            // A row with a null name is added as an empty map.
            if(data.get(COL_NAME) != null){
               if(data.get(COL_NAME).equals(oldName)){
                   map.put(COL_PATH, path);
                   map.put(COL_NAME, name);
               }else if(data.get(COL_NAME).equals(name)){
                   throw new Exception(TabFileUtil.getLang("nameAlreadyExistTip"));
               }else{
                   map.put(COL_PATH, data.get(COL_PATH));
                   map.put(COL_NAME, data.get(COL_NAME));
               }
            }
            maps.add(map);  
        }
        // The rebuilt list leaves out rows marked as deleted.
        table.load(maps, 1);
    }
    /**
     * Rejects blank input and names already used by a non-deleted row, then appends the new row.
     * Example: adding "home" while a live row is named "home" throws, and nothing is added.
     */
    private void addToTable(String name, String path) throws Exception
    {
        if (StringUtils.isBlank(name))
        {
            throw new Exception(TabFileUtil.getLang("inputNameTip"));
        }
        if (StringUtils.isBlank(path))
        {
            throw new Exception(TabFileUtil.getLang("inputPathTip"));
        }
        List<HTabRowBean> rows = table.getRowBeans(null);
        for(HTabRowBean bean:rows){
            if(bean.getStatus() == RowStatus.DEL){
                continue;
            }
            Map<String, String> data = bean.getOldRow() == null ? bean.getCurrRow() : bean.getOldRow();
            // As in updateToTable, the old row is compared when present, so the check uses a row's
            // loaded name rather than any later edit of it.
            if(data != null && data.get(COL_NAME) != null && data.get(COL_NAME).equals(name)){
            throw new Exception(TabFileUtil.getLang("nameAlreadyExistTip"));
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put(COL_PATH, path);
        map.put(COL_NAME, name);
        table.add(map);

    }
    /**
     * Hook run by the cancel button; empty here, so a subclass supplies any closing behaviour.
     */
    protected void cancel(){}
    /**
     * Writes the table back as the full list of local common paths, and the path field as the
     * local default. Deleted rows and rows without a name are skipped, and the current row takes
     * precedence over the old row.
     */
    protected void save() throws Exception
    {
        List<HTabRowBean> rows = table.getRowBeans(null);
        List<JsonObject> values = new ArrayList<>();
        for(HTabRowBean bean:rows){
        	JsonObject object = new JsonObject();
        	if(bean.getStatus() == RowStatus.DEL){
        		continue;
        	}else if(bean.getCurrRow() != null && bean.getCurrRow().get(COL_NAME) != null){
        		object.add(COL_NAME, bean.getCurrRow().get(COL_NAME));
        		object.add(COL_PATH, bean.getCurrRow().get(COL_PATH));
        		values.add(object);
        	}else if(bean.getOldRow() != null && bean.getOldRow().get(COL_NAME) != null){
        		object.add(COL_NAME, bean.getOldRow().get(COL_NAME));
        		object.add(COL_PATH, bean.getOldRow().get(COL_PATH));
        		values.add(object);
        	}
        }
        
        // Clearing first and then re-adding makes storage match the table exactly; if an add
        // throws midway, entries already removed stay removed and the rest are not written.
        UrlSettingUtil.removeAllCommonUsedPath(FileTypeEnum.local);
        for(JsonObject obj:values){
			UrlSettingUtil.addCommonUsedPath(FileTypeEnum.local, obj.getString(COL_NAME), obj.getString(COL_PATH));
        }
        // A blank field leaves the stored default path untouched rather than clearing it.
        if(StringUtils.isNotBlank(textInput.getValue())){
            UrlSettingUtil.setToDefaultPath(FileTypeEnum.local, textInput.getValue());
        }
    }

    /**
     * Load failures are shown as an error, and the table and path field keep their previous
     * contents.
     */
    private void dataTrans()
    {
        try
        {
            List<JsonObject> datas = UrlSettingUtil.getCommonUsedPath(FileTypeEnum.local);
            List<Map<String, String>> maps = new ArrayList<>();
            for (JsonObject data : datas)
            {
                HashMap<String, String> map = new HashMap<>();
                map.put(COL_NAME, data.getString(COL_NAME));
                map.put(COL_PATH, data.getString(COL_PATH));

                maps.add(map);
            }
            // An empty string is shown when no default path is stored.
            textInput.setValue(UrlSettingUtil.getDefaultPath(FileTypeEnum.local,""));
            // Replaces the table contents with the stored list.
            table.load(maps, 1);

        } catch (Exception e)
        {
            PopPaneUtil.error(win.getWindow(), e);
        }

    }
    
    /**
     * Stand-alone launcher that shows the panel in a frame.
     */
    public static void main(String[] args)
    {
        try
        {
            HHSwingUi.newSkin();
        } catch (Exception e)
        {
            // A skin failure is only printed, and the frame still opens.
            e.printStackTrace();
        }
        HFrame frame = new HFrame();
        // The config directory is set before the panel is built, because getPanel reads the stored
        // paths straight away.
        UrlSettingUtil.setConfigFileDir(new File("d:\\test"));
        UrlSettingPanel urlSettingPanel = new UrlSettingPanel(frame);
        frame.setRootPanel(urlSettingPanel.getPanel());
        frame.show();
    }
}
