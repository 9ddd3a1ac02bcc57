/*
 * Forwards dataset requests made while a report runs to an ExtReportDesignerExecuteDomain, which
 * is created on first use and given the current QingContext. Both public methods pass their
 * arguments through unchanged and return the domain's result.
 */
package kd.bos.mservice.extreport.designer;

import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.report.ext.service.po.ExtDataSetSegment;
import com.dornemex.bos.report.ext.service.po.ExtDataSetTransModel;
import com.dornemex.bos.report.ext.service.po.ExtParameterTransModel;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.AbstractExtDataException;

import java.util.Map;

import kd.bos.mservice.extreport.designer.domain.ExtReportDesignerExecuteDomain;

/**
 * 报表执行时调用 数据集相关的远程服务
 */
public class ExtReportDesignerExecuteService implements IQingContextable {
    private QingContext qingContext;
    private ExtReportDesignerExecuteDomain extReportDesignerExecuteDomain;

    @Override
    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }
    /**
     * The context is copied into the domain only when the domain is first built, so setQingContext
     * must be called before the first fetch; later calls do not update the cached domain.
     */
    private ExtReportDesignerExecuteDomain getExtReportDesignerExecuteDomain() {
        if (extReportDesignerExecuteDomain == null) {
            extReportDesignerExecuteDomain = new ExtReportDesignerExecuteDomain();
            extReportDesignerExecuteDomain.setQingContext(qingContext);
        }
        return extReportDesignerExecuteDomain;
    }

    public ExtDataSetTransModel fetchExtDataSetSimpleModel(String reportId, int datasetType, String datasetAlias, String define, String meta, Map<String, ExtParameterTransModel> params, boolean isPreview) throws Exception {
        return getExtReportDesignerExecuteDomain().fetchExtDataSetSimpleModel(reportId, datasetType, datasetAlias, define, meta, params, isPreview);
    }

    /**
     * Segments are looked up by tag, and an InterruptedException from the domain propagates to the
     * caller.
     */
    public ExtDataSetSegment fetchExtDataSetSegment(String tag) throws InterruptedException, AbstractExtDataException {
        return getExtReportDesignerExecuteDomain().fetchExtDataSetSegment(tag);
    }
}
