/*
 * Provides the filter-scheme storage contract for the runtime environment without any backing
 * store. The constructor keeps nothing, and every operation, whether it writes, reads or links a
 * scheme, throws UnsupportedOperationException. Code running in this environment cannot save or
 * look up filter schemes through this proxy.
 */
package kd.bos.mservice.extreport.common.strategy.impl;

import com.dornemex.bos.corelayer.proxy.IExtFilterSchemeProxy;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterScheme;
import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterSchemeRelation;

import java.util.List;

/**
 * 运行环境扩展筛选方案存储实现类
 *
 *
 */
public class ExtFilterSchemeProxyImpl implements IExtFilterSchemeProxy {


    /**
     * All three arguments are ignored, and no state is held.
     */
    public ExtFilterSchemeProxyImpl(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
    }

    @Override
    public ExtFilterScheme addFilterScheme(ExtFilterScheme filterScheme) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteFilterSchemeById(String schemeId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ExtFilterScheme updateFilterScheme(ExtFilterScheme filterScheme, boolean isUpdateCtx) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ExtFilterScheme findFilterScheme(String schemeId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ExtFilterScheme> findFilterSchemes(String reportId, int shareStrategy, String schemeName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ExtFilterScheme> findAllFilterSchemes(String reportId, int shareStrategy) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ExtFilterScheme findLastUseFilterScheme(String reportId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Relation upserts are unsupported just like the scheme operations, so isChecked is never
     * recorded.
     */
    @Override
    public ExtFilterSchemeRelation addOrUpdateExtFilterSchemeRelation(String reportId, String schemeId, boolean isChecked) {
        throw new UnsupportedOperationException();
    }

}
