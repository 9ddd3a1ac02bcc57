// Stand-in for the platform's class com.dornemex.bos.qing.publish.domain.AbstractPublishManageDomain.
package com.dornemex.bos.qing.publish.domain;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.dao.PublishInfoDao;
import com.dornemex.bos.qing.publish.dao.PublishOperPermissionsDao;
import com.dornemex.bos.qing.publish.dao.PublishPermissionDao;
import com.dornemex.bos.qing.publish.exception.PublishException;
import com.dornemex.bos.qing.publish.exception.PublishNameDuplicateException;
import com.dornemex.bos.qing.publish.exception.PublishSameSourceNameDuplicateException;
import com.dornemex.bos.qing.publish.model.PermissionInfo;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.publish.model.PublishSourceEnum;
import com.dornemex.bos.qing.publish.util.PublishUtil;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

// Saves and deletes the publishes of one target type (PublishManageDomianFactory makes them).
public abstract class AbstractPublishManageDomain {
	protected QingContext qingContext;
	protected ITransactionManagement tx;
	protected IDBExcuter dbExcuter;
	protected IScheduleEngine scheduleEngine;
	protected final int publishTargetType;

	protected AbstractPublishManageDomain(int publishTargetType, QingContext qingContext, ITransactionManagement tx,
			IDBExcuter dbExcuter, IScheduleEngine scheduleEngine) {
		this.publishTargetType = publishTargetType;
		this.qingContext = qingContext;
		this.tx = tx;
		this.dbExcuter = dbExcuter;
		this.scheduleEngine = scheduleEngine;
	}

	// Saves a publish with its viewers and refused operations (publishPO.getNoOperValueMap()) in the caller's
	// transaction and returns its id. A publish of the same name at the same place is replaced when
	// publishPO.isOverwrite() (keeping its id); otherwise it is a conflict.
	public String savePublishInfoNotTx(String sourcePublishId, PublishPO publishPO, List<PermissionInfo> permissionInfos,
			String schemaContent, String filterContent, String appId, String extInfo)
			throws AbstractQingIntegratedException, SQLException, PublishException {
		PublishInfoDao infoDao = new PublishInfoDao(dbExcuter);
		PublishPermissionDao permissionDao = new PublishPermissionDao(dbExcuter);
		PublishOperPermissionsDao operDao = new PublishOperPermissionsDao(dbExcuter);
		publishPO.setPublishTargetType(publishTargetType);
		if (publishPO.getCreatorId() == null && qingContext != null) {
			publishPO.setCreatorId(qingContext.getUserId());
		}
		if (publishPO.getId() == null) {
			publishPO.setId(PublishUtil.getPublishId(dbExcuter.genUUID()));
		}
		List<PublishPO> sameName = infoDao.findByName(publishTargetType, publishPO.getName(), publishPO.getPath(),
				publishPO.getCreatorId());
		String publishId = publishPO.getId();
		if (!sameName.isEmpty()) {
			PublishPO existing = sameName.get(0);
			boolean sameSource = existing.getTagId() != null && existing.getTagId().equals(publishPO.getTagId());
			if (!publishPO.isOverwrite()) {
				if (sameSource) {
					throw new PublishSameSourceNameDuplicateException();
				}
				throw new PublishNameDuplicateException();
			}
			publishId = existing.getId();
			publishPO.setId(publishId);
			infoDao.updatePublishInfo(publishPO);
			permissionDao.deletePublishPermissionInfo(publishId);
			operDao.deletePubOperByPubId(publishId);
		} else {
			if (publishPO.getCreateTime() == null) {
				publishPO.setCreateTime(new Date());
			}
			infoDao.insertPublishInfo(publishPO);
		}
		if (permissionInfos != null) {
			for (PermissionInfo info : permissionInfos) {
				info.setPublishId(publishId);
			}
		}
		permissionDao.savePublishPermissionInfos(publishId, permissionInfos);
		operDao.savePubOper(publishId, publishPO.getNoOperValueMap());
		if (publishTargetType == 0 && publishPO.getPath() != null) {
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			Map<String, String> menu = null;
			try {
				menu = new Gson().fromJson(publishPO.getPath(), type);
			} catch (RuntimeException e) {
				menu = null;
			}
			if (menu != null) {
				infoDao.saveAppMenu(publishId, menu.get("cloudId"), menu.get("appId"), menu.get("appMenuId"),
						menu.get("appMenuId2"));
			}
		}
		return publishId;
	}

	// Deletes a publish with its viewers and refused operations.
	public static void doDeletePublishInfo(QingContext qingContext, IDBExcuter dbExcuter, ITransactionManagement tx,
			IScheduleEngine scheduleEngine, PublishPO publishPO, PublishSourceEnum sourceType, PublishInfoDao publishInfoDao,
			PublishPermissionDao publishPermissionDao, PublishOperPermissionsDao publishOperPermissionsDao)
			throws AbstractQingIntegratedException, SQLException, PublishException {
		String publishId = publishPO.getId();
		publishPermissionDao.deletePublishPermissionInfo(publishId);
		publishOperPermissionsDao.deletePubOperByPubId(publishId);
		publishInfoDao.deletePublishInfo(publishId);
	}
}
