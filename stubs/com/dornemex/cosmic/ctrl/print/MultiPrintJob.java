// Stand-in for the platform's class com.dornemex.cosmic.ctrl.print.MultiPrintJob.
package com.dornemex.cosmic.ctrl.print;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.print.config.PrintJobConfig;
import com.dornemex.cosmic.ctrl.print.control.PaperInfo;

import java.util.ArrayList;
import java.util.List;

/** The books to print, one job configuration each, and the paper they print on. */
public class MultiPrintJob {
	private final List<PrintJobConfig> configs = new ArrayList<>();
	private PaperInfo paperInfo = new PaperInfo();
	private boolean paginated;

	public void addBook(Book book) {
		configs.add(new PrintJobConfig(book));
		paginated = false;
	}

	public void clear() {
		configs.clear();
		paginated = false;
	}

	public PrintJobConfig[] getJobsConfigs() {
		return configs.toArray(new PrintJobConfig[0]);
	}

	public PaperInfo getPaperInfo() {
		return paperInfo;
	}

	public void setPaperInfo(PaperInfo paperInfo) {
		this.paperInfo = paperInfo == null ? new PaperInfo() : paperInfo;
	}

	/** Marks the job ready to print; pages are laid out when the job is written (see PdfExport). */
	public void preparePagination() {
		paginated = true;
	}

	public boolean isPaginated() {
		return paginated;
	}
}
