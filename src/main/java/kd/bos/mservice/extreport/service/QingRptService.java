/*
 * Exposes service entry points for snapshot generation and scheduled jobs, and turns results or
 * errors into response bytes. Snapshot generation is passed by method name to a new
 * RuntimeService. Scheduled execution runs an ExtReportScheduleTask with the current request
 * context. The two clean-up jobs share one lazily built StatisticsManagerDomain. Those jobs only
 * log failures and return nothing, while the byte-returning methods encode both success and
 * failure as output.
 */
package kd.bos.mservice.extreport.service;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.response.ResponseSuccessWrap;
import com.dornemex.bos.qing.response.ResponseUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.MethodInvokeUtil;

import java.sql.SQLException;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.mservice.extreport.common.schedule.ExtReportScheduleTask;
import kd.bos.mservice.extreport.managekit.schedule.domain.StatisticsManagerDomain;
import kd.bos.mservice.extreport.runtime.RuntimeService;
import kd.bos.mservice.qingshared.common.context.QingIntegratedContext;
import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;
import kd.bos.mservice.qingshared.common.db.TransactionManagementImpl;
import kd.bos.mservice.qingshared.common.schedule.QingInvokeJobServiceFactory;

public class QingRptService {
   private StatisticsManagerDomain statisticsManagerDomain;
   
   /**
    * Builds a new integrated context on every call, so each invocation gets its own context.
    */
   private QingContext getContext() {
       return new QingIntegratedContext();
   }

	public byte[] generateSnapShot(String param) {
		RuntimeService runtimeService = new RuntimeService();
		try {
			// MethodInvokeUtil calls generateSnapshot by name with param as the only argument, and
			// the result is cast to byte[]. An AbstractQingException is returned as encoded error
			// output instead of being thrown.
			return (byte[]) MethodInvokeUtil.invoke(getContext(), runtimeService, "generateSnapshot", new Object[] {param});
		} catch (AbstractQingException e) {
			return ResponseUtil.output(e);
		}
	}

	public byte[] doScheduleExecute(String taskId, Map<String, Object> params) {
        try {
            LogUtil.info("qingRptService doScheduleExecute taskId:"+taskId);
            // A new task object is created for each call, and the taskId is set before execute so
            // the task knows which schedule it runs.
            ExtReportScheduleTask task=new ExtReportScheduleTask();
            
            task.setTaskId(taskId);
            // The task runs against the RequestContext of the current thread. Any exception goes
            // to the catch below and is returned as error bytes instead of the success wrapper
            // built after it.
            task.execute(RequestContext.get(), params);
            
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(true);
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
	public StatisticsManagerDomain getStatisticsManagerDomain() {
	    // The domain is built once per service instance on first use, from a fresh context and the
	    // shared transaction and executor singletons. Later calls reuse it.
	    if(null == statisticsManagerDomain) {
	        statisticsManagerDomain = new StatisticsManagerDomain(new QingIntegratedContext(),TransactionManagementImpl.getInstance(),
	                DBExcuterImpl.getInstance());
	    }
        return statisticsManagerDomain;
    }
	
	/**
	 * taskId is used only in the log line. Integrated and SQL failures are logged and swallowed,
	 * so the scheduler sees a normal return.
	 */
	public void deleteStatisticsDataThanHalfYear(String taskId, Map<String, Object> params) {
        try {
            LogUtil.info("qingRptService deleteStatisticsDataThanHalfYear taskId:"+taskId);
            getStatisticsManagerDomain().deleteStatisticsDataThanHalfYear();
        } catch (AbstractQingIntegratedException e) {
            LogUtil.error(e);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }  
	
	public void deleteAccessRecordWithNoDetailInfo(String taskId, Map<String, Object> params) {
        try {
            LogUtil.info("qingRptService deleteAccessRecordWithNoDetailInfo taskId:"+taskId);
            getStatisticsManagerDomain().deleteAccessRecordWithNoDetailInfo();
            // Runs only if the record deletion above returns normally. The job is deleted before
            // the plan, and a failure at any step skips the remaining steps and is only logged.
            QingInvokeJobServiceFactory.invokeJobService("deleteJob", new Object[] {"4/BIDMOSE6SE"});
            QingInvokeJobServiceFactory.invokeJobService("deletePlan", new Object[] {"4/BIKZSPX7PA"});
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }
	
}
