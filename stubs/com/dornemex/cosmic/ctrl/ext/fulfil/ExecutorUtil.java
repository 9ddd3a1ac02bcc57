// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.fulfil.ExecutorUtil.
package com.dornemex.cosmic.ctrl.ext.fulfil;

import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

public class ExecutorUtil {
	/**
	 * A snapshot of a calculated book: an independent copy (packed and unpacked again) that no longer calculates.
	 */
	public static Book generateSnapShotBook(Book book, SnapReportControlModel model) throws Exception {
		if (book == null) {
			return null;
		}
		Book snap = BookIOUtil.unpack(BookIOUtil.pack(book));
		snap.setCalculate(false);
		return snap;
	}

	/** The packed bytes of a snapshot of the book. */
	public static byte[] generateSnapShot(Book book, SnapReportControlModel model) throws Exception {
		Book snap = generateSnapShotBook(book, model);
		return snap == null ? null : BookIOUtil.pack(snap);
	}
}
