/*
 * Hands out one shared instance of each of five behaviour classes, built when the class loads, and
 * keeps a separate style map for each thread, created on that thread's first getStyleMap call.
 */
package kd.bos.mservice.extreport.old.rpts.web.util;

import kd.bos.mservice.extreport.old.rpts.web.bhv.MakeupReportModelBhv;
import kd.bos.mservice.extreport.old.rpts.web.bhv.OutputReportBhv;
import kd.bos.mservice.extreport.old.rpts.web.bhv.OutputSheetBhv;
import kd.bos.mservice.extreport.old.rpts.web.bhv.OutputTableBhv;
import kd.bos.mservice.extreport.old.rpts.web.bhv.OutputTableTreeBhv;
import kd.bos.mservice.extreport.old.rpts.web.model.StyleMapModel;

public class BeanFactory {

	/**
	 * Built once at class load; every caller on any thread gets this same object, so its state is
	 * shared.
	 */
	private static final OutputReportBhv outputReportBhv = new OutputReportBhv();
	private static final OutputSheetBhv outputSheetBhv = new OutputSheetBhv();
	private static final OutputTableBhv outputTableBhv = new OutputTableBhv();
	private static final MakeupReportModelBhv makeupReportModelBhv = new MakeupReportModelBhv();
	private static final OutputTableTreeBhv outputTableTreeBhv = new OutputTableTreeBhv();

	private BeanFactory() {
	}

	public static OutputReportBhv outputReportBhv() {
		return outputReportBhv;
	}

	public static OutputSheetBhv outputSheetBhv() {
		return outputSheetBhv;
	}

	public static OutputTableBhv outputTableBhv() {
		return outputTableBhv;
	}

	public static MakeupReportModelBhv makeupReportModelBhv() {
		return makeupReportModelBhv;
	}

	public static OutputTableTreeBhv outputTableTreeBhv() {
		return outputTableTreeBhv;
	}

	//save styles
	private static final ThreadLocal<StyleMapModel> local = new ThreadLocal<StyleMapModel>() {
		@Override
		protected StyleMapModel initialValue() {
			return new StyleMapModel();
		}
	};

	public static final StyleMapModel getStyleMap() {
		return local.get();
	}

	/**
	 * Drops this thread's map, so the next getStyleMap on the thread gets a newly constructed
	 * StyleMapModel and styles do not carry over on a reused thread.
	 */
	public static final void clearStyles() {
		local.remove();
	}
}
