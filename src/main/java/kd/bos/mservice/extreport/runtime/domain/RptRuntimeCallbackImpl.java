/*
 * Connects a report runtime to the surrounding platform services. Most calls build a fresh proxy
 * from the stored QingContext for system variables, snapshots or the image library and hand back
 * its answer; the image loaders log failures and return null rather than throw. The constructor
 * captures the request context of the thread that builds the object, and isInterrupted later
 * checks that captured request no matter which thread asks. The low-memory check goes to
 * MemCheckTask.
 */
package kd.bos.mservice.extreport.runtime.domain;

import com.dornemex.bos.corelayer.proxy.IImageLibProxy;
import com.dornemex.bos.corelayer.proxy.IRptSnapProxy;
import com.dornemex.bos.corelayer.proxy.ISysVarProxy;
import com.dornemex.bos.corelayer.proxy.ProxyFactory;
import com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.exception.ExtImageLibException;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.framework.server.task.ServerRequestInvokeContext;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.common.variant.Variant;
import com.dornemex.cosmic.ctrl.ext.immit.IRptRuntimeCallback;
import com.dornemex.cosmic.ctrl.extcommon.variant.SyntaxErrorException;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.FieldPermission;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.FieldPermissionException;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ImageFullPath;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ReferredImageResult;

import java.util.List;

import kd.bos.mservice.extreport.designer.domain.ExtReportDomain;
import kd.bos.mservice.extreport.snapcenter.domain.ExtReportSnapInfoDomain;
import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;
import kd.bos.mservice.qingshared.common.db.TransactionManagementImpl;
import kd.bos.mservice.qingshared.memcheck.MemCheckTask;

/**
 * Besides the id and context given at construction, it holds two domain objects that are created
 * lazily on first use and then reused for the life of this callback.
 */
public class RptRuntimeCallbackImpl implements IRptRuntimeCallback {
  private String reportId;

  private QingContext qingContext;

  private ExtReportSnapInfoDomain snapInfoDomain;

  private ExtReportDomain reportDomain;

  private ServerRequestInvokeContext serverRequestInvokeContext;

  public RptRuntimeCallbackImpl(QingContext qingContext, String reportId) {
    this.qingContext = qingContext;
    this.reportId = reportId;
    // Captured once here, so the interrupt check follows the request that was current when this
    // callback was built, not the one current when isInterrupted runs.
    this.serverRequestInvokeContext = ServerRequestInvokeContext.get();
  }

  @Override
  public String getReportId() {
    return this.reportId;
  }

  @Override
  public String getServiceGateway() {
    // A new proxy is built on every call; nothing about the gateway or session is cached in this
    // object.
    ISysVarProxy sysVarProxy = ProxyFactory.createSysVarProxy(qingContext);
    return sysVarProxy.getServiceGateway();
  }

  @Override
  public String getSessionId() {
    ISysVarProxy sysVarProxy = ProxyFactory.createSysVarProxy(qingContext);
    return sysVarProxy.getSessionId();
  }

  @Override
  public boolean hasPermission(FieldPermission paramFieldPermission) throws FieldPermissionException {
    return true;
  }

  @Override
  public Variant setRPTREF(List paramList, Book paramBook) {
    return null;
  }

  private ExtReportDomain getReportDomain() {
    // Created on first call and reused afterwards; there is no locking around the null check.
    if (reportDomain == null) {
      reportDomain = new ExtReportDomain();
    }
    return reportDomain;
  }

  private ExtReportSnapInfoDomain getSnapInfoDomain() {
    if (snapInfoDomain == null) {
      // Built from the shared DB executor and transaction manager singletons together with this
      // callback's context.
      snapInfoDomain = new ExtReportSnapInfoDomain(DBExcuterImpl.getInstance(), TransactionManagementImpl.getInstance(),
              qingContext);
    }
    return snapInfoDomain;
  }

  public byte[][] loadSnapContent(String reportGroup, String reportName, String snapCategory, String snapGroup,
          String snapName, boolean single) throws SyntaxErrorException {
    IRptSnapProxy snapProxy = ProxyFactory.createRptSnapProxy(qingContext);
    // Prepends this callback's own report id to the caller's snapshot coordinates and returns the
    // proxy's byte arrays unchanged, passing the single flag straight through.
    byte[][] result = snapProxy.loadSnapContents(getReportId(), reportGroup, reportName, snapCategory, snapGroup,
            snapName, single);
    return result;
  }

  @Override
  public ReferredImageResult loadReferredImage(ImageFullPath imageFullPath) {
    IImageLibProxy imageLibProxy = ProxyFactory.createImageLibProxy(qingContext);
    ReferredImageResult referredImageResult = null;
    try {
      // The path object is turned into its string form for the lookup; an ExtImageLibException is
      // logged and null is returned, so callers must accept a null result.
      referredImageResult = imageLibProxy.loadImageByFullPath(imageFullPath.parseToString());
    } catch (ExtImageLibException e) {
      LogUtil.error("load referred image failed.", e);
    }
    return referredImageResult;
  }

  public ReferredImageResult loadImageByFileName(String fileName) {
    IImageLibProxy imageLibProxy = ProxyFactory.createImageLibProxy(qingContext);
    ReferredImageResult referredImageResult = null;
    try {
      referredImageResult = imageLibProxy.loadImageByFileName(fileName);
    } catch (Exception e) {
      LogUtil.error("load referred image failed.", e);
    }
    return referredImageResult;
  }

  @Override
  public ReferredImageResult loadReferredImage(String reportId, String embedUid) {
    IImageLibProxy imageLibProxy = ProxyFactory.createImageLibProxy(qingContext);
    ReferredImageResult referredImageResult = null;
    try {
      // Uses the reportId argument, not this callback's own report id.
      referredImageResult = imageLibProxy.loadImageByUid(reportId, embedUid);
    } catch (ExtImageLibException e) {
      LogUtil.error("load referred image failed.", e);
    }
    return referredImageResult;
  }

  @Override
  public boolean isInterrupted() {
    boolean isInterrupted = false;
    try {
      // The check signals an interrupted request by throwing, and the catch turns that into a true
      // return value.
      ServerRequestInvokeContext.staticCheckInterrupt(this.serverRequestInvokeContext);
    } catch (InterruptedException e) {
      isInterrupted = true;
    }
    return isInterrupted;
  }

  @Override
  public boolean isLowMem() {
    return MemCheckTask.isLowMem();
  }
}
