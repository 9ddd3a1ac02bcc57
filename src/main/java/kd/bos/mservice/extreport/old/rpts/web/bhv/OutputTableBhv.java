/*
 * Builds one page of a report sheet as a TableInfo for the web view. behaviour finds the current
 * sheet in the report's book, and outputTableFragment fills the TableInfo with several parts:
 * columns (first page only), rows, style maps and the embedded objects that overlap the page. Rows
 * come from buildRow, which pages by visible rows, or from buildTreeRow for tree sheets. Paging
 * state lives on the SheetImpl: startRow is read, the row builders write endRow, and startRow is
 * then moved to endRow+1, so repeated calls return successive pages.
 */
package kd.bos.mservice.extreport.old.rpts.web.bhv;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.cosmic.ctrl.kdf.util.style.Style;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Row;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.SheetBaseMath;
import com.dornemex.cosmic.ctrl.kds.model.struct.SortedAttributeSpanArray;
import com.dornemex.cosmic.ctrl.kds.model.struct.ViewSplitInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.SheetImpl;
import kd.bos.mservice.extreport.old.rpts.web.model.AbstractEmbedObject;
import kd.bos.mservice.extreport.old.rpts.web.model.CellModel;
import kd.bos.mservice.extreport.old.rpts.web.model.ColumnModel;
import kd.bos.mservice.extreport.old.rpts.web.model.RowModel;
import kd.bos.mservice.extreport.old.rpts.web.util.BeanFactory;
import kd.bos.mservice.extreport.old.rpts.web.util.EmbedObjectHelper;
import kd.bos.mservice.extreport.old.rpts.web.util.ReportBookHelper;
import kd.bos.mservice.extreport.old.rpts.web.util.StyleToCss;
import kd.bos.mservice.extreport.old.rpts.web.vo.TableInfo;

public class OutputTableBhv {
	
	/**
	 * 输出核心行为
	 * */
	public TableInfo behaviour(ReportImpl report,QingContext context) {
		Book book = report.getBook();//从report实例中抽取改造后book实例
		SheetImpl sheetModel = report.getCurrentSheet(); //获取当前sheet页
		Sheet bookSheet = (Sheet)book.getSheet(sheetModel.getSheetName());
		//构造报表页面
		return this.outputTableFragment(sheetModel, bookSheet, context,report);
	}
	
	
	/**
	 * 构造报表页面
	 */
	private TableInfo outputTableFragment(SheetImpl sheetModel,Sheet sheet,QingContext ctx,ReportImpl reportImpl) {
		
		
		//1.构造表格对象
		TableInfo tableModel = new TableInfo();
		
		
		//2.获取报表列
		if (sheetModel.getStartRow() == 0) {
			// Columns are built only when the page starts at row 0; later pages leave colList
			// unset.
			List<ColumnModel> colList = this.buildColumn(sheet, sheetModel);
			tableModel.setColList(colList);
		}
		
		//3.获取报表行
		List<RowModel> rowList;
		// The finally empties both ReportBookHelper caches whether row building returns normally
		// or throws.
		try {
			//分页/树节点
			if (sheetModel.isTree())
				rowList = this.buildTreeRow(sheet, sheetModel, tableModel, ctx, reportImpl);
			else
				rowList = this.buildRow(sheet, sheetModel, tableModel, ctx, reportImpl);
		} finally {
			ReportBookHelper.clearCreatorIdAndPathToReportIdMapCache();
			ReportBookHelper.clearTargetRptDataCache();
		}
		tableModel.setRowList(rowList);
		

		//指定当前页面已加载到的行
		tableModel.setCurrentLoadedRowNum(sheetModel.getEndRow());
		// startRow is recorded here before it is advanced at the end of this method.
		tableModel.setCurrentStartRowNum(sheetModel.getStartRow());
		
		
		//4.获取报表样式集合
		tableModel.setBorderStyleMap(BeanFactory.getStyleMap().getBorderStyleMap());
		// The style maps are read only after all columns and rows are built, then cleared so the
		// next page starts with empty maps.
		tableModel.setStyleMap(BeanFactory.getStyleMap().getStyleMap());
		//clear styles
		BeanFactory.clearStyles();
		
		//5.处理嵌入式图表
		List<AbstractEmbedObject> embedChartList = this.outputEmbedChartList(sheetModel,sheet,ctx,reportImpl);
		// Embedded objects are filtered after row building because the page's vertical range
		// depends on the endRow just set.
		tableModel.setEmbedChartList(embedChartList);
		
		
		// 递增当前行
		sheetModel.setStartRow(sheetModel.getEndRow()+1);//每次输出后，下一次的起始行
		// startRow now points past this page; for example, a page ending at row 49 makes the next
		// call start at 50.
		return tableModel;
		
	}
	
	/**
	 * 构造行
	 * */
	private List<RowModel> buildRow(Sheet sheet, SheetImpl sheetModel,TableInfo tableModel,QingContext ctx,ReportImpl reportImpl) {
		// Emits a RowModel for every row from startRow on, hidden ones included, but counts only
		// visible rows toward perNum. It stops after perNum visible rows or the last row. Example:
		// with perNum 2, start row 5 and row 6 hidden, rows 5, 6 and 7 are emitted, and endRow
		// becomes 7.
		ViewSplitInfo splitInfo = sheet.getSheetOption().getViewSplitInfo();
		int rowSplit = splitInfo.getRowSplit();
		int rowCount = sheetModel.getRowCount();//获取报表总行数
		int colCount = sheetModel.getColCount();//获取报表总列数
		int rowIdx = sheetModel.getStartRow();//起始行（不变）
		int rowSumPerPage = sheetModel.getPerNum();//每页渲染行数
		//式样
		SortedAttributeSpanArray rowSpans = sheet.getRowSpans();
		
		sheet.getBook().getUserObjectValue("MobileReportTreeDisplayMode");
		List<RowModel> rowList = new ArrayList<RowModel>();
		int i = 0;
		//页面内循环，隐藏行不计入每页行数
		for(; i < rowSumPerPage && rowIdx <= rowCount - 1; rowIdx++) {
			//构造行对象
			RowModel row = new RowModel();
			Row bookRow = sheet.getRow(rowIdx, true); //获取当前行的对象
			
			//4.1 设置行单元格
			if(bookRow != null) {
				// A null row gets no cell list but is still emitted with height and index.
				List<CellModel> cellList = ReportBookHelper.buildCell(bookRow, colCount, sheetModel, tableModel,ctx,reportImpl,sheet);
				row.setCellList(cellList);
			}
			
			//4.2 行式样
			boolean set = false;
			// The first span containing rowIdx supplies height, hidden flag and style. Scanning
			// stops at a span ending past rowIdx that does not contain it, because with spans
			// sorted by position no later span can contain the row.
			for (int j = 0; j < rowSpans.size(); j++) {
				SortedAttributeSpanArray.AttributeSpan span = rowSpans.getAttributeSpan(j);
				if (span.contains(rowIdx)) {
					row.setHeight(span.getLength() + 1);
					row.setHided(!span.isVisible());
					Style style = span.getStyle();
					// Freezing is tested against i, the count of visible rows already emitted on
					// this page, not against the absolute row index.
					boolean isOpaque = i < rowSplit && splitInfo.isFreezed();//freezed
					row.setStyle(StyleToCss.getCssStyle(style,isOpaque));
					row.setBorder(StyleToCss.getCssBorder(style,isOpaque));
					set = true;
					break;
				} else if (span.getEnd() > rowIdx)
					break;
			}
			// Rows covered by no span get the default height plus one, matching the span case's
			// length plus one.
			if (!set)
				row.setHeight(sheet.getDefRowHeight() + 1);
			//行索引
			row.setIndex(rowIdx);
			rowList.add(row);
			// Hidden rows are added to the list but do not use up the page's row quota.
			if(!row.isHided()) i++;
		}
		
		
		//记录本页输出的最后一行
		sheetModel.setEndRow(rowIdx-1);
		
		// endRow was set to rowIdx-1 because the loop steps one past the last emitted row. If
		// startRow is already past the last row, nothing is emitted and endRow becomes startRow-1.
		return rowList;
	}
	  
	
	/**
	 * 构造表格列
	 * @param sheet
	 * */
	private List<ColumnModel> buildColumn(Sheet sheet,SheetImpl sheetModel) {
		
		// Builds one ColumnModel for each of colCount columns. Columns with no covering span get
		// the default width plus one.
		ViewSplitInfo splitInfo = sheet.getSheetOption().getViewSplitInfo();
		int colSplit = splitInfo.getColSplit();
		SortedAttributeSpanArray colSpans = sheet.getColSpans();//获取列集合
		//总列数
		int colCount = sheetModel.getColCount();//获取报表总列数
		List<ColumnModel> colList = new ArrayList<ColumnModel>(colCount);
		//循环遍历
		for(int i = 0; i < colCount; i++) {
			//列模型
			ColumnModel column = new ColumnModel();
			column.setIndex(i);
			//列式样
			 boolean set = false;
			 // All spans are scanned without stopping, so when several spans contain column i, the
			 // last one wins. Freezing here uses the absolute column index.
			 for (int j = 0; j < colSpans.size(); j++) {
                 SortedAttributeSpanArray.AttributeSpan span = colSpans.getAttributeSpan(j);
                  if (span.contains(i)){
                     column.setWidth(span.getLength()+1);
                     column.setHided(!span.isVisible());
                     Style style = span.getStyle();
                     boolean isOpaque =  i<colSplit && splitInfo.isFreezed();
                     column.setStyle( StyleToCss.getCssStyle(style,isOpaque));
                     column.setBorder( StyleToCss.getCssBorder(style,isOpaque));
                     set=true;
                  }
             }
            if(!set) column.setWidth(sheet.getDefColWidth()+1);
			colList.add(column); //将列添加到列集合中
		}
		
		return colList;
	}
	
	/**
	 * 构造树形报表的行
	 * @param sheet
	 * @return
	 */
	private List<RowModel> buildTreeRow(Sheet sheet,SheetImpl sheetModel,TableInfo tableModel,QingContext ctx, ReportImpl reportImpl){
		ViewSplitInfo splitInfo = sheet.getSheetOption().getViewSplitInfo();
		int rowSplit = splitInfo.getRowSplit();
		int rowCount = sheetModel.getRowCount();//获取报表总行数
		int colCount = sheetModel.getColCount();//获取报表总列数
		//式样
		SortedAttributeSpanArray rowSpans = sheet.getRowSpans();
		List<RowModel> rowList;
		// With more than 200 rows on a non-mobile report, every row is emitted in one pass.
		// Otherwise the paged buildRow path is used.
		if(rowCount>200 && !reportImpl.isbMobile()){
			//非移动端且行数较多时，一次输出全部行
			rowList = new ArrayList<RowModel>();
			for(int i =0;i<rowCount;i++){
			 // type[0] equal to 1 together with an invisible span drops the row entirely, after
			 // its cells have already been built.
			 int[] type = sheetModel.displayType(i);
			 RowModel row = new RowModel();
			 Row bookRow = sheet.getRow(i, false);
			 if(bookRow != null) {
				List<CellModel> cellList = ReportBookHelper.buildCell(bookRow, colCount, sheetModel, tableModel,ctx,reportImpl,sheet);
				row.setCellList(cellList);
			 }
			 // A non-negative index means a span covers row i; a negative one means the default
			 // height is used.
			 int spanIdx = rowSpans.searchSpan(i);
			 if (spanIdx >= 0){
				SortedAttributeSpanArray.AttributeSpan span = (SortedAttributeSpanArray.AttributeSpan) (Object) rowSpans.getSpan(spanIdx);
				if (type[0] == 1 && !span.isVisible())
					continue;
				row.setHeight(span.getLength() + 1);
				row.setHided(!span.isVisible());
				Style style = span.getStyle();
				 boolean isOpaque =  i<rowSplit && splitInfo.isFreezed();
				row.setStyle( StyleToCss.getCssStyle(style,isOpaque));
                row.setBorder( StyleToCss.getCssBorder(style,isOpaque));
			 }else{
                row.setHeight(sheet.getDefRowHeight() + 1);
			 }
			 row.setIndex(i);
			 rowList.add(row);   
		    }
			// Marking the last row as loaded makes startRow equal rowCount after this call.
			sheetModel.setEndRow(rowCount-1);	
		}else{
			//树控件渲染逻辑
			rowList=this.buildRow(sheet,sheetModel,tableModel,ctx,reportImpl);
		}
		return rowList;
	}
	
	/**
	 * 输出当前页范围内的嵌入式对象
	 * */
	private List<AbstractEmbedObject> outputEmbedChartList(SheetImpl sheetModel,Sheet sheet,QingContext ctx, ReportImpl reportImpl) {
		
		//return info
		List<AbstractEmbedObject> embedChartList = new ArrayList<AbstractEmbedObject>();
		
		//2.1构造sheet嵌入图表集合
		List<AbstractEmbedObject> tableEmbedList = EmbedObjectHelper.transformEmbedObject(sheetModel, sheet, ctx,reportImpl);
		Iterator<AbstractEmbedObject> it = tableEmbedList.iterator();
		AbstractEmbedObject embedChart = null;
		while(it.hasNext()) {
			embedChart = it.next();
			//当前页的纵向范围
			int pageStartY = SheetBaseMath.getRowY(sheet, sheetModel.getStartRow());
			int pageEndY = SheetBaseMath.getRowY(sheet, sheetModel.getEndRow()+1); //目的是覆盖住最后一行
			int top = embedChart.getTop();
			int bottom = top + embedChart.getHeight();
			//图表与当前页范围相交
			if(top >= pageStartY && top < pageEndY 
					|| bottom > pageStartY && bottom <= pageEndY
					|| (top <= pageStartY && bottom >= pageEndY)) {
				embedChartList.add(embedChart);
			}
		}
		// 返回嵌入式对象
		return embedChartList;
	}
	
	

}
