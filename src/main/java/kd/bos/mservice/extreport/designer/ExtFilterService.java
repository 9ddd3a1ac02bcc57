/*
 * Exposes filter-scheme operations for reports (add, update, delete, find, last used, and
 * scheme-report relations) by forwarding each call to one ExtFilterSchemeDomain. The context,
 * transaction manager and executor are injected through setters. The domain is built lazily from
 * them on first use, so the setters must be called before any operation. Apart from a null-report
 * guard on the relation method, no argument is checked here.
 */
package kd.bos.mservice.extreport.designer;

import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterScheme;
import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterSchemeRelation;

import java.sql.SQLException;
import java.util.List;

import javax.xml.bind.JAXBException;

import kd.bos.mservice.extreport.designer.domain.ExtFilterSchemeDomain;

public class ExtFilterService implements IQingContextable, IDBAccessable {
    private QingContext qingContext;
    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;

    private ExtFilterSchemeDomain extFilterSchemeDomain;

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
     * Created once and given the three fields as they stand at first call; a later setter call
     * does not reach an existing domain.
     */
    private ExtFilterSchemeDomain getExtFilterSchemeDomain() {
        if (this.extFilterSchemeDomain == null) {
            this.extFilterSchemeDomain = new ExtFilterSchemeDomain();
            this.extFilterSchemeDomain.setQingContext(this.qingContext);
            this.extFilterSchemeDomain.setTx(this.tx);
            this.extFilterSchemeDomain.setDbExcuter(this.dbExcuter);
        }
        return this.extFilterSchemeDomain;
    }

    public ExtFilterScheme addFilterScheme(ExtFilterScheme filterScheme) throws AbstractQingIntegratedException, JAXBException, SQLException {
        return this.getExtFilterSchemeDomain().addFilterScheme(filterScheme);
    }

    public void deleteFilterSchemeById(String schemeId) throws AbstractQingIntegratedException, SQLException {
        this.getExtFilterSchemeDomain().deleteFilterSchemeById(schemeId);
    }

    /**
     * isUpdateCtx is passed through unchanged; how it affects the update is decided by the domain.
     */
    public ExtFilterScheme updateFilterScheme(ExtFilterScheme filterScheme, boolean isUpdateCtx) throws AbstractQingIntegratedException, JAXBException, SQLException {
        return this.getExtFilterSchemeDomain().updateFilterScheme(filterScheme, isUpdateCtx);
    }


    public ExtFilterScheme findFilterScheme(String schemeId) throws AbstractQingIntegratedException, SQLException {
        return this.getExtFilterSchemeDomain().findFilterScheme(schemeId);
    }

    public List<ExtFilterScheme> findFilterSchemes(String reportId, int shareStrategy, String schemeName) throws AbstractQingIntegratedException, SQLException, JAXBException {
        return this.getExtFilterSchemeDomain().findFilterSchemes(reportId, shareStrategy, schemeName);
    }

    /**
     * Same domain method as findFilterSchemes, using the overload that has no scheme-name
     * argument.
     */
    public List<ExtFilterScheme> findAllFilterSchemes(String reportId, int shareStrategy) throws AbstractQingIntegratedException, SQLException, JAXBException {
        return this.getExtFilterSchemeDomain().findFilterSchemes(reportId, shareStrategy);
    }


    public ExtFilterScheme findLastUseFilterScheme(String reportId) throws AbstractQingIntegratedException, SQLException, JAXBException {
        return this.getExtFilterSchemeDomain().findLastUseFilterScheme(reportId);
    }

    /**
     * A null reportId returns null without touching the domain. schemeId and isChecked are passed
     * on unchecked.
     */
    public ExtFilterSchemeRelation addOrUpdateExtFilterSchemeRelation(String reportId, String schemeId, boolean isChecked) throws AbstractQingIntegratedException, SQLException {
        if (reportId == null) {
            return null;
        }
        return this.getExtFilterSchemeDomain().addOrUpdateExtFilterSchemeRelation(reportId, schemeId, isChecked);

    }
}
