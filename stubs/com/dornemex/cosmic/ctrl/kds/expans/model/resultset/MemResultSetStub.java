// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.resultset.MemResultSetStub.
package com.dornemex.cosmic.ctrl.kds.expans.model.resultset;

import java.sql.SQLException;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo;

// Rows kept in memory.
public class MemResultSetStub extends AbstractResultSetStub {
	private final Object[] rows;

	public MemResultSetStub(ExtMetaInfo metaInfo, Object[] rows) {
		super(metaInfo);
		this.rows = rows == null ? new Object[0] : rows;
	}

	@Override
	public int getTotalRows() {
		return rows.length;
	}

	@Override
	protected Object[] getRowData(int index) throws SQLException {
		Object row = rows[index];
		return row instanceof Object[] ? (Object[]) row : new Object[] { row };
	}
}
