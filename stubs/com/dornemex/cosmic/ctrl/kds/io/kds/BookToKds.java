// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.io.kds.BookToKds.
package com.dornemex.cosmic.ctrl.kds.io.kds;

import java.io.IOException;

import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.util.KDSDataOutputStream;

// Writes a book as a KDS file.
public class BookToKds {
	public void export(Book book, KDSDataOutputStream out) throws IOException {
		BookIOUtil.write(book, out);
		out.flush();
	}
}
