package host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Base64;
import java.util.Map;

/**
 * Snapshots belong to reports the platform has published; users are numeric ids, as the platform's are.
 */
abstract class SnapshotTestBase extends HostTestBase {

	/**
	 * Controller path that callDo posts snapshot-center actions to.
	 */
	protected static final String SNAPCENTER = "/qing_rpt/snapcenter.do";

	protected static final String OWNER = "1001";

	protected static final String OTHER = "1002";

	/**
	 * Holds the report group that publishedReport creates on first use. With JUnit's default
	 * per-method lifecycle, each test gets a fresh instance and so its own group.
	 */
	private String reportGroupId;

	@BeforeEach
	void startAsOwner() {
		asUser(OWNER);
	}

	@AfterEach
	void forgetUser() {
		// The context and the system property are process-wide. Clearing both stops a user switch
		// or a permission denial in one test from leaking into the next.
		QingContext.setCurrent(null);
		System.clearProperty("qing.permission.deny");
	}

	protected void asUser(String userId) {
		QingContext.getCurrent().setUserId(userId);
	}

	/** A report saved through the manage and designer services and published by its creator; returns its id. */
	protected String publishedReport(String name) throws Exception {
		// The group is created only once, so all reports published in one test share it.
		if (reportGroupId == null) {
			reportGroupId = ok(callDo("/qing_rpt/manage.do", "saveOrUpdateExtReportGroup",
					Map.of("model", GSON.toJson(Map.of("extReportGroupName", "Sales"))))).getAsString();
		}
		String reportId = ok(callDo("/qing_rpt/manage.do", "saveOrUpdateExtReport", Map.of("model", GSON.toJson(
				Map.of("extReportName", name, "extReportGroupID", reportGroupId, "extRptType", "0")))))
				.getAsJsonObject().get("extReportID").getAsString();
		// its content, as the designer saves it: one sheet saying the report's name
		JsonObject info = ok(callHessian("extReportDesignerService", "findReportInfoByUuid", reportId)).getAsJsonObject();
		// The report info from findReportInfoByUuid goes back as the VO. The book bytes travel
		// base64-encoded inside the Hessian payload.
		ok(callHessian("extReportDesignerService", "saveReportData", Map.of("$class", "com.dornemex.bos.extreport.manage.model.ExtReportBO",
				"extReportVO", info, "data", Base64.getEncoder().encodeToString(book(name)))));
		// the platform's publishing module is outside this service: its row is written as the platform writes it
		// (to an app menu: target type 0, the menu's path as JSON)
		sql("INSERT INTO T_QING_PUBLISH (FID, FNAME, FTAGID, FSOURCE, FTYPE, FPATH, FCREATORID, FCREATETIME) "
				+ "VALUES (?,?,?,'extreport','0','{\"cloudId\":\"fin\",\"appId\":\"gl\"}',?,CURRENT_TIMESTAMP)",
				publishOf(reportId), name, reportId, QingContext.getCurrent().getUserId());
		// The publish row records the current user as its creator, so call this as the intended
		// publisher.
		return reportId;
	}

	/** A packed book of one sheet whose first cell says the text. */
	protected static byte[] book(String text) throws Exception {
		Book book = Book.Manager.getNewBook(text, 1);
		book.getSheet(0).getCell(0, 0, true).setText(text);
		return BookIOUtil.pack(book);
	}

	/**
	 * Each report maps to exactly one publish id. For example, report "r1" becomes "pub-r1".
	 */
	protected static String publishOf(String reportId) {
		return "pub-" + reportId;
	}

	/** Lets a user open every publish of the report. */
	protected void grantReport(String reportId, String userId) throws Exception {
		// Only publishes that already exist are granted, so call this after publishedReport. The
		// row id is the publish id plus 'u' ("pub-r1u"), which is the same for every user granted
		// on that report.
		sql("INSERT INTO T_QING_PERMPUBLISH (FID, FPUBLISHID, FVIEWERID, FTYPE) "
				+ "SELECT FID || 'u', FID, ?, '0' FROM T_QING_PUBLISH WHERE FTAGID = ?", userId, reportId);
	}

	protected String snapGroup(String name, String type) {
		return ok(callDo(SNAPCENTER, "saveOrUpdateSnapGroup", Map.of("model",
				GSON.toJson(Map.of("extReportSnapGroupName", name, "extReportSnapGroupType", type))))).getAsString();
	}

	/** Adds a snapshot through the snapshot Hessian service; returns its id. */
	protected String snapshot(String groupId, String reportId, String name, byte[] content) {
		// addSnapshot gives no id here, so the id is found by listing the group. The name must be
		// unique there because the first match wins. A snapshot the current user cannot see fails
		// with an AssertionError.
		JsonObject reply = callHessian("extReportSnapService", "addSnapshot",
				Map.of("$class", "com.dornemex.bos.extreport.snap.model.ExtReportSnapSaveInfo", "snapName", name,
						"snapGroupId", groupId, "reportId", reportId, "creatorId", QingContext.getCurrent().getUserId()),
				Map.of("$base64", Base64.getEncoder().encodeToString(content)));
		ok(reply);
		for (JsonElement snap : snapsIn(groupId)) {
			if (name.equals(snap.getAsJsonObject().get("snapName").getAsString())) {
				return snap.getAsJsonObject().get("snapId").getAsString();
			}
		}
		throw new AssertionError("snapshot " + name + " not listed");
	}

	/** The snapshots the current user sees in a group, over all its reports. */
	protected JsonArray snapsIn(String groupId) {
		// The reply groups snapshots by report, and this flattens them. A reply without
		// snapInfoList gives an empty array.
		JsonObject data = ok(callDo(SNAPCENTER, "loadSnapInfoListByGroupID", Map.of("snapGroupID", groupId)))
				.getAsJsonObject();
		JsonArray snaps = new JsonArray();
		if (data.has("snapInfoList")) {
			for (JsonElement report : data.getAsJsonArray("snapInfoList")) {
				snaps.addAll(report.getAsJsonObject().getAsJsonArray("snapInfoVOList"));
			}
		}
		return snaps;
	}

	protected static JsonElement ok(JsonObject reply) {
		// The whole reply is the failure message, so a failed call shows the server's answer. The
		// result is null when the reply has no data.
		assertTrue(reply.get("success").getAsBoolean(), reply.toString());
		return reply.get("data");
	}

	protected static void sql(String sql, Object... params) throws Exception {
		// Each statement uses its own connection. JDBC auto-commits by default, so the rows are
		// visible to the service as soon as this returns.
		try (Connection conn = DriverManager.getConnection(System.getProperty("qing.db.url"), "sa", "");
				PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameter indexes start at 1.
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
		}
	}
}
