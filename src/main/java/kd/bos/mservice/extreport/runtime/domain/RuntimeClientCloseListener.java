/*
 * Frees a client's runtime resources when that client closes. It builds a RuntimeDomain wired to
 * the shared DB executor, the transaction manager and the closing client's context, then runs
 * closeClient on the short-task thread pool so the listener returns without waiting. A failure in
 * that task is logged and not rethrown.
 */
package kd.bos.mservice.extreport.runtime.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.framework.manage.ClientClosedListenerAdapter;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.ThreadPoolManage;

import java.util.concurrent.Callable;

import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;
import kd.bos.mservice.qingshared.common.db.TransactionManagementImpl;

public class RuntimeClientCloseListener extends ClientClosedListenerAdapter {

  @Override
  public void onClientClosed(final QingContext qingContext, final String clientID) {
    final RuntimeDomain runtimeDomain = new RuntimeDomain();
    runtimeDomain.setDbExcuter(DBExcuterImpl.getInstance());
    runtimeDomain.setTx(TransactionManagementImpl.getInstance());
    runtimeDomain.setQingContext(qingContext);

    // The domain and client id are final so the anonymous task can capture them; the context is
    // passed along so the pool thread runs with it.
    ThreadPoolManage.excuteThreadWithContext(ThreadPoolManage.QingThreadPoolName.QING_SHORT_TIME_TASK_HANDLER, new Callable<Object>() {

      @Override
      public Object call() {
        try {
          runtimeDomain.closeClient(clientID);
        } catch (Exception e) {
          LogUtil.error("close client task error", e);
        }
        return null;
      }

    }, qingContext);
  }

  @Override
  public String getListenerKey() {
    // The key is the class name, so every instance of this listener reports the same key.
    return this.getClass().getName();
  }

}
