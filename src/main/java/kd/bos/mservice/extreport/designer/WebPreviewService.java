/*
 * Passes report book bytes to PageManager's cache and returns the string it produces.
 */
package kd.bos.mservice.extreport.designer;

import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;

import java.io.IOException;

import kd.bos.mservice.extreport.runtime.domain.PageManager;

public class WebPreviewService implements IQingContextable {

    private QingContext qingContext;
    @Override
    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    public WebPreviewService() {

    }

    public WebPreviewService(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    /**
     * Any IOException from PageManager propagates to the caller.
     */
    public String cacheBookData(byte[] bytes) throws IOException {
        return PageManager.cacheExtData(bytes);
    }
}
