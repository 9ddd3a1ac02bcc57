// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.util.MiscUtil.
package com.dornemex.cosmic.ctrl.ext.util;

import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.io.kds.AuthorizationFailedException;
import com.dornemex.cosmic.ctrl.kds.io.kds.HighVersionException;
import com.dornemex.cosmic.ctrl.kds.io.kds.InvalidCouponException;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

public class MiscUtil {
	/** Unpacks a book packed by BookIOUtil.pack; null or empty data gives null. */
	public static Book unpack(byte[] data) throws HighVersionException, InvalidCouponException, AuthorizationFailedException {
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			return BookIOUtil.unpack(data);
		} catch (Exception e) {
			if (e instanceof HighVersionException) {
				throw (HighVersionException) e;
			}
			if (e instanceof InvalidCouponException) {
				throw (InvalidCouponException) e;
			}
			if (e instanceof AuthorizationFailedException) {
				throw (AuthorizationFailedException) e;
			}
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new IllegalStateException("cannot unpack the book: " + e.getMessage(), e);
		}
	}
}
