// Stand-in for the platform's class com.dornemex.bos.qing.publish.dao.PublishInfoDao.
package com.dornemex.bos.qing.publish.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.publish.model.PublishSourceEnum;
import com.dornemex.bos.qing.util.IntegratedHelper;

// Publishes in T_QING_PUBLISH (the columns the project's own SQL reads, plus a few of the platform's).
public class PublishInfoDao {
	private static final String COLUMNS = "FID, FNAME, FTAGID, FSOURCE, FTYPE, FPATH, FCREATORID, FCREATETIME, "
			+ "FUPDATETIME, FSCHEMAID, FCARRYDATA, FCANANALYSIS, FPARENTPUBLISHIDS, FLASTBIZTAG";

	private final IDBExcuter dbExcuter;

	public PublishInfoDao(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	static Timestamp time(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ", ?");
		}
		return sb.toString();
	}

	private List<PublishPO> load(String where, Object[] params) throws AbstractQingIntegratedException, SQLException {
		return dbExcuter.query("SELECT " + COLUMNS + " FROM T_QING_PUBLISH WHERE " + where + " ORDER BY FCREATETIME",
				params, new ResultHandler<List<PublishPO>>() {
					@Override
					public List<PublishPO> handle(ResultSet rs) throws SQLException {
						List<PublishPO> result = new ArrayList<PublishPO>();
						while (rs.next()) {
							result.add(toPO(rs));
						}
						return result;
					}
				});
	}

	private static PublishPO toPO(ResultSet rs) throws SQLException {
		PublishPO po = new PublishPO();
		po.setId(rs.getString("FID"));
		po.setName(rs.getString("FNAME"));
		po.setTagId(rs.getString("FTAGID"));
		String source = rs.getString("FSOURCE");
		po.setPublishSourceType(source == null ? PublishSourceEnum.extreport : PublishSourceEnum.valueOf(source));
		String type = rs.getString("FTYPE");
		po.setPublishTargetType(type == null || type.trim().isEmpty() ? 0 : Integer.parseInt(type.trim()));
		po.setPath(rs.getString("FPATH"));
		po.setCreatorId(rs.getString("FCREATORID"));
		Timestamp created = rs.getTimestamp("FCREATETIME");
		po.setCreateTime(created == null ? null : new Date(created.getTime()));
		Timestamp updated = rs.getTimestamp("FUPDATETIME");
		po.setUpdateTime(updated == null ? null : new Date(updated.getTime()));
		po.setSchemaId(rs.getString("FSCHEMAID"));
		po.setCarryData("1".equals(rs.getString("FCARRYDATA")));
		po.setCanAnalysis("1".equals(rs.getString("FCANANALYSIS")));
		po.setParentPublishIdFullPath(rs.getString("FPARENTPUBLISHIDS"));
		po.setLastBiztag(rs.getString("FLASTBIZTAG"));
		po.setPreset(po.getCreatorId() != null && po.getCreatorId().equals(IntegratedHelper.getPresetUserId()));
		return po;
	}

	public PublishPO loadPublishInfo(String publishId) throws AbstractQingIntegratedException, SQLException {
		List<PublishPO> list = load("FID = ?", new Object[] { publishId });
		return list.isEmpty() ? null : list.get(0);
	}

	public List<PublishPO> loadPublishInfosByIds(Collection<String> publishIds)
			throws AbstractQingIntegratedException, SQLException {
		if (publishIds == null || publishIds.isEmpty()) {
			return new ArrayList<PublishPO>();
		}
		return load("FID IN (" + placeholders(publishIds.size()) + ")", publishIds.toArray());
	}

	// The publishes of a source (report); of one creator when creatorId is given.
	public List<PublishPO> loadPublishInfos(String tagId, String creatorId) throws AbstractQingIntegratedException, SQLException {
		if (creatorId == null) {
			return load("FTAGID = ?", new Object[] { tagId });
		}
		return load("FTAGID = ? AND FCREATORID = ?", new Object[] { tagId, creatorId });
	}

	public List<PublishPO> loadPublishInfoByTagId(String tagId, String userId) throws AbstractQingIntegratedException, SQLException {
		return loadPublishInfos(tagId, userId);
	}

	public List<PublishPO> loadPublishInfosBySource(PublishSourceEnum source) throws AbstractQingIntegratedException, SQLException {
		return load("FSOURCE = ?", new Object[] { source.name() });
	}

	public boolean isNameExist(int targetType, String name, String path, String userId)
			throws AbstractQingIntegratedException, SQLException {
		return !findByName(targetType, name, path, userId).isEmpty();
	}

	public List<PublishPO> findByName(int targetType, String name, String path, String userId)
			throws AbstractQingIntegratedException, SQLException {
		StringBuilder where = new StringBuilder("FTYPE = ? AND FNAME = ?");
		List<Object> params = new ArrayList<Object>();
		params.add(String.valueOf(targetType));
		params.add(name);
		if (path == null) {
			where.append(" AND FPATH IS NULL");
		} else {
			where.append(" AND FPATH = ?");
			params.add(path);
		}
		if (userId != null) {
			where.append(" AND FCREATORID = ?");
			params.add(userId);
		}
		return load(where.toString(), params.toArray());
	}

	public void insertPublishInfo(PublishPO po) throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("INSERT INTO T_QING_PUBLISH (" + COLUMNS + ") VALUES (" + placeholders(14) + ")",
				new Object[] { po.getId(), po.getName(), po.getTagId(),
						(po.getPublishSourceType() == null ? PublishSourceEnum.extreport : po.getPublishSourceType()).name(),
						String.valueOf(po.getPublishTargetType()), po.getPath(), po.getCreatorId(),
						time(po.getCreateTime() == null ? new Date() : po.getCreateTime()),
						time(po.getUpdateTime() == null ? new Date() : po.getUpdateTime()), po.getSchemaId(),
						po.isCarryData() ? "1" : "0", po.isCanAnalysis() ? "1" : "0", po.getParentPublishIdFullPath(),
						po.getLastBiztag() });
	}

	public void updatePublishInfo(PublishPO po) throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("UPDATE T_QING_PUBLISH SET FNAME = ?, FTAGID = ?, FTYPE = ?, FPATH = ?, FUPDATETIME = ?, FSCHEMAID = ?, "
				+ "FCARRYDATA = ?, FCANANALYSIS = ?, FPARENTPUBLISHIDS = ?, FLASTBIZTAG = ? WHERE FID = ?",
				new Object[] { po.getName(), po.getTagId(), String.valueOf(po.getPublishTargetType()), po.getPath(),
						time(new Date()), po.getSchemaId(), po.isCarryData() ? "1" : "0", po.isCanAnalysis() ? "1" : "0",
						po.getParentPublishIdFullPath(), po.getLastBiztag(), po.getId() });
	}

	public void deletePublishInfo(String publishId) throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("DELETE FROM T_QING_PUB_APP_MENU WHERE FPUBLISHID = ?", new Object[] { publishId });
		dbExcuter.execute("DELETE FROM T_QING_PUBLISH WHERE FID = ?", new Object[] { publishId });
	}

	// The app-menu position of a publish to an app menu, as the project's SQL reads it.
	public void saveAppMenu(String publishId, String cloudId, String appId, String appMenuId, String appMenuId2)
			throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("DELETE FROM T_QING_PUB_APP_MENU WHERE FPUBLISHID = ?", new Object[] { publishId });
		dbExcuter.execute("INSERT INTO T_QING_PUB_APP_MENU (FID, FPUBLISHID, FCLOUDID, FAPPID, FAPPMENUID, FAPPMENUID2) "
				+ "VALUES (?, ?, ?, ?, ?, ?)",
				new Object[] { dbExcuter.genUUID(), publishId, cloudId, appId, appMenuId, appMenuId2 });
	}
}
