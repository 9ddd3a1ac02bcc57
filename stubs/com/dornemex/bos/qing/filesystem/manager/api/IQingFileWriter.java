// Stand-in for the platform's class com.dornemex.bos.qing.filesystem.manager.api.IQingFileWriter.
package com.dornemex.bos.qing.filesystem.manager.api;

import java.io.IOException;
import java.io.OutputStream;

public interface IQingFileWriter {

	OutputStream getOutputStream() throws IOException;

	// closes the stream; when the writing failed (exception not null) the file is removed
	void close(Exception exception);
}
