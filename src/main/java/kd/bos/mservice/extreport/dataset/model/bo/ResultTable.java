/*
 * Holds an in-memory result set: rows of positional values, plus a column definition that maps
 * each column name to its index and keeps a parallel list of SQL type codes. Rows are appended
 * into a list created on first use. They can be sorted with a caller's comparator and walked by an
 * iterator whose hasNext also advances the position. Column lookups go both ways: name to index
 * through the map, and index to name by scanning its entries.
 */
package kd.bos.mservice.extreport.dataset.model.bo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 结果表对象，由列定义（列名到列序号的映射）和多行数据组成。
 */
public class ResultTable implements Iterable<ResultTable.ResultRow> {
    private List<ResultRow> rows;
    private ResultColumnInfo columnInfo;

    public ResultTable(ResultColumnInfo columnInfo) {
        this.columnInfo = columnInfo;
    }

    public void addRow(ResultRow row) {
        // rows stays null until the first add, and getTotalRow, the iterator and sort all treat
        // null as an empty table.
        if (rows == null) {
            rows = new ArrayList<ResultRow>(16);
        }
        rows.add(row);
    }

    public void addRows(List<ResultRow> rows) {
        if (this.rows == null) {
            this.rows = new ArrayList<ResultRow>(16);
        }
        this.rows.addAll(rows);
    }

    /**
     * @return the totalRow
     */
    public int getTotalRow() {
        if (rows == null) {
            return 0;
        }
        return rows.size();
    }

    /**
     * 返回列名对应的列序号
     *
     * @param column 列名
     */
    public int getColumnIndex(String column) {
        // An unknown name throws IllegalArgumentException instead of returning a sentinel index.
        Integer index = (Integer) columnInfo.getNames().get(column);
        if (index == null) {
            throw new IllegalArgumentException("can`t find column:" + column);
        }
        return index;
    }

    public String getColumnName(int column) {
        Map<String, Integer> names = columnInfo.getNames();

        if(column > names.size()) {
            throw new IndexOutOfBoundsException();
        }
        // The reverse lookup scans every entry for the one whose index equals column, so its cost
        // grows with the number of columns.
        Set<Map.Entry<String, Integer>> entries = names.entrySet();
        for(Map.Entry<String, Integer> entry: entries) {
            if(entry.getValue() == column) {
                return entry.getKey();
            }
        }
        // This is reached only when no entry maps to the requested index.
        throw new RuntimeException("error occurs when column equals "+column);
    }

    public int getColumnCount() {
        return columnInfo.names.size();
    }

    public List<Integer> getTypes() {
        return columnInfo.getTypes();
    }

    @Override
    public Iterator<ResultRow> iterator() {
        return new Iterator<ResultRow>() {
            int cursor = -1;

            @Override
            public boolean hasNext() {
                // hasNext moves the cursor forward before comparing, so it must be called exactly
                // once before each next. With 2 rows the cursor goes -1 to 0 (true), then 0 to 1
                // (true), then 1 to 2 (false).
                return rows != null && cursor++ < rows.size() - 1;
            }

            @Override
            public ResultRow next() {
                return rows.get(cursor);
            }

            @Override
            public void remove() {
                // Removes the row at the current cursor from the backing list, so later rows shift
                // down by one.
                rows.remove(cursor);
            }
        };
    }

    /**
     * 数据行
     */
    public static class ResultRow {
        private List<Object> dataRow;

        public ResultRow(List<Object> dataRow) {
            this.dataRow = dataRow;
        }

        public Object getValue(int column) {
            // A row built without data returns null for any column instead of throwing.
            if (dataRow == null) {
                return null;
            }
            // An index at or past the row size throws here with a message. A negative index is
            // passed on to List.get.
            if (column >= dataRow.size()) {
                throw new IndexOutOfBoundsException("Input column index great than dataRow`s size");
            }
            return dataRow.get(column);
        }
    }

    /**
     * 临时结果集的字段列表定义
     */
    public static class ResultColumnInfo {
        private Map<String, Integer> names;//names定义每列名称到序号的映射
        private List<Integer> types;//types(数据类型sql.Types常量)成员缺省赋值为varchar（sql.Types.VARCHAR）类型

        public ResultColumnInfo(Map<String, Integer> names, List<Integer> types) {
            this.names = names;
            // Without types, every column defaults to VARCHAR. The list from Arrays.asList has a
            // fixed size, so entries can be replaced but not added or removed.
            if (types == null) {
                Integer[] arr = new Integer[names.size()];
                Arrays.fill(arr, Types.VARCHAR);
                this.types = Arrays.asList(arr);
            } else {
                this.types = types;
            }
        }

        public Map<String, Integer> getNames() {
            return names;
        }

        public List<Integer> getTypes() {
            return types;
        }
    }

    /**
     * 排序
     */
    public void sort(Comparator<? super ResultRow> comparable) {
        // With no rows there is nothing to sort. Otherwise Collections.sort reorders rows in place
        // and keeps equal rows in their existing order.
        if (rows == null) {
            return;
        }
        Collections.sort(rows,comparable);
    }
}
