// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.io.kds.BookToKDSBook.
package com.dornemex.cosmic.ctrl.kds.io.kds;

import com.dornemex.cosmic.ctrl.kdf.kds.KDSBook;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

public class BookToKDSBook {
	private BookToKDSBook() {
	}

	public static KDSBook traslate(Book book, String[] sheetNames) {
		return new KDSBook(book, sheetNames);
	}
}
