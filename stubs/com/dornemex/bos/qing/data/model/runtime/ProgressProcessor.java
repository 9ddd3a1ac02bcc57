// Stand-in for the platform's class com.dornemex.bos.qing.data.model.runtime.ProgressProcessor.
package com.dornemex.bos.qing.data.model.runtime;

// Counts the rows an extraction writes and deals with; a limit (<= 0: none) stops the extraction.
public class ProgressProcessor {
	private final long dataLimit;
	private long writtenRows;
	private long dealtRows;

	public ProgressProcessor() {
		this(0);
	}

	public ProgressProcessor(long dataLimit) {
		this.dataLimit = dataLimit;
	}

	public void writeOneRow() {
		writtenRows++;
	}

	public void dealOneRow() {
		dealtRows++;
	}

	public boolean isDataLimit() {
		return dataLimit > 0 && writtenRows >= dataLimit;
	}

	public long getWrittenRows() {
		return writtenRows;
	}

	public long getDealtRows() {
		return dealtRows;
	}
}
