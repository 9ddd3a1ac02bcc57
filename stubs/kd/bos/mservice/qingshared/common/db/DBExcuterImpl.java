// Stand-in for the platform's class kd.bos.mservice.qingshared.common.db.DBExcuterImpl.
package kd.bos.mservice.qingshared.common.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;

public class DBExcuterImpl implements IDBExcuter {
	private static final DBExcuterImpl INSTANCE = new DBExcuterImpl();

	public static DBExcuterImpl getInstance() {
		return INSTANCE;
	}

	private interface ConnectionWork<T> {
		T run(Connection connection) throws SQLException;
	}

	private <T> T withConnection(ConnectionWork<T> work) throws SQLException {
		Connection txConnection = TransactionManagementImpl.getInstance().currentConnection();
		if (txConnection != null) {
			return work.run(txConnection);
		}
		try (Connection connection = TransactionManagementImpl.openConnection()) {
			connection.setAutoCommit(true);
			return work.run(connection);
		}
	}

	private static final Pattern KSQL_TOP = Pattern.compile("(?i)^(\\s*SELECT\\s+)TOP\\s+(\\d+)\\s*,\\s*(\\d+)\\s+");

	// the platform's KSQL pages with "SELECT TOP count,offset": H2 takes OFFSET/FETCH at the end of the query
	static String toDialect(String sql) {
		Matcher matcher = KSQL_TOP.matcher(sql);
		if (!matcher.find()) {
			return sql;
		}
		return matcher.group(1) + sql.substring(matcher.end()) + " OFFSET " + matcher.group(3) + " ROWS FETCH NEXT "
				+ matcher.group(2) + " ROWS ONLY";
	}

	// the platform stores an empty string as a single blank (Oracle has no empty string) and reads it back as empty
	private static ResultSet blankAsEmpty(ResultSet rs) {
		return (ResultSet) java.lang.reflect.Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
				new Class<?>[] { ResultSet.class }, (proxy, method, args) -> {
					Object value;
					try {
						value = method.invoke(rs, args);
					} catch (java.lang.reflect.InvocationTargetException e) {
						throw e.getTargetException();
					}
					if ("getString".equals(method.getName()) && value != null && ((String) value).isBlank()) {
						return "";
					}
					return value;
				});
	}

	private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.length; i++) {
			Object value = params[i];
			if (value instanceof java.util.Date && !(value instanceof java.sql.Date)
					&& !(value instanceof java.sql.Timestamp) && !(value instanceof java.sql.Time)) {
				value = new java.sql.Timestamp(((java.util.Date) value).getTime());
			} else if (value instanceof Enum) {
				value = ((Enum<?>) value).name();
			} else if (value instanceof Character) {
				value = value.toString();
			}
			if (value == null) {
				ps.setNull(i + 1, java.sql.Types.NULL);
			} else {
				ps.setObject(i + 1, value);
			}
		}
	}

	@Override
	public <T> T query(final String sql, final Object[] params, final ResultHandler<T> handler) throws SQLException {
		return withConnection(connection -> {
			try (PreparedStatement ps = connection.prepareStatement(toDialect(sql))) {
				bind(ps, params);
				try (ResultSet rs = ps.executeQuery()) {
					return handler.handle(blankAsEmpty(rs));
				}
			}
		});
	}

	@Override
	public int execute(final String sql, final Object[] params) throws SQLException {
		return withConnection(connection -> {
			try (PreparedStatement ps = connection.prepareStatement(toDialect(sql))) {
				bind(ps, params);
				return ps.executeUpdate();
			}
		});
	}

	@Override
	public void executeBatch(final String sql, final List<Object[]> params) throws SQLException {
		withConnection(connection -> {
			try (PreparedStatement ps = connection.prepareStatement(toDialect(sql))) {
				if (params == null || params.isEmpty()) {
					return null;
				}
				for (Object[] row : params) {
					bind(ps, row);
					ps.addBatch();
				}
				ps.executeBatch();
			}
			return null;
		});
	}

	@Override
	public String genUUID() {
		return UUID.randomUUID().toString();
	}

	@Override
	public String genStringId(String tableName) {
		return UUID.randomUUID().toString().replace("-", "");
	}

	@Override
	public Object createSqlParameterBytes(byte[] data, int offset, int length) {
		return Arrays.copyOfRange(data, offset, offset + length);
	}
}
