/*
 * Gives the report core its hyperlink operations by passing each call unchanged to a
 * HyperLinkService built from the stored context. The service is created on the first call and
 * reused afterwards, so every call on one proxy instance goes through the same service.
 */
package kd.bos.mservice.extreport.common.strategy.impl;

import com.dornemex.bos.corelayer.proxy.IHyperLinkProxy;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;

import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.designer.HyperLinkService;

/**
 * 超链接实现类
 *
 */
public class HyperLinkProxyImpl implements IHyperLinkProxy {


    private QingContext qingContext;
    /**
     * Null until the first delegating call creates it.
     */
    private HyperLinkService hyperLinkService;


    /**
     * Only the context is captured here; building the service waits until it is needed.
     */
    public HyperLinkProxyImpl(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    private HyperLinkService getHyperLinkService() {
        if (hyperLinkService == null) {
            hyperLinkService = new HyperLinkService(qingContext);
        }
        return hyperLinkService;
    }

    @Override
    public Map<String, IParameter> initCustomHyperLinkParams(String className) throws Exception {
        return getHyperLinkService().initCustomHyperLinkParams(className);
    }

    @Override
    public Map<String, String> checkClassName(String className) {
        return getHyperLinkService().checkClassName(className);
    }

    @Override
    public String cacheCustomHyperLinkParams(Map<String, Map<String, Object>> params) {
        return getHyperLinkService().cacheCustomHyperLinkParams(params);
    }

    /**
     * The id list is forwarded as given; the returned string comes directly from the service.
     */
    @Override
    public String cacheBillIds(List<String> idList) {
        return getHyperLinkService().cacheBillIds(idList);
    }


}
