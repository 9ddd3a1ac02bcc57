/*
 * Presents a list of name/alias pairs as a two-column VARCHAR result set, FIELD_NAME then
 * FIELD_ALIAS, with one row per pair and an optional cap of rows rows (-1 for no cap).
 */
package kd.bos.mservice.extreport.dataset.model.bo.resultSet;

import com.dornemex.cosmic.ctrl.data.engine.resultset.BasicResultSet;
import com.dornemex.cosmic.ctrl.data.engine.resultset.BasicResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import kd.bos.mservice.extreport.dataset.model.common.NameAliasPair;

public class SelfDefineResultSet extends BasicResultSet {

    private int cursor = -1;
    private final int rows;
    private final List<NameAliasPair> nameAliasPairs;

    public SelfDefineResultSet(int rows, List<NameAliasPair> nameAliasPairs) {
        this.rows = rows;
        this.nameAliasPairs = nameAliasPairs;
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        return new BasicResultSetMetaData() {
            @Override
            public int getColumnCount() throws SQLException {
                return 2;
            }

            @Override
            public int getColumnType(int column) throws SQLException {
                return Types.VARCHAR;
            }

            @Override
            public String getColumnName(int column) throws SQLException {
                if (column == 1) {
                    return "FIELD_NAME";
                }
                return "FIELD_ALIAS";
            }
        };
    }

    @Override
    public boolean next() throws SQLException {
        // The cursor moves only when the row cap allows it and a pair remains; a null pair list
        // yields no rows. With three pairs and rows = -1, the cursor goes to 0, 1 and 2, and the
        // fourth call fails on 2 < 2.
        return (cursor < rows - 1 || rows == -1) && nameAliasPairs != null &&
                cursor++ < nameAliasPairs.size() - 1;
    }

    @Override
    public Object getObject(String columnName) throws SQLException {
        // Only the exact name FIELD_ALIAS returns the alias; any other name, including a
        // lower-case spelling, returns the field name.
        if ("FIELD_ALIAS".equals(columnName)) {
            return nameAliasPairs.get(cursor).getAlias();
        }

        return nameAliasPairs.get(cursor).getName();

    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        // Index 1 is the name, and every other index returns the alias.
        if (columnIndex == 1) {
            return nameAliasPairs.get(cursor).getName();
        }
        return nameAliasPairs.get(cursor).getAlias();
    }
}
