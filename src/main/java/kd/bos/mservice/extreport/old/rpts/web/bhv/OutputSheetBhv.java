/*
 * Renders one sheet into a SheetInfo. It looks up the sheet's model on the report and makes that
 * sheet current. It then copies the merge regions, sets row and column counts from the sheet's
 * used range, and has OutputTableBhv build the table from the report. Style, border, frozen
 * header, runtime-resize flag and hidden-row count are added last. The model must have been
 * registered by MakeupReportModelBhv, or the lookup returns null.
 */
package kd.bos.mservice.extreport.old.rpts.web.bhv;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.CellBlock;
import com.dornemex.cosmic.ctrl.kds.model.struct.MergeBlocks;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.SortedAttributeSpanArray;
import com.dornemex.cosmic.ctrl.kds.model.struct.ViewSplitInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.SheetImpl;
import kd.bos.mservice.extreport.old.rpts.web.model.BorderStyle;
import kd.bos.mservice.extreport.old.rpts.web.model.MergeBlock;
import kd.bos.mservice.extreport.old.rpts.web.model.StyleModel;
import kd.bos.mservice.extreport.old.rpts.web.util.BeanFactory;
import kd.bos.mservice.extreport.old.rpts.web.util.StyleToCss;
import kd.bos.mservice.extreport.old.rpts.web.vo.SheetInfo;
import kd.bos.mservice.extreport.old.rpts.web.vo.TableInfo;

/**
 * 生成sheet页的html信息
 */
public class OutputSheetBhv {

	public SheetInfo behaviour(QingContext context, ReportImpl report, String sheetName) {

		SheetImpl sheetModel = report.getSheet(sheetName);
		// On mobile the start and end rows are reset to 0 before the table is built.
		if (report.isbMobile()) {
			sheetModel.setStartRow(0);
			sheetModel.setEndRow(0);
		}

		Book book = report.getBook();
		// Set before OutputTableBhv runs, since that step receives only the report and the
		// context.
		report.setCurrentSheetName(sheetName);
		Sheet bookSheet = book.getSheet(sheetName);
		SheetInfo sheetInfo = new SheetInfo();

		List<MergeBlock> mergeBlocks = outputMergeBlocks(bookSheet);
		// Must come before the table and the hidden-row count, both of which depend on the row
		// count set here.
		setPageContext(mergeBlocks, sheetModel, bookSheet);

		OutputTableBhv outputTableBhv = BeanFactory.outputTableBhv();
		TableInfo table = outputTableBhv.behaviour(report, context);

		sheetInfo.setTableFragment(table);

		sheetInfo.setName(sheetName);
		StyleModel css = StyleToCss.getCssStyle(bookSheet.getStyle(), false);
		sheetInfo.setTableStyle(css);
		BorderStyle borderCss = StyleToCss.getCssBorder(bookSheet.getStyle(), false);
		sheetInfo.setTableBorder(borderCss);
		ViewSplitInfo splitInfo = bookSheet.getSheetOption().getViewSplitInfo();
		boolean hasHeader = splitInfo.isFreezed();
		// Only a frozen split yields a header, sized by the split's row and column positions.
		if (hasHeader) {
			sheetInfo.setHeader(splitInfo.getRowSplit(), splitInfo.getColSplit());
		}
		Object resized = bookSheet.getUserObjectValue("resizedInRuntime");
		// The flag is stored as text, and only "true" in any letter case marks the sheet as
		// resized.
		if (resized != null && Boolean.parseBoolean((String) resized)) {
			sheetInfo.setResized(true);
		}

        SortedAttributeSpanArray rowSpans = bookSheet.getRowSpans();
		Set<Integer> hideRow = new HashSet<Integer>();
		int length = sheetModel.getRowCount();
		// Each row up to the row count is tested against every row span. The break and the Set
		// make a row count once even if several hidden spans cover it, so the cost is rows ×
		// spans.
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < rowSpans.size(); j++) {
                SortedAttributeSpanArray.AttributeSpan span = rowSpans.getAttributeSpan(j);
				if (span.contains(i) && !span.isVisible()) {
					hideRow.add(i);
					break;
				}
			}
		}
		sheetInfo.setTableHiddenRowCount(hideRow.size());
		sheetInfo.setTableRowCount(sheetModel.getRowCount());
		sheetInfo.setMergeBlocks(mergeBlocks);
		sheetInfo.setTree(sheetModel.isTree());
		return sheetInfo;
	}

	private List<MergeBlock> outputMergeBlocks(Sheet bookSheet) {
		List<MergeBlock> mergeBlockList = new ArrayList<MergeBlock>();
		// A null merger yields an empty list rather than null.
		MergeBlocks mergeBlocks = bookSheet.getMerger(false);
		if (mergeBlocks != null) {
			for (int i = 0; i < mergeBlocks.size(); i++) {
				CellBlock cellBlock = mergeBlocks.getBlock(i);
				MergeBlock mergeBlock = new MergeBlock();
				mergeBlock.setRowFrom(cellBlock.getRow());
				mergeBlock.setRowTo(cellBlock.getRow2());
				mergeBlock.setColFrom(cellBlock.getCol());
				mergeBlock.setColTo(cellBlock.getCol2());
				mergeBlockList.add(mergeBlock);
			}
		}
		return mergeBlockList;
	}

	/**
	 * 根据sheet的最大行列索引设置行数和列数
	 */
	private void setPageContext(List<MergeBlock> mergeBlocks, SheetImpl sheetModel, Sheet sheet) {

		// Element 0 is the maximum row index and element 1 the maximum column index. Counts are
		// index + 1, so a maximum row index of 9 gives 10 rows.
		int[] maxIndexes = sheet.getMaxColAndRowIndex(false);
		int colMax = maxIndexes[1];
		int rowMax = maxIndexes[0];
		sheetModel.setRowCount(rowMax + 1);
		sheetModel.setColCount(colMax + 1);
	}

}
