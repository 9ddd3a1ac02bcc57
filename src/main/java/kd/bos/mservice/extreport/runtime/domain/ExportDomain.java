/*
 * Turns a report's Book into an XLS, XLSX or PDF file in the JVM temp directory and returns that
 * file. The XLS and XLSX paths read the book's showcase config and pass its flags to the
 * spreadsheet writers. The PDF path goes from exportToPdf to exportBookToPDF. That method builds a
 * printer over the book and then calls setAttributes, which calls setTablePageSetupModel for each
 * print job config. It then paginates, fills the shared PaperInfo through setPaperInfo, and writes
 * the file. The static DPI_MM factor is shared by every page-size conversion.
 */
package kd.bos.mservice.extreport.runtime.domain;

import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.common.KDToolkit;
import com.dornemex.cosmic.ctrl.ext.fulfil.ExportUtil;
import com.dornemex.cosmic.ctrl.ext.fulfil.ExtGuiExecutor;
import com.dornemex.cosmic.ctrl.ext.immit.ShowcaseConfig;
import com.dornemex.cosmic.ctrl.ext.util.ShowcaseUtil;
import com.dornemex.cosmic.ctrl.extcommon.util.ObjectArray;
import com.dornemex.cosmic.ctrl.extcommon.variant.SyntaxErrorException;
import com.dornemex.cosmic.ctrl.kdf.excel.wrapper.IExportWrapper;
import com.dornemex.cosmic.ctrl.kdf.excel.wrapper.SXSSFExportWrapper;
import com.dornemex.cosmic.ctrl.kdf.export.ExportManager;
import com.dornemex.cosmic.ctrl.kdf.export.ExporterParameter;
import com.dornemex.cosmic.ctrl.kdf.kds.KDSBook;
import com.dornemex.cosmic.ctrl.kdf.util.style.StyleUtil;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.io.kds.BookToKDSBook;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.filter.AlgorithmUtil;
import com.dornemex.cosmic.ctrl.kds.nio.BookDataWrapper;
import com.dornemex.cosmic.ctrl.kds.print.MultiPrintJobProvider;
import com.dornemex.cosmic.ctrl.kds.print.PrintManager;
import com.dornemex.cosmic.ctrl.print.KDPrinter;
import com.dornemex.cosmic.ctrl.print.config.PrintJobConfig;
import com.dornemex.cosmic.ctrl.print.config.attribute.PageIntervalInfo;
import com.dornemex.cosmic.ctrl.print.config.attribute.ZoomScaleInfo;
import com.dornemex.cosmic.ctrl.print.config.extendui.TablePageSetupModel;
import com.dornemex.cosmic.ctrl.print.control.PaperInfo;
import com.dornemex.cosmic.ctrl.print.io.PdfExport;
import com.dornemex.cosmic.ctrl.print.resource.TableResources;

import java.io.File;
import java.util.UUID;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.old.analysis.web.pagesetup.PageSetup;
import kd.bos.mservice.extreport.old.analysis.web.pagesetup.PageSetupFactory;
import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.runtime.exception.ExtReportException;
import kd.bos.mservice.extreport.runtime.model.vo.SetupModel;
import kd.bos.mservice.extreport.runtime.model.vo.ZoomScaleModel;
import kd.bos.mservice.extreport.runtime.util.ExportChartUtil;
import kd.bos.mservice.extreport.runtime.util.PageSetupUtil;

import org.apache.log4j.Logger;

public class ExportDomain {
	
	/**
	 * Computed once, when the class loads, from the toolkit's DPI at that moment and scaled by
	 * 10/72; setPaperInfo multiplies every page-setup length by it before converting to points.
	 */
	private static float DPI_MM = (KDToolkit.getCurrentDpi()*10)/72;
	private static final Logger log = Logger.getLogger(ExportDomain.class);
	
	/**
	 * 获得导出后的文件路径
	 * @param suffix 后缀
	 * @return 文件路径
	 */
	private File getExportFile(String suffix) {
		
		// A random UUID in the name keeps concurrent exports from writing to the same path; no
		// method in this class deletes the file afterwards.
		return new File(new File(System.getProperty("java.io.tmpdir")), 
				"EXTREPORT" + UUID.randomUUID().toString() + suffix);
	}

	/**
	 * 导出到XLS  隐藏页签在这里进行处理
	 * @param reportImpl
	 * @param isMergeExport
	 * @return
	 * @throws Exception
	 */
	public File exportToXsl(ReportImpl reportImpl, boolean isMergeExport) throws Exception{
		Book book = reportImpl.getBook();
		int sheetCount = book.getSheetCount();
        // Filled by sheet position inside the loop below and handed to BookToKDSBook.traslate, so
        // it must be complete before the translation runs.
        String[] sheetNames = new String[sheetCount];
        			  
		// Walks the sheets from last to first. Each sheet is checked against the row limit, and
		// its security-hidden rows and columns are removed, before the book is translated.
		for (int sh=sheetCount-1;sh>=0;sh--) {
		  sheetNames[sh] = book.getSheet(sh).getSheetName();
		  Sheet sheet = book.getSheet(sh);
		  			  
		  //xls版本文件最大行数：65536
		  int maxRowIndex = sheet.getMaxRowIndex();
		  // Example: a sheet whose max row index is 70000 stops the whole export with an
		  // ExtReportException, and no file is created.
		  if(maxRowIndex > 65536) { 
			  String msg = MserviceRptMessages.getMLS(
			  "exceededMaximumRowLimit", "超出最大行数限制,xls仅支持最多65536行"); 
			  throw new ExtReportException(msg); 
			  }
		  
		  // The check runs on the whole book each time round the loop. The deletion works on the
		  // sheet of the report's own book, not on a copy.
		  boolean isSecurity = ExtGuiExecutor.isSecurityHidedRowsOrCols(book); 
		  if(isSecurity){ 
			  int[] hiddenRows = sheet.getSecHidedRows();
			  int[] hiddenCols = sheet.getSecHidedCols();
			  AlgorithmUtil.delHideRowsAndCols(hiddenRows, hiddenCols, sheet);
		  }
		}

		// Translation comes after the loop, so the row and column deletions are part of the
		// exported KDSBook.
		KDSBook kdsbook = BookToKDSBook.traslate(book,sheetNames);
        ExportUtil.removeHideSheet(book,kdsbook);//隐藏页签不导出
 
        ExportManager em = new ExportManager(); 
        // The showcase config template is stored as a user object on the book and is parsed with a
        // fresh ShowcaseConfig as the default; only its show-formula flag affects this export.
        String config =  (String) book.getUserObjectValue("ShowcaseConfigTemplet");
        ShowcaseConfig caseConfig = ShowcaseUtil.toShowcaseConfig(config,new ShowcaseConfig()); 
        // Formats, styles and formula values are always exported and custom formulas never are;
        // formula text follows the showcase flag, and merged blocks follow isMergeExport.
        em.setExporterParmeter(ExporterParameter.BOOLEAN_VALUE_TRUE, "TRUE");
        em.setExporterParmeter(ExporterParameter.BOOLEAN_VALUE_FALSE, "FALSE"); 
        em.setExporterParmeter(ExporterParameter.EXPORT_FORMAT, "true"); 
        em.setExporterParmeter(ExporterParameter.EXPORT_STYLE, "true"); 
        em.setExporterParmeter(ExporterParameter.EXPORT_FORMULA, String.valueOf(caseConfig.isShowFormula())); 
        em.setExporterParmeter(ExporterParameter.EXPORT_CUSTOM_FORMULA, "false"); 
        em.setExporterParmeter(ExporterParameter.EXPORT_FORMULA_VALUE, "true");
        em.setExporterParmeter(ExporterParameter.EXPORT_MERGE_BLOCKS, String.valueOf(isMergeExport));
        
        File xslFile = getExportFile(".xls");
        em.exportToExcel(kdsbook, xslFile.getAbsolutePath());
		return xslFile;
	}
	
	/**
	 * 导出到XLSX
	 * @param reportImpl
	 * @param isMergeExport
	 * @return
	 * @throws ExtReportException 
	 */
	public File exportToXlsx(ReportImpl reportImpl, boolean isMergeExport) throws ExtReportException{
        
        Book book = reportImpl.getBook();
        
        Book tempBook = book;
        
        // With flash charts present, the book is deep-copied by a pack/unpack round trip. If that
        // fails, the error is only logged, tempBook stays the report's own book, and the next
        // steps then change that book.
        boolean hasFlashChart = ExportUtil.hasFlashChart(book);
        
        try {
            if(hasFlashChart){
                tempBook = BookIOUtil.unpack(BookIOUtil.pack(book));
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }
        
        // Turns off calculation on whichever book is written, the copy or the original.
        tempBook.setCalculate(false);
        
        if(hasFlashChart){
            try {
                // Embedments are replanted on the original book, and ExportUtil.setEmbedModel is
                // then given both the copy and the original. A SyntaxErrorException here becomes
                // an ExtReportException with a localized message.
                ExportChartUtil.replantEmbedments(book, false);
                
                ExportUtil.setEmbedModel(tempBook, book);
            } catch (SyntaxErrorException e) {
            	String msg = MserviceRptMessages.getMLS("failedToExportXlsxFormatFile","导出xlsx格式文件失败！");
                throw new ExtReportException(msg,e);
            }
        }
        
        String config =  (String) book.getUserObjectValue("ShowcaseConfigTemplet");
        ShowcaseConfig caseConfig = ShowcaseUtil.toShowcaseConfig(config,new ShowcaseConfig());
        
        //xlsx方式导出
        BookDataWrapper wrapper = new BookDataWrapper(tempBook);
        wrapper.setExportFormula(caseConfig.isShowFormula());
        // The one hide-editable flag drives both the hidden-columns and the hidden-rows export
        // options.
        wrapper.setExportHideCols(caseConfig.isHideEditable());
        wrapper.setExportHideRows(caseConfig.isHideEditable());
        wrapper.setExportMergeBlocks(isMergeExport);
        
        File xlsxFile = getExportFile(".xlsx");
        
        IExportWrapper exporter = new SXSSFExportWrapper(wrapper); 
        exporter.write(xlsxFile.getAbsolutePath());
        
		return xlsxFile;
	}
	
	/**
	 * 导出PDF
	 */
	public File exportToPdf(ReportImpl reportImpl, PageSetup pageSetup) {
		Book book = reportImpl.getBook();
		// Replants embedments on the report's book with the same false flag the XLSX path uses. It
		// then passes isSubReport as false, so the caller's pageSetup is used unchanged.
		ExportChartUtil.replantEmbedments(book, false);
		return exportBookToPDF(book, pageSetup, false);
	}
	/**
     * 导出Book 到PDF
     * 
     * @param book
     * @param pageSetup
     * @param isSubReport 是否是子报表 默认的PageSetup处理器
     * @return
     */
    public File exportBookToPDF(Book book, PageSetup pageSetup, boolean isSubReport) {
        // For sub reports the passed pageSetup is replaced by one built from fixed JSON: 210 by
        // 297 paper, portrait, zero margins, 100% scale, no header or footer entries, row first.
        // If decoding or building fails, the error is logged and the caller's pageSetup is kept.
        if(isSubReport){
            try{
                String jsonExportSetting = "{\"paperWidth\":210,\"paperHeight\":297,\"isLandscape\":false,\"marginLeft\":0,\"marginRight\":0,\"marginTop\":0,\"marginBottom\":0,\"scaleModel\":{\"isAutoFit\":false,\"scale\":100,\"autoFitWidth\":1,\"autoFitHeight\":1},\"listHeaderRow\":[[],[],[]],\"listFooterRow\":[[],[],[]],\"isRowFirst\":true,\"isTopHeaderAll\":true,\"isLeftHeaderAll\":false}";
                SetupModel setupModel = (SetupModel)JsonUtil.decodeFromString(jsonExportSetting, SetupModel.class);
                pageSetup = PageSetupFactory.buildPageSetup(setupModel);
            }catch(Exception e){
                log.error("buildPageSetup error");
            }
        }
        File pdfFile = getExportFile(".pdf");
        PdfExport pdf = new PdfExport();
        KDPrinter printer = null;

        // The order matters. The new PaperInfo is attached to the print job before reloadPrintJob,
        // and attributes are set before preparePagination. The same PaperInfo instance is then
        // filled by setPaperInfo before the header and footer rows are applied and the PDF is
        // written.
        PrintManager printManager = new PrintManager(new MultiPrintJobProvider(book));
        printer = printManager.getPrinter();
        PaperInfo paperInfo = new PaperInfo();
        printer.getPrintJob().setPaperInfo(paperInfo);
        printManager.reloadPrintJob();
        setAttributes(book, printer, pageSetup);
        
        printer.getPrintJob().preparePagination();
        setPaperInfo(paperInfo, pageSetup);
        pdf.setPrintSetup(pageSetup.getListHeaderRow(), pageSetup.getListFooterRow());
        pdf.export(pdfFile.getAbsolutePath(), printer);
        return pdfFile;
    }
    
	private void setAttributes(Book book, KDPrinter printer, PageSetup pageSetup) {
		// Every job config gets the same paper size, orientation, margins and zoom taken from the
		// one pageSetup.
		PrintJobConfig[] configs = printer.getPrintJob().getJobsConfigs();// 获得所有的PrintJob

		// 按sheet页进行遍历，设置每个sheet的进行PrintJob
		for(PrintJobConfig config : configs) {
			PrintRequestAttributeSet set = config.getPrintRequestAttributeSet();

			// 设置纸张的大小
			String[] names = PageSetupUtil.getAllPaperName();
			int l = names.length;
			// Paper names and enum values are parallel arrays: the match at index i adds the
			// attribute at index i. If no name matches, no size attribute is added.
			for(int i = 0; i < l; i++) {
				if(names[i].equals(pageSetup.getPaperSize())) {
					set.add((Attribute) PageSetupUtil.getEnumValueTable()[i]);
					break;
				}
			}

			// 设置纸张的方向
			if(pageSetup.getPaperOrientation()) {
				// Landscape is added only when the flag is true; when it is false, no orientation
				// attribute is added.
				set.add(OrientationRequested.LANDSCAPE);
			}

			// 设置纸张的边距
			set.add(new PageIntervalInfo(pageSetup.getPaperMaginTop(), pageSetup.getPaperMaginLeft(), 
								pageSetup.getPaperMaginBottom(), pageSetup.getPaperMaginRight(),1000));

			// 设置缩放比例
			ZoomScaleModel scaleModel = pageSetup.getZoomScaleModel();
			ZoomScaleInfo zoomScaleInfo = new ZoomScaleInfo();
			zoomScaleInfo.setAutoFit(scaleModel.isAutoFit());
			// The scale is stored as a percent and converted to a fraction, so 75 becomes 0.75f.
			zoomScaleInfo.setScale(scaleModel.getScale() / 100.0f);
			zoomScaleInfo.setAutoFitHeight(scaleModel.getAutoFitHeight());
			zoomScaleInfo.setAutoFitWidth(scaleModel.getAutoFitWidth());
			set.add(zoomScaleInfo);
			
			//设置打印属性
			setTablePageSetupModel(book, config, pageSetup);
		}
	}
	
	/**
     * 设置KDPrinter对象的PaperInfo属性
     * 
     * @param paperInfo 当前的纸张信息
     * @param pageSetup 属性数值
     */
    private void setPaperInfo(PaperInfo paperInfo, PageSetup pageSetup) {

        // PaperInfo信息从PageSetup获得，设置上去
        int paperWidth = pageSetup.getPaperSizeWidth();
        int paperHeight = pageSetup.getPaperSizeHeight();

        int x = pageSetup.getPaperMaginLeft();
        int y = pageSetup.getPaperMaginTop();

        // 设置可打印区域信息
        int pageWidth = paperWidth - x - pageSetup.getPaperMaginRight();
        // The printable area is the paper minus both margins; example: width 210 with left and
        // right margins of 10 gives 190.
        int pageHeight = paperHeight - y - pageSetup.getPaperMaginBottom();
        // 设置PageBounds
        // 直接从lom转pt
        
        paperInfo.setPaperSize((int) StyleUtil.lomToPt(paperWidth * DPI_MM),
        							(int) StyleUtil.lomToPt(paperHeight * DPI_MM));
        // The margins give the page-bounds origin. Each length is scaled by DPI_MM, converted with
        // lomToPt and truncated to int.
        paperInfo.setPageBounds((int) StyleUtil.lomToPt(x * DPI_MM),
        							(int) StyleUtil.lomToPt(y * DPI_MM),
        							(int) StyleUtil.lomToPt(pageWidth * DPI_MM),
        							(int) StyleUtil.lomToPt(pageHeight * DPI_MM));
    }
    
    private void setTablePageSetupModel(Book book, PrintJobConfig jobConfig, PageSetup pageSetup) {
        // 页签按行排序
        ObjectArray ssa = book.getSheets();
        for (int i = 0; i < ssa.size(); i++) {
            Sheet sheet = (Sheet)ssa.get(i);
            // Looks up the sheet's existing table model by sheet ID. When there is none, a default
            // model is created. In both cases the page order is set to the inverse of isRowFirst.
            TablePageSetupModel tablePageSetupModel = (TablePageSetupModel)jobConfig.getConfig(sheet.getID());
            if (tablePageSetupModel != null) {
                tablePageSetupModel.setOrder(!pageSetup.isRowFirst());
            } else {
                tablePageSetupModel = new TablePageSetupModel();
                tablePageSetupModel.setDefault();
                tablePageSetupModel.setOrder(!pageSetup.isRowFirst());
            }
            // 不打印列索引、网格线，不使用单色
            tablePageSetupModel.setColumnIndex(false);
            tablePageSetupModel.setGrid(false);
            tablePageSetupModel.setSingleColor(false);
            jobConfig.setConfig(TableResources.getMsg("tree.name"), tablePageSetupModel);
        }

    }
}
