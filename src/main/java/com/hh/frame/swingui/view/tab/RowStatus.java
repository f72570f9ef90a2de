package com.hh.frame.swingui.view.tab;

/**
 * 行状态：载入、新增、修改、删除
 */
public enum RowStatus {
    /** Loaded by HTable.load and not changed since. */
    NORMAL,
    /** Added by HTable.add. */
    ADD,
    /** A loaded row whose cells were edited. */
    UPDATE,
    /** A loaded row removed by deleteSelectRow. It stays in getRowBeans(null) but is no longer shown. */
    DEL
}
