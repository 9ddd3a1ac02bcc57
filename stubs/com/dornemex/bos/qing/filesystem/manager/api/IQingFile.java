// Stand-in for the platform's class com.dornemex.bos.qing.filesystem.manager.api.IQingFile.
package com.dornemex.bos.qing.filesystem.manager.api;

import java.io.IOException;

public interface IQingFile {

	String getName();

	// overwrite: replace the content (true) or append to it (false)
	void write(IWriteCall writeCall, boolean overwrite) throws IOException;

	IQingFileWriter createWriter() throws IOException;
}
