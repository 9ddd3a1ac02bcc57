// Stand-in for the platform's class com.dornemex.bos.qing.data.domain.source.db.IConnectionFactory.
package com.dornemex.bos.qing.data.domain.source.db;

import com.dornemex.bos.qing.data.model.designtime.source.DBSource;

import java.sql.Connection;
import java.sql.SQLException;

public interface IConnectionFactory {
	Connection createConnection(DBSource dbSource) throws SQLException;
}
