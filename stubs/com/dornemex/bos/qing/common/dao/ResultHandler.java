// Stand-in for the platform's class com.dornemex.bos.qing.common.dao.ResultHandler.
package com.dornemex.bos.qing.common.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultHandler<T> {
	T handle(ResultSet rs) throws SQLException;
}
