// Stand-in for the platform's class com.dornemex.bos.qing.publish.target.analysiscenter.dao.AnalysisCenterDAO.
package com.dornemex.bos.qing.publish.target.analysiscenter.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.dao.PublishInfoDao;
import com.dornemex.bos.qing.publish.target.analysiscenter.model.QingCenterGroupVO;

// Analysis-center folders: T_QING_CENTER (one row a folder, FPARENTID its parent) and T_QING_CENTER_RELATION
// (one row a publish path: FCENTERID, FCENTERID1..3 are the folders of levels 1 to 4; a publish's FPATH is its FID).
public class AnalysisCenterDAO {
	private static final String RELATION_SQL = "SELECT CR.FID AS FRELATIONID, CR.FCREATORID AS FCREATORID, "
			+ "C1.FID AS FCENTERID1, C1.FNAME AS FCENTERNAME1, C2.FID AS FCENTERID2, C2.FNAME AS FCENTERNAME2, "
			+ "C3.FID AS FCENTERID3, C3.FNAME AS FCENTERNAME3, C4.FID AS FCENTERID4, C4.FNAME AS FCENTERNAME4 "
			+ "FROM T_QING_CENTER_RELATION CR LEFT JOIN T_QING_CENTER C1 ON CR.FCENTERID = C1.FID "
			+ "LEFT JOIN T_QING_CENTER C2 ON CR.FCENTERID1 = C2.FID LEFT JOIN T_QING_CENTER C3 ON CR.FCENTERID2 = C3.FID "
			+ "LEFT JOIN T_QING_CENTER C4 ON CR.FCENTERID3 = C4.FID ";

	private final QingContext qingContext;
	private final IDBExcuter dbExcuter;

	public AnalysisCenterDAO(QingContext qingContext, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.dbExcuter = dbExcuter;
	}

	private List<QingCenterGroupVO> loadRelations(String where, Object[] params)
			throws AbstractQingIntegratedException, SQLException {
		return dbExcuter.query(RELATION_SQL + where, params, new ResultHandler<List<QingCenterGroupVO>>() {
			@Override
			public List<QingCenterGroupVO> handle(ResultSet rs) throws SQLException {
				List<QingCenterGroupVO> result = new ArrayList<QingCenterGroupVO>();
				while (rs.next()) {
					QingCenterGroupVO vo = new QingCenterGroupVO();
					vo.setRelationId(rs.getString("FRELATIONID"));
					vo.setLevelId1(rs.getString("FCENTERID1"));
					vo.setLevelName1(rs.getString("FCENTERNAME1"));
					vo.setLevelId2(rs.getString("FCENTERID2"));
					vo.setLevelName2(rs.getString("FCENTERNAME2"));
					vo.setLevelId3(rs.getString("FCENTERID3"));
					vo.setLevelName3(rs.getString("FCENTERNAME3"));
					vo.setLevelId4(rs.getString("FCENTERID4"));
					vo.setLevelName4(rs.getString("FCENTERNAME4"));
					String[] ids = { vo.getLevelId1(), vo.getLevelId2(), vo.getLevelId3(), vo.getLevelId4() };
					String[] names = { vo.getLevelName1(), vo.getLevelName2(), vo.getLevelName3(), vo.getLevelName4() };
					for (int i = 3; i >= 0; i--) {
						if (ids[i] != null) {
							vo.setId(ids[i]);
							vo.setName(names[i]);
							break;
						}
					}
					result.add(vo);
				}
				return result;
			}
		});
	}

	public QingCenterGroupVO loadCenterGroupByPublishPath(String relationId) throws AbstractQingIntegratedException, SQLException {
		List<QingCenterGroupVO> list = loadRelations("WHERE CR.FID = ?", new Object[] { relationId });
		return list.isEmpty() ? null : list.get(0);
	}

	// The folder path of a publish path, as "name1/name2/...".
	public String findPublishNameByPath(String relationId) throws AbstractQingIntegratedException, SQLException {
		QingCenterGroupVO vo = loadCenterGroupByPublishPath(relationId);
		if (vo == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String name : new String[] { vo.getLevelName1(), vo.getLevelName2(), vo.getLevelName3(), vo.getLevelName4() }) {
			if (name != null) {
				sb.append(sb.length() == 0 ? "" : "/").append(name);
			}
		}
		return sb.toString();
	}

	// Publish path id -> id of its deepest folder.
	public Map<String, String> loadCenterGroupsByIds(Set<String> relationIds) throws AbstractQingIntegratedException, SQLException {
		if (relationIds == null || relationIds.isEmpty()) {
			return Collections.emptyMap();
		}
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < relationIds.size(); i++) {
			in.append(i == 0 ? "?" : ", ?");
		}
		Map<String, String> result = new HashMap<String, String>();
		for (QingCenterGroupVO vo : loadRelations("WHERE CR.FID IN (" + in + ")", relationIds.toArray())) {
			result.put(vo.getRelationId(), vo.getId());
		}
		return result;
	}

	// The publish path of a user's folder path given by names, or null.
	public String findPublishPathByNames(String name1, String name2, String name3, String name4, String userId)
			throws AbstractQingIntegratedException, SQLException {
		for (QingCenterGroupVO vo : loadRelations("WHERE CR.FCREATORID = ?", new Object[] { userId })) {
			if (same(name1, vo.getLevelName1()) && same(name2, vo.getLevelName2()) && same(name3, vo.getLevelName3())
					&& same(name4, vo.getLevelName4())) {
				return vo.getRelationId();
			}
		}
		return null;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public String saveCenterName1(QingCenterGroupVO centerInfo, String userId) throws AbstractQingIntegratedException, SQLException {
		return saveCenter(centerInfo, userId, 1, null);
	}

	public String saveCenterName2(QingCenterGroupVO centerInfo, String userId) throws AbstractQingIntegratedException, SQLException {
		return saveCenter(centerInfo, userId, 2, centerInfo.getLevelId1());
	}

	public String saveCenterName3(QingCenterGroupVO centerInfo, String userId) throws AbstractQingIntegratedException, SQLException {
		return saveCenter(centerInfo, userId, 3, centerInfo.getLevelId2());
	}

	public String saveCenterName4(QingCenterGroupVO centerInfo, String userId) throws AbstractQingIntegratedException, SQLException {
		return saveCenter(centerInfo, userId, 4, centerInfo.getLevelId3());
	}

	// Finds or creates the folder named centerInfo.getName() below parentId, then the publish path ending at it;
	// sets the folder's id (as level id) and the path's id on centerInfo and returns the folder's id.
	private String saveCenter(QingCenterGroupVO centerInfo, String userId, int level, String parentId)
			throws AbstractQingIntegratedException, SQLException {
		String where = parentId == null ? "FPARENTID IS NULL" : "FPARENTID = ?";
		Object[] params = parentId == null ? new Object[] { centerInfo.getName(), userId }
				: new Object[] { centerInfo.getName(), userId, parentId };
		String centerId = dbExcuter.query("SELECT FID FROM T_QING_CENTER WHERE FNAME = ? AND FCREATORID = ? AND " + where, params,
				new ResultHandler<String>() {
					@Override
					public String handle(ResultSet rs) throws SQLException {
						return rs.next() ? rs.getString(1) : null;
					}
				});
		Timestamp now = new Timestamp(System.currentTimeMillis());
		if (centerId == null) {
			centerId = dbExcuter.genUUID();
			dbExcuter.execute("INSERT INTO T_QING_CENTER (FID, FNAME, FPARENTID, FLEVEL, FCREATORID, FCREATETIME) VALUES (?, ?, ?, ?, ?, ?)",
					new Object[] { centerId, centerInfo.getName(), parentId, level, userId, now });
		}
		String[] ids = { centerInfo.getLevelId1(), centerInfo.getLevelId2(), centerInfo.getLevelId3(), null };
		ids[level - 1] = centerId;
		for (int i = level; i < 4; i++) {
			ids[i] = null;
		}
		switch (level) {
			case 1:
				centerInfo.setLevelId1(centerId);
				centerInfo.setLevelName1(centerInfo.getName());
				break;
			case 2:
				centerInfo.setLevelId2(centerId);
				centerInfo.setLevelName2(centerInfo.getName());
				break;
			case 3:
				centerInfo.setLevelId3(centerId);
				centerInfo.setLevelName3(centerInfo.getName());
				break;
			default:
				centerInfo.setLevelId4(centerId);
				centerInfo.setLevelName4(centerInfo.getName());
				break;
		}
		StringBuilder relWhere = new StringBuilder("FCREATORID = ?");
		List<Object> relParams = new ArrayList<Object>();
		relParams.add(userId);
		String[] columns = { "FCENTERID", "FCENTERID1", "FCENTERID2", "FCENTERID3" };
		for (int i = 0; i < 4; i++) {
			if (ids[i] == null) {
				relWhere.append(" AND ").append(columns[i]).append(" IS NULL");
			} else {
				relWhere.append(" AND ").append(columns[i]).append(" = ?");
				relParams.add(ids[i]);
			}
		}
		String relationId = dbExcuter.query("SELECT FID FROM T_QING_CENTER_RELATION WHERE " + relWhere, relParams.toArray(),
				new ResultHandler<String>() {
					@Override
					public String handle(ResultSet rs) throws SQLException {
						return rs.next() ? rs.getString(1) : null;
					}
				});
		if (relationId == null) {
			relationId = dbExcuter.genUUID();
			dbExcuter.execute("INSERT INTO T_QING_CENTER_RELATION (FID, FCENTERID, FCENTERID1, FCENTERID2, FCENTERID3, FCREATORID, FCREATETIME) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] { relationId, ids[0], ids[1], ids[2], ids[3], userId, now });
		}
		centerInfo.setRelationId(relationId);
		centerInfo.setId(centerId);
		return centerId;
	}

	// Removes a user's publish paths that no publish uses, then the user's folders that no path uses.
	public void deleteEmptyCenterGroupByUserId(String userId) throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("DELETE FROM T_QING_CENTER_RELATION WHERE FCREATORID = ? AND FID NOT IN "
				+ "(SELECT FPATH FROM T_QING_PUBLISH WHERE FTYPE = '1' AND FPATH IS NOT NULL)", new Object[] { userId });
		dbExcuter.execute("DELETE FROM T_QING_CENTER WHERE FCREATORID = ? AND FID NOT IN (SELECT FCENTERID FROM T_QING_CENTER_RELATION "
				+ "WHERE FCENTERID IS NOT NULL UNION SELECT FCENTERID1 FROM T_QING_CENTER_RELATION WHERE FCENTERID1 IS NOT NULL "
				+ "UNION SELECT FCENTERID2 FROM T_QING_CENTER_RELATION WHERE FCENTERID2 IS NOT NULL "
				+ "UNION SELECT FCENTERID3 FROM T_QING_CENTER_RELATION WHERE FCENTERID3 IS NOT NULL)", new Object[] { userId });
	}
}
