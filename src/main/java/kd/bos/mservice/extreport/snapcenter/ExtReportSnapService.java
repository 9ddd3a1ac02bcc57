/*
 * Provides snapshot operations to callers, checking a few arguments and passing the work to domain
 * and DAO objects. The caller injects the context, transaction manager and DB executor through the
 * three setters. The info domain, group domain and two DAOs are each created on first use from
 * those injected values and then cached. Most methods are plain delegations. The lookups by
 * snapshot ID and by folder first reject bad arguments with a SnapInvalidParamException, whose
 * message is localized through the context.
 */
package kd.bos.mservice.extreport.snapcenter;

import com.dornemex.bos.extreport.snap.model.ExtReportSnapFolderVO;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapGroupType;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapRuntimeInfo;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapSaveInfo;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.extcommon.variant.SyntaxErrorException;

import java.sql.SQLException;
import java.util.List;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.runtime.exception.SnapInvalidParamException;
import kd.bos.mservice.extreport.snapcenter.dao.IExtReportSnapContentDao;
import kd.bos.mservice.extreport.snapcenter.dao.IExtReportSnapInfoDao;
import kd.bos.mservice.extreport.snapcenter.dao.impl.ExtReportSnapContentImpl;
import kd.bos.mservice.extreport.snapcenter.dao.impl.ExtReportSnapInfoDaoImpl;
import kd.bos.mservice.extreport.snapcenter.domain.ExtReportSnapGroupDomain;
import kd.bos.mservice.extreport.snapcenter.domain.ExtReportSnapInfoDomain;

public class ExtReportSnapService implements IQingContextable,IDBAccessable {
    private QingContext qingContext;
    private ITransactionManagement tx;
    private IDBExcuter dbExecuter;
    private ExtReportSnapInfoDomain extReportSnapInfoDomain;
    private IExtReportSnapInfoDao snapInfoDao;
    private IExtReportSnapContentDao snapContentDao;
    private ExtReportSnapGroupDomain snapGroupDomain;

	@Override
	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	@Override
	public void setDbExcuter(IDBExcuter dbExecuter) {
		this.dbExecuter = dbExecuter;

	}

	@Override
	public void setTx(ITransactionManagement tx) {
		this.tx = tx;

	}
	
	/**
	 * Built on first use with the executor, transaction manager and context held at that moment. A
	 * setter called after this does not reach the cached domain, so the setters must run before
	 * any public method.
	 */
	private ExtReportSnapInfoDomain getSnapInfoDomain(){
		if(extReportSnapInfoDomain==null){
			extReportSnapInfoDomain = new ExtReportSnapInfoDomain(this.dbExecuter,this.tx,this.qingContext);
		}
		return extReportSnapInfoDomain;
	}
	
	/**
	 * Like the other lazy getters, this captures the executor present at first use. The DAO needs
	 * only the executor, not the transaction manager or context.
	 */
	private IExtReportSnapInfoDao getSnapInfoDao(){
	    if(snapInfoDao==null){
            snapInfoDao = new ExtReportSnapInfoDaoImpl(this.dbExecuter);
        }
	    return snapInfoDao;
	}
	
	/**
	 * The content DAO is cached the same way and serves findSnapContentById.
	 */
	private IExtReportSnapContentDao getSnapContentDao(){
	    if(snapContentDao==null){
            snapContentDao = new ExtReportSnapContentImpl(this.dbExecuter);
        }
	    return snapContentDao;
	}
	
	/**
	 * The group domain takes its arguments in a different order from the info domain: context
	 * first, then transaction manager, then executor.
	 */
	private ExtReportSnapGroupDomain getSnapGroupDomain(){
	    if(snapGroupDomain==null){
	        snapGroupDomain = new ExtReportSnapGroupDomain(this.qingContext,this.tx,this.dbExecuter);
	    }
	    return snapGroupDomain;
	}
	
	public void saveSnapData(String userId,String reportId,String snapId,byte[] data) throws Exception{
		// No argument checks are made here; userId, reportId, snapId and data go to the info
		// domain unchanged.
		getSnapInfoDomain().saveSnapData(userId, reportId, snapId, data);
	}
	
	public byte[] findSnapContentById(String snapId) throws AbstractQingIntegratedException, SQLException, SnapInvalidParamException{
	    // A blank ID is rejected before the DAO is touched. The message is looked up under the key
	    // snapshotIDIsEmpty in the context's i18n settings, and the literal Chinese text is the
	    // fallback.
	    if(StringUtils.isBlank(snapId)){
	        String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "snapshotIDIsEmpty", "快照ID为空");
	        throw new SnapInvalidParamException(msg);
	    }
	    return getSnapContentDao().loadSnapContent(snapId);
	}

	public List<ExtReportSnapGroupType> loadSnapFolderTypes(String snapId) throws SnapInvalidParamException, AbstractQingIntegratedException, SQLException {
		return getSnapGroupDomain().loadSnapFolderTypes(snapId);
	}

	public List<ExtReportSnapFolderVO> loadSnapFolder(String folderType, String userId) throws AbstractQingIntegratedException, SQLException, SnapInvalidParamException {
	    // The folder type must be one of the values listed by ExtReportSnapGroupType.allValues().
	    // It is checked before the user ID, so a call where both are wrong reports only the
	    // folder-type error.
	    if(!ExtReportSnapGroupType.allValues().contains(folderType)){
	        String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "snapshotSaveDirectoryTypeIsWrong", "快照保存目录类型错误");
	        throw new SnapInvalidParamException(msg);
	    }
	    // Runs only after the folder type has passed. A blank user ID fails with its own localized
	    // message.
	    if(StringUtils.isBlank(userId)){
	        String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "userIDIsEmpty", "用户ID为空");
	        throw new SnapInvalidParamException(msg);
	    }
		return getSnapGroupDomain().loadSnapFolder(folderType, userId);
	}

	public boolean checkSnapNameExist(String snapGroupId, String reportId, String snapName) throws SQLException, AbstractQingIntegratedException {
		// Goes straight to the DAO with no checks, so null or blank names reach the query
		// unchanged.
		return getSnapInfoDao().checkSnapNameExist(snapGroupId, reportId, snapName);
	}

	public void addSnapshot(ExtReportSnapSaveInfo extReportSnapSaveInfo, byte[] snapData) throws Exception {
		getSnapInfoDomain().addSnapshot(extReportSnapSaveInfo, snapData);
	}
	
	public ExtReportSnapRuntimeInfo loadSnapInfo(String snapId) throws SnapInvalidParamException, AbstractQingIntegratedException, SQLException{
	    // Unlike findSnapContentById, no ID check is made here; any argument validation is left to
	    // the domain.
	    return getSnapInfoDomain().loadSnapInfo(snapId);
	}
	
	public byte[][] loadSnapContents(String srcReportId,String reportGroup, String reportName, String snapCategory,String snapGroup, String snapName,boolean single) throws SyntaxErrorException,
            SQLException, AbstractQingIntegratedException, SnapInvalidParamException{
		// All seven arguments, including the single flag, pass through unchanged to the info
		// domain.
		return getSnapInfoDomain().loadSnapContents(srcReportId,reportGroup,reportName,snapCategory,snapGroup,snapName,single);
	}

	}
