// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.qs.QSDataSourceVisitor.
package com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.qs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.api.IExtFileVisitor;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.api.IExtDataIterator;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.AbstractExtDataException;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.ExtDataPersistenceException;

// Reads a QS file written by ExtQSWriteFactory.
public class QSDataSourceVisitor {
	private final IExtFileVisitor file;
	private final ExtMetaInfo metaInfo;
	private final long rowCount;

	public QSDataSourceVisitor(IExtFileVisitor file) throws AbstractExtDataException {
		this.file = file;
		try (ObjectInputStream in = new ObjectInputStream(file.getInputStream())) {
			this.metaInfo = (ExtMetaInfo) in.readObject();
			this.rowCount = in.readLong();
		} catch (IOException | ClassNotFoundException e) {
			throw new ExtDataPersistenceException("Cannot read QS file " + file.getName(), e);
		}
	}

	public ExtMetaInfo getMetaInfo() {
		return metaInfo;
	}

	public long getRowCount() {
		return rowCount;
	}

	public Object[][] readAllRows() throws AbstractExtDataException {
		try (ObjectInputStream in = new ObjectInputStream(file.getInputStream())) {
			in.readObject();
			int n = (int) in.readLong();
			Object[][] rows = new Object[n][];
			for (int i = 0; i < n; i++) {
				rows[i] = (Object[]) in.readObject();
			}
			return rows;
		} catch (IOException | ClassNotFoundException e) {
			throw new ExtDataPersistenceException("Cannot read QS file " + file.getName(), e);
		}
	}

	public IExtDataIterator iterator() {
		return new IExtDataIterator() {
			private ObjectInputStream in;
			private HashSet<String> fields;
			private long index;

			@Override
			public void init(HashSet<String> fields) {
				this.fields = fields;
			}

			private void open() throws AbstractExtDataException {
				if (in == null) {
					try {
						in = new ObjectInputStream(file.getInputStream());
						in.readObject();
						in.readLong();
					} catch (IOException | ClassNotFoundException e) {
						throw new ExtDataPersistenceException("Cannot read QS file " + file.getName(), e);
					}
				}
			}

			@Override
			public boolean hasNextRow() throws InterruptedException, AbstractExtDataException {
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				return index < rowCount;
			}

			@Override
			public Map<String, Object> nextRow() throws InterruptedException, AbstractExtDataException {
				open();
				Object[] row;
				try {
					row = (Object[]) in.readObject();
				} catch (IOException | ClassNotFoundException e) {
					throw new ExtDataPersistenceException("Cannot read QS file " + file.getName(), e);
				}
				Map<String, Object> map = new LinkedHashMap<>();
				for (int i = 0; i < metaInfo.getFieldCount(); i++) {
					String name = metaInfo.getFieldName(i);
					if (fields == null || fields.contains(name)) {
						map.put(name, i < row.length ? row[i] : null);
					}
				}
				map.put(ROW_INDEX, index);
				index++;
				return map;
			}

			@Override
			public void close() {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// nothing to do
					}
					in = null;
				}
			}
		};
	}
}
