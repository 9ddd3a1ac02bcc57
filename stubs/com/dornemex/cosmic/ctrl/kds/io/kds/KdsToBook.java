// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.io.kds.KdsToBook.
package com.dornemex.cosmic.ctrl.kds.io.kds;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

// Reads a KDS file (the form BookToKds writes) into a book.
public class KdsToBook {
	public Book load(InputStream is) throws IOException, HighVersionException {
		InputStream in = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
		int version = BookIOUtil.readVersion(in);
		if (version > BookIOUtil.VERSION) {
			throw new HighVersionException(version, BookIOUtil.VERSION);
		}
		return BookIOUtil.readBody(in);
	}
}
