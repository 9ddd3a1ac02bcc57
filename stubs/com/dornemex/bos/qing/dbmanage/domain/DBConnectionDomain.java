// Stand-in for the platform's class com.dornemex.bos.qing.dbmanage.domain.DBConnectionDomain.
package com.dornemex.bos.qing.dbmanage.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.dbmanage.dao.DBConnectionDao;
import com.dornemex.bos.qing.dbmanage.exception.DBDuplicateHashcodeException;
import com.dornemex.bos.qing.dbmanage.exception.DBDuplicateNameException;
import com.dornemex.bos.qing.dbmanage.model.DBConnection;
import com.dornemex.bos.qing.dbmanage.model.DBConnectionPO;
import com.dornemex.bos.qing.dbmanage.model.RefFromType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBConnectionDomain {
	private final IDBExcuter dbExcuter;
	private final QingContext qingContext;
	private DBConnectionDao dao;

	public DBConnectionDomain(IDBExcuter dbExcuter, ITransactionManagement tx, QingContext qingContext) {
		this.dbExcuter = dbExcuter;
		this.qingContext = qingContext;
	}

	private DBConnectionDao getDao() {
		if (dao == null) {
			dao = new DBConnectionDao(dbExcuter);
		}
		return dao;
	}

	public List<DBConnection> loadDBConnections(String userId)
			throws AbstractQingIntegratedException, SQLException, ModelParseException {
		List<DBConnectionPO> pos = getDao().loadDBConnectionsOfUser(userId);
		List<DBConnection> connections = new ArrayList<>(pos.size());
		for (DBConnectionPO po : pos) {
			connections.add(po.toDBConnection());
		}
		return connections;
	}

	public DBConnectionPO loadDBConnectionByDBName(String name) throws AbstractQingIntegratedException, SQLException {
		return getDao().loadDBConnectionByName(name);
	}

	public DBConnection loadDBConnByName(String name)
			throws AbstractQingIntegratedException, SQLException, ModelParseException {
		DBConnectionPO po = getDao().loadDBConnectionByName(name);
		return po == null ? null : po.toDBConnection();
	}

	public DBConnection loadDBConnByHashCode(String hashCode)
			throws AbstractQingIntegratedException, SQLException, ModelParseException {
		DBConnectionPO po = getDao().loadDBConnectionByHashCode(hashCode);
		return po == null ? null : po.toDBConnection();
	}

	public boolean isDBConnHasPermission(String userId, String connId)
			throws AbstractQingIntegratedException, SQLException {
		return getDao().hasPermission(userId, connId);
	}

	// Records that fromId references the data center with this hash code, whose connection does not exist (yet).
	public void saveDBRefByHashCodeWithoutTx(String fromId, RefFromType fromType, String hashCode)
			throws AbstractQingIntegratedException, SQLException {
		getDao().deleteDBRef(fromId, fromType);
		getDao().insertDBRef(null, hashCode, fromId, fromType, qingContext == null ? null : qingContext.getUserId());
	}

	// Saves the connection if it is new (same id, or else same hash code, means the same connection; a new one may
	// not take another's name) and makes it fromId's referenced connection.
	public void saveConnAndUpdateRefWithoutTx(DBConnection connection, String fromId, RefFromType fromType)
			throws AbstractQingIntegratedException, SQLException, DBDuplicateHashcodeException, DBDuplicateNameException {
		DBConnectionPO po = DBConnectionPO.fromDBConnection(connection);
		DBConnectionPO saved = po.getId() == null ? null : getDao().loadDBConnectionById(po.getId());
		if (saved == null && po.getHashCode() != null) {
			saved = getDao().loadDBConnectionByHashCode(po.getHashCode());
		}
		if (saved == null) {
			if (getDao().loadDBConnectionByName(po.getName()) != null) {
				throw new DBDuplicateNameException("a data connection named " + po.getName() + " exists already");
			}
			if (po.getCreatorId() == null && qingContext != null) {
				po.setCreatorId(qingContext.getUserId());
			}
			getDao().insertDBConnection(po);
			saved = po;
			connection.setId(po.getId());
		}
		getDao().deleteDBRef(fromId, fromType);
		getDao().insertDBRef(saved.getId(), saved.getHashCode(), fromId, fromType,
				qingContext == null ? null : qingContext.getUserId());
	}

	public void deleteDBConnRefWithoutTx(String fromId, RefFromType fromType)
			throws AbstractQingIntegratedException, SQLException {
		getDao().deleteDBRef(fromId, fromType);
	}
}
