// Stand-in for the platform's class com.dornemex.jdbc.rowset.impl.SerialBlob.
package com.dornemex.jdbc.rowset.impl;

import java.sql.Blob;
import java.sql.SQLException;

// A blob held in memory.
public class SerialBlob extends javax.sql.rowset.serial.SerialBlob {
	private static final long serialVersionUID = 1L;

	public SerialBlob(byte[] bytes) throws SQLException {
		super(bytes);
	}

	public SerialBlob(Blob blob) throws SQLException {
		super(blob);
	}
}
