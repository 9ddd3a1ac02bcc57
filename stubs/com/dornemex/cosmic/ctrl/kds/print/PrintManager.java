// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.print.PrintManager.
package com.dornemex.cosmic.ctrl.kds.print;

import com.dornemex.cosmic.ctrl.print.KDPrinter;

public class PrintManager {
	private final MultiPrintJobProvider provider;
	private final KDPrinter printer;

	public PrintManager(MultiPrintJobProvider provider) {
		this.provider = provider;
		this.printer = new KDPrinter(provider.getBook());
	}

	public KDPrinter getPrinter() {
		return printer;
	}

	public void reloadPrintJob() {
		printer.getPrintJob().clear();
		printer.getPrintJob().addBook(provider.getBook());
	}
}
