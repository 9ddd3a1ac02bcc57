// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.kds.KDSBook.
package com.dornemex.cosmic.ctrl.kdf.kds;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The export form of a book: the book and the names of the sheets that go into the file, in order. */
public class KDSBook {
	private final Book book;
	private final List<String> sheetNames;

	public KDSBook(Book book) {
		this.book = book;
		this.sheetNames = new ArrayList<>();
		if (book != null) {
			for (int i = 0; i < book.getSheetCount(); i++) {
				sheetNames.add(book.getSheet(i).getSheetName());
			}
		}
	}

	public KDSBook(Book book, String[] sheetNames) {
		this.book = book;
		this.sheetNames = sheetNames == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(sheetNames));
	}

	public Book getBook() {
		return book;
	}

	public List<String> getSheetNames() {
		return sheetNames;
	}

	public int getSheetCount() {
		return sheetNames.size();
	}

	public boolean removeSheet(String sheetName) {
		return sheetNames.remove(sheetName);
	}
}
