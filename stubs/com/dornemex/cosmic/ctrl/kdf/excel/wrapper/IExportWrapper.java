// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.excel.wrapper.IExportWrapper.
package com.dornemex.cosmic.ctrl.kdf.excel.wrapper;

public interface IExportWrapper {
	/** Writes the workbook to the file; failures come as java.io.UncheckedIOException. */
	void write(String filePath);
}
