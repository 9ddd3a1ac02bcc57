/*
 * Base for domains that hand report resources over from one user to another. It keeps the context,
 * transaction manager and executor that every lazily built DAO and domain below shares. Subclasses
 * implement handOver. updatePublishByTagId moves each publish record of a handed-over source to
 * the receiving user, rebuilds its path there, renames it on a name clash and logs a
 * handover-publish row.
 */
package kd.bos.mservice.extreport.handover.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.handover.exception.HandOverException;
import com.dornemex.bos.qing.handover.model.HandOverPublish;
import com.dornemex.bos.qing.handover.model.HandOverVO;
import com.dornemex.bos.qing.handover.model.PublishTypeEnum;
import com.dornemex.bos.qing.publish.dao.PublishInfoDao;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.publish.target.AbstractPublishTargetDomain;
import com.dornemex.bos.qing.publish.target.PublishTargetDomainFactory;
import com.dornemex.bos.qing.util.CollectionUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.handover.dao.HandOverDao;
import kd.bos.mservice.extreport.handover.dao.impl.HandOverDaoImpl;
import kd.bos.mservice.extreport.manage.dao.IDataSetDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportGroupDao;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportGroupDaoImpl;
import kd.bos.mservice.extreport.manage.domain.ExtReportGroupDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;

public abstract class AbstractHandOverDomain {
	protected QingContext qingContext;
	protected ITransactionManagement tx;
	protected IDBExcuter dbExcuter;
	/**
	 * Each of these is created on first use by its getter and then reused for the life of this
	 * instance.
	 */
	private HandOverDao handOverDao;
	private IDataSetDao dataSetDao;
	private PublishInfoDao publishInfoDao;
	private IExtReportGroupDao extreportGroupDao;
	private ExtReportGroupDomain extReportGroupDomain;
	private CommonPublishDomain commonPublishDomain;

	protected AbstractHandOverDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.dbExcuter = dbExcuter;
		this.tx = tx;
	}

	protected IDataSetDao getDataSetDao() {
		if (dataSetDao == null) {
			dataSetDao = new DataSetDaoImpl(dbExcuter);
		}

		return dataSetDao;
	}

	protected HandOverDao getHandOverDao() {
		if (handOverDao == null) {
			handOverDao = new HandOverDaoImpl(qingContext, dbExcuter);
		}

		return handOverDao;
	}

	protected PublishInfoDao getPublishInfoDao() {
		if (publishInfoDao == null) {
			publishInfoDao = new PublishInfoDao(dbExcuter);
		}

		return publishInfoDao;
	}

	protected IExtReportGroupDao getExtReportGroupDao() {
		if (extreportGroupDao == null) {
			extreportGroupDao = new ExtReportGroupDaoImpl(dbExcuter);
		}

		return extreportGroupDao;
	}

	protected ExtReportGroupDomain getExtReportGroupDomain() {
		if (extReportGroupDomain == null) {
			extReportGroupDomain = new ExtReportGroupDomain(qingContext, tx, dbExcuter);
		}
		return extReportGroupDomain;
	}

	public CommonPublishDomain getCommonPublishDomain() {
		if (commonPublishDomain == null) {
			commonPublishDomain = new CommonPublishDomain(qingContext, tx, dbExcuter);
		}
		return commonPublishDomain;
	}

	/**
	 * handOverContext is a shared map that subclasses read by string keys, such as "toUserId" and
	 * "handOverNameList", and write back into.
	 */
	public abstract void handOver(List<HandOverVO> rptHandOverVOS, Map<String, Object> handOverContext)
			throws AbstractQingIntegratedException, SQLException, HandOverException,
			ExtReportManagementException, IOException;

	protected void updatePublishByTagId(HandOverVO rptHandOverVO, Map<String, Object> handOverContext,
			String toUserId, String hoSourceId) throws SQLException, AbstractQingIntegratedException {
		// Publish records are looked up by the source id and its creator id; a null or empty
		// result makes the method a no-op.
		List<PublishPO> publishPOS = getCommonPublishDomain().loadPublishInfos(rptHandOverVO.getSourceId(), rptHandOverVO.getSourceCreatorId());
		if (CollectionUtils.isNotEmpty(publishPOS)) {
			// This list must be in the context whenever publish records exist, because each new
			// publish name is appended to it.
			List<String> handOverNameList = (List<String>) handOverContext.get("handOverNameList");
			for (PublishPO publishPO : publishPOS) {
				int publishTargetType = publishPO.getPublishTargetType();
				// The factory picks a domain by target type; types it cannot handle give null and
				// that record is left untouched.
				AbstractPublishTargetDomain publishTargetDomain = PublishTargetDomainFactory
						.createPublishTargetDomain(qingContext, tx, dbExcuter, null, publishTargetType);
				if (publishTargetDomain == null) {
					continue;
				}
				String publishId = publishPO.getId();
				// 查路径
				String publishPath = publishPO.getPath();
				// The path name is read from the old path id so loadOrCreatePath can find or build
				// a path of the same name owned by toUserId.
				String pathName = publishTargetDomain.loadPathNamePOByPathId(publishPath);
				String publishPathId = publishTargetDomain.loadOrCreatePath(toUserId, publishPath, pathName);

				String publishOldName = publishPO.getName();
				String publishNewName = publishPO.getName();
				// The original name is passed as both the base and the first candidate, with the
				// counter starting at 0.
				publishNewName = fixPublishName(publishTargetType, publishNewName, publishNewName, publishPathId, toUserId, 0);
				publishPO.setName(publishNewName);

				// The record is moved to the new path, name and user before the path name is read,
				// because loadPathNameByPath takes the new path id.
				getHandOverDao().updatePublishedUserIdById(publishId, publishPathId, publishNewName, toUserId);

				String newPublishPathName = publishTargetDomain.loadPathNameByPath(publishPathId, publishId);


				HandOverPublish handOverPublish = new HandOverPublish();
				handOverPublish.setHoSourceId(hoSourceId);
				handOverPublish.setPubId(publishId);
				handOverPublish.setPublishToType(publishTargetType);
				handOverPublish.setPubNewName(publishNewName);
				handOverPublish.setPubOldName(publishOldName);
				handOverPublish.setPubPath(publishPathId);
				handOverPublish.setPubPathName(newPublishPathName);
				handOverPublish.setPubType(PublishTypeEnum.PUBLISH.name());
				getHandOverDao().insertHandOverPublish(handOverPublish);

				handOverNameList.add(publishNewName);
			}
		}
	}

	/**
	 * Recursion that returns the first candidate name not already used for this target type, path
	 * and user. The suffix is always built from the base name, so names never chain into forms
	 * like "_1_2". Example: if "Sales" and "Sales_1" both exist, it tries "Sales_1" and then
	 * "Sales_2", and returns "Sales_2". Each name already taken adds one recursion level.
	 */
	private String fixPublishName(int publishTargetType, String publishName, String publishNewName, String path,
			String toUserId, int i) throws AbstractQingIntegratedException, SQLException {
		boolean isNameExist = getPublishInfoDao().isNameExist(publishTargetType, publishNewName, path, toUserId);
		if (!isNameExist) {
			return publishNewName;
		}
		i++;
		publishNewName = publishName + '_' + i;
		return fixPublishName(publishTargetType, publishName, publishNewName, path, toUserId, i);
	}
}
