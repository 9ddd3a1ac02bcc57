/*
 * Serves the organization range list from OrgRangeManage as a result set. The ResultTable is
 * fetched on first use by either getMetaData or next and is read through resultRowIterator.
 * Metadata takes column names and types straight from that table, and the labels of the id, number
 * and name columns are localized through MserviceRptMessages. next only tests whether a row
 * remains, while each getObject call takes the next row from the iterator.
 */
package kd.bos.mservice.extreport.dataset.model.bo.resultSet;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.cosmic.ctrl.data.engine.resultset.BasicResultSet;
import com.dornemex.cosmic.ctrl.data.engine.resultset.BasicResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.model.bo.ResultTable;
import kd.bos.mservice.extreport.designer.OrgRangeManage;

/**
 * 权限的基础的ResultSet
 */
public class SysVarResultSet extends BasicResultSet {

    private final QingContext qingContext;

    public SysVarResultSet(int rows, QingContext qingContext) {
        this.rows = rows;
        this.qingContext = qingContext;
    }

    /**
     * Row cap; -1 means all rows.
     */
    private final int rows;

    /**
     * Counts next calls, starting at -1.
     */
    private int cursor = -1;
    private ResultTable resultTable = null;
    private Iterator<ResultTable.ResultRow> resultRowIterator = null;


    /**
     * Label cache, built on the first getColumnLabel call.
     */
    private Map<String, String> systemMLSMap = null;

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        if (resultTable == null) {
            resultTable = OrgRangeManage.getOrgRangeList(qingContext);
            resultRowIterator = resultTable.iterator();
        }

        return new BasicResultSetMetaData() {

            public int getColumnCount() throws SQLException {
                return resultTable.getColumnCount();
            }

            public int getColumnType(int column) throws SQLException {
                // Column numbers start at 1, while the table's lists start at 0.
                return resultTable.getTypes().get(column - 1);
            }

            public String getColumnName(int column) throws SQLException {
                return resultTable.getColumnName(column - 1);
            }

            public String getColumnLabel(int column) {
                // The map is filled once and then reused; columns other than id, number and name
                // have no entry and get a null label.
                if (systemMLSMap == null) {
                    // 系统字段的中文
                    systemMLSMap = new HashMap<String, String>(8);
                    systemMLSMap.put("id", MserviceRptMessages.getMLS("extrptid", "ID"));
                    systemMLSMap.put("number", MserviceRptMessages.getMLS("extrptcode", "组织编码"));
                    systemMLSMap.put("name", MserviceRptMessages.getMLS("extrptname", "组织名称"));
                }
                return systemMLSMap.get(resultTable.getColumnName(column - 1));
            }
        };
    }


    /*--------------------------四个必须实现的方法begin--------------------------*/
    @Override
    public boolean next() throws SQLException {
        // Same lazy load as in getMetaData, so next works whether or not the metadata was read
        // first.
        if (resultTable == null) {
            resultTable = OrgRangeManage.getOrgRangeList(qingContext);
            resultRowIterator = resultTable.iterator();
        }

        // The cursor advances on every call before the cap is tested. With rows = 2, the calls see
        // -1 and 0 as true and the third fails on 1 < 1, giving at most two rows; rows = -1 skips
        // the cap.
        return (cursor++ < rows - 1 || rows == -1) && resultRowIterator.hasNext();
    }

    @Override
    public Object getObject(String columnName) throws SQLException {

        // Calling next on the iterator here uses up one row each time this method runs; once no
        // row is left, the iterator throws NoSuchElementException.
        ResultTable.ResultRow resultRow = resultRowIterator.next();
        return resultRow.getValue(resultTable.getColumnIndex(columnName));
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        ResultTable.ResultRow resultRow = resultRowIterator.next();
        // Uses up a row just like the name lookup; the 1-based index is shifted to 0-based.
        return resultRow.getValue(columnIndex - 1);
    }

    /*--------------------------四个必须实现的方法end--------------------------*/

}
