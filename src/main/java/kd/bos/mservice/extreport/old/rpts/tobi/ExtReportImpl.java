/*
 * Holds the per-request state of one extended report and builds its filter definition lazily. A
 * caller sets the context, executor, cache entry, report VO and out-parameter string, then calls
 * getReportInfo. It checks the VO and, when the runtime book file exists, asks hasFilter and the
 * WebParamAdapter for display flags. getFilter reuses a filter held here or on the cache entry;
 * otherwise it asks the adapter for parameter XML, converts it with FilterXmlTrans, parses it into
 * a BIReportFilter and stores it back on the cache entry.
 */
package kd.bos.mservice.extreport.old.rpts.tobi;

import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoExisitException;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataSetNotPresetPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataSetRejectExecException;
import com.dornemex.bos.extreport.manage.model.ExtReportBO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.old.analysis.web.solution.filter.BIReportFilter;
import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.runtime.domain.PageManager;
import kd.bos.mservice.extreport.runtime.domain.WebParamAdapter;
import kd.bos.mservice.extreport.runtime.exception.DataCenterNoPermissionException;
import kd.bos.mservice.extreport.runtime.exception.DataSetNoPermissionException;
import kd.bos.mservice.extreport.runtime.exception.DataSetNotExistsException;
import kd.bos.mservice.extreport.runtime.exception.ExtMacroNotExistsException;
import kd.bos.mservice.extreport.runtime.exception.ExtReportNotExistsException;
import kd.bos.mservice.extreport.runtime.model.bo.ExtReportCache;
import kd.bos.mservice.extreport.runtime.model.vo.ExtReportRuntimeInfo;

public class ExtReportImpl {

    /**
     * Transient, so Java serialization skips it; set it through its setter before getAdapter first
     * builds the adapter, because the adapter captures it at that point.
     */
    private transient QingContext qingContext;
    private transient IDBExcuter dbExcuter;
    private String extReportID;
    private String outParam;
    /**
     * Built lazily by getAdapter on first use and never replaced afterwards.
     */
    private WebParamAdapter adapter;
    private ExtReportVO extReportVO;
    private byte[] data;
    /**
     * Memoized filter; null means not yet resolved, so when the translated XML is null the lookup
     * runs again on every call.
     */
    private BIReportFilter filter = null;
    private ReportImpl report;
    private ExtReportCache cacheMeta;

    public ExtReportImpl(String extReportID) {
        this.extReportID = extReportID;
        this.report = new ReportImpl(extReportID);
    }

    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;

    }

    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    public String getExtReportID() {
        return extReportID;
    }

    public ExtReportVO getExtReportVO() {
        return extReportVO;
    }

    public void setExtReportVO(ExtReportVO extReportVO) {
        this.extReportVO = extReportVO;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public ExtReportCache getCacheMeta() {
        return cacheMeta;
    }

    public void setCacheMeta(ExtReportCache cacheMeta) {
        this.cacheMeta = cacheMeta;
    }

    public String getOutParam() {
        return outParam;
    }

    public void setOutParam(String outParam) {
        this.outParam = outParam;
    }

    /**
     * Resolves the filter through getFilter and keeps it, then returns true only for a non-null
     * filter with at least one item; a null filter gives false.
     */
    public boolean hasFilter() throws DataSetNotExistsException,
            ExtMacroNotExistsException,
            DataSetNoPermissionException,
            DataCenterNoPermissionException,
            DataSetRejectExecException {
        filter = getFilter();
        return filter != null && filter.getItemCount() > 0;
    }

    /**
     * Requires cacheMeta to be set, because it is dereferenced before any other work. The lookup
     * order is this field, then the filter cached on cacheMeta, then a fresh build from the
     * adapter's parameter XML.
     */
    public BIReportFilter getFilter() throws DataSetNotExistsException,
            ExtMacroNotExistsException,
            DataSetNoPermissionException,
            DataCenterNoPermissionException,
            DataSetRejectExecException {
        if (null != filter)
            return filter;

        filter = cacheMeta.getFilter();
        if (filter != null) {
            return filter;
        }

        IXmlElement rootXML = null;
        getAdapter(cacheMeta); //预取适配器

        // Turns the outParam string into the map the adapter uses to produce the report parameter
        // XML.
        Map<String, String> mapOutParam = WebParamAdapter.parseOutParam(outParam);

        try {
            String filter_xml = FilterXmlTrans.translate(getAdapter(cacheMeta).getReportParamXmlString(mapOutParam));
            List<DesignParameter> allUnionParam = getAdapter(cacheMeta).getAllUnionParam();
            // The union parameters reach the report before the null check, so the report gets them
            // even when there is no filter XML.
            report.setAllUnionParam(allUnionParam);
            if (filter_xml == null) {
                return null;
            }

            // Line breaks and tabs are removed from the text before it is parsed.
            String newXml = filter_xml.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "");
            rootXML = XmlUtil.loadRootElement(new ByteArrayInputStream(newXml.getBytes("UTF-8")));
        } catch (DataSetNotExistsException e) {
            throw e;
        } catch (ExtMacroNotExistsException e) {
            throw e;
        } catch (DataSetNoPermissionException e) {
            throw e;
        } catch (ExtDataSetNoExisitException e) {
            throw new DataSetNotExistsException(e.getMessage(), e);
        } catch (ExtDataSetNoPermissionException e) {
            throw new DataSetNoPermissionException(e.getMessage(), e);
        } catch (com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException e) {
            throw new DataCenterNoPermissionException(e);
        } catch (DataSetNotPresetPermissionException e) {
            throw new DataSetNoPermissionException(e.getErrorMessage(), e);
        } catch (DataSetRejectExecException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        filter = new BIReportFilter(rootXML);

        // Storing the filter on the cache entry and passing the entry to PageManager.cachePage
        // lets later calls that share this entry return early at the cacheMeta check.
        cacheMeta.setFilter(filter);
        PageManager.cachePage(cacheMeta);

        return filter;
    }

    /**
     * Creates the adapter once from the context, the executor and the given cache entry. It
     * attaches a report BO built from the entry's VO and the data held by the entry's own
     * ExtReportImpl. Later calls ignore their argument and return the same adapter.
     */
    public WebParamAdapter getAdapter(ExtReportCache cacheMeta) {
        if (adapter == null) {
            adapter = new WebParamAdapter(qingContext, dbExcuter, cacheMeta);
            ExtReportBO extReportBO = new ExtReportBO();
            extReportBO.setExtReportVO(cacheMeta.getExtReportVO());
            extReportBO.setData(cacheMeta.getExtReportImpl().getData());
            adapter.setExtReportBO(extReportBO);
        }

        return adapter;
    }

    /**
     * Throws a localized ExtReportNotExistsException when no VO is set. The filter and display
     * flags are filled only when PageManager finds the runtime book file; otherwise they keep the
     * values of a new ExtReportRuntimeInfo.
     */
    public ExtReportRuntimeInfo getReportInfo() throws Exception {
        ExtReportRuntimeInfo runtimeModel = new ExtReportRuntimeInfo();
        if (extReportVO == null) {
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
                    "theLightReportDoesNotExist", "该报表不存在或已被删除。");
            throw new ExtReportNotExistsException(msg);
        }

        runtimeModel.setExtReportName(extReportVO.getExtReportName());
        runtimeModel.setReportId(extReportVO.getExtReportID());
        boolean hasModel = PageManager.extDataExist(cacheMeta.getRuntimeBookFile());

        runtimeModel.setHasModel(hasModel);

        if (hasModel) {
            runtimeModel.setHasFilter(hasFilter());
            runtimeModel.setFullScreen(getAdapter(cacheMeta).isFullScreen());
            runtimeModel.setPopFilter(getAdapter(cacheMeta).isPopFilter());
            runtimeModel.setHideMenubarInReport(getAdapter(cacheMeta).isHideMenubarInReport());
            runtimeModel.setModifiedTemplate(false);
            runtimeModel.setNeedFill(getAdapter(cacheMeta).isParamsNeedFill());
        }

        return runtimeModel;
    }

    public ReportImpl getReport() {
        return report;
    }

}
