// Stand-in for the platform's class com.dornemex.bos.qing.filesystem.manager.api.IQingFileVisitor.
package com.dornemex.bos.qing.filesystem.manager.api;

import java.io.IOException;
import java.io.InputStream;

public interface IQingFileVisitor {

	String getName();

	boolean exists();

	long getSize();

	InputStream getInputStream() throws IOException;
}
