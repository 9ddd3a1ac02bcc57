// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.impl.SpreadContext.
package com.dornemex.cosmic.ctrl.kds.impl;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

public class SpreadContext {
	private final Book book;
	private final FunctionRegister functionRegister = new FunctionRegister();

	public SpreadContext(Book book) {
		this.book = book;
	}

	public Book getBook() {
		return book;
	}

	public FunctionRegister getFunctionRegister() {
		return functionRegister;
	}
}
