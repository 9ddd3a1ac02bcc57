/*
 * Loads stored report snapshot contents for formula evaluation through an ExtReportSnapInfoDomain,
 * which is built on first use from the executor, transaction manager and context. When the domain
 * fails with a parameter error, an integrated error or an SQL error, the failure is logged with a
 * [SNAPSHOT] prefix. It is then reported through ExprErr.goError, so formula evaluation sees a
 * localized expression error instead of the raw exception.
 */
package kd.bos.mservice.extreport.common.strategy.impl;

import com.dornemex.bos.corelayer.proxy.IRptSnapProxy;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.extcommon.variant.ExprErr;
import com.dornemex.cosmic.ctrl.extcommon.variant.SyntaxErrorException;

import java.sql.SQLException;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.runtime.exception.SnapInvalidParamException;
import kd.bos.mservice.extreport.snapcenter.domain.ExtReportSnapInfoDomain;

public class RptSnapProxyImpl implements IRptSnapProxy {

    private QingContext qingContext;
    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;
    /**
     * Null until getSnapInfoDomain first runs; after that it is reused for every snapshot load on
     * this instance.
     */
    private ExtReportSnapInfoDomain snapInfoDomain;


    public RptSnapProxyImpl(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        this.qingContext = qingContext;
        this.tx = tx;
        this.dbExcuter = dbExcuter;
    }


    /**
     * Public, unlike the lazy getters in the sibling proxies, so callers can reach the shared
     * domain directly.
     */
    public ExtReportSnapInfoDomain getSnapInfoDomain() {
        if (snapInfoDomain == null) {
            snapInfoDomain = new ExtReportSnapInfoDomain(dbExcuter, tx, qingContext);
        }
        return snapInfoDomain;
    }


    @Override
    public byte[][] loadSnapContents(String srcReportId, String reportGroupName, String reportName,
                                     String snapType, String snapGroupName,
                                     String snapName, boolean isSingle) throws SyntaxErrorException {
        byte[][] result = null;
        try {
            // All report and snapshot identifiers and isSingle are forwarded to the domain
            // unchanged.
            result = getSnapInfoDomain().loadSnapContents(srcReportId, reportGroupName, reportName, snapType, snapGroupName, snapName, isSingle);
        } catch (SnapInvalidParamException snapInvalidParamException) {
            LogUtil.error("[SNAPSHOT]" + MserviceRptMessages.getMLS("functionParsingExceptionNoReportPermission", "函数解析异常:没有报表权限"), snapInvalidParamException);
            ExprErr.goError(1L, MserviceRptMessages.getMLS("noPermissionForReport1", "没有报表[#1]的权限").replace("#1", reportName));
        } catch (AbstractQingIntegratedException abstractQingIntegratedException) {
            LogUtil.error("[SNAPSHOT]" + MserviceRptMessages.getMLS("functionParsingExceptionDatabaseReadSnapshotDataException", "函数解析异常:数据库读取快照数据出现异常"), abstractQingIntegratedException);
            ExprErr.goError(1L, MserviceRptMessages.getMLS("loadingSnapshotDataException", "加载快照数据出现异常:") + abstractQingIntegratedException.getMessage());
        } catch (SQLException sqlException) {
            LogUtil.error("[SNAPSHOT]" + MserviceRptMessages.getMLS("functionParsingExceptionDatabaseReadSnapshotDataException", "函数解析异常:数据库读取快照数据出现异常"), sqlException);
            ExprErr.goError(1L, MserviceRptMessages.getMLS("loadingSnapshotDataException", "加载快照数据出现异常:") + sqlException.getMessage());
        }
        // result is assigned only on success. After a caught exception, the method returns null if
        // goError returns instead of throwing.
        return result;
    }

}
