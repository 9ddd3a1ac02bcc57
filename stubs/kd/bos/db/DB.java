// Stand-in for the platform's class kd.bos.db.DB.
// Runs SQL on the platform database (system property qing.db.url).
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.exception.KDException;

public final class DB {
	public static final String DEFAULT_DB_URL = "jdbc:h2:./data/qing;MODE=Oracle";

	private static final ThreadLocal<String> THREAD_ROUTE = new ThreadLocal<>();

	private DB() {
	}

	/**
	 * The route argument is ignored, so every call connects to the single database named by the
	 * qing.db.* properties. The platform's DB chooses the database by route.
	 */
	public static Connection getConnection(DBRoute route) throws SQLException {
		return DriverManager.getConnection(System.getProperty("qing.db.url", DEFAULT_DB_URL),
				System.getProperty("qing.db.user", "sa"), System.getProperty("qing.db.password", ""));
	}

	public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
		return query(route, sql, null, handler);
	}

	public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
		try (Connection con = getConnection(route); PreparedStatement ps = con.prepareStatement(sql)) {
			bind(ps, params);
			try (ResultSet rs = ps.executeQuery()) {
				return handler.handle(rs);
			}
		} catch (KDException e) {
			throw e;
		} catch (Exception e) {
			throw new KDException("query failed: " + sql + ": " + e.getMessage(), e);
		}
	}

	public static int update(DBRoute route, String sql, Object[] params) {
		try (Connection con = getConnection(route); PreparedStatement ps = con.prepareStatement(sql)) {
			bind(ps, params);
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new KDException("update failed: " + sql + ": " + e.getMessage(), e);
		}
	}

	static void bind(PreparedStatement ps, Object[] params) throws SQLException {
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
		}
	}

	public static void beginThreadRead(String routeKey) {
		THREAD_ROUTE.set(routeKey);
	}

	public static void endThreadReadWrite() {
		THREAD_ROUTE.remove();
	}
}
