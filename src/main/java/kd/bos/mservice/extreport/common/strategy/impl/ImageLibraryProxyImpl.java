/*
 * Serves report image lookups for the runtime environment. Lookups by full path, file name and uid
 * are forwarded to an ExtImageLibraryService, which is built on first use and wired with the
 * stored executor, context and transaction manager. Browsing the subsystem tree is unsupported and
 * throws. Listing a category returns null rather than a list, so callers must handle null.
 */
package kd.bos.mservice.extreport.common.strategy.impl;

import com.dornemex.bos.corelayer.IKBISubSystemTreeNode;
import com.dornemex.bos.corelayer.proxy.IImageLibProxy;
import com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.exception.ExtImageLibException;
import com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.model.ExtImageModel;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ReferredImageResult;

import java.util.List;

import kd.bos.mservice.extreport.designer.ExtImageLibraryService;

public class ImageLibraryProxyImpl implements IImageLibProxy {

    /**
     * Kept only so it can be passed to the lazily built service, like tx and dbExcuter.
     */
    private QingContext qingContext;

    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;
    private ExtImageLibraryService extImageLibraryService;


    public ImageLibraryProxyImpl(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        this.qingContext = qingContext;
        this.tx = tx;
        this.dbExcuter = dbExcuter;
    }


    /**
     * The three setters run once, when the service is first created, so every later lookup reuses
     * the same fully wired instance.
     */
    private ExtImageLibraryService getExtImageLibraryService() {
        if (extImageLibraryService == null) {
            extImageLibraryService = new ExtImageLibraryService();
            extImageLibraryService.setDbExcuter(dbExcuter);
            extImageLibraryService.setQingContext(qingContext);
            extImageLibraryService.setTx(tx);
        }
        return extImageLibraryService;
    }

    @Override
    public IKBISubSystemTreeNode getSubSystemTree() {
        throw new UnsupportedOperationException();
    }

    /**
     * Both arguments are ignored, and the result is always null, never an empty list.
     */
    @Override
    public List<ExtImageModel> getAllImageOfCategory(String categoryId, boolean isPreset) throws ExtImageLibException {
        // 不支持中心图片库
        return null;
    }

    /**
     * The path is passed through unchanged; resolving and loading the image are left entirely to
     * the service.
     */
    @Override
    public ReferredImageResult loadImageByFullPath(String imageFilePath) throws ExtImageLibException {
        return getExtImageLibraryService().loadImageByFullPath(imageFilePath);
    }


    @Override
    public String loadImageFullPathByFileName(String fileName) throws ExtImageLibException {
        return getExtImageLibraryService().loadImageFullPathByFileName(fileName);
    }


    @Override
    public ReferredImageResult loadImageByFileName(String imageFileName) throws ExtImageLibException {
        return getExtImageLibraryService().loadImageByFileName(imageFileName);
    }

    /**
     * reportId and refFromUID are forwarded as given, and the lookup result comes straight from
     * the service.
     */
    @Override
    public ReferredImageResult loadImageByUid(String reportId, String refFromUID) throws ExtImageLibException {
        return getExtImageLibraryService().loadImageByUid(reportId, refFromUID);
    }
}
