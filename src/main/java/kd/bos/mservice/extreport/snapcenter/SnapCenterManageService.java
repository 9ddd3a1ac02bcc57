/*
 * Serves the snapshot center screens. Each public handler takes a string parameter map and returns
 * response bytes. Handlers read keys such as snapGroupID, arrSnapID or model, decode JSON where
 * needed, and call the group or info domain with the current user ID from the injected context.
 * The result is wrapped in ResponseSuccessWrap. Most handlers catch any exception and return it as
 * encoded error output, so callers always receive bytes. The domains are created lazily from the
 * injected context, transaction manager and executor, so those setters must run before the first
 * handler.
 */
package kd.bos.mservice.extreport.snapcenter;

import com.dornemex.bos.qing.behavior.BehaviorAssociate;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.response.ResponseSuccessWrap;
import com.dornemex.bos.qing.response.ResponseUtil;
import com.dornemex.bos.qing.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.mservice.extreport.snapcenter.domain.ExtReportSnapGroupDomain;
import kd.bos.mservice.extreport.snapcenter.domain.ExtReportSnapInfoDomain;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapGroupListVO;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapGroupVO;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapInfoVO;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportTreeNodeVO;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class SnapCenterManageService implements IQingContextable, IDBAccessable {

	private QingContext qingContext;
	
	private ITransactionManagement tx;
	
	private IDBExcuter dbExcuter;
	
	private ExtReportSnapGroupDomain extReportSnapGroupDomain;
	
	private ExtReportSnapInfoDomain extReportSnapInfoDomain;
	
	private CommonPublishDomain commonPublishDomain;
    
    /**
     * Application number used to fetch the app metadata whose ID feeds the public-group permission
     * check in loadSnapGroupList.
     */
    private static String APPID="qing_rpt";
    
    private static final String QING_RPT_SNAPCENTER = "qing_rpt_snapcenter";
    
    /**
     * Permission item ID passed as it stands to PermissionServiceHelper together with the
     * QING_RPT_SNAPCENTER entity.
     */
    private static final String EDIT_PUBLIC_SNAP_GROUP_PERMITEMID = "2JN0/YXOJ8+C";
	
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
	 * Built once from the context, transaction manager and executor present at first call. Setter
	 * changes after that do not reach this instance.
	 */
	public ExtReportSnapGroupDomain getExtReportSnapGroupDomain() {
		if (this.extReportSnapGroupDomain == null) {
			this.extReportSnapGroupDomain = new ExtReportSnapGroupDomain(this.qingContext,this.tx,this.dbExcuter);
		}
		return extReportSnapGroupDomain;
	}
	
	public ExtReportSnapInfoDomain getExtReportSnapInfoDomain() {
		if (this.extReportSnapInfoDomain == null) {
			// The info domain takes the executor first, unlike the group domain above, which takes
			// the context first.
			this.extReportSnapInfoDomain = new ExtReportSnapInfoDomain(this.dbExcuter, this.tx, this.qingContext);
		}
		return extReportSnapInfoDomain;
	}
	
	/**
	 * Built in the same lazy way, but no handler shown here calls this getter.
	 */
	public CommonPublishDomain getCommonPublishDomain() {
		if (this.commonPublishDomain == null) {
			this.commonPublishDomain = new CommonPublishDomain(this.qingContext,this.tx,this.dbExcuter);
		}
		return commonPublishDomain;
	}
	
	public byte[] deleteSnapGroup(Map<String, String> params){
		try {
			String snapGroupID = params.get("snapGroupID");
			// A missing snapGroupID key yields null, which is passed on together with the current
			// user ID. Whether the group may be deleted is left to the domain.
			this.getExtReportSnapGroupDomain().deleteExtReportSnapGroup(snapGroupID,this.qingContext.getUserId());
			
			return ResponseUtil.output(new ResponseSuccessWrap(true));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
	
	@BehaviorAssociate(behavior =true)
	public byte[] saveOrderSnapGroup(Map<String, String> params){
		String model = params.get("snapGroupList");
		// The JSON is decoded before the try block, so a decoding failure propagates to the
		// caller. Only a failure inside saveOrder is turned into error output.
		ExtReportSnapGroupListVO extReportSnapGroupListVO = (ExtReportSnapGroupListVO) JsonUtil.decodeFromString(model, ExtReportSnapGroupListVO.class);
		try {
			// The success wrapper carries whatever saveOrder returns, not a fixed true.
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(this.getExtReportSnapGroupDomain().saveOrder(extReportSnapGroupListVO.getSnapGroupList(),
					this.qingContext.getUserId()));
			return ResponseUtil.output(wrap);
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
	
	public byte[] saveOrUpdateSnapGroup(Map<String, String> params){
		String model = params.get("model");
		// As in saveOrderSnapGroup, decoding happens outside the try, and only domain failures
		// become error output.
		ExtReportSnapGroupVO extreportGroupVO = (ExtReportSnapGroupVO) JsonUtil.decodeFromString(model, ExtReportSnapGroupVO.class);
		
		try {
			return ResponseUtil.output(new ResponseSuccessWrap(this.getExtReportSnapGroupDomain().
					saveOrUpdateExtReportSnapGroup(extreportGroupVO,this.qingContext.getUserId())));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	public byte[] loadSnapGroupList(Map<String, String> params) {
		try {
			Map<String,Object> result = new HashMap<String,Object>();
			// The groups visible to the current user are loaded first. The permission flag is then
			// added so the client can decide whether public groups are editable.
			List<ExtReportSnapGroupVO> snapGroupVOList = this.getExtReportSnapGroupDomain().
													loadExtReportSnapGroups(this.qingContext.getUserId());
            AppInfo app = AppMetadataCache.getAppInfo(APPID);
            // The user ID is parsed with Long.valueOf. A non-numeric ID, or missing app metadata,
            // ends in the catch and makes the whole response an error, including the already
            // loaded groups.
            Boolean editPublicSnap = PermissionServiceHelper.checkPermission(Long.valueOf(qingContext.getUserId()), app.getId(), QING_RPT_SNAPCENTER, EDIT_PUBLIC_SNAP_GROUP_PERMITEMID);
            result.put("snapGroupList", snapGroupVOList);
            result.put("editPublicSnapPerm", editPublicSnap);
			return ResponseUtil.output(new ResponseSuccessWrap(result));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
	
	public byte[] loadSnapInfoListByGroupIDS(Map<String, String> params) {
		try {
			String snapGroupIdStr = params.get("arrSnapGroupID");
			// arrSnapGroupID is decoded from a JSON array into a raw List. Element types are not
			// checked here, and the list goes to the multi-group overload of
			// loadExtReportSnapInfoByGroupId.
			List<String> groupIdList = (List) JsonUtil.decodeFromString(snapGroupIdStr, List.class);
			// Initial capacity 2 because only the snapInfoList entry is added.
			Map<String,Object> result = new HashMap<String,Object>(2);
			List<ExtReportTreeNodeVO> snapInfoVOList = this.getExtReportSnapInfoDomain().
					loadExtReportSnapInfoByGroupId(this.qingContext.getUserId(), groupIdList);
			
			result.put("snapInfoList", snapInfoVOList);
			
			return ResponseUtil.output(new ResponseSuccessWrap(result));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	public byte[] loadSnapInfoListByGroupID(Map<String, String> params) {
		try {
			String snapGroupID = params.get("snapGroupID");
			Map<String,Object> result = new HashMap<String,Object>(2);
			// Uses the single-ID overload. The result has the same snapInfoList shape as the
			// multi-group handler, so the client reads both alike.
			List<ExtReportTreeNodeVO> snapInfoVOList = this.getExtReportSnapInfoDomain().
					loadExtReportSnapInfoByGroupId(this.qingContext.getUserId(), snapGroupID);
			
			result.put("snapInfoList", snapInfoVOList);
			
			return ResponseUtil.output(new ResponseSuccessWrap(result));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	public byte[] checkExistsOthersSnapInGroup(Map<String, String> params) {
		try {
			String snapGropuID = params.get("snapGroupID");
			
			// Only the group ID is passed here, not the current user, and the Boolean result is
			// returned as is.
			Boolean exists = this.getExtReportSnapInfoDomain().
					existsExtReportSnapInGroup(snapGropuID);
			
			return ResponseUtil.output(new ResponseSuccessWrap(exists));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	public byte[] deleteSnapInfo(Map<String, String> params) {
		try {
			String snapIDList = params.get("arrSnapID");
			// arrSnapID is a JSON array decoded into a raw List. The deletion runs for the current
			// user, and success always returns true.
			List<String> snapIdList = (List) JsonUtil.decodeFromString(snapIDList, List.class);
			this.getExtReportSnapInfoDomain().deleteSnapInfo(this.qingContext.getUserId(), snapIdList);
			
			return ResponseUtil.output(new ResponseSuccessWrap(true));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	public byte[] updateSnapInfo(Map<String, String> params) {
		String snapInfo = params.get("model");
		// Decoding is outside the try here too. The response carries the domain's return value
		// from updateSnapInfo.
		ExtReportSnapInfoVO extReportSnapInfoVO = (ExtReportSnapInfoVO) JsonUtil.decodeFromString(snapInfo, ExtReportSnapInfoVO.class);
		try {
			return ResponseUtil.output(new ResponseSuccessWrap(this.getExtReportSnapInfoDomain().
					updateSnapInfo(extReportSnapInfoVO,this.qingContext.getUserId())));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
	
	public byte[] checkSnapPermission(Map<String, String> params) {
		try {
			// result starts as the snapshot ID and stays so only when the snapshot exists and the
			// user may see its report. For example, ID "s1" returns "s1" if permitted,
			// "noPermission" if denied, and "notExist" if no record is found.
			String result = params.get("snapId");
			ExtReportSnapInfoVO snapInfoVO=this.getExtReportSnapInfoDomain().getSnapInfoById(result);
			// An unknown ID is still a success response, with the marker string in place of the
			// ID.
			if(snapInfoVO==null){
				return ResponseUtil.output(new ResponseSuccessWrap("notExist"));
			}
			// The permission check uses the snapshot's report ID, not the snapshot ID, so access
			// follows the report.
			Boolean hasPermission = this.getExtReportSnapInfoDomain().checkSnapPermission(this.qingContext.getUserId(),snapInfoVO.getReportId());
			if(!hasPermission){
				result="noPermission";
			}
			
			return ResponseUtil.output(new ResponseSuccessWrap(result));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
	
	
}
