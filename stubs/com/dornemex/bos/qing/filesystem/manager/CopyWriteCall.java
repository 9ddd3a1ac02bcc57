// Stand-in for the platform's class com.dornemex.bos.qing.filesystem.manager.CopyWriteCall.
package com.dornemex.bos.qing.filesystem.manager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.dornemex.bos.qing.filesystem.manager.api.IWriteCall;

// Copies an input stream into the file; closes the input afterwards when asked to.
public class CopyWriteCall implements IWriteCall {
	private final InputStream in;
	private final boolean closeInput;

	public CopyWriteCall(InputStream in, boolean closeInput) {
		this.in = in;
		this.closeInput = closeInput;
	}

	@Override
	public void call(OutputStream outputStream) throws IOException {
		try {
			in.transferTo(outputStream);
		} finally {
			if (closeInput) {
				in.close();
			}
		}
	}
}
