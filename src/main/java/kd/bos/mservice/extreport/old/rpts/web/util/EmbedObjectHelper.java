/*
 * Converts the embedded objects of a spreadsheet sheet into web view models for rendering. The
 * public entry points walk the sheet's embed layer, either over every object or for one object by
 * name, and pass each to a dispatcher that picks a builder by runtime type: legacy flash charts,
 * HTML5 chart scripts, nested sub-reports, or a persisted image for anything else. Each builder
 * takes its bounds from a shared rectangle converter, and the chart builders also read a per-chart
 * frozen flag from the sheet's user objects. Sub-reports are rendered into their own report models
 * and registered in the page cache. A lazily created report DAO sits in a static field that all
 * callers share.
 */
package kd.bos.mservice.extreport.old.rpts.web.util;

import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.common.util.StringUtil;
import com.dornemex.cosmic.ctrl.ext.fulfil.ExecutorUtil;
import com.dornemex.cosmic.ctrl.ext.fulfil.SnapReportControlModel;
import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;
import com.dornemex.cosmic.ctrl.ext.subrpt.SubReportInfo;
import com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.FlashHelper;
import com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.model.beans.AbstractFusionBean;
import com.dornemex.cosmic.ctrl.kdf.util.Base64;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.SheetBaseMath;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.ChartRectEmbedment;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedObject;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedhLayer;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts.ChartFrameWorkType;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts.EChart;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChart;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.EmbedImage;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.QingChart;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.subrpt.SubReportEmbed;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.CellBlockNode;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.ExtReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.SheetImpl;
import kd.bos.mservice.extreport.old.rpts.web.model.AbstractEmbedObject;
import kd.bos.mservice.extreport.old.rpts.web.model.EmbedChart;
import kd.bos.mservice.extreport.old.rpts.web.model.EmbedSubReport;
import kd.bos.mservice.extreport.old.rpts.web.model.LinkParamVo;
import kd.bos.mservice.extreport.old.rpts.web.vo.ReportInfo;
import kd.bos.mservice.extreport.runtime.domain.PageManager;
import kd.bos.mservice.extreport.runtime.model.bo.ExtReportCache;

public class EmbedObjectHelper {

    /**
     * Created on first use by getExtReportDao and then shared by every caller in the process.
     */
    private static IExtReportDao extReportDao;
    
    private EmbedObjectHelper(){}
    
    /**
     * Builds the DAO on the first call only, binding in the executor passed at that moment; every
     * later call returns that same instance whatever executor it receives.
     */
    public static IExtReportDao getExtReportDao(IDBExcuter dbExcuter) {
    	if(extReportDao == null){
    		extReportDao = new ExtReportDaoImpl(dbExcuter);
    	}
    	return extReportDao;
	}

    /**
     * Collects view models for every embed on the sheet, then adds one image model for each
     * diagonal-header cell, so the result lists embeds in layer order followed by diagonal cells.
     */
    public static List<AbstractEmbedObject> transformEmbedObject(SheetImpl sheetModel,Sheet sheet, QingContext ctx, ReportImpl reportImpl) {
        List<AbstractEmbedObject> embedChartList = new ArrayList<AbstractEmbedObject>();
        // The layer may be null when the sheet has no embeds, and then only diagonal cells can
        // contribute entries.
        EmbedhLayer layer = sheet.getEmbedments(false);
        String fileName = "";
        if (layer != null) {
            for (int i = 0; i < layer.size(); i++) {
                EmbedObject embedObject = layer.getEmbed(i);
                Rectangle rect = embedObject.getBounds();
                // Embeds with zero or negative width or height are skipped, since they have no
                // visible area to render.
                if(rect.width > 0 && rect.height > 0) {
                    embedChartList.add(buildEmbedObject(sheetModel,sheet, embedObject, ctx, reportImpl));
                }
            }
        }
        
        if(sheetModel.getDiagonalCells() != null){
        	List<Cell> cellList = sheetModel.getDiagonalCells();
        	Iterator<Cell> it = cellList.iterator();
        	while(it.hasNext()){
        		Cell cell = it.next();
        		// Each diagonal header is drawn to an image file, and the cell's actual rectangle
        		// becomes its placement, so it is shown as a picture over the cell.
        		fileName = ImageGenerator.createAndPersistImage(sheet, cell.getDiagonalHeader(), cell, sheetModel);
        		Rectangle rect = SheetBaseMath.getActualCellRect(sheet, cell.getRow(), cell.getCol(), true);
        		// The name combines a fixed prefix with the cell's hash code, which keeps diagonal
        		// entries apart from embed names on the same sheet.
        		embedChartList.add(buildPic(fileName, rect, "diagonal" + cell.hashCode()));
        	}
        }
        return embedChartList;
    }

    /**
     * Returns the view model for the first embed whose name equals chartName, or null when the
     * sheet has no embed layer or no embed matches.
     */
    public static AbstractEmbedObject getEmbedChartByName(SheetImpl sheetModel,Sheet sheet, String chartName,
            QingContext ctx, ReportImpl reportImpl) {
        EmbedhLayer layer = sheet.getEmbedments(false);
        EmbedObject embedObject = null;
        AbstractEmbedObject chart = null;
        if (layer != null) {
            for (int i = 0; i < layer.size(); i++) {
                EmbedObject embed = layer.getEmbed(i);
                if (embed.getName().equals(chartName)) {
                    embedObject = embed;
                    break;
                }
            }
        }
        if (embedObject != null) {
            chart = buildEmbedObject(sheetModel,sheet, embedObject, ctx, reportImpl);
        }
        return chart;
    }

    /**
     * Dispatches on runtime type in a fixed order: FlashChart, SubReportEmbed, EChart, QingChart;
     * any other embed falls through to the image path.
     */
    private static AbstractEmbedObject buildEmbedObject(SheetImpl sheetModel,Sheet sheet, EmbedObject embedObject,
            QingContext ctx, ReportImpl reportImpl) {
        Rectangle rect = embedObject.getBounds();
        String embedInnerName = embedObject.getName();
        if (embedObject instanceof FlashChart) {
            return buildFlashChartWithHtml5(embedObject, rect,sheetModel,sheet);
        }
        if (embedObject instanceof SubReportEmbed) {
            return buildEmbedSubReport(embedObject, rect, ctx, reportImpl, sheet);
        }
        if (embedObject instanceof EChart) {
            return buildChartsWithHtml5(embedObject, rect,sheetModel,sheet);
        }
        if (embedObject instanceof QingChart) {
            return buildQingChartsWithHtml5(embedObject, rect,sheetModel,sheet);
        }
        // Anything without a dedicated builder is rendered to an image file, and the returned file
        // name becomes the picture's data source.
        String name = ImageGenerator.createAndPersistImage(sheet, embedObject, null,sheetModel);    //图形
        
        // On mobile, an embedded image's model is disposed only after its file is written, because
        // image generation still reads that model.
        if(reportImpl.isbMobile() && embedObject instanceof EmbedImage) {
        	//释放图片模型资源
	        EmbedImage embedImage = (EmbedImage) embedObject;
	        embedImage.getModel().dispose();
        }
        return buildPic(name, rect, embedInnerName);
    }

    /**
     * Wraps an already persisted image file name as an image-type chart placed at the converted
     * rectangle.
     */
    private static EmbedChart buildPic(String name, Rectangle rect, String embedInnerName) {
        EmbedChart embedChart = new EmbedChart();
        embedChart.setEmbedType(EmbedChart.IMAGE_CHART);
        embedChart.setName(embedInnerName);
        embedChart.setDataSrc(name);
        Map<String, Integer> embedRect = getRect(rect);
        embedChart.setLeft((int) embedRect.get("x"));
        embedChart.setTop((int) embedRect.get("y"));
        embedChart.setWidth((int) embedRect.get("width"));
        embedChart.setHeight((int) embedRect.get("height"));
        return embedChart;
    }

    /**
     * Produces a flash chart model whose data source is the chart XML with its link attributes
     * rewritten into script calls.
     */
    private static EmbedChart buildFlashChartWithHtml5(EmbedObject embedObject, Rectangle rect,SheetImpl sheetModel,Sheet sheet) {
        FlashChart chart = (FlashChart) embedObject;
        FlashChartModel model = chart.getModel();
        String xml = chart.getXml();
        xml = reBuildLinkProp(xml, embedObject.getName());
        // Unpacks the chart's SWF resources on the server before the SWF file name is read.
        FlashHelper.unpackSWF_SERVER(null, model.getChartType());
        String chartName = model.getBean().getChartType().getSWFFileName();
        // The chart type is the SWF file name without its extension, so a name like X.swf gives X;
        // this relies on the name containing ".swf".
        String chartType = chartName.substring(0, chartName.lastIndexOf(".swf"));
        EmbedChart embedChart = new EmbedChart();
        embedChart.setEmbedType(EmbedChart.FLASH_CHART);
        embedChart.setName(embedObject.getName());
        embedChart.setType(chartType);
        embedChart.setDataSource(xml);
        Map<String, Integer> embedRect = getRect(rect);
        embedChart.setLeft((int) embedRect.get("x"));
        embedChart.setTop((int) embedRect.get("y"));
        embedChart.setWidth((int) embedRect.get("width"));
        embedChart.setHeight((int) embedRect.get("height"));
        // The frozen flag is stored under a key built from the sheet name and chart name; a
        // Boolean is used directly, and a String is parsed.
        Object userValue = sheet.getUserObjectValue(AbstractFusionBean.getFixedKey(sheet.getSheetName(), embedChart.getName()));
        if (userValue instanceof Boolean) {
            embedChart.setFrozenFixed((boolean) userValue);
        }
        if(userValue instanceof String) {
            try {
                // Boolean.parseBoolean yields true only for "true" in any letter case and false
                // for any other text, so a stored "yes" turns the flag off.
                boolean b = Boolean.parseBoolean((String) userValue);
                embedChart.setFrozenFixed(b);
            } catch (Exception e) {
                LogUtil.error(e.getMessage(), e);
            }
        }
        return embedChart;
    }

    /**
     * Shares all assembly with the QingChart builder; only the embed type tag differs.
     */
    private static EmbedChart buildChartsWithHtml5(EmbedObject embedObject, Rectangle rect,SheetImpl sheetModel,Sheet sheet) {
        EmbedChart embedChart = assembleEc(embedObject, rect,sheet);
        embedChart.setEmbedType(ChartFrameWorkType.ECHART.name());
        return embedChart;
    }

    private static EmbedChart buildQingChartsWithHtml5(EmbedObject embedObject, Rectangle rect,SheetImpl sheetModel,Sheet sheet) {
        EmbedChart embedChart = assembleEc(embedObject, rect,sheet);
        embedChart.setEmbedType(ChartFrameWorkType.QINGCHART.name());
        return embedChart;
    }

    /**
     * Builds the common HTML5 chart model; the casts assume the embed is a ChartRectEmbedment,
     * which holds for both EChart and QingChart callers.
     */
    private static EmbedChart assembleEc(EmbedObject embedObject, Rectangle rect,Sheet sheet){
        ChartRectEmbedment chart = (ChartRectEmbedment) embedObject;
        FlashChartModel model = chart.getModel();
        // The last executed chart script is sent as Base64 of its UTF-8 bytes, so any characters
        // survive transport inside the model.
        String xml = Base64.encodeBytes(chart.getLastExecutedScript().getBytes(StandardCharsets.UTF_8));

        EmbedChart embedChart = new EmbedChart();
        embedChart.setName(chart.getName());
        embedChart.setType(model.getChartType().getName());
        embedChart.setDataSource(xml);
        Map<String, Integer> embedRect = getRect(rect);
        embedChart.setLeft((int) embedRect.get("x"));
        embedChart.setTop((int) embedRect.get("y"));
        embedChart.setWidth((int) embedRect.get("width"));
        embedChart.setHeight((int) embedRect.get("height"));
        embedChart.setChartID(model.getChartID());
        // Linkage is flagged when either the external or the inner target collection is present,
        // even if it holds no entries.
        if(model.getExtTargets() != null || model.getInnerTargets() != null) {
            embedChart.setHasLinkage(true);
        }
        AbstractFusionBean bean = model.getBean();
        if(bean != null && !StringUtil.isEmptyString(bean.getTransformable_chart())) {
            embedChart.setTransformableChart(bean.getTransformable_chart());
        }
        embedChart.setAnchorMode(embedObject.getAnchorMode());
        // Anchor cells set with a cell take priority; without them, the plain position cells
        // supply the top-left and bottom-right corners.
        embedChart.setPositionCellLT(constituteCellPosition(embedObject.getAnchorCellLTWithCell() == null ? embedObject.getPositionCellLT() : embedObject.getAnchorCellLTWithCell()));
        embedChart.setPositionCellRB(constituteCellPosition(embedObject.getAnchorCellRBWithCell() == null ? embedObject.getPositionCellRB() : embedObject.getAnchorCellRBWithCell()));
        Object userValue = sheet.getUserObjectValue(AbstractFusionBean.getFixedKey(sheet.getSheetName(), embedChart.getName()));
        if(userValue instanceof Boolean) {
            embedChart.setFrozenFixed((boolean) userValue);
        }
        if(userValue instanceof String) {
            try{
                boolean b = Boolean.parseBoolean((String) userValue);
                embedChart.setFrozenFixed(b);
            } catch(Exception e) {
                LogUtil.error(e.getMessage(), e);
            }
        }
        return embedChart;
    }
    
    /**
     * Formats a cell position as row and column joined by an underscore, so row 3, column 5 gives
     * "3_5".
     */
    public static String constituteCellPosition(CellBlockNode node){
    	return node.getRow()+SEP_UNDERLINE+node.getCol();
    }
    public static final String SEP_UNDERLINE = "_";

    /**
     * 将联动的属性单独拿出进行处理
     */
    public static String reBuildLinkProp(String xml, String linkSrc) {
        // Without the link prefix marker the XML holds no links, and it is returned unchanged.
        int indexPre = xml.indexOf(AbstractFusionBean.preSetLink);
        if (indexPre < 0) {
            return xml;
        }
        ArrayList<String> linkValues = FlashChartModel.getLinkValues(xml);
        int indexEnd = 0;
        LinkParamVo dataJson = new LinkParamVo();
        String amp = "&amp;";
        Iterator<String> iter = linkValues.iterator();
        // Keys are the original link strings, so a link that repeats in the XML is converted once
        // and replaced everywhere.
        HashMap<String, String> mapLinkValue = new HashMap<String, String>();
        while (iter.hasNext()) {
            String value = "";
            String newLink = "javascript:ExtRptFusionChartLink('";
            String linkValue = iter.next();
            // Each field is taken from its marker up to the next "&amp;" and keeps only the text
            // after '='; for example "...&amp;@categoryName=East&amp;..." gives East. A marker at
            // index 0 is not matched, because the check is for a positive index.
            indexPre = linkValue.indexOf("@categoryName");
            if (indexPre > 0) {
                indexEnd = linkValue.indexOf(amp, indexPre);
                String categoryName = linkValue.substring(indexPre, indexEnd);
                int index = categoryName.indexOf('=');
                value = categoryName.substring(index + 1, categoryName.length());
                dataJson.setCategoryName(value);
            }
            indexPre = linkValue.indexOf("@seriesName");
            if (indexPre > 0) {
                indexEnd = linkValue.indexOf(amp, indexPre);
                String seriesName = linkValue.substring(indexPre, indexEnd);
                int index = seriesName.indexOf('=');
                value = seriesName.substring(index + 1, seriesName.length());
                dataJson.setSeriesName(value);
            }
            indexPre = linkValue.indexOf("@seriesValue");
            if (indexPre > 0) {
                indexEnd = linkValue.indexOf(amp, indexPre);
                String seriesValue = linkValue.substring(indexPre, indexEnd);
                int index = seriesValue.indexOf('=');
                value = seriesValue.substring(index + 1, seriesValue.length());
                dataJson.setSeriesValue(value);
            }
            // The link source is the embed name in Base64, and the whole parameter JSON, with
            // double quotes turned into single quotes, is Base64 encoded again so it fits inside
            // the quoted script argument.
            dataJson.setLinkSrc(StringUtils.encodeToBase64String(linkSrc));
            newLink += StringUtils.encodeToBase64String(JsonUtil.encodeToString(dataJson).replaceAll("\"", "'")) + "')";
            mapLinkValue.put(linkValue, newLink);
        }
        Iterator<Map.Entry<String, String>> iterEntry = mapLinkValue.entrySet().iterator();
        while (iterEntry.hasNext()) {
            Map.Entry<String, String> linkEntry = iterEntry.next();
            // Only occurrences followed by the end marker are replaced, so the marker is consumed
            // and the whole link becomes the script call.
            xml = xml.replace(linkEntry.getKey() + AbstractFusionBean.endSetLink, linkEntry.getValue());
        }

        return xml;
    }

    /**
     * Shifts the origin by one pixel on each axis and keeps the size; a rectangle at 10,20 of size
     * 100 by 50 becomes x 11, y 21, width 100, height 50.
     */
    private static Map<String,Integer> getRect(Rectangle rect){
        Map<String, Integer> rectMap = new HashMap<String, Integer>();
        rectMap.put("x", rect.x+1);
        rectMap.put("y", rect.y+1);
        rectMap.put("width", rect.width);
        rectMap.put("height", rect.height);
        return rectMap;
    }

    /**
     * Renders a nested report into its own report model and registers it in the page cache. It
     * works only off mobile; on mobile no sub-report model is created and the method throws.
     */
    private static EmbedSubReport buildEmbedSubReport(EmbedObject embedObject, Rectangle rect, QingContext ctx,
            ReportImpl reportImpl, Sheet sheet) {
        SubReportEmbed subReportEmbed = (SubReportEmbed) embedObject;
        SubReportInfo subReportInfo = subReportEmbed.getSubReportInfo();
        ReportProperties rptProps = subReportInfo.getReportProps();
        String rptId = (rptProps != null) ? rptProps.getId() : null;
        String pageId = reportImpl.getPageId();
        Cell cell = subReportEmbed.getCell();
        // When the embed has no owning cell, its top-left point is mapped to a row and column; -1
        // from either lookup means the point is outside the grid.
        if (cell == null) {
            int x = subReportEmbed.getX();
            int y = subReportEmbed.getY();
            Point point = new Point(x, y);
            int row = SheetBaseMath.rowAtPoint(sheet, point);
            int col = SheetBaseMath.colAtPoint(sheet, point);
            if (row != -1 && col != -1) {
                cell = sheet.getCell(row, col, false);
            }
        }
        String name = null;
        if (cell != null) {
            String cellName = cell.getName(false, true);
            // Keeps the part after the first '!', so "Sheet1!B3" becomes "B3"; a name without '!'
            // is kept whole.
            cellName = cellName.substring(cellName.indexOf('!') + 1);
            name = reNameSubReportId(pageId, cellName);
        } else {
            name = subReportEmbed.getName();
        }
        boolean isMobile = reportImpl.isbMobile();
        ReportImpl subReportImpl = null;
        ExtReportCache cacheMeta = null;
        if(!isMobile) {
            ExtReportImpl extReport = new ExtReportImpl(rptId);
            cacheMeta = new ExtReportCache(name, rptId);
            subReportImpl = extReport.getReport();
            // A failed DAO lookup is logged and skipped, leaving the sub-report without its value
            // object but still rendered.
            try {
                ExtReportVO extReportVO = getExtReportDao(reportImpl.getDbExcuter()).loadExtReportByID(rptId);
                if(extReportVO == null) {
                    extReportVO = new ExtReportVO();
                    // A report missing from storage gets a fresh value object carrying the
                    // parent's creator id, or an empty id when the parent has none.
                    extReportVO.setCreatorId(reportImpl.getExtReportVO() == null ? "" : reportImpl.getExtReportVO().getCreatorId());
                }
                subReportImpl.setExtReportVO(extReportVO);
                subReportImpl.setDbExcuter(reportImpl.getDbExcuter());
                cacheMeta.setExtReportVO(extReportVO);
            } catch (Exception e) {
                LogUtil.error("子报表信息查询异常.", e);
            }
        }

        Book subBook = subReportInfo.getBook();
        if (subReportImpl != null) {
            subReportImpl.setBook(subBook);
            // The first sheet of the nested book becomes the current sheet, so the book must hold
            // at least one sheet.
            subReportImpl.setCurrentSheetName(subBook.getSheet(0).getSheetName());
            subReportImpl.setLazyLoad(true);                          //	子报表也需要做懒加载
            cacheMeta.setCurrentSheetName(subReportImpl.getCurrentSheetName());
            cacheMeta.setLazyLoad(true);
            String runtimeBookFile = null;
            Book snapShotBook = null;
            try {
                SnapReportControlModel snapReportControlModel = new SnapReportControlModel();
                snapReportControlModel.setSaveHyplink(true);
                // The snapshot keeps hyperlinks; if building or caching it fails, the cache gets a
                // null runtime file and the report keeps the original book.
                snapShotBook = ExecutorUtil.generateSnapShotBook(subBook, snapReportControlModel);
                runtimeBookFile = PageManager.cacheExtData(BookIOUtil.pack(snapShotBook));
            } catch (Exception e) {
                LogUtil.error("Catch subReportImpl has error.", e);
            }
            cacheMeta.setRuntimeBookFile(runtimeBookFile);
            if (snapShotBook != null) {
                subReportImpl.setBook(snapShotBook);
            }
            // The model is completed first, and only then rendered to report info, whose sheet map
            // is cached afterwards so the cache sees the sheets the render produced.
            BeanFactory.makeupReportModelBhv().behaviour(subReportImpl);
            ReportInfo reportInfo = BeanFactory.outputReportBhv().behaviour(ctx, subReportImpl);

            cacheMeta.setSheetMap(subReportImpl.getSheetMap());
            PageManager.cachePage(cacheMeta);
            EmbedSubReport embedSubRpt = new EmbedSubReport();
            embedSubRpt.setReportInfo(reportInfo);
            embedSubRpt.setEmbedType(EmbedSubReport.SUB_REPORT);
            embedSubRpt.setName(name);
            Map<String, Integer> embedRect = getRect(rect);
            embedSubRpt.setLeft((int) embedRect.get("x"));
            embedSubRpt.setTop((int) embedRect.get("y"));
            //宽高各减去1,不包含边框
            embedSubRpt.setWidth((int) embedRect.get("width") - 1);
            embedSubRpt.setHeight((int) embedRect.get("height") - 1);
            return embedSubRpt;
        }
        throw new IllegalStateException("subReportImpl is null");
    }

    /**
     * Builds a page-scoped id: an empty or null cell name is returned as is, a non-empty page id
     * is prefixed with an underscore, and every '!' becomes '_'. For example "p1" with "Sheet1!A1"
     * gives "p1_Sheet1_A1".
     */
    public static String reNameSubReportId(String pageId, String cellName) {
        if (StringUtils.isEmpty(cellName)) {
            return cellName;
        }
        String subReportId = "";
        if (!StringUtils.isEmpty(pageId)) {
            subReportId = pageId + "_";
        }
        subReportId += cellName.replace("!", "_");
        return subReportId;
    }

}
