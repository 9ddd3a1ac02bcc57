// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.FileFactory.
package com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager;

import java.util.UUID;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.api.IExtFileVisitor;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.localimpl.LocalTempExtFile;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtTempFileType;

public class FileFactory {
	public static final String IMPL_PROPERTY = "ext.tempfile.impl";

	private FileFactory() {
	}

	public static IExtFileVisitor newFileVisitor(ExtTempFileType type, String name) {
		String impl = System.getProperty(IMPL_PROPERTY);
		if (impl != null && !impl.equals(LocalTempExtFile.class.getName())) {
			try {
				return (IExtFileVisitor) Class.forName(impl).getConstructor(ExtTempFileType.class, String.class)
						.newInstance(type, name);
			} catch (ReflectiveOperationException | ClassCastException e) {
				throw new IllegalStateException("Cannot create temp file of " + impl, e);
			}
		}
		return new LocalTempExtFile(type, name);
	}

	public static IExtFileVisitor newTempFile(ExtTempFileType type) {
		return newFileVisitor(type, UUID.randomUUID().toString().replace("-", ""));
	}

	public static boolean clearTempFile(ExtTempFileType type, String name) {
		if (name == null || name.isEmpty()) {
			return false;
		}
		return newFileVisitor(type, name).delete();
	}
}
