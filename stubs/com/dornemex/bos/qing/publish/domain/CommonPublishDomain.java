// Stand-in for the platform's class com.dornemex.bos.qing.publish.domain.CommonPublishDomain.
package com.dornemex.bos.qing.publish.domain;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.dao.PublishInfoDao;
import com.dornemex.bos.qing.publish.dao.PublishOperPermissionsDao;
import com.dornemex.bos.qing.publish.dao.PublishPermissionDao;
import com.dornemex.bos.qing.publish.exception.PublishNoPermissionException;
import com.dornemex.bos.qing.publish.exception.PublishNotFoundException;
import com.dornemex.bos.qing.publish.model.PermissionInfo;
import com.dornemex.bos.qing.publish.model.PermissionTypeEnum;
import com.dornemex.bos.qing.publish.model.PublishOperPermissionsPO;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.publish.model.PublishSourceEnum;
import com.dornemex.bos.qing.publish.model.PublishVO;
import com.dornemex.bos.qing.util.IntegratedHelper;

// Reads publishes and decides whether the current user may open one: its creator may, and so may the users,
// the members of the roles (IntegratedHelper.getUserRoleIds) and, for an anonymous grant, anyone it is given to.
public class CommonPublishDomain {
	private final QingContext qingContext;
	private final ITransactionManagement tx;
	private final IDBExcuter dbExcuter;

	public CommonPublishDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.tx = tx;
		this.dbExcuter = dbExcuter;
	}

	private PublishInfoDao infoDao() {
		return new PublishInfoDao(dbExcuter);
	}

	private String currentUserId() {
		return qingContext == null ? null : qingContext.getUserId();
	}

	public PublishPO loadPublishInfo(String publishId) throws AbstractQingIntegratedException, SQLException {
		return publishId == null ? null : infoDao().loadPublishInfo(publishId);
	}

	public List<PublishPO> loadPublishInfos(List<String> publishIds) throws AbstractQingIntegratedException, SQLException {
		return infoDao().loadPublishInfosByIds(publishIds);
	}

	public List<PublishPO> loadPublishInfos(String tagId, String creatorId) throws AbstractQingIntegratedException, SQLException {
		return infoDao().loadPublishInfos(tagId, creatorId);
	}

	public PublishPO checkPublishExist(String publishId)
			throws AbstractQingIntegratedException, SQLException, PublishNotFoundException {
		PublishPO publishPO = loadPublishInfo(publishId);
		if (publishPO == null) {
			throw new PublishNotFoundException();
		}
		return publishPO;
	}

	public boolean checkPublishAuthRight(PublishPO publishPO) throws AbstractQingIntegratedException, SQLException {
		if (publishPO == null) {
			return false;
		}
		String userId = currentUserId();
		if (userId != null && userId.equals(publishPO.getCreatorId())) {
			return true;
		}
		Set<String> roleIds;
		try {
			roleIds = IntegratedHelper.getUserRoleIds();
		} catch (RuntimeException e) {
			roleIds = java.util.Collections.emptySet();
		}
		for (PermissionInfo info : new PublishPermissionDao(dbExcuter).loadPublishPermissionInfo(publishPO.getId())) {
			int type = info.getType();
			if (type == PermissionTypeEnum.anonymous.getType()) {
				return true;
			}
			if (type == PermissionTypeEnum.user.getType() && userId != null && userId.equals(info.getViewerId())) {
				return true;
			}
			if (type == PermissionTypeEnum.role.getType() && roleIds.contains(info.getViewerId())) {
				return true;
			}
		}
		return false;
	}

	// Whether the user may open one of the report's publishes.
	public boolean checkExtReportPublishAuthRight(String reportId) throws AbstractQingIntegratedException, SQLException {
		for (PublishPO publishPO : loadPublishInfos(reportId, null)) {
			if (checkPublishAuthRight(publishPO)) {
				return true;
			}
		}
		return false;
	}

	// Refuses a user without right; tells whether the publish is open to anyone.
	public boolean checkRightAndReturnIsAnonymous(PublishPO publishPO)
			throws AbstractQingIntegratedException, SQLException, PublishNoPermissionException {
		if (!checkPublishAuthRight(publishPO)) {
			throw new PublishNoPermissionException();
		}
		for (PermissionInfo info : new PublishPermissionDao(dbExcuter).loadPublishPermissionInfo(publishPO.getId())) {
			if (info.getType() == PermissionTypeEnum.anonymous.getType()) {
				return true;
			}
		}
		return false;
	}

	public PublishSourceEnum confirmSourceTypeByPublishInfo(PublishPO publishPO) {
		return publishPO.getPublishSourceType() == null ? PublishSourceEnum.extreport : publishPO.getPublishSourceType();
	}

	// Operation type -> the refused operations' value of a publish.
	public Map<String, Integer> loadPublishOperList(String publishId, String operType, boolean includeEmpty, boolean onlyCurrentUser)
			throws AbstractQingIntegratedException, SQLException {
		Map<String, Integer> result = new HashMap<String, Integer>();
		for (PublishOperPermissionsPO po : new PublishOperPermissionsDao(dbExcuter).loadPubOperByPubId(publishId)) {
			if (operType != null && !operType.equals(po.getType())) {
				continue;
			}
			if (po.getNoOperAuthValue() != null || includeEmpty) {
				result.put(po.getType(), po.getNoOperAuthValue());
			}
		}
		return result;
	}

	// The ext-report publishes the user may open; only preset ones (isPreset true), only others (false) or all (null).
	public List<PublishPO> loadPublishedAndAuthedExtReportPublishInfos(Boolean isPreset)
			throws AbstractQingIntegratedException, SQLException {
		List<PublishPO> result = new ArrayList<PublishPO>(infoDao().loadPublishInfosBySource(PublishSourceEnum.extreport));
		Iterator<PublishPO> it = result.iterator();
		while (it.hasNext()) {
			PublishPO publishPO = it.next();
			if (isPreset != null && isPreset.booleanValue() != publishPO.isPreset()) {
				it.remove();
			} else if (!checkPublishAuthRight(publishPO)) {
				it.remove();
			}
		}
		return result;
	}

	// Fills each publish's viewers.
	public void setPublishPermissionInfo(List<PublishVO> publishVOs, boolean withNames)
			throws AbstractQingIntegratedException, SQLException {
		if (publishVOs == null) {
			return;
		}
		PublishPermissionDao dao = new PublishPermissionDao(dbExcuter);
		for (PublishVO vo : publishVOs) {
			List<PermissionInfo> infos = dao.loadPublishPermissionInfo(vo.getId());
			vo.setPermissionInfos(infos);
			boolean anonymous = false;
			for (PermissionInfo info : infos) {
				anonymous |= info.getType() == PermissionTypeEnum.anonymous.getType();
			}
			vo.setAnonymous(anonymous);
		}
	}
}
