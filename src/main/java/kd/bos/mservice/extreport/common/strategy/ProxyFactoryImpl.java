/*
 * Builds the report proxies from a context object that each factory method casts to QingContext,
 * so any other type throws ClassCastException. Six proxies (SQL designer, DB, filter scheme,
 * macro, report snapshot and image library) also receive the transaction manager and DB executor
 * from their getInstance methods, four get only the context, and the business cloud proxy is not
 * provided. Each other call returns a new proxy instance; the factory holds no state.
 */
package kd.bos.mservice.extreport.common.strategy;

import com.dornemex.bos.corelayer.proxy.IBizCloudProxy;
import com.dornemex.bos.corelayer.proxy.IDBProxy;
import com.dornemex.bos.corelayer.proxy.IEntryProxy;
import com.dornemex.bos.corelayer.proxy.IExtFilterSchemeProxy;
import com.dornemex.bos.corelayer.proxy.IHyperLinkProxy;
import com.dornemex.bos.corelayer.proxy.IImageLibProxy;
import com.dornemex.bos.corelayer.proxy.IMacroProxy;
import com.dornemex.bos.corelayer.proxy.IRptSnapProxy;
import com.dornemex.bos.corelayer.proxy.ISQLDesignerProxy;
import com.dornemex.bos.corelayer.proxy.ISysVarProxy;
import com.dornemex.bos.corelayer.proxy.IWebPreviewProxy;
import com.dornemex.bos.extreport.common.strategy.IProxyFactory;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;

import kd.bos.mservice.extreport.common.strategy.impl.DBProxyImpl;
import kd.bos.mservice.extreport.common.strategy.impl.EntryProxyImpl;
import kd.bos.mservice.extreport.common.strategy.impl.ExtFilterSchemeProxyImpl;
import kd.bos.mservice.extreport.common.strategy.impl.HyperLinkProxyImpl;
import kd.bos.mservice.extreport.common.strategy.impl.ImageLibraryProxyImpl;
import kd.bos.mservice.extreport.common.strategy.impl.MacroProxyImpl;
import kd.bos.mservice.extreport.common.strategy.impl.RptSnapProxyImpl;
import kd.bos.mservice.extreport.common.strategy.impl.SQLDesinerProxyImpl;
import kd.bos.mservice.extreport.common.strategy.impl.SysVarProxyImpl;
import kd.bos.mservice.extreport.common.strategy.impl.WebPreviewProxyImpl;
import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;
import kd.bos.mservice.qingshared.common.db.TransactionManagementImpl;

public class ProxyFactoryImpl implements IProxyFactory {

    @Override
    public String getId() {
        return IProxyFactory.class.getName();
    }

    @Override
    public ISQLDesignerProxy createSQLDesignerProxy(Object ctx) {
        // Passes the context together with the transaction manager and DB executor returned by
        // their getInstance methods, the same pair given to the other database-backed proxies
        // here.
        QingContext qingContext=(QingContext)ctx;

        ITransactionManagement tx= TransactionManagementImpl.getInstance();
        IDBExcuter dbExcuter= DBExcuterImpl.getInstance();

        return new SQLDesinerProxyImpl(qingContext,tx,dbExcuter);
    }

    @Override
    public IDBProxy createDBProxy(Object ctx) {
        // Same construction as the SQL designer proxy; only the proxy class differs.
        QingContext qingContext=(QingContext)ctx;

        ITransactionManagement tx= TransactionManagementImpl.getInstance();
        IDBExcuter dbExcuter= DBExcuterImpl.getInstance();

        return new DBProxyImpl(qingContext,tx,dbExcuter);
    }

    @Override
    public IEntryProxy createEntryProxy(Object ctx) {
        // Needs no database helpers, so only the context is passed.
        QingContext qingContext=(QingContext)ctx;
        return new EntryProxyImpl(qingContext);
    }

    @Override
    public ISysVarProxy createSysVarProxy(Object ctx) {
        QingContext qingContext=(QingContext)ctx;
        // Like the entry proxy, this gets the context alone.
        return new SysVarProxyImpl(qingContext);
    }

    @Override
    public IExtFilterSchemeProxy createExtFilterSchemeProxy(Object ctx) {
        QingContext qingContext=(QingContext)ctx;

        ITransactionManagement tx= TransactionManagementImpl.getInstance();
        IDBExcuter dbExcuter= DBExcuterImpl.getInstance();

        return new ExtFilterSchemeProxyImpl(qingContext,tx,dbExcuter);
    }

    @Override
    public IMacroProxy createMacroProxy(Object ctx) {
        QingContext qingContext=(QingContext)ctx;

        ITransactionManagement tx= TransactionManagementImpl.getInstance();
        IDBExcuter dbExcuter= DBExcuterImpl.getInstance();

        return new MacroProxyImpl(qingContext,tx,dbExcuter);
    }

    @Override
    public IRptSnapProxy createRptSnapProxy(Object ctx) {
        QingContext qingContext=(QingContext)ctx;

        ITransactionManagement tx= TransactionManagementImpl.getInstance();
        IDBExcuter dbExcuter= DBExcuterImpl.getInstance();
        // ctx is cast before the helpers are fetched, so a wrong context type fails before either
        // getInstance runs.
        return new RptSnapProxyImpl(qingContext,tx,dbExcuter);
    }

    @Override
    public IBizCloudProxy createBizCloudProxy(Object ctx) {
        // Always throws UnsupportedOperationException, so callers cannot get a business cloud
        // proxy from this factory.
        throw new UnsupportedOperationException();
    }

    @Override
    public IHyperLinkProxy createHyperLinkProxy(Object ctx) {
        QingContext qingContext=(QingContext)ctx;
        return new HyperLinkProxyImpl(qingContext);
    }

    @Override
    public IImageLibProxy createImageLibProxy(Object ctx) {
        QingContext qingContext=(QingContext)ctx;
        ITransactionManagement tx= TransactionManagementImpl.getInstance();
        IDBExcuter dbExcuter= DBExcuterImpl.getInstance();
        return new ImageLibraryProxyImpl(qingContext,tx,dbExcuter);
    }

    @Override
    public IWebPreviewProxy createWebPreviewProxy(Object ctx) {
        QingContext qingContext=(QingContext)ctx;
        return new WebPreviewProxyImpl(qingContext);
    }

}
