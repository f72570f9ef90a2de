package com.hh.frame.swingui.view.tab_files.col;

import com.hh.frame.swingui.view.tab.col.DataCol;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;

import java.util.Comparator;
import java.util.Map;

/**
 * 文件大小列：行数据里是字节数，显示为"1.5 KB"这样的易读形式，排序时按大小比较。
 */
public class ByteCol extends DataCol {

    public ByteCol(String name, String showName) {
        super(name, showName);
    }

    /**
     * A byte count is shown through TabFileUtil.readableFileSize; any other text is shown as it is.
     */
    @Override
    public String getCellValue(int rowIndex, Map<String, String> rowDataMap) {
        String v = super.getCellValue(rowIndex, rowDataMap);
        if (v == null) {
            return null;
        }
        try {
            return TabFileUtil.readableFileSize(Long.parseLong(v.trim()));
        } catch (NumberFormatException e) {
            return v;
        }
    }

    /**
     * Compares the shown sizes by the byte counts that TabFileUtil.strToByteSize reads back.
     */
    @Override
    public Comparator<?> getComparator() {
        return Comparator.comparing((Object s) -> TabFileUtil.strToByteSize(s.toString()));
    }
}
