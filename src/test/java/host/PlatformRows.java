package host;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.publish.target.PublishTargetDomainFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;

/**
 * Rows that the platform itself writes (publishes to app menus, snapshot records), put straight into the test's
 * platform database, and the current user of the host's session.
 */
final class PlatformRows {

	/**
	 * A holder of static helpers; it is never instantiated.
	 */
	private PlatformRows() {
	}

	static void asUser(String userId) {
		QingContext.getCurrent().setUserId(userId);
	}

	/**
	 * Parameters are bound in order from index 1. SQL failures are rethrown unchecked, so callers
	 * and lambdas need no throws clause.
	 */
	static void exec(String sql, Object... params) {
		try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	static String queryString(String sql, Object... params) {
		try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				// Returns the first column of the first row as text, for example "0" for a COUNT,
				// or null when there is no row.
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An ext-report publish of the report tagId to the app menu cloud/app/menu, made by creatorId. */
	static void appMenuPublish(String publishId, String name, String tagId, String creatorId, String cloudId,
			String appId, String menuId) {
		String path = "{\"cloudId\":\"" + cloudId + "\",\"appId\":\"" + appId + "\",\"appMenuId\":\"" + menuId + "\"}";
		// FTYPE '0' marks an app-menu publish; centerPublish() writes '1'. FPATH holds the menu's
		// ids as JSON.
		exec("INSERT INTO T_QING_PUBLISH (FID, FNAME, FTAGID, FSOURCE, FTYPE, FPATH, FCREATORID, FCREATETIME) "
				+ "VALUES (?, ?, ?, 'extreport', '0', ?, ?, ?)", publishId, name, tagId, path, creatorId, now());
		// The menu row gets the id "m_" plus the publish id and is linked to the publish through
		// FPUBLISHID.
		exec("INSERT INTO T_QING_PUB_APP_MENU (FID, FPUBLISHID, FCLOUDID, FAPPID, FAPPMENUID) VALUES (?, ?, ?, ?, ?)",
				"m_" + publishId, publishId, cloudId, appId, menuId);
	}

	/** An ext-report publish of the report tagId to the analysis-center folder Finance/Monthly; returns its path. */
	static String centerPublish(String publishId, String name, String tagId, String creatorId) throws Exception {
		// loadOrCreatePath returns the folder path, creating it if needed. That path is stored as
		// FPATH of the publish.
		String monthly = PublishTargetDomainFactory.createPublishTargetDomain(QingContext.getCurrent(), null,
				DBExcuterImpl.getInstance(), null, PublishTargetDomainFactory.ANALYSIS_CENTER)
				.loadOrCreatePath(creatorId, null, "{\"centerName1\":\"Finance\",\"centerName2\":\"Monthly\"}");
		exec("INSERT INTO T_QING_PUBLISH (FID, FNAME, FTAGID, FSOURCE, FTYPE, FPATH, FCREATORID, FCREATETIME) "
				+ "VALUES (?, ?, ?, 'extreport', '1', ?, ?, ?)", publishId, name, tagId, monthly, creatorId, now());
		return monthly;
	}

	/** A snapshot of the report in the snapshot folder, made by creatorId. */
	static void snapshot(String snapId, String name, String folderId, String reportId, String creatorId) {
		exec("INSERT INTO T_QING_RPT_SNAP_INFO (FID, FNAME, FSNAPGROUPID, FREPORTID, FCREATORID, FCREATEDATE) "
				+ "VALUES (?, ?, ?, ?, ?, ?)", snapId, name, folderId, reportId, creatorId, now());
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	private static Connection connect() throws SQLException {
		// qing.db.url must be set. The user and password fall back to "sa" and an empty password.
		return DriverManager.getConnection(System.getProperty("qing.db.url"), System.getProperty("qing.db.user", "sa"),
				System.getProperty("qing.db.password", ""));
	}
}
