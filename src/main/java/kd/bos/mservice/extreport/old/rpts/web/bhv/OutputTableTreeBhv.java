/*
 * Builds the rows revealed by expanding a tree node. behaviour finds the current sheet,
 * outputTableTree collects the rows of the requested level starting at rowIdx, and behaviour then
 * attaches and clears the BeanFactory style maps. Only rows and styles are returned: no columns or
 * embedded objects, and the SheetImpl paging state is left unchanged.
 */
package kd.bos.mservice.extreport.old.rpts.web.bhv;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Row;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.SortedAttributeSpanArray;
import com.dornemex.cosmic.ctrl.kds.model.struct.ViewSplitInfo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.SheetImpl;
import kd.bos.mservice.extreport.old.rpts.web.model.CellModel;
import kd.bos.mservice.extreport.old.rpts.web.model.RowModel;
import kd.bos.mservice.extreport.old.rpts.web.util.BeanFactory;
import kd.bos.mservice.extreport.old.rpts.web.util.ReportBookHelper;
import kd.bos.mservice.extreport.old.rpts.web.util.StyleToCss;
import kd.bos.mservice.extreport.old.rpts.web.vo.TableInfo;

public class OutputTableTreeBhv {

	public TableInfo behaviour(ReportImpl report,int rowIdx,int level,QingContext context) {
		Book book = report.getBook();//从report实例中抽取改造后book实例
		SheetImpl sheetModel = (SheetImpl) report.getCurrentSheet(); //获取当前sheet页
		Sheet bookSheet = (Sheet)book.getSheet(sheetModel.getSheetName());

		TableInfo fragment = this.outputTableTree(sheetModel, bookSheet, rowIdx, level, context, report); //树行构造逻辑
		fragment.setBorderStyleMap(BeanFactory.getStyleMap().getBorderStyleMap());
		fragment.setStyleMap(BeanFactory.getStyleMap().getStyleMap());
		//clear styles
		BeanFactory.clearStyles();
		return fragment;
	}


	/**
	 * 树展开逻辑
	 * @param sheetModel
	 * @param sheet
	 * @param rowIdx
	 * @param level
	 * @return
	 */
	private TableInfo outputTableTree(SheetImpl sheetModel, Sheet sheet, int rowIdx, int level,QingContext context, ReportImpl report) {
		ViewSplitInfo splitInfo = sheet.getSheetOption().getViewSplitInfo();
		int rowSplit = splitInfo.getRowSplit();
		int rowCount = sheetModel.getRowCount();// 报表总行数
		int colCount = sheetModel.getColCount();// 报表总列数
		SortedAttributeSpanArray rowSpans = sheet.getRowSpans();

		// 新建树形部分的table info
		TableInfo tableFragment = new TableInfo();

		// 返回的行列表
		List<RowModel> rowList = new ArrayList<RowModel>();

		int[] type;

		// The scan starts at rowIdx inclusive and emits rows whose level (type[1]) equals level.
		// Deeper rows are skipped, and the first shallower row ends the scan. Example: with level
		// 2 and levels 2, 3, 2, 1 from rowIdx, the first and third rows are emitted and the scan
		// stops at the fourth.
		for (int i = rowIdx; i < rowCount; i++) {
			// 标记为当前行的树状态
			type = sheetModel.displayType(i);
			if(type[1]<=level){
				if(type[1]<level) break;	//层级已高于展开层级，结束遍历

				// 创建一个新row
				RowModel row = new RowModel();

				Row bookRow = sheet.getRow(i, false);
				// A null row gets only the default height, with no style or cells.
				if (bookRow != null) {
					int spanIdx = rowSpans.searchSpan(i);

					if (spanIdx >= 0) {
						SortedAttributeSpanArray.AttributeSpan span = (SortedAttributeSpanArray.AttributeSpan) (Object) rowSpans.getSpan(spanIdx);
						boolean isOpaque = i < rowSplit && splitInfo.isFreezed();
						row.setHeight(span.getLength() + 1);
						row.setStyle(StyleToCss.getCssStyle(span.getStyle(), isOpaque));
						row.setBorder(StyleToCss.getCssBorder(span.getStyle(), isOpaque));
					} else {
						row.setHeight(sheet.getDefRowHeight() + 1);
					}

					// Cells are built against tableFragment, so any state buildCell writes lands
					// in the returned fragment.
					List<CellModel> cellList = ReportBookHelper.buildCell(bookRow, colCount, sheetModel, tableFragment,
							context, report, sheet);
					row.setCellList(cellList);
				} else {
					row.setHeight(sheet.getDefRowHeight() + 1);
				}
				// 行索引
				row.setIndex(i);
				rowList.add(row);
			}
		}

		tableFragment.setRowList(rowList);
		return tableFragment;
	}
}
