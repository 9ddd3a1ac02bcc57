// Stand-in for the platform's class com.dornemex.bos.qing.publish.dao.PublishOperPermissionsDao.
package com.dornemex.bos.qing.publish.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.model.PublishOperPermissionsPO;

// The operations (export, print, ...) refused on a publish, per operation type: T_QING_PUB_OPER_AUTH.
public class PublishOperPermissionsDao {
	private final IDBExcuter dbExcuter;

	public PublishOperPermissionsDao(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	public List<PublishOperPermissionsPO> loadPubOperByPubId(String publishId) throws AbstractQingIntegratedException, SQLException {
		return dbExcuter.query("SELECT FID, FPUBLISHID, FTYPE, FNOOPERAUTHVALUE FROM T_QING_PUB_OPER_AUTH WHERE FPUBLISHID = ?",
				new Object[] { publishId }, new ResultHandler<List<PublishOperPermissionsPO>>() {
					@Override
					public List<PublishOperPermissionsPO> handle(ResultSet rs) throws SQLException {
						List<PublishOperPermissionsPO> result = new ArrayList<PublishOperPermissionsPO>();
						while (rs.next()) {
							PublishOperPermissionsPO po = new PublishOperPermissionsPO();
							po.setId(rs.getString("FID"));
							po.setPublishId(rs.getString("FPUBLISHID"));
							po.setType(rs.getString("FTYPE"));
							int value = rs.getInt("FNOOPERAUTHVALUE");
							po.setNoOperAuthValue(rs.wasNull() ? null : Integer.valueOf(value));
							result.add(po);
						}
						return result;
					}
				});
	}

	public void savePubOper(String publishId, Map<String, Integer> noOperValueMap)
			throws AbstractQingIntegratedException, SQLException {
		if (noOperValueMap == null) {
			return;
		}
		for (Map.Entry<String, Integer> entry : noOperValueMap.entrySet()) {
			dbExcuter.execute("INSERT INTO T_QING_PUB_OPER_AUTH (FID, FPUBLISHID, FTYPE, FNOOPERAUTHVALUE) VALUES (?, ?, ?, ?)",
					new Object[] { dbExcuter.genUUID(), publishId, entry.getKey(), entry.getValue() });
		}
	}

	public void deletePubOperByPubId(String publishId) throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("DELETE FROM T_QING_PUB_OPER_AUTH WHERE FPUBLISHID = ?", new Object[] { publishId });
	}
}
