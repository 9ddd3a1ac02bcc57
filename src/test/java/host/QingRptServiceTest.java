/*
 * Calls two clean-up methods of the report service over Hessian, each with a task id and an empty
 * map. Before each call, access records are written straight into the table with record().
 * records() then reads back the remaining ids in FID order. The a-, b-, c- prefixes of the ids
 * make that order match the expected lists.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * QingRptService's clean-ups of the access statistics, as the platform's jobs call them.
 */
class QingRptServiceTest extends SnapshotTestBase {

	/** An access record as the statistics module writes it: app type, source type (0 publish, 1 snapshot), source. */
	private static void record(String id, String appType, String sourceType, String sourceId, int monthsAgo) throws Exception {
		// The operation time is now minus monthsAgo months, so 7 falls past the half-year mark and
		// 5 does not.
		sql("INSERT INTO T_QING_OPERATION_RECORD (FID, FUSERID, FAPPTYPE, FSOURCETYPE, FSOURCEID, FOPERATIONTIME) VALUES (?,?,?,?,?,?)",
				id, OWNER, appType, sourceType, sourceId, Timestamp.valueOf(LocalDateTime.now().minusMonths(monthsAgo)));
	}

	private static List<String> records() throws Exception {
		List<String> ids = new ArrayList<String>();
		try (Connection conn = DriverManager.getConnection(System.getProperty("qing.db.url"), "sa", "");
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT FID FROM T_QING_OPERATION_RECORD ORDER BY FID")) {
			while (rs.next()) {
				ids.add(rs.getString(1));
			}
		}
		return ids;
	}

	@Test
	void recordsOlderThanHalfAYearOfExtReportsAreDeleted() throws Exception {
		// Only the 7-month-old record of app type "1" goes. The 5-month-old one stays, and so does
		// the old record of app type "0".
		record("a-old", "1", "0", "p1", 7);
		record("b-recent", "1", "0", "p1", 5);
		record("c-other-app", "0", "0", "p1", 7);
		callHessian("QingRptService", "deleteStatisticsDataThanHalfYear", "task1", Map.of());
		assertEquals(List.of("b-recent", "c-other-app"), records());
	}

	@Test
	void recordsOfDeletedPublishesAndSnapshotsAreDeleted() throws Exception {
		String reportId = publishedReport("Orders");
		String groupId = snapGroup("Monthly", "B");
		String snapId = snapshot(groupId, reportId, "Jan", new byte[] { 1 });
		// publishOf gives the publish id of the report that publishedReport created, so this
		// record points at a publish that exists.
		record("a-publish", "1", "0", publishOf(reportId), 0);
		record("b-gone-publish", "1", "0", "no-such-publish", 0);
		record("c-snapshot", "1", "1", snapId, 0);
		record("d-gone-snapshot", "1", "1", "no-such-snapshot", 0);
		// Removal covers only app type "1" records whose publish or snapshot no longer exists.
		// This app type "0" record keeps its missing snapshot.
		record("e-other-app", "0", "1", "no-such-snapshot", 0);
		callHessian("QingRptService", "deleteAccessRecordWithNoDetailInfo", "task1", Map.of());
		assertEquals(List.of("a-publish", "c-snapshot", "e-other-app"), records());
	}
}
