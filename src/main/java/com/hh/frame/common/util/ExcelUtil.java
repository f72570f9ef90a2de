/*
 * Builds an in-memory XSSF workbook from ordered sheet data and streams it out in one pass. Each
 * map entry becomes one sheet, in insertion order, and its rows and cells are laid down from index
 * 0. Column widths and row heights are applied afterwards to every sheet alike. The workbook is
 * written only after all sheets are filled.
 */
package com.hh.frame.common.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel 导出工具（Apache POI）
 */
public class ExcelUtil {
    /**
     * Excel 文件格式
     */
    public enum ExcelType {
        xlsx
    }

    private ExcelUtil() {
    }

    /**
     * 把数据写成 Excel，写完后关闭输出流。
     *
     * @param out       输出流
     * @param sheets    工作表名称 -> 行数据（每行是各单元格的文本）
     * @param columnMap 列序号（从 0 开始）-> 列宽，单位为 POI 的 1/256 字符宽度，可为 null
     * @param rowMap    行序号（从 0 开始）-> 行高，单位为 POI 的 1/20 磅，可为 null；对每个工作表生效
     * @param type      文件格式
     */
    public static void wrtieData(OutputStream out, LinkedHashMap<String, List<List<String>>> sheets,
            LinkedHashMap<Integer, Integer> columnMap, LinkedHashMap<Integer, Integer> rowMap, ExcelType type)
            throws IOException {
        // The caller's stream and the workbook are both resources of this try, so the stream is
        // closed even when building fails; callers must not write to out afterwards.
        try (OutputStream os = out; Workbook wb = new XSSFWorkbook()) {
            for (Map.Entry<String, List<List<String>>> e : sheets.entrySet()) {
                Sheet sheet = wb.createSheet(e.getKey());
                int r = 0;
                for (List<String> data : e.getValue()) {
                    Row row = sheet.createRow(r++);
                    for (int c = 0; c < data.size(); c++) {
                        row.createCell(c).setCellValue(data.get(c));
                    }
                }
                if (columnMap != null) {
                    columnMap.forEach(sheet::setColumnWidth);
                }
                if (rowMap != null) {
                    rowMap.forEach((i, h) -> {
                        // A height given for a row past the data creates an empty row so that the
                        // height still applies; e.g. rowMap {5: 600} on a sheet of two rows adds
                        // row 5 with a height of 30 pt.
                        Row row = sheet.getRow(i) == null ? sheet.createRow(i) : sheet.getRow(i);
                        row.setHeight(h.shortValue());
                    });
                }
            }
            wb.write(os);
        }
    }
}
