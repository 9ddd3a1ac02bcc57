/*
 * Serves report access statistics and report menu lookups as serialized byte responses. Each
 * public method reads string entries from a parameter map, parsing numbers, epoch-millisecond
 * times and JSON id arrays. It then calls either the operation record domain or the menu domain,
 * wraps the result in ResponseSuccessWrap and serializes it with ResponseUtil.output. Any
 * Exception from parsing or querying is caught and serialized by ResponseUtil.output instead, so
 * callers get bytes rather than a thrown exception. The injected executor, transaction manager and
 * context must be set before the first domain is requested.
 */
package kd.bos.mservice.extreport.managekit.accession;

import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.response.ResponseSuccessWrap;
import com.dornemex.bos.qing.response.ResponseUtil;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.managekit.accession.domain.RptManuManageDomain;
import kd.bos.mservice.extreport.managekit.accession.domain.RptOperationRecordDomain;
import kd.bos.mservice.extreport.managekit.accession.model.RptDataCallBackTimeVo;
import kd.bos.mservice.extreport.managekit.accession.model.qing.ExtReportSnapFolder;
import kd.bos.mservice.extreport.managekit.accession.model.qing.RptPublishTreeMenu;
import kd.bos.mservice.extreport.managekit.establish.model.RptStatisticVo;

public class RptOperationRecordService implements IDBAccessable, IQingContextable {
    /**
     * Injected through the IDBAccessable and IQingContextable setters, and read only when a domain
     * is first built.
     */
    private IDBExcuter dbExcuter;
    private ITransactionManagement tx;
    private QingContext qingContext;
	/**
	 * Built on first use by getRptAccessionRecordDomain and reused by every later call on this
	 * instance.
	 */
	private RptOperationRecordDomain rptAccessionRecordDomain;
	/**
	 * Built on first use by getMenuDomain; unlike the record domain, it also receives the
	 * transaction manager.
	 */
	private RptManuManageDomain selectPublishDomain;

    @Override
    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    @Override
    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    @Override
    public void setTx(ITransactionManagement tx) {
        this.tx = tx;
    }
    
    /**
     * Creates the record domain from the current dbExcuter and qingContext the first time it is
     * asked for. Later calls to setDbExcuter or setQingContext do not reach the cached instance,
     * so those setters must run before the first query.
     */
    public RptOperationRecordDomain getRptAccessionRecordDomain() {
		if (rptAccessionRecordDomain == null) {
			rptAccessionRecordDomain = new RptOperationRecordDomain(dbExcuter, qingContext);
		}
		return rptAccessionRecordDomain;
	}
    
    /**
     * Same lazy caching as getRptAccessionRecordDomain, but it captures tx as well, so setTx must
     * also have run before the first menu request.
     */
    private RptManuManageDomain getMenuDomain() {
		if (selectPublishDomain == null) {
			selectPublishDomain = new RptManuManageDomain(tx, dbExcuter, qingContext);
		}
		return selectPublishDomain;
	}

    /**
     * Builds the data-side summary page, with arrPublishId, arrSnapId and arrCreatorId arriving as
     * JSON string arrays. startTime, endTime, targetPage and pageSize are required, because a
     * missing entry makes parseLong or parseInt throw NumberFormatException and the catch turns
     * that into an error response. field and order are passed on unchecked and may be null.
     */
    public byte[] loadDataAspectIndex(Map<String, String> paramsMap) {  
		try {
			List<String> arrPublishId = JsonUtil.decodeFromStringToList(paramsMap.get("arrPublishId"),String.class);
			List<String> arrSnapId = JsonUtil.decodeFromStringToList(paramsMap.get("arrSnapId"),String.class);
			List<String> arrCreatorId = JsonUtil.decodeFromStringToList(paramsMap.get("arrCreatorId"),String.class);
			String timeGMT = paramsMap.get("timeZone");
			// For example, startTime "0" becomes new Date(0), which
			// IntegratedHelper.convertToTimeZoneDate then converts using the timeZone entry;
			// endTime takes the same path.
			Date startTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("startTime"))));
	        Date endTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("endTime"))));
	        Integer targetPage = Integer.parseInt(paramsMap.get("targetPage"));
	        Integer pageSize = Integer.parseInt(paramsMap.get("pageSize"));
	        String field = paramsMap.get("field");
	        String order = paramsMap.get("order");
	        RptStatisticVo queryDataAspectIndex = getRptAccessionRecordDomain().queryDataAspectIndex(arrPublishId, arrSnapId, arrCreatorId, 
	        		startTime, endTime, field, order, targetPage, pageSize);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(queryDataAspectIndex);
			return ResponseUtil.output(wrap);

		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
    
    /**
     * Same parsing as loadDataAspectIndex, but it filters by a single sourceId string instead of
     * id arrays; sourceId is not checked and may be null.
     */
    public byte[] loadDataAspectAccessRecord(Map<String, String> paramsMap) {
		try {
			String sourceId = paramsMap.get("sourceId");
			String timeGMT = paramsMap.get("timeZone");
			Date startTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("startTime"))));
	        Date endTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("endTime"))));
	        Integer targetPage = Integer.parseInt(paramsMap.get("targetPage"));
	        Integer pageSize = Integer.parseInt(paramsMap.get("pageSize"));
	        String field = paramsMap.get("field");
	        String order = paramsMap.get("order");
	        RptStatisticVo queryDataAspectIndex = getRptAccessionRecordDomain().queryDataAspectAccessRecord(sourceId, startTime, endTime, field, order, targetPage, pageSize);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(queryDataAspectIndex);
			return ResponseUtil.output(wrap);

		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
    
    /**
     * Detail page for one source, which adds userId, operationType and a required totalRows
     * integer that goes to the domain together with the page numbers.
     */
    public byte[] loadDataAspectDetailRecord(Map<String, String> paramsMap) {
		try {
			String sourceId = paramsMap.get("sourceId");
			String userId = paramsMap.get("userId");
			String operationType = paramsMap.get("operationType");
			String timeGMT = paramsMap.get("timeZone");
			Date startTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("startTime"))));
	        Date endTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("endTime"))));
	        Integer targetPage = Integer.parseInt(paramsMap.get("targetPage"));
	        Integer pageSize = Integer.parseInt(paramsMap.get("pageSize"));
	        String field = paramsMap.get("field");
	        String order = paramsMap.get("order");
	        // totalRows must parse as an int, so a missing or non-numeric value fails the whole
	        // request through the catch block.
	        Integer totalRows = Integer.parseInt(paramsMap.get("totalRows"));
	        RptStatisticVo queryDataAspectIndex = getRptAccessionRecordDomain().queryDataAspectDetailRecord(sourceId, userId, operationType, startTime, endTime, field, order, targetPage, pageSize,totalRows);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(queryDataAspectIndex);
			return ResponseUtil.output(wrap);

		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
    
    /**
     * Like loadDataAspectDetailRecord without the userId filter; totalRows is still required.
     */
    public byte[] loadDataAspectDetailRecordWithUser(Map<String, String> paramsMap) {
		try {
			String sourceId = paramsMap.get("sourceId");
			String operationType = paramsMap.get("operationType");
			String timeGMT = paramsMap.get("timeZone");
			Date startTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("startTime"))));
	        Date endTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("endTime"))));
	        Integer targetPage = Integer.parseInt(paramsMap.get("targetPage"));
	        Integer pageSize = Integer.parseInt(paramsMap.get("pageSize"));
	        String field = paramsMap.get("field");
	        String order = paramsMap.get("order");
	        Integer totalRows = Integer.parseInt(paramsMap.get("totalRows"));
	        RptStatisticVo queryDataAspectIndex = getRptAccessionRecordDomain().queryDataAspectDetailRecordWithUser(sourceId, operationType, startTime, endTime, field, order, targetPage, pageSize,totalRows);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(queryDataAspectIndex);
			return ResponseUtil.output(wrap);

		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
    
    /**
     * User-side summary, where arrUserId is a JSON string array decoded to a list and the other
     * entries are parsed as in the data-side methods.
     */
    public byte[] loadUserAspectIndex(Map<String, String> paramsMap) {
		try {
			List<String> arrUserId = JsonUtil.decodeFromStringToList(paramsMap.get("arrUserId"),String.class);
			String timeGMT = paramsMap.get("timeZone");
			Date startTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("startTime"))));
	        Date endTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("endTime"))));
	        Integer targetPage = Integer.parseInt(paramsMap.get("targetPage"));
	        Integer pageSize = Integer.parseInt(paramsMap.get("pageSize"));
	        String field = paramsMap.get("field");
	        String order = paramsMap.get("order");
	        RptStatisticVo queryDataAspectIndex = getRptAccessionRecordDomain().queryUserAspectIndex(arrUserId,startTime,endTime,field,order,targetPage,pageSize);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(queryDataAspectIndex);
			return ResponseUtil.output(wrap);
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
    
    /**
     * Queries the user-side access view for one userId within the converted time range, paged by
     * the required targetPage and pageSize.
     */
    public byte[] loadUserAspectAccessModel(Map<String, String> paramsMap) {
		try {
			String userId = paramsMap.get("userId");
			String timeGMT = paramsMap.get("timeZone");
			Date startTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("startTime"))));
	        Date endTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("endTime"))));
	        Integer targetPage = Integer.parseInt(paramsMap.get("targetPage"));
	        Integer pageSize = Integer.parseInt(paramsMap.get("pageSize"));
	        String field = paramsMap.get("field");
	        String order = paramsMap.get("order");
	        RptStatisticVo queryDataAspectIndex = getRptAccessionRecordDomain().queryUserAspectAccessModel(userId,startTime,endTime,field,order,targetPage,pageSize);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(queryDataAspectIndex);
			return ResponseUtil.output(wrap);
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
   
    /**
     * User-side detail for one sourceId and userId pair, filtered by operationType, with the same
     * required totalRows as the data-side detail methods.
     */
    public byte[] loadUserAspectDetailModel(Map<String, String> paramsMap) {
		try {
			String sourceId = paramsMap.get("sourceId");
			String userId = paramsMap.get("userId");
			String operationType = paramsMap.get("operationType");
			String timeGMT = paramsMap.get("timeZone");
			Date startTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("startTime"))));
	        Date endTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("endTime"))));
	        Integer targetPage = Integer.parseInt(paramsMap.get("targetPage"));
	        Integer pageSize = Integer.parseInt(paramsMap.get("pageSize"));
	        String field = paramsMap.get("field");
	        String order = paramsMap.get("order");
	        Integer totalRows = Integer.parseInt(paramsMap.get("totalRows"));
	        RptStatisticVo queryDataAspectIndex = getRptAccessionRecordDomain().queryUserAspectDetailModel(sourceId, userId, operationType, startTime, endTime, field, order, targetPage, pageSize,totalRows);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(queryDataAspectIndex);
			return ResponseUtil.output(wrap);
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
    
    /**
     * Like loadUserAspectDetailModel without sourceId, so the domain gets only the user and
     * operation type filters.
     */
    public byte[] loadUserAspectDetailModelWithData(Map<String, String> paramsMap) {
		try {
			String userId = paramsMap.get("userId");
			String operationType = paramsMap.get("operationType");
			String timeGMT = paramsMap.get("timeZone");
			Date startTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("startTime"))));
	        Date endTime = IntegratedHelper.convertToTimeZoneDate(timeGMT,new Date(Long.parseLong(paramsMap.get("endTime"))));
	        Integer targetPage = Integer.parseInt(paramsMap.get("targetPage"));
	        Integer pageSize = Integer.parseInt(paramsMap.get("pageSize"));
	        String field = paramsMap.get("field");
	        String order = paramsMap.get("order");
	        Integer totalRows = Integer.parseInt(paramsMap.get("totalRows"));
	        RptStatisticVo queryDataAspectIndex = getRptAccessionRecordDomain().queryUserAspectDetailModelWithData(userId, operationType, startTime, endTime, field, order, targetPage, pageSize,totalRows);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(queryDataAspectIndex);
			return ResponseUtil.output(wrap);
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
    
    /**
     * Pages published report data under the arrRelationId ids and pathType through the menu domain
     * instead of the record domain.
     */
    public byte[] getRptPublishDataByPath(Map<String, String> paramsMap) {
		try {
			String pathType = paramsMap.get("pathType");
			List<String> relationIds = JsonUtil.decodeFromStringToList(paramsMap.get("arrRelationId"),String.class);
			String searchText = paramsMap.get("searchText");
			// Paging is optional here: an empty or missing entry gives null instead of throwing,
			// so targetPage "" becomes null while "2" becomes 2. A non-empty, non-numeric value
			// still throws and is reported through the catch.
			Integer pageSize =StringUtils.isNotEmpty(paramsMap.get("pageSize")) ? Integer.parseInt(paramsMap.get("pageSize")) : null;
			Integer targetPage =StringUtils.isNotEmpty(paramsMap.get("targetPage")) ? Integer.parseInt(paramsMap.get("targetPage")) : null; 
			// Forwarded as the raw string; unlike the statistics methods, no time zone conversion
			// is applied here.
			String callBackTime = paramsMap.get("callBackTime");
			RptDataCallBackTimeVo data = getMenuDomain().getPublishDataByPath(relationIds, pathType, searchText, callBackTime,targetPage,pageSize);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(data);
			return ResponseUtil.output(wrap);
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

    /**
     * Returns the snapshot folder tree, passing both search texts to the menu domain unchanged,
     * nulls included.
     */
    public byte[] getRptSnapMenuTree(Map<String, String> paramsMap) {
		try {
			String searchMenuText = paramsMap.get("searchMenuText");
			String searchDataText = paramsMap.get("searchDataText");
			ExtReportSnapFolder rptSnapMenuTree = getMenuDomain().getRptSnapMenuTree(searchMenuText,searchDataText);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(rptSnapMenuTree);
			return ResponseUtil.output(wrap);

		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
    
    /**
     * Same inputs as getRptSnapMenuTree, but it asks the menu domain for the published report
     * tree.
     */
    public byte[] getRptPublishMenuTree(Map<String, String> paramsMap) {
		try {
			String searchMenuText = paramsMap.get("searchMenuText");
			String searchDataText = paramsMap.get("searchDataText");
			RptPublishTreeMenu publishPath = getMenuDomain().getPublishPath(searchMenuText,searchDataText);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(publishPath);
			return ResponseUtil.output(wrap);

		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
    
    /**
     * Same optional paging rule as getRptPublishDataByPath but without pathType, querying
     * snapshots by relation ids and search text.
     */
    public byte[] getRptSnapShotByPath(Map<String, String> paramsMap) {
		try {
			List<String> relationIds = JsonUtil.decodeFromStringToList(paramsMap.get("arrRelationId"),String.class);
			String searchText = paramsMap.get("searchText");
			Integer pageSize =StringUtils.isNotEmpty(paramsMap.get("pageSize")) ? Integer.parseInt(paramsMap.get("pageSize")) : null;
			Integer targetPage =StringUtils.isNotEmpty(paramsMap.get("targetPage")) ? Integer.parseInt(paramsMap.get("targetPage")) : null; 
			String callBackTime = paramsMap.get("callBackTime");
			RptDataCallBackTimeVo res = getMenuDomain().getRptSnapShotByPath(relationIds, searchText, callBackTime,targetPage,pageSize);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(res);
			return ResponseUtil.output(wrap);
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
    
    /**
     * Hands the whole parameter map to the record domain, so the keys the export needs are chosen
     * there; its result is wrapped like any other success.
     */
    public byte[] exportExcel(Map<String, String> paramsMap) {  
		try {
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(getRptAccessionRecordDomain().exportExcel(paramsMap));
			return ResponseUtil.output(wrap);

		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
    
    /**
     * Reads only the appID entry, which is passed as null when absent; the domain's result is
     * wrapped and serialized in one expression.
     */
    public byte[] checkPermission(Map<String, String> paramsMap) {
		try {
			return ResponseUtil.output(new ResponseSuccessWrap(getRptAccessionRecordDomain().checkPermission(paramsMap.get("appID"))));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
}
