// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.api.IExtFileVisitor.
package com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IExtFileVisitor {
	String getName();

	File getFile();

	boolean exists();

	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream() throws IOException;

	boolean delete();
}
