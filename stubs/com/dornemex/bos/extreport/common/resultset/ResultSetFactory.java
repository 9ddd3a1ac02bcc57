// Stand-in for the platform's class com.dornemex.bos.extreport.common.resultset.ResultSetFactory.
package com.dornemex.bos.extreport.common.resultset;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import com.dornemex.bos.report.ds.vo.DesignerVO;

public class ResultSetFactory {

	private ResultSetFactory() {
	}

	// An in-memory result set. The first DesignerVO is the metadata (column name -> column label),
	// each following one is a row (column name -> value).
	public static ResultSet createResultSet(List<DesignerVO> list) {
		try {
			CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
			RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
			DesignerVO head = list == null || list.isEmpty() ? null : list.get(0);
			int cols = head == null ? 0 : head.size();
			meta.setColumnCount(cols);
			for (int i = 0; i < cols; i++) {
				String name = head.nameAt(i);
				Object label = head.valueAt(i);
				meta.setColumnName(i + 1, name);
				meta.setColumnLabel(i + 1, label instanceof String ? (String) label : name);
				int type = Types.VARCHAR;
				for (int r = 1; r < list.size(); r++) {
					if (list.get(r).getFieldContent(name) != null) {
						type = list.get(r).getFieldType(name);
						break;
					}
				}
				meta.setColumnType(i + 1, type == Types.ARRAY ? Types.JAVA_OBJECT : type);
				meta.setNullable(i + 1, java.sql.ResultSetMetaData.columnNullable);
			}
			rowSet.setMetaData(meta);
			if (list != null && list.size() > 1) {
				for (int r = 1; r < list.size(); r++) {
					DesignerVO row = list.get(r);
					rowSet.moveToInsertRow();
					for (int i = 0; i < cols; i++) {
						Object v = row.getFieldContent(head.nameAt(i));
						if (v == null) {
							rowSet.updateNull(i + 1);
						} else {
							rowSet.updateObject(i + 1, v);
						}
					}
					rowSet.insertRow();
				}
				rowSet.moveToCurrentRow();
			}
			rowSet.beforeFirst();
			return rowSet;
		} catch (SQLException e) {
			throw new IllegalStateException("cannot build the result set: " + e.getMessage(), e);
		}
	}
}
