// Stand-in for the platform's class com.dornemex.bos.qing.common.dao.IDBExcuter.
package com.dornemex.bos.qing.common.dao;

import java.sql.SQLException;
import java.util.List;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

public interface IDBExcuter {
	<T> T query(String sql, Object[] params, ResultHandler<T> handler) throws AbstractQingIntegratedException, SQLException;

	int execute(String sql, Object[] params) throws AbstractQingIntegratedException, SQLException;

	void executeBatch(String sql, List<Object[]> params) throws AbstractQingIntegratedException, SQLException;

	String genUUID();

	String genStringId(String tableName);

	Object createSqlParameterBytes(byte[] data, int offset, int length);
}
