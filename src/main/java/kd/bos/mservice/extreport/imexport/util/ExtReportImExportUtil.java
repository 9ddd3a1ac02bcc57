/*
 * Static walkers over report models that hand each object they find to a callback interface
 * supplied by the caller. They cover query-parameter data sources, book datasets, the
 * ReportProperties of hyperlink jump targets and sub-reports, referenced images, and embedded
 * charts. The walkers only locate objects and skip null links; the callbacks do the work. Only the
 * ReportProperties walk stores what its callback returns; the other callbacks return nothing, so
 * any change must be made to the object they receive. A checked exception from a callback ends the
 * walk at that point, with earlier items already processed.
 */
package kd.bos.mservice.extreport.imexport.util;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InputCtrlImpl;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignCommonQuery;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.cosmic.ctrl.data.modal.DefObj;
import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;
import com.dornemex.cosmic.ctrl.ext.subrpt.SubReportInfo;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtConst;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ETTargets;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetManager;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtTransitionTarget;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.HyperlinkCalculableProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ICalculableProps;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.ChartRectEmbedment;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedObject;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedhLayer;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.EmbedImage;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.IImageModel;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ReferredImageModel;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;

/**
 * 页面相关工具
 */
public class ExtReportImExportUtil {
    /**
     * Called once for each parameter that has both an input control and a data source.
     */
    public interface DatasetProcesser {
        /**
         * @param defObj
         *            数据集或公式
         * @param dataBind
         *            数据集或公式的绑定方式
         */
        public void process(DefObj defObj, int dataBind) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException;
    }

    /**
     * Walks the parameters in list order. The list is raw, so each element is cast to
     * DesignParameter and its control to InputCtrlImpl; any other type throws ClassCastException.
     */
    public static void iterateDataset(CtrlDesignQueryModel model,
                                      DatasetProcesser datasetProcesser) throws AbstractQingIntegratedException,
            SQLException, ExtReportManagementException {
        CtrlDesignCommonQuery commonQuery = model.getCommonQuery();
        List paramerts = commonQuery.getParameters();
        Iterator iterator = paramerts.iterator();
        while (iterator.hasNext()) {
            DesignParameter designParameter = (DesignParameter) iterator.next();
            InputCtrlImpl inputCtrl = (InputCtrlImpl) designParameter.getInputCtrl();
            if (inputCtrl == null) {
                continue;
            }
            DefObj defDBsource = inputCtrl.getDefDbsource();
            if (defDBsource == null) {
                continue;
            }
            // The bind mode is passed on unchanged so the callback can tell how the data source or
            // formula is bound.
            int dataBind = inputCtrl.getDataBind();
            datasetProcesser.process(defDBsource, dataBind);
        }
    }

    public interface ReportDatasetProcesser {
        public void process(ExtDataSet extDataSet) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException;
    }

    /**
     * Visits datasets by index from 0 upward and returns quietly when the book has no dataset
     * manager. The count is read once, so datasets added by the callback are not visited.
     */
    public static void iterateDataset(Book book, ReportDatasetProcesser datasetProcesser) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
        ExtDataSetManager extDataSetManager = book.getDataSetManager();
        if (extDataSetManager == null) {
            return;
        }
        int dataSetcount = extDataSetManager.size();
        for (int indexDataSet = 0; indexDataSet < dataSetcount; indexDataSet++) {
            ExtDataSet extDataSet = extDataSetManager.getAt(indexDataSet);
            datasetProcesser.process(extDataSet);
        }
    }

    /**
     * The returned object replaces the original through the setter. Returning the argument keeps
     * it, and a null return is passed to the setter as is.
     */
    public interface ReportPropertiesProcesser {
        public ReportProperties process(ReportProperties rptProps)
                throws AbstractQingIntegratedException, SQLException, ExtReportManagementException;
    }

    /**
     * 处理超链跳转关联报表和子报表的ReportProperties
     */
    public static void iterateRelativeReport(Book book, ReportPropertiesProcesser reportPropertiesProcesser) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
        // Sheets are visited from last to first; with three sheets the order is 2, 1, 0. On each
        // sheet, hyperlinks and charts come before sub-reports.
        for (int sh = book.getSheetCount() - 1; sh >= 0; sh--) {
            Sheet dstSheet = book.getSheet(sh);
            // 处理超链
            iterateHyperLinkTargets(reportPropertiesProcesser, dstSheet);
            // 处理子报表
            iterateSubReport(reportPropertiesProcesser, dstSheet);
        }
    }

    /**
     * Despite its name, this also covers chart embeddings: first the hyperlink formulas of the
     * cells, then the external targets of each chart.
     */
    private static void iterateHyperLinkTargets(ReportPropertiesProcesser reportPropertiesProcesser, Sheet dstSheet) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
        Sheet.ICellsIterator it = dstSheet.getCellsIterator(
                null, false, false);
        while (it.hasNext()) {
            Cell dstCell = it.next();
            // Cells without extension properties or formulas are skipped.
            if (dstCell.getExtProps(false) != null
                    && dstCell.getExtProps(false).getFormulas(false) != null) {
                ICalculableProps props = dstCell.getExtProps(false).getFormulas(false).get(ExtConst.FORMULA_HYPERLINK);
                if (props instanceof HyperlinkCalculableProps) {
                    Map<String, Object> map = ((HyperlinkCalculableProps) props)
                            .getTargets();
                    if (map == null) {
                        continue;
                    }
                    // Only the "EXTRPT" entry of the target map is used, cast to ETTargets;
                    // entries under other keys are ignored.
                    ETTargets targets = (ETTargets) map.get("EXTRPT");
                    if (targets != null) {
                        resetExtTargets(reportPropertiesProcesser, targets);
                    }
                }
            }
        }

        // 处理图形
        EmbedhLayer embeds = dstSheet.getEmbedments(false);
        // This return comes after the cell loop, so a sheet without embeddings still has its cell
        // hyperlinks processed.
        if (embeds == null || embeds.size() == 0) {
            return;
        }
        for (int i = 0; i < embeds.size(); i++) {
            EmbedObject embed = embeds.getEmbed(i);
            if (embed instanceof ChartRectEmbedment) {
                FlashChartModel model = ((ChartRectEmbedment) embed).getModel();
                if (model == null) {
                    continue;
                }
                ETTargets extTargets = model.getExtTargets();
                if (extTargets != null) {
                    resetExtTargets(reportPropertiesProcesser, extTargets);
                }
            }
        }
    }

    /**
     * Only ExtTransitionTarget entries are handled; other target kinds, and targets with no
     * ReportProperties, are left untouched and never reach the callback.
     */
    private static void resetExtTargets(ReportPropertiesProcesser reportPropertiesProcesser, ETTargets extTargets) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
        List hyperLinkTargets = extTargets.getTargets();
        if (hyperLinkTargets != null) {
            for (Object hyperLinkTarget : hyperLinkTargets) {
                // 跳转报表
                if ((hyperLinkTarget instanceof ExtTransitionTarget)) {
                    ExtTransitionTarget extTransitionTarget = (ExtTransitionTarget) hyperLinkTarget;
                    ReportProperties reportProperties = extTransitionTarget.getReportProps();
                    if (reportProperties != null) {
                        ReportProperties newReportProperties = reportPropertiesProcesser.process(reportProperties);
                        extTransitionTarget.setReportProps(newReportProperties);
                    }
                }
            }
        }
    }

    /**
     * Null cells in the sub-report list are skipped; each remaining cell's SubReportInfo is used
     * directly.
     */
    private static void iterateSubReport(ReportPropertiesProcesser reportPropertiesProcesser, Sheet dstSheet) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
        List<Cell> subReportCells = dstSheet.getSubReportCells();
        if (subReportCells == null || subReportCells.isEmpty()) {
            return;
        }
        for (Cell subCell : subReportCells) {
            if (subCell != null) {
                SubReportInfo subReportInfo = subCell.getSubReportInfo();
                ReportProperties reportProperties = subReportInfo.getReportProps();
                if (reportProperties != null) {
                    ReportProperties newReportProperties = reportPropertiesProcesser.process(reportProperties);
                    subReportInfo.setReportProps(newReportProperties);
                }
            }
        }
    }

    public interface ReportImageProcesser {
        public void process(ReferredImageModel imageModel) throws AbstractQingIntegratedException, SQLException;
    }

    /**
     * Sheets are visited from last to first, and embeddings in index order. Null sheets and sheets
     * with no embedding layer are skipped, and only images whose model is a ReferredImageModel
     * reach the callback.
     */
    public static void iterateImage(ReportImageProcesser reportImageProcesser, Book book) throws AbstractQingIntegratedException, SQLException {
        for (int sh = book.getSheetCount() - 1; sh >= 0; sh--) {
            Sheet sheet = book.getSheet(sh);
            if (sheet != null) {
                EmbedhLayer layer = sheet.getEmbedments(false);
                for (int i = 0; layer != null && i < layer.size(); ++i) {
                    EmbedObject embedObject = layer.getEmbed(i);
                    if (embedObject instanceof EmbedImage) {
                        IImageModel model = ((EmbedImage) embedObject).getModel();
                        if (model instanceof ReferredImageModel) {
                            reportImageProcesser.process((ReferredImageModel) model);
                        }
                    }
                }
            }
        }
    }

    public interface ReportEmbedChartProcessor {
        public void process(FlashChartModel chartModel) throws AbstractQingIntegratedException, SQLException;
    }

    /**
     * Every chart embedding with a model is passed on, whether or not it has external targets; the
     * same sheet and embedding order as iterateImage applies.
     */
    public static void iterateChart(Book book, ReportEmbedChartProcessor reportEmbedChartProcessor) throws AbstractQingIntegratedException, SQLException {
        for (int sh = book.getSheetCount() - 1; sh >= 0; sh--) {
            Sheet sheet = book.getSheet(sh);
            if (sheet != null) {
                EmbedhLayer layer = sheet.getEmbedments(false);
                for (int i = 0; layer != null && i < layer.size(); ++i) {
                    EmbedObject embedObject = layer.getEmbed(i);
                    if (embedObject instanceof ChartRectEmbedment) {
                        FlashChartModel model = ((ChartRectEmbedment) embedObject).getModel();
                        if (model != null) {
                            reportEmbedChartProcessor.process(model);
                        }
                    }
                }
            }
        }
    }
}
