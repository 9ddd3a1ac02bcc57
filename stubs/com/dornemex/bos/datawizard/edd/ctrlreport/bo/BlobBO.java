// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.bo.BlobBO.
package com.dornemex.bos.datawizard.edd.ctrlreport.bo;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;

/** Reads a BLOB column as its bytes. */
public class BlobBO {

	public static byte[] readBlob(ResultSet rs, int columnIndex) throws SQLException {
		Object o = rs.getObject(columnIndex);
		if (o == null) {
			return null;
		}
		if (o instanceof byte[]) {
			return (byte[]) o;
		}
		if (o instanceof Blob) {
			Blob b = (Blob) o;
			return b.getBytes(1, (int) b.length());
		}
		return rs.getBytes(columnIndex);
	}

	public static byte[] readBlob(SerialBlob blob) throws SQLException {
		return blob == null ? null : blob.getBytes(1, (int) blob.length());
	}
}
