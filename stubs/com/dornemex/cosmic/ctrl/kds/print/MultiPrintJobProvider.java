// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.print.MultiPrintJobProvider.
package com.dornemex.cosmic.ctrl.kds.print;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

public class MultiPrintJobProvider {
	private final Book book;

	public MultiPrintJobProvider(Book book) {
		this.book = book;
	}

	public Book getBook() {
		return book;
	}
}
