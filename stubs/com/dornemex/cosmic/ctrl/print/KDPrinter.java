// Stand-in for the platform's class com.dornemex.cosmic.ctrl.print.KDPrinter.
package com.dornemex.cosmic.ctrl.print;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

/** The printer of one print job; the stand-in prints only into files (see PdfExport). */
public class KDPrinter {
	private final MultiPrintJob printJob;

	public KDPrinter() {
		this(new MultiPrintJob());
	}

	public KDPrinter(MultiPrintJob printJob) {
		this.printJob = printJob;
	}

	public KDPrinter(Book book) {
		this(new MultiPrintJob());
		printJob.addBook(book);
	}

	public MultiPrintJob getPrintJob() {
		return printJob;
	}
}
