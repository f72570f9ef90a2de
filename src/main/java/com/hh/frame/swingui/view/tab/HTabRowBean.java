package com.hh.frame.swingui.view.tab;

import java.util.HashMap;
import java.util.Map;

/**
 * 表格的一行数据。oldRow是load载入的原始数据，currRow是新增或修改后的数据（修改时为整行的副本）。
 */
public class HTabRowBean {
    private final Map<String, String> oldRow;
    private Map<String, String> currRow;
    private RowStatus status;

    HTabRowBean(Map<String, String> oldRow, Map<String, String> currRow, RowStatus status) {
        this.oldRow = oldRow;
        this.currRow = currRow;
        this.status = status;
    }

    /**
     * The row as it is shown: the current row when there is one, else the loaded row.
     */
    Map<String, String> getShowRow() {
        return currRow != null ? currRow : oldRow;
    }

    /**
     * Writes one edited cell into currRow, which starts as a copy of the loaded row.
     */
    void setValue(String key, String value) {
        if (currRow == null) {
            currRow = new HashMap<>(oldRow);
        }
        currRow.put(key, value);
        if (status == RowStatus.NORMAL) {
            status = RowStatus.UPDATE;
        }
    }

    void setStatus(RowStatus status) {
        this.status = status;
    }

    public Map<String, String> getCurrRow() {
        return currRow;
    }

    public Map<String, String> getOldRow() {
        return oldRow;
    }

    public RowStatus getStatus() {
        return status;
    }
}
