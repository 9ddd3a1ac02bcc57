// Stand-in for the platform's class com.dornemex.bos.qing.data.domain.source.db.AbstractDBSourceJDBCAdapter.
package com.dornemex.bos.qing.data.domain.source.db;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.data.exception.AbstractDBSourceException;
import com.dornemex.bos.qing.data.exception.UnSupportDataSourceException;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.DBConnectionType;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;
import com.dornemex.bos.qing.data.model.designtime.source.SuperQuerySource;
import com.dornemex.bos.qing.data.model.runtime.Field;
import com.dornemex.bos.qing.data.model.runtime.Table;
import com.dornemex.bos.qing.data.model.vo.AbstractNode;
import com.dornemex.bos.qing.data.model.vo.FolderNode;
import com.dornemex.bos.qing.data.model.vo.LeafNode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import kd.bos.mservice.qing.data.model.ERPCloudDBCenterSource;

// JDBC access to the database a DBSource names: opens a connection (through the connection factory, by default
// DriverManager with the source's URL, user and password), runs queries and updates, reads the metadata.
public abstract class AbstractDBSourceJDBCAdapter {
	private static final int ERROR_CODE = 2312010;

	private IConnectionFactory connectionFactory;

	public static DBSource createDBSourceBySource(AbstractSource source) {
		if (source == null || source instanceof DBSource) {
			return (DBSource) source;
		}
		DBSource dbSource = new DBSource();
		dbSource.setName(source.getName());
		if (source instanceof SuperQuerySource) {
			SuperQuerySource superQuerySource = (SuperQuerySource) source;
			dbSource.setDbType(DBSource.DBType.FLYDB);
			dbSource.setUrl(superQuerySource.getDbAddress());
			dbSource.setUserName(superQuerySource.getUserName());
			dbSource.setPassword(superQuerySource.getPassword());
			dbSource.setSchema(superQuerySource.getSchema());
			dbSource.setDBConnectionType(DBConnectionType.SuperQuery);
		} else if (source instanceof ERPCloudDBCenterSource) {
			ERPCloudDBCenterSource centerSource = (ERPCloudDBCenterSource) source;
			dbSource.setDbType(DBSource.DBType.valueOf(System.getProperty("qing.dbcenter.dbtype", "FLYDB")));
			dbSource.setDbName(centerSource.getDbCenterName());
			dbSource.setUrl(centerSource.getJdbcUrl());
			dbSource.setUserName(centerSource.getUserName());
			dbSource.setPassword(centerSource.getPassword());
			dbSource.setDBConnectionType(DBConnectionType.DBCenter);
		} else {
			return null;
		}
		return dbSource;
	}

	public static IConnectionFactory createConnFactoryBySource(AbstractSource source) {
		return AbstractDBSourceJDBCAdapter::openConnection;
	}

	public static AbstractDBSourceJDBCAdapter newInstance(DBSource dbSource) throws UnSupportDataSourceException {
		if (dbSource == null) {
			throw new UnSupportDataSourceException("no data source");
		}
		if (dbSource.getJdbcUrl() == null) {
			throw new UnSupportDataSourceException("unsupported data source: no JDBC URL for the database type "
					+ dbSource.getDbType());
		}
		return new JDBCAdapter();
	}

	public void setConnectionFactory(IConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public ResultSet executeQuery(QingContext qingContext, DBSource dbSource, String sql, List<Object> paramValues)
			throws AbstractDBSourceException {
		try (Connection conn = getConnection(dbSource); PreparedStatement ps = conn.prepareStatement(sql)) {
			setParameters(ps, paramValues);
			try (ResultSet rs = ps.executeQuery()) {
				CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
				rowSet.populate(clobsAsStrings(rs));
				return rowSet;
			}
		} catch (SQLException e) {
			throw new DBSourceExecuteException(e.getMessage(), e);
		}
	}

	public int executeUpdate(QingContext qingContext, DBSource dbSource, String sql, List<Object> paramValues)
			throws AbstractDBSourceException {
		try (Connection conn = getConnection(dbSource); PreparedStatement ps = conn.prepareStatement(sql)) {
			setParameters(ps, paramValues);
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new DBSourceExecuteException(e.getMessage(), e);
		}
	}

	public void checkConnection(QingContext qingContext, DBSource dbSource) throws AbstractDBSourceException {
		try (Connection conn = getConnection(dbSource)) {
			if (!conn.isValid(10)) {
				throw new DBSourceExecuteException("the connection to " + dbSource.getJdbcUrl() + " is not valid", null);
			}
		} catch (SQLException e) {
			throw new DBSourceExecuteException(e.getMessage(), e);
		}
	}

	// Schema name -> display name, from the JDBC metadata.
	public Map<String, String> getUsableSchemas(QingContext qingContext, DBSource dbSource)
			throws AbstractDBSourceException {
		Map<String, String> schemas = new LinkedHashMap<>();
		try (Connection conn = getConnection(dbSource); ResultSet rs = conn.getMetaData().getSchemas()) {
			while (rs.next()) {
				String schema = rs.getString("TABLE_SCHEM");
				if (!"INFORMATION_SCHEMA".equalsIgnoreCase(schema)) {
					schemas.put(schema, schema);
				}
			}
		} catch (SQLException e) {
			throw new DBSourceExecuteException(e.getMessage(), e);
		}
		return schemas;
	}

	// The tables and views of the source's schema (else the connection's current schema), from the JDBC metadata.
	public AbstractNode getUsableEntities(QingContext qingContext, DBSource dbSource) throws AbstractDBSourceException {
		FolderNode root = new FolderNode();
		try (Connection conn = getConnection(dbSource)) {
			String schema = conn.getSchema();
			root.setName(schema);
			root.setDisplayName(schema);
			try (ResultSet rs = conn.getMetaData().getTables(null, schema, "%", new String[] { "TABLE", "VIEW" })) {
				while (rs.next()) {
					LeafNode leaf = new LeafNode();
					String tableName = rs.getString("TABLE_NAME");
					leaf.setName(tableName);
					leaf.setDisplayName(tableName);
					leaf.setCommentInfo(rs.getString("REMARKS"));
					leaf.setType("VIEW".equalsIgnoreCase(rs.getString("TABLE_TYPE")) ? "view" : "table");
					root.addChild(leaf);
				}
			}
		} catch (SQLException e) {
			throw new DBSourceExecuteException(e.getMessage(), e);
		}
		return root;
	}

	public AbstractDBTableCreator createDBTableCreator(DBSource dbSource, String tableName) {
		return new AbstractDBTableCreator() {
			@Override
			public Table getTablePeer(QingContext qingContext) throws AbstractDBSourceException {
				return readTable(dbSource, tableName);
			}
		};
	}

	private Table readTable(DBSource dbSource, String tableName) throws AbstractDBSourceException {
		Table table = new Table(tableName);
		try (Connection conn = getConnection(dbSource)) {
			DatabaseMetaData metaData = conn.getMetaData();
			String schema = conn.getSchema();
			String[] candidates = { tableName, tableName.toUpperCase(), tableName.toLowerCase() };
			for (String candidate : candidates) {
				try (ResultSet rs = metaData.getColumns(null, schema, candidate, "%")) {
					while (rs.next()) {
						table.getFields().add(new Field(rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME"),
								rs.getInt("DATA_TYPE")));
					}
				}
				if (!table.getFields().isEmpty()) {
					break;
				}
			}
		} catch (SQLException e) {
			throw new DBSourceExecuteException(e.getMessage(), e);
		}
		return table;
	}

	private Connection getConnection(DBSource dbSource) throws SQLException {
		Connection conn = connectionFactory == null ? null : connectionFactory.createConnection(dbSource);
		if (conn == null) {
			conn = openConnection(dbSource);
		}
		return conn;
	}

	private static Connection openConnection(DBSource dbSource) throws SQLException {
		String url = dbSource.getJdbcUrl();
		if (url == null) {
			throw new SQLException("no JDBC URL for the data source " + dbSource.getName());
		}
		Connection conn = DriverManager.getConnection(url, dbSource.getUserName(), dbSource.getPassword());
		String schema = dbSource.getSchema();
		if (schema != null && !schema.isEmpty()) {
			try {
				conn.setSchema(schema);
			} catch (SQLException e) {
				conn.close();
				throw e;
			}
		}
		return conn;
	}

	// The rows are kept after the connection closes: large text is read into strings.
	private static ResultSet clobsAsStrings(ResultSet rs) {
		return (ResultSet) Proxy.newProxyInstance(AbstractDBSourceJDBCAdapter.class.getClassLoader(),
				new Class<?>[] { ResultSet.class }, (proxy, method, args) -> {
					Object value;
					try {
						value = method.invoke(rs, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
					if (value instanceof Clob && "getObject".equals(method.getName())) {
						Clob clob = (Clob) value;
						long length = clob.length();
						return length == 0 ? "" : clob.getSubString(1, (int) length);
					}
					return value;
				});
	}

	private static void setParameters(PreparedStatement ps, List<Object> paramValues) throws SQLException {
		if (paramValues == null) {
			return;
		}
		for (int i = 0; i < paramValues.size(); i++) {
			ps.setObject(i + 1, paramValues.get(i));
		}
	}

	private static final class JDBCAdapter extends AbstractDBSourceJDBCAdapter {
	}

	private static final class DBSourceExecuteException extends AbstractDBSourceException {
		private static final long serialVersionUID = 1L;

		DBSourceExecuteException(String message, Throwable cause) {
			super(message, cause, ERROR_CODE);
		}
	}
}
