// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.resultset.QSResultSetStub.
package com.dornemex.cosmic.ctrl.kds.expans.model.resultset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.FileFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtTempFileType;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.AbstractExtDataException;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.qs.QSDataSourceVisitor;

// Rows kept in QS files, qsRows rows a file; a file is read when a row of it is asked for.
public class QSResultSetStub extends AbstractResultSetStub {
	private final int qsRows;
	private final int totalRows;
	private final List<String> qsFileNames;
	private int loadedFile = -1;
	private Object[][] loadedRows;

	public QSResultSetStub(ExtMetaInfo metaInfo, int qsRows, int totalRows, List<String> qsFileNames) {
		super(metaInfo);
		this.qsRows = qsRows;
		this.totalRows = totalRows;
		this.qsFileNames = qsFileNames == null ? new ArrayList<>() : new ArrayList<>(qsFileNames);
	}

	public List<String> getQsFileNames() {
		return qsFileNames;
	}

	public int getQsRows() {
		return qsRows;
	}

	@Override
	public int getTotalRows() {
		return totalRows;
	}

	@Override
	protected Object[] getRowData(int index) throws SQLException {
		int file = qsRows <= 0 ? 0 : index / qsRows;
		if (file != loadedFile) {
			if (file >= qsFileNames.size()) {
				throw new SQLException("Row " + index + " is in no QS file");
			}
			try {
				loadedRows = new QSDataSourceVisitor(FileFactory.newFileVisitor(ExtTempFileType.TEMP_QS, qsFileNames.get(file)))
						.readAllRows();
			} catch (AbstractExtDataException e) {
				throw new SQLException(e.getMessage(), e);
			}
			loadedFile = file;
		}
		int offset = qsRows <= 0 ? index : index % qsRows;
		if (offset >= loadedRows.length) {
			throw new SQLException("Row " + index + " is missing from its QS file");
		}
		return loadedRows[offset];
	}
}
