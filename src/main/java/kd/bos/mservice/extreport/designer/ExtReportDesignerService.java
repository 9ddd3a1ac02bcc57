/*
 * Serves report designer requests by delegating to two lazily built domains: a designer domain for
 * view configs, and a report domain for content, metadata, groups, name checks, saves and
 * permissions. Both domains take the tx, executor and context held when they are first built, and
 * the report domain also takes the schedule engine, so every setter belongs before the first
 * request. The delegating and formula methods call checkPermision first, and the formula methods
 * send their work to a remote business service and cast the reply to String. The last three
 * methods skip checkPermision and read from the permission and integration helpers or the report
 * domain.
 */
package kd.bos.mservice.extreport.designer;

import com.dornemex.bos.extreport.manage.model.ExtReportBO;
import com.dornemex.bos.extreport.manage.model.ExtReportGroupsVO;
import com.dornemex.bos.extreport.manage.model.ExtReportPermVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.extreport.manage.model.ExtReportsVO;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.schedule.IScheduleEngine;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import kd.bos.mservice.extreport.designer.domain.ExtReportDesignerDomain;
import kd.bos.mservice.extreport.designer.domain.ExtReportDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.exception.ExtReportNameDuplicateException;
import kd.bos.mservice.qing.util.IntegratedHelperImpl;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class ExtReportDesignerService implements IQingContextable, IDBAccessable{

    private QingContext qingContext;
    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;
    private IScheduleEngine scheduleEngine;
    private ExtReportDesignerDomain extReportDesignerDomain;
    private ExtReportDomain extReportMetaDomain;

    public void setScheduleEngine(IScheduleEngine scheduleEngine) {
        this.scheduleEngine = scheduleEngine;
    }

    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    public void setTx(ITransactionManagement tx) {
        this.tx = tx;
    }

    /**
     * Built once with the tx, executor and context; setter changes made after the first call are
     * not seen by the cached domain.
     */
    private ExtReportDesignerDomain getExtReportDesignerDomain() {
        if (extReportDesignerDomain == null) {
            extReportDesignerDomain = new ExtReportDesignerDomain();
            extReportDesignerDomain.setTx(tx);
            extReportDesignerDomain.setDbExcuter(dbExcuter);
            extReportDesignerDomain.setQingContext(qingContext);
        }
        return extReportDesignerDomain;
    }


    /**
     * Public, so outside callers share the same cached report domain; it carries the schedule
     * engine only if setScheduleEngine ran before first use.
     */
    public ExtReportDomain getExtReportMetaDomain() {
        if (extReportMetaDomain == null) {
            extReportMetaDomain = new ExtReportDomain();
            extReportMetaDomain.setTx(tx);
            extReportMetaDomain.setDbExcuter(dbExcuter);
            extReportMetaDomain.setQingContext(qingContext);
            extReportMetaDomain.setScheduleEngine(scheduleEngine);
        }
        return extReportMetaDomain;
    }

    // Permission check currently performs no validation
    private void checkPermision() {
    }
    /**
     * Each method from here down to findReportPermissions calls checkPermision before it
     * delegates.
     */
    public String fetchViewConfigByIdentifier(String identifier) throws AbstractQingIntegratedException, SQLException {
        checkPermision();
        return getExtReportDesignerDomain().fetchViewConfigByIdentifier(identifier);
    }

    public void saveViewConfigByIdentifier(String identifier, String data) throws AbstractQingIntegratedException, SQLException {
        checkPermision();
        getExtReportDesignerDomain().saveViewConfigByIdentifier(identifier, data);
    }

    public byte[] findReportContentByUuid(String reportUuid) throws AbstractQingIntegratedException, SQLException {
        checkPermision();
        return getExtReportMetaDomain().findReportContentByUuid(reportUuid);
    }

    public byte[] findReportContentByPath(String sourceReportId, String targetReportId, String pathAlias) throws AbstractQingIntegratedException, SQLException {
        checkPermision();
        return getExtReportMetaDomain().findReportContentByPath(sourceReportId, targetReportId, pathAlias);
    }

    public ExtReportVO findReportInfoByUuid(String reportUuid) throws AbstractQingIntegratedException, SQLException {
        checkPermision();
        return getExtReportMetaDomain().findReportInfoByUuid(reportUuid);
    }

    public ExtReportsVO findReportInfosByGroupId(String reportGroupId) throws AbstractQingIntegratedException, SQLException {
        checkPermision();
        return getExtReportMetaDomain().findReportInfosByGroupId(reportGroupId);
    }

    public ExtReportGroupsVO findReportGroupInfos() throws AbstractQingIntegratedException, SQLException {
        checkPermision();
        return getExtReportMetaDomain().findReportGroupInfos();
    }

    public ExtReportGroupsVO findPresetReportGroupInfos() throws AbstractQingIntegratedException, SQLException {
        checkPermision();
        return getExtReportMetaDomain().findPresetReportGroupInfos();
    }

    /**
     * The report id, group id and name go straight to the domain's checkNameExist, and its answer
     * is returned unchanged.
     */
    public boolean checkExtReportNameExist(String  extreportId, String extReportGroupID, String extReportName) throws AbstractQingIntegratedException, SQLException {
        checkPermision();
        return getExtReportMetaDomain().checkNameExist(extreportId, extReportGroupID, extReportName);
    }

    public String saveReportData(ExtReportBO extReportBO) throws AbstractQingIntegratedException, SQLException, ExtReportNameDuplicateException, ExtReportManagementException {
        checkPermision();
        return getExtReportMetaDomain().saveReportData(extReportBO);
    }


    /**
     * 批量获取可用公式配置
     */
    public String findFormulaConfigs() {
        checkPermision();
        // Calls a remote method by app, service and method name with no arguments; a reply that is
        // not a String makes the cast throw ClassCastException.
        return (String) DispatchServiceHelper.invokeBizService("fi","bcm", "CalculateMsService",
                "getFormulaConfig",
                new Object[0]);
    }

    /**
     * 批量执行公式
     */
    public String batchExecuteFormulas(String jsonFormulaExpr, String jsonCommonParams) {
        checkPermision();
        // The two JSON strings are sent, in this order, as the remote method's arguments.
        return (String) DispatchServiceHelper.invokeBizService("fi","bcm", "CalculateMsService",
                "calculateFormulas",
                new Object[]{jsonFormulaExpr, jsonCommonParams});
    }

    /**
     * 读取权限配置信息
     */
    public ExtReportPermVO findReportPermissions(String reportUuid) {
        checkPermision();
        return getExtReportMetaDomain().findReportPermissions(reportUuid);
    }


    public String getUsableEntities() {
        // The user id from the context is parsed as a long, so a non-numeric id throws
        // NumberFormatException; the helper's result is returned in its toString form.
        Object oUsableEntities = PermissionServiceHelper.getUsableEntitiesInfo(Long.valueOf(qingContext.getUserId()));
        return oUsableEntities.toString();
    }

    public HashMap<String, String> getBillModelTypeMap(List<String> fidList) {
        // The id list goes straight to the report domain, which builds the returned map.
        HashMap<String, String> map = getExtReportMetaDomain().getBillModelTypeMap(fidList);
        return map;
    }

    public String getEntityPath(String formId, String appId) {
        // Joins the app's full path and the entity's display name with a slash; for example,
        // "Finance/Ledger" and "Voucher" give "Finance/Ledger/Voucher".
        return IntegratedHelperImpl.getAppFullPath(appId) + "/" + IntegratedHelperImpl.getEntityDisplayName(formId);
    }
}
