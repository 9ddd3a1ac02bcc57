// Stand-in for the platform's class com.dornemex.bos.qing.dbmanage.dao.DBConnectionDao.
package com.dornemex.bos.qing.dbmanage.dao;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.dbmanage.model.DBConnectionPO;
import com.dornemex.bos.qing.dbmanage.model.DBRefInfo;
import com.dornemex.bos.qing.dbmanage.model.RefFromType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Data connections in the platform database: T_QING_DBCONNECTION (the connections), T_QING_DBCONNECTION_AUTH
// (the users a connection is granted to besides its creator) and T_QING_DBCONNECTION_REF (who references it).
public class DBConnectionDao {
	private static final String COLUMNS = "FID, FNAME, FHASHCODE, FSOURCETYPE, FDBTYPE, FURL, FADDRESS, FPORT, FDBNAME, "
			+ "FUSERNAME, FPASSWORD, FSCHEMA, FCENTERNAME, FAPPNUMBER, FCREATORID, FCREATETIME, FISPUBLIC";

	private final IDBExcuter dbExcuter;

	public DBConnectionDao(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	public DBConnectionPO loadDBConnectionByName(String name) throws AbstractQingIntegratedException, SQLException {
		return loadOne("SELECT " + COLUMNS + " FROM T_QING_DBCONNECTION WHERE FNAME = ?", name);
	}

	public DBConnectionPO loadDBConnectionById(String id) throws AbstractQingIntegratedException, SQLException {
		return loadOne("SELECT " + COLUMNS + " FROM T_QING_DBCONNECTION WHERE FID = ?", id);
	}

	public DBConnectionPO loadDBConnectionByHashCode(String hashCode)
			throws AbstractQingIntegratedException, SQLException {
		return loadOne("SELECT " + COLUMNS + " FROM T_QING_DBCONNECTION WHERE FHASHCODE = ?", hashCode);
	}

	// The connections a user created, that are public, or that are granted to the user.
	public List<DBConnectionPO> loadDBConnectionsOfUser(String userId)
			throws AbstractQingIntegratedException, SQLException {
		return dbExcuter.query("SELECT " + COLUMNS + " FROM T_QING_DBCONNECTION WHERE FCREATORID = ? OR FISPUBLIC = '1' "
				+ "OR FID IN (SELECT FCONNID FROM T_QING_DBCONNECTION_AUTH WHERE FUSERID = ?) ORDER BY FNAME",
				new Object[] { userId, userId }, new ResultHandler<List<DBConnectionPO>>() {
					@Override
					public List<DBConnectionPO> handle(ResultSet rs) throws SQLException {
						List<DBConnectionPO> list = new ArrayList<>();
						while (rs.next()) {
							list.add(readPO(rs));
						}
						return list;
					}
				});
	}

	public boolean hasPermission(String userId, String connId) throws AbstractQingIntegratedException, SQLException {
		return dbExcuter.query("SELECT 1 FROM T_QING_DBCONNECTION C WHERE C.FID = ? AND (C.FCREATORID = ? OR C.FISPUBLIC = '1' "
				+ "OR EXISTS (SELECT 1 FROM T_QING_DBCONNECTION_AUTH A WHERE A.FCONNID = C.FID AND A.FUSERID = ?))",
				new Object[] { connId, userId, userId }, new ResultHandler<Boolean>() {
					@Override
					public Boolean handle(ResultSet rs) throws SQLException {
						return rs.next();
					}
				});
	}

	public void insertDBConnection(DBConnectionPO po) throws AbstractQingIntegratedException, SQLException {
		if (po.getId() == null) {
			po.setId(dbExcuter.genStringId("T_QING_DBCONNECTION"));
		}
		if (po.getCreateTime() == null) {
			po.setCreateTime(new Date());
		}
		dbExcuter.execute("INSERT INTO T_QING_DBCONNECTION (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { po.getId(), po.getName(), po.getHashCode(), po.getDbSourceType(), po.getDbType(), po.getUrl(),
					po.getAddress(), po.getPort(), po.getDbName(), po.getUserName(), po.getPassword(), po.getSchema(),
					po.getCenterName(), po.getAppNumber(), po.getCreatorId(), new Timestamp(po.getCreateTime().getTime()),
					po.isPublic() ? "1" : "0" });
	}

	public void insertDBRef(String connId, String hashCode, String fromId, RefFromType fromType, String creatorId)
			throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("INSERT INTO T_QING_DBCONNECTION_REF (FID, FCONNID, FHASHCODE, FFROMID, FFROMTYPE, FCREATORID, "
				+ "FCREATETIME) VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] { dbExcuter.genStringId("T_QING_DBCONNECTION_REF"),
					connId, hashCode, fromId, fromType.name(), creatorId, new Timestamp(System.currentTimeMillis()) });
	}

	public void deleteDBRef(String fromId, RefFromType fromType) throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("DELETE FROM T_QING_DBCONNECTION_REF WHERE FFROMID = ? AND FFROMTYPE = ?",
				new Object[] { fromId, fromType.name() });
	}

	public List<DBRefInfo> loadDBRefs(String connId) throws AbstractQingIntegratedException, SQLException {
		return dbExcuter.query("SELECT FCONNID, FFROMID, FFROMTYPE, FCREATORID, FCREATETIME FROM T_QING_DBCONNECTION_REF "
				+ "WHERE FCONNID = ? OR FHASHCODE = (SELECT FHASHCODE FROM T_QING_DBCONNECTION WHERE FID = ?)",
				new Object[] { connId, connId }, new ResultHandler<List<DBRefInfo>>() {
					@Override
					public List<DBRefInfo> handle(ResultSet rs) throws SQLException {
						List<DBRefInfo> list = new ArrayList<>();
						while (rs.next()) {
							list.add(new DBRefInfo(rs.getString(1), rs.getString(2), RefFromType.valueOf(rs.getString(3)),
									rs.getString(4), rs.getTimestamp(5)));
						}
						return list;
					}
				});
	}

	private DBConnectionPO loadOne(String sql, String param) throws AbstractQingIntegratedException, SQLException {
		return dbExcuter.query(sql, new Object[] { param }, new ResultHandler<DBConnectionPO>() {
			@Override
			public DBConnectionPO handle(ResultSet rs) throws SQLException {
				return rs.next() ? readPO(rs) : null;
			}
		});
	}

	private static DBConnectionPO readPO(ResultSet rs) throws SQLException {
		DBConnectionPO po = new DBConnectionPO();
		po.setId(rs.getString("FID"));
		po.setName(rs.getString("FNAME"));
		po.setHashCode(rs.getString("FHASHCODE"));
		po.setDbSourceType(rs.getInt("FSOURCETYPE"));
		po.setDbType(rs.getString("FDBTYPE"));
		po.setUrl(rs.getString("FURL"));
		po.setAddress(rs.getString("FADDRESS"));
		po.setPort(rs.getString("FPORT"));
		po.setDbName(rs.getString("FDBNAME"));
		po.setUserName(rs.getString("FUSERNAME"));
		po.setPassword(rs.getString("FPASSWORD"));
		po.setSchema(rs.getString("FSCHEMA"));
		po.setCenterName(rs.getString("FCENTERNAME"));
		po.setAppNumber(rs.getString("FAPPNUMBER"));
		po.setCreatorId(rs.getString("FCREATORID"));
		po.setCreateTime(rs.getTimestamp("FCREATETIME"));
		po.setPublic("1".equals(rs.getString("FISPUBLIC")));
		return po;
	}
}
