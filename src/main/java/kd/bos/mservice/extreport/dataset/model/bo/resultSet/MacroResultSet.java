/*
 * Exposes macro values loaded through MacroUtil as a read-only JDBC-style result set in which
 * every column is VARCHAR. The macro data is fetched once, lazily, by initData on the first call
 * to getMetaData, one of its column methods, or next, and then cached in extMacroValue. The
 * getObject methods read that cache without loading it, so next must run first. Values are stored
 * column by column, so a cell is read from its column's list at the row index cursor.
 * getNoPermissionIndex reports the column indexes without permission once data has been loaded.
 */
package kd.bos.mservice.extreport.dataset.model.bo.resultSet;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry.MacroUtil;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.cosmic.ctrl.data.engine.resultset.BasicResultSet;
import com.dornemex.cosmic.ctrl.data.engine.resultset.BasicResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.List;

/**
 * 将qing中的宏字段转为resultSet，用于缓存
 */
public class MacroResultSet extends BasicResultSet implements IPermissionResultSet {

    /**
     * Row cap passed to the loader and checked in next; -1 means no cap.
     */
    private final int rows;
    /**
     * Zero-based row position, -1 until next first succeeds.
     */
    private int cursor = -1;
    private ExtMacroValue extMacroValue;
    private final QingContext qingContext;
    private final String macroUid;
    private List<String> fieldNames = null;
    private boolean isLoadAllFields = false;

    /**
     * Loads only the listed fieldNames of the macro.
     */
    public MacroResultSet(QingContext qingContext, int rows, String macroUid, List<String> fieldNames) {
        this.qingContext = qingContext;
        this.rows = rows;
        this.macroUid = macroUid;
        this.fieldNames = fieldNames;
    }

    /**
     * Loads every field of the macro, as signalled by isLoadAllFields.
     */
    public MacroResultSet(QingContext qingContext, int rows, String macroUid) {
        this.qingContext = qingContext;
        this.rows = rows;
        this.macroUid = macroUid;
        isLoadAllFields = true;
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // 初始化宏字段
        initData();
        return new BasicResultSetMetaData() {

            public int getColumnCount() throws SQLException {
                initData();

                // A null column list, as in the empty placeholder value, counts as zero columns.
                List<List<Object>> allColumnValues = extMacroValue.getAllColumnValues();
                if (allColumnValues == null) {
                    return 0;
                }
                return allColumnValues.size();
            }

            public int getColumnType(int column) throws SQLException {
                // 宏变量的值都是字符串类型
                return Types.VARCHAR;
            }

            public String getColumnName(int column) throws SQLException {
                initData();
                List<String> allColumnNames = extMacroValue.getAllColumnNames();
                // JDBC column numbers start at 1, so column 1 maps to list index 0.
                return allColumnNames.get(column - 1);
            }

            public String getColumnLabel(int column) {
                initData();
                List<String> allColumnNames = extMacroValue.getAllColumnNames();
                return allColumnNames.get(column - 1);
            }
        };
    }


    /*--------------------------四个必须实现的方法begin--------------------------*/


    @Override
    public boolean next() throws SQLException {
        initData();

        // The row count comes from the size of the first column's value list, and the cursor moves
        // only when every earlier check passes. With rows = 2, the calls see cursor -1 and then 0
        // and return true; the third call fails on 1 < 1, so at most two rows are returned and
        // cursor stays at 1.
        return (cursor < rows - 1 || rows == -1) && extMacroValue != null &&
                extMacroValue.getAllColumnValues() != null &&
                cursor++ < extMacroValue.getAllColumnValues().get(0).size() - 1;
    }

    private void initData() {
        if (extMacroValue == null) {
            try {
                if(isLoadAllFields) {
                    extMacroValue = MacroUtil.loadMacroValuesByUid(qingContext, macroUid, rows);
                }
                else {
                    extMacroValue = MacroUtil.loadMacroValuesByFieldNames(qingContext, macroUid, fieldNames, rows);
                }
            } catch (ExtMacroException e) {
                // Checked macro errors become unchecked so the ResultSet methods need not declare
                // them; the error message and the original cause are kept.
                throw new RuntimeException(e.getErrorMessage(), e.getCause());
            }

            // An empty value replaces a null load, so extMacroValue is non-null afterwards and the
            // loader is not called again.
            if (extMacroValue == null) {
                extMacroValue = new ExtMacroValue();
            }
        }
    }

    @Override
    public Object getObject(String columnName) throws SQLException {
        // Column names are matched ignoring case and the first match wins; an unknown name returns
        // null rather than throwing.
        List<String> allColumnNames = extMacroValue.getAllColumnNames();
        int l = allColumnNames.size();
        for (int i = 0; i < l; i++) {
            if (allColumnNames.get(i).equalsIgnoreCase(columnName)) {
                return extMacroValue.getAllColumnValues().get(i).get(cursor);
            }
        }
        return null;
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        List<List<Object>> allColumnValues = extMacroValue.getAllColumnValues();
        return allColumnValues.get(columnIndex - 1).get(cursor);
    }

    /*--------------------------四个必须实现的方法end--------------------------*/

    public List<Integer> getNoPermissionIndex() {
        // Before any load there is nothing to report, and an empty list keeps the interface's
        // non-null return contract.
        if (extMacroValue == null) {
            return Collections.emptyList();
        }
        return extMacroValue.getNoPermFieldIndex();
    }
}
