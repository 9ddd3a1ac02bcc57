// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtQSWriteFactory.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.FileFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.api.IExtFileVisitor;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtTempFileType;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.ExtDataPersistenceException;

// Writes a QS file: the meta info, the row count, then the rows (each an Object[]), with Java serialization.
public class ExtQSWriteFactory {
	private ExtQSWriteFactory() {
	}

	public static IExtQSWriter getExtQSWrite(ExtMetaInfo metaInfo) {
		return new QSWriter(metaInfo, FileFactory.newTempFile(ExtTempFileType.TEMP_QS));
	}

	private static final class QSWriter implements IExtQSWriter {
		private final ExtMetaInfo metaInfo;
		private final IExtFileVisitor file;
		private final List<Object[]> rows = new ArrayList<>();
		private boolean finished;

		QSWriter(ExtMetaInfo metaInfo, IExtFileVisitor file) {
			this.metaInfo = metaInfo;
			this.file = file;
		}

		@Override
		public String getQSFileName() {
			return file.getName();
		}

		@Override
		public void write(Object[] row) throws ExtDataPersistenceException {
			if (finished) {
				throw new ExtDataPersistenceException("QS file " + file.getName() + " is already finished", null);
			}
			rows.add(row);
		}

		@Override
		public void finish() throws ExtDataPersistenceException {
			if (finished) {
				return;
			}
			finished = true;
			try (ObjectOutputStream out = new ObjectOutputStream(file.getOutputStream())) {
				out.writeObject(metaInfo);
				out.writeLong(rows.size());
				for (Object[] row : rows) {
					out.writeObject(row);
				}
			} catch (IOException e) {
				throw new ExtDataPersistenceException("Cannot write QS file " + file.getName(), e);
			}
			rows.clear();
		}
	}
}
