// Stand-in for the platform's class com.dornemex.bos.qing.filesystem.manager.api.IWriteCall.
package com.dornemex.bos.qing.filesystem.manager.api;

import java.io.IOException;
import java.io.OutputStream;

public interface IWriteCall {

	void call(OutputStream outputStream) throws IOException;
}
