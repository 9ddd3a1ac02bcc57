// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.localimpl.LocalTempExtFile.
package com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.localimpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.api.IExtFileVisitor;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtTempFileType;

// A temp file of the report engine, kept under <qing.data.dir>/ext_temp/<type>/.
public class LocalTempExtFile implements IExtFileVisitor {
	private final ExtTempFileType type;
	private final String name;

	public LocalTempExtFile(ExtTempFileType type, String name) {
		if (name == null || name.contains("/") || name.contains("\\") || name.contains("..")) {
			throw new IllegalArgumentException("Invalid temp file name: " + name);
		}
		this.type = type;
		this.name = name;
	}

	public static File getFolder(ExtTempFileType type) {
		File dir = new File(new File(System.getProperty("qing.data.dir", "./data"), "ext_temp"), type.getFolder());
		dir.mkdirs();
		return dir;
	}

	public ExtTempFileType getType() {
		return type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public File getFile() {
		return new File(getFolder(type), name);
	}

	@Override
	public boolean exists() {
		return getFile().isFile();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return new BufferedInputStream(new FileInputStream(getFile()));
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return new BufferedOutputStream(new FileOutputStream(getFile()));
	}

	@Override
	public boolean delete() {
		return getFile().delete();
	}
}
