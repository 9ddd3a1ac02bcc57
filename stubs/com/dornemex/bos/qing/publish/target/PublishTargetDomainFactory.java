// Stand-in for the platform's class com.dornemex.bos.qing.publish.target.PublishTargetDomainFactory.
package com.dornemex.bos.qing.publish.target;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Map;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.target.analysiscenter.dao.AnalysisCenterDAO;
import com.dornemex.bos.qing.publish.target.analysiscenter.model.QingCenterGroupVO;
import com.dornemex.bos.qing.publish.target.analysiscenter.model.QingCenterPathModel;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

// Target type 0: an app menu (the path is JSON of cloudId, appId, appMenuId, appMenuId2);
// target type 1: an analysis-center folder (the path is a T_QING_CENTER_RELATION id).
public class PublishTargetDomainFactory {
	public static final int APP_MENU = 0;
	public static final int ANALYSIS_CENTER = 1;

	private PublishTargetDomainFactory() {
	}

	public static AbstractPublishTargetDomain createPublishTargetDomain(QingContext qingContext, ITransactionManagement tx,
			IDBExcuter dbExcuter, IScheduleEngine scheduleEngine, int publishTargetType) {
		switch (publishTargetType) {
			case APP_MENU:
				return new AppMenuTargetDomain(qingContext, tx, dbExcuter);
			case ANALYSIS_CENTER:
				return new AnalysisCenterTargetDomain(qingContext, tx, dbExcuter);
			default:
				return null;
		}
	}

	private static final class AppMenuTargetDomain extends AbstractPublishTargetDomain {
		AppMenuTargetDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
			super(qingContext, tx, dbExcuter);
		}

		@Override
		public String loadPathNamePOByPathId(String pathId) {
			return pathId;
		}

		@Override
		public String loadOrCreatePath(String userId, String path, String pathName) {
			return path;
		}

		@Override
		public String loadPathNameByPath(String path, String publishId) {
			if (path == null) {
				return null;
			}
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			Map<String, String> map;
			try {
				map = new Gson().fromJson(path, type);
			} catch (RuntimeException e) {
				return path;
			}
			StringBuilder sb = new StringBuilder();
			for (String key : new String[] { "cloudId", "appId", "appMenuId", "appMenuId2" }) {
				String value = map == null ? null : map.get(key);
				if (value != null && !value.isEmpty()) {
					sb.append(sb.length() == 0 ? "" : "/").append(value);
				}
			}
			return sb.toString();
		}
	}

	private static final class AnalysisCenterTargetDomain extends AbstractPublishTargetDomain {
		AnalysisCenterTargetDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
			super(qingContext, tx, dbExcuter);
		}

		private AnalysisCenterDAO dao() {
			return new AnalysisCenterDAO(qingContext, dbExcuter);
		}

		@Override
		public String loadPathNamePOByPathId(String pathId) throws AbstractQingIntegratedException, SQLException {
			QingCenterGroupVO vo = dao().loadCenterGroupByPublishPath(pathId);
			return vo == null ? null : new Gson().toJson(vo);
		}

		@Override
		public String loadOrCreatePath(String userId, String path, String pathName)
				throws AbstractQingIntegratedException, SQLException {
			if (pathName == null) {
				return path;
			}
			QingCenterPathModel names = new Gson().fromJson(pathName, QingCenterPathModel.class);
			AnalysisCenterDAO dao = dao();
			String relationId = dao.findPublishPathByNames(names.getCenterName1(), names.getCenterName2(),
					names.getCenterName3(), names.getCenterName4(), userId);
			if (relationId != null) {
				return relationId;
			}
			QingCenterGroupVO centerInfo = new QingCenterGroupVO();
			centerInfo.setName(names.getCenterName1());
			dao.saveCenterName1(centerInfo, userId);
			if (names.getCenterName2() != null) {
				centerInfo.setName(names.getCenterName2());
				dao.saveCenterName2(centerInfo, userId);
				if (names.getCenterName3() != null) {
					centerInfo.setName(names.getCenterName3());
					dao.saveCenterName3(centerInfo, userId);
					if (names.getCenterName4() != null) {
						centerInfo.setName(names.getCenterName4());
						dao.saveCenterName4(centerInfo, userId);
					}
				}
			}
			return centerInfo.getRelationId();
		}

		@Override
		public String loadPathNameByPath(String path, String publishId) throws AbstractQingIntegratedException, SQLException {
			return dao().findPublishNameByPath(path);
		}
	}
}
