// Stand-in for the platform's class kd.bos.mservice.qingshared.common.db.TransactionManagementImpl.
package kd.bos.mservice.qingshared.common.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import com.dornemex.bos.qing.common.dao.ITransactionManagement;

public class TransactionManagementImpl implements ITransactionManagement {
	public static final String DB_URL_PROPERTY = "qing.db.url";
	public static final String DEFAULT_DB_URL = "jdbc:h2:./data/qing";

	private static final TransactionManagementImpl INSTANCE = new TransactionManagementImpl();
	private static Connection keeper;

	private static final class TxState {
		final Connection connection;
		int depth;
		boolean rollback;

		TxState(Connection connection) {
			this.connection = connection;
		}
	}

	private final ThreadLocal<TxState> current = new ThreadLocal<TxState>();

	public static TransactionManagementImpl getInstance() {
		return INSTANCE;
	}

	public static String getDbUrl() {
		return System.getProperty(DB_URL_PROPERTY, DEFAULT_DB_URL);
	}

	static Connection openConnection() throws SQLException {
		synchronized (TransactionManagementImpl.class) {
			if (keeper == null || keeper.isClosed()) {
				// keeps an embedded database open between calls
				keeper = DriverManager.getConnection(getDbUrl(), System.getProperty("qing.db.user", "sa"),
						System.getProperty("qing.db.password", ""));
			}
		}
		return DriverManager.getConnection(getDbUrl(), System.getProperty("qing.db.user", "sa"),
				System.getProperty("qing.db.password", ""));
	}

	Connection currentConnection() {
		TxState state = current.get();
		return state == null ? null : state.connection;
	}

	@Override
	public void beginRequired() {
		TxState state = current.get();
		if (state == null) {
			try {
				Connection connection = openConnection();
				connection.setAutoCommit(false);
				state = new TxState(connection);
			} catch (SQLException e) {
				throw new IllegalStateException("cannot open a transaction on " + getDbUrl(), e);
			}
			current.set(state);
		}
		state.depth++;
	}

	@Override
	public void markRollback() {
		TxState state = current.get();
		if (state != null) {
			state.rollback = true;
		}
	}

	@Override
	public void end() {
		TxState state = current.get();
		if (state == null) {
			return;
		}
		if (--state.depth > 0) {
			return;
		}
		current.remove();
		Connection connection = state.connection;
		try {
			if (state.rollback) {
				connection.rollback();
			} else {
				connection.commit();
			}
		} catch (SQLException e) {
			try {
				connection.rollback();
			} catch (SQLException ignored) {
				// the commit failure is reported below
			}
			throw new IllegalStateException("cannot end the transaction", e);
		} finally {
			try {
				connection.close();
			} catch (SQLException ignored) {
				// nothing left to do
			}
		}
	}
}
