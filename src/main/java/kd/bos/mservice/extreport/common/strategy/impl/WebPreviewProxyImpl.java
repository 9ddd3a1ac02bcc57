/*
 * Backs web preview by handing the book bytes to a WebPreviewService that is created on first use
 * with the stored context and then reused. The value returned by that service is passed straight
 * back to the caller.
 */
package kd.bos.mservice.extreport.common.strategy.impl;

import com.dornemex.bos.corelayer.proxy.IWebPreviewProxy;
import com.dornemex.bos.qing.common.context.QingContext;

import java.io.IOException;

import kd.bos.mservice.extreport.designer.WebPreviewService;

/**
 * 网页预览逻辑
 */
public class WebPreviewProxyImpl implements IWebPreviewProxy {

    private QingContext qingContext;

    private WebPreviewService webPreviewService;

    public WebPreviewProxyImpl(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    /**
     * Lazy creation means the service is built with the context only when the first cacheBookData
     * call arrives.
     */
    private WebPreviewService getWebPreviewService() {
        if (webPreviewService == null) {
            webPreviewService = new WebPreviewService(qingContext);
        }
        return webPreviewService;
    }

    @Override
    public String cacheBookData(byte[] bytes) throws IOException {
        return getWebPreviewService().cacheBookData(bytes);
    }
}
