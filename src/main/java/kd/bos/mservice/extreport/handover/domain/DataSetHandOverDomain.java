/*
 * Hands a batch of data sets over from ownerUserId to toUserId. For each data set it repairs the
 * stored content and makes sure the source group path exists for the receiver. It then picks a
 * free name in that group and moves the data set and its filter schemes to the receiver. Next it
 * rewrites the references and saves the content again. Last, it logs a handover source and records
 * the new id, name and group in the reference maps held in handOverContext. Data sets handled
 * later in the same call are fixed against these maps, so the order of rptHandOverVOS matters.
 */
package kd.bos.mservice.extreport.handover.domain;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignInputStream;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.handover.exception.HandOverException;
import com.dornemex.bos.qing.handover.exception.HandOverSourceNotExistException;
import com.dornemex.bos.qing.handover.model.HandOverSource;
import com.dornemex.bos.qing.handover.model.HandOverVO;
import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.manage.dao.IDataSetContentDao;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetContentDaoImpl;
import kd.bos.mservice.extreport.manage.domain.DataSetManageDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

public class DataSetHandOverDomain extends AbstractHandOverDomain {

	/**
	 * Both are built on first use by the getters below.
	 */
	private IDataSetContentDao dataSetContentDao;
	private DataSetManageDomain dataSetManageDomain;

	public DataSetHandOverDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		super(qingContext, tx, dbExcuter);
	}

	private DataSetManageDomain getDataSetManageDomain() {
		if (dataSetManageDomain == null) {
			// Built with a null transaction manager, unlike the inherited domains, which all
			// receive tx.
			dataSetManageDomain = new DataSetManageDomain(qingContext, null, dbExcuter);
		}
		return dataSetManageDomain;
	}

	private IDataSetContentDao getDataSetContentDao() {
		if (dataSetContentDao == null) {
			dataSetContentDao = new DataSetContentDaoImpl(dbExcuter);
		}
		return dataSetContentDao;
	}

	public void handOver(List<HandOverVO> rptHandOverVOS, Map<String, Object> handOverContext)
			throws AbstractQingIntegratedException, SQLException, HandOverException,
			ExtReportManagementException, IOException {
		// All of these context entries must be present; the maps are read and written on every
		// pass of the loop.
		String toUserId = (String) handOverContext.get("toUserId");
		String ownerUserId = (String) handOverContext.get("ownerUserId");
		List<String> handOverNameList = (List<String>) handOverContext.get("handOverNameList");

		Map<String, String> dataSetReferenceIDMap = (Map<String, String>) handOverContext.get("dataSetReferenceIDMap");
		Map<String, String> dataSetReferenceNameMap = (Map<String, String>) handOverContext
				.get("dataSetReferenceNameMap");
		Map<String, String> dataSetReferenceGroupNameMap = (Map<String, String>) handOverContext
				.get("dataSetReferenceGroupNameMap");
		Map<String, String> dataSetReferenceGroupIDMap = (Map<String, String>) handOverContext
				.get("dataSetReferenceGroupIDMap");
		Map<String, ExtReportGroupVO> extReportGroupVOMap = (Map<String, ExtReportGroupVO>) handOverContext
				.get("extReportGroupVOMap");
		Map<String, String> extReportGroupFullPathMap = (Map<String, String>) handOverContext
				.get("extReportGroupFullPathMap");
		String handOverOperationId = (String) handOverContext.get("handOverOperationId");

		for (HandOverVO dataSetHandOverVO : rptHandOverVOS) {
			// The load is scoped to ownerUserId. A missing data set throws and stops the loop, so
			// data sets earlier in the list have already been handed over.
			DataSetVO dataSetVO = getDataSetDao().loadDataSetByID(dataSetHandOverVO.getSourceId(), ownerUserId);
			if (dataSetVO == null) {
				throw new HandOverSourceNotExistException();
			}
			// Wraps the data set in report form for manage-domain methods that take an
			// ExtReportVO.
			ExtReportVO extReportVO = new ExtReportVO();
			extReportVO.setExtReportID(dataSetVO.getDataSetID());
			extReportVO.setExtReportName(dataSetVO.getDataSetName());
			extReportVO.setCreatorId(dataSetVO.getCreatorId());
			extReportVO.setDataSetType(dataSetVO.getType());
			// Runs first, so the content reloaded further down is the repaired version.
			processDatasetContent(extReportVO);
			ExtReportGroupVO toUserExtReportGroupVO = processCategoryWithParent(dataSetHandOverVO, extReportGroupVOMap,
					extReportGroupFullPathMap, toUserId);
			String toUserDataSetGroupID = toUserExtReportGroupVO.getExtReportGroupID();

			String dataSetName = dataSetVO.getDataSetName();

			// Produces a name that is free in the receiver's target group, so a clash gives a
			// renamed data set.
			String dataSetNewName = getDataSetManageDomain().getNewNameFromGroupID(dataSetName, toUserDataSetGroupID,
					toUserId, true);

			String dataSetID = dataSetVO.getDataSetID();
			getHandOverDao().updateDataSetUserIdByID(dataSetID, toUserDataSetGroupID, dataSetNewName, toUserId);

			// 更新scheme方案
			getHandOverDao().updateReportFilterSchemeUserIdById(dataSetID, ownerUserId, toUserId);

			// Both reference-info updates use the receiver's group: the first is keyed to toUserId
			// and the second to ownerUserId.
			getDataSetManageDomain().updateRefToInfoFullPathToID(extReportVO, toUserExtReportGroupVO,
					toUserId, ExtRptTypeEnum.DATA_SET);

			getDataSetManageDomain().updateRefToInfoIDToFullPath(extReportVO, toUserExtReportGroupVO,
					ownerUserId, ExtRptTypeEnum.DATA_SET);

			// 替换dataSetReferenceMap里面的引用

			byte[] content = getDataSetContentDao().loadDataSetContent(dataSetID);
			// Null content skips the reference fix but is still passed to the save below.
			if (content != null) {
				// References are rewritten using entries put into the maps by earlier iterations
				// and by anything the caller preloaded.
				content = getDataSetManageDomain().fixDataSet(dataSetReferenceIDMap, dataSetReferenceNameMap,
						dataSetReferenceGroupIDMap, content);
			}

			getDataSetManageDomain().saveImportContentWithoutTx(extReportVO, content, ownerUserId, toUserId);

			HandOverSource handOverSource = new HandOverSource();
			handOverSource.setOperationId(handOverOperationId);
			handOverSource.setSourceId(dataSetHandOverVO.getSourceId());
			handOverSource.setSourceNewName(dataSetNewName);
			handOverSource.setSourceOldName(dataSetName);
			handOverSource.setSourcePathId(toUserDataSetGroupID);
			handOverSource.setSourcePathName(toUserExtReportGroupVO.getExtreportGroupFullPath());
			// The caller's VO is renamed in place, so the new name is visible after the call.
			dataSetHandOverVO.setSourceName(dataSetNewName);
			// An empty source type is stored as a single space.
			handOverSource.setSourceType(StringUtils.isEmpty(dataSetHandOverVO.getSourceType()) ? " "
					: dataSetHandOverVO.getSourceType());
			getHandOverDao().insertHandOverSource(handOverSource);

			// The id stays the same during handover, so it maps to itself; only the name and group
			// entries change.
			dataSetReferenceIDMap.put(dataSetID, dataSetID);
			dataSetReferenceNameMap.put(dataSetID, dataSetNewName);
			dataSetReferenceGroupNameMap.put(dataSetID, toUserExtReportGroupVO.getExtreportGroupFullPath());
			dataSetReferenceGroupIDMap.put(dataSetID, toUserDataSetGroupID);

			handOverNameList.add(dataSetNewName);
		}

	}

	private ExtReportGroupVO processCategoryWithParent(HandOverVO dataSetHandOverVO,
			Map<String, ExtReportGroupVO> extReportGroupVOMap, Map<String, String> extReportGroupFullPathMap,
			String toUserId) throws AbstractQingIntegratedException, SQLException {
		String sourcePathId = dataSetHandOverVO.getSourcePathId();
		String groupFullPath = "";
		// Full paths are cached per source path id and shared across the batch. A null load result
		// is cached too, but because the check is on null it is loaded again next time.
		if (null != extReportGroupFullPathMap.get(sourcePathId)) {
			groupFullPath = extReportGroupFullPathMap.get(sourcePathId);
		} else {
			groupFullPath = getExtReportGroupDao().loadExtReportGroupFullPathById(sourcePathId);
			extReportGroupFullPathMap.put(sourcePathId, groupFullPath);
		}
		// Finds or creates the group chain for the receiver by full path, with extReportGroupVOMap
		// acting as a cache shared across the batch.
		return getExtReportGroupDomain().saveOrUpdateExtReportGroupByFullPathWithoutTx(groupFullPath,
				extReportGroupVOMap, toUserId);
	}

	/**
	 * Deserializes the stored content into a query model, has processDataset rebuild it and saves
	 * the result. A parse failure is only logged: the model, possibly empty or partly filled, is
	 * still passed on. The stream is closed whether or not reading fails. Nothing is saved when
	 * the stored content or the processed result is null.
	 */
	private void processDatasetContent(ExtReportVO extReportVO)
			throws AbstractQingIntegratedException, SQLException, ExtReportManagementException, IOException {
		String dataSetID = extReportVO.getExtReportID();
		String ownerUserID = extReportVO.getCreatorId();
		byte[] content = getDataSetContentDao().loadDataSetContent(dataSetID);
		if (content != null) {
			CtrlDesignQueryModel model = new CtrlDesignQueryModel();
			CtrlDesignInputStream ctrlDesignInputStream = null;
			try {
				ctrlDesignInputStream = new CtrlDesignInputStream(qingContext, content);
				ctrlDesignInputStream.getInputObject(model, null);
			} catch (Exception e) {
				LogUtil.error("移交前数据集模型修复异常", e);
			} finally {
				CloseUtil.close(ctrlDesignInputStream);
			}
			content = getDataSetManageDomain().processDataset(dataSetID, model, ownerUserID);
			if (content != null) {
				getDataSetContentDao().saveDataSetConent(dataSetID, content);
			}
		}
	}

}
