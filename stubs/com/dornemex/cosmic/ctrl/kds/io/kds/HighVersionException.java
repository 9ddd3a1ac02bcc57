// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.io.kds.HighVersionException.
package com.dornemex.cosmic.ctrl.kds.io.kds;

public class HighVersionException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int targetVersion;
	private final int interpretorVersion;

	public HighVersionException(int targetVersion, int interpretorVersion) {
		super("The file's version " + targetVersion + " is newer than the reader's version " + interpretorVersion);
		this.targetVersion = targetVersion;
		this.interpretorVersion = interpretorVersion;
	}

	public int getTargetVersion() {
		return targetVersion;
	}

	public int getInterpretorVersion() {
		return interpretorVersion;
	}
}
