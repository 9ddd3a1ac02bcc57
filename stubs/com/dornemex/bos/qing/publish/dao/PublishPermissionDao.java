// Stand-in for the platform's class com.dornemex.bos.qing.publish.dao.PublishPermissionDao.
package com.dornemex.bos.qing.publish.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.model.PermissionInfo;

// Who may view a publish: T_QING_PERMPUBLISH (FTYPE 0 user, 1 role, 2 anyone).
public class PublishPermissionDao {
	private final IDBExcuter dbExcuter;

	public PublishPermissionDao(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	public List<PermissionInfo> loadPublishPermissionInfo(String publishId) throws AbstractQingIntegratedException, SQLException {
		return dbExcuter.query("SELECT FID, FPUBLISHID, FVIEWERID, FTYPE, FCREATETIME FROM T_QING_PERMPUBLISH WHERE FPUBLISHID = ?",
				new Object[] { publishId }, new ResultHandler<List<PermissionInfo>>() {
					@Override
					public List<PermissionInfo> handle(ResultSet rs) throws SQLException {
						List<PermissionInfo> result = new ArrayList<PermissionInfo>();
						while (rs.next()) {
							PermissionInfo info = new PermissionInfo();
							info.setId(rs.getString("FID"));
							info.setPublishId(rs.getString("FPUBLISHID"));
							info.setViewerId(rs.getString("FVIEWERID"));
							String type = rs.getString("FTYPE");
							info.setType(type == null ? 0 : Integer.parseInt(type.trim()));
							Timestamp created = rs.getTimestamp("FCREATETIME");
							info.setCreateTime(created == null ? null : new Date(created.getTime()));
							result.add(info);
						}
						return result;
					}
				});
	}

	public void savePublishPermissionInfos(String publishId, List<PermissionInfo> infos)
			throws AbstractQingIntegratedException, SQLException {
		if (infos == null) {
			return;
		}
		for (PermissionInfo info : infos) {
			String id = info.getId() == null ? dbExcuter.genUUID() : info.getId();
			dbExcuter.execute("INSERT INTO T_QING_PERMPUBLISH (FID, FPUBLISHID, FVIEWERID, FTYPE, FCREATETIME) VALUES (?, ?, ?, ?, ?)",
					new Object[] { id, publishId, info.getViewerId(), String.valueOf(info.getType()),
							PublishInfoDao.time(info.getCreateTime() == null ? new Date() : info.getCreateTime()) });
		}
	}

	public void deletePublishPermissionInfo(String publishId) throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("DELETE FROM T_QING_PERMPUBLISH WHERE FPUBLISHID = ?", new Object[] { publishId });
	}
}
