/*
 * Checks the access-record endpoints against operations that setup actually performs. Setup saves
 * one report with two app menu publishes and two snapshots, one in a public folder and one in a
 * private folder. It then has two users open, export and print them through the runtime, and
 * deletes one publish after it has been opened. Each test queries one view over those records (by
 * data, by user, by time window, or through the publish and snapshot menus) and asserts counts
 * traced from that fixed setup. page() and window() bound every query to an hour either side of
 * now, so the fresh records fall inside.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Access records (/qing-rpt/accessRecord.do): operations on publishes and snapshots, recorded by the platform through
 * the statistics domain that initialize() registers as the runtime opens, exports and prints them, seen by data and by
 * user, and the menus of publishes and public snapshots.
 */
class AccessRecordTest extends ContentTestBase {

	private static final String PATH = "/qing-rpt/accessRecord.do";

	/**
	 * The runtime endpoint is called only from setup, through open() and the exports, and its
	 * calls are what produce the records the tests count.
	 */
	private static final String RUNTIME = "/qing_rpt/runtime.do";

	/**
	 * Set again before each test, since the report id is generated by the save.
	 */
	private String report;

	/**
	 * Id of the public snapshot folder; the snapshot menu test expects it to be the single folder
	 * returned.
	 */
	private String sharedFolder;

	/**
	 * Id of snapshot Jan, read back from the snapshot table by name because the id is generated
	 * when the snapshot is added.
	 */
	private String snap1;

	@BeforeEach
	void records() throws Exception {
		// Saved items and records are attributed to the current user, so everything up to the
		// switch below counts as user 1001.
		PlatformRows.asUser("1001");
		// Gives 1001 the display name the tests expect back as creator and userName; clearSettings
		// removes it after each test.
		System.setProperty("qing.user.name.1001", "Alice");
		String group = saveGroup("Sales");
		report = saveReport("Orders", group, "0");
		// The same packed book is saved as the report's data and also sent base64 as the body of
		// snapshot Jan.
		String book = ReportBooks.packed(Book.Manager.getNewBook("Orders", 1));
		ok(callHessian("extReportDesignerService", "saveReportData", Map.of("$class", "com.dornemex.bos.extreport.manage.model.ExtReportBO",
				"extReportVO", Map.of("extReportID", report, "extReportName", "Orders", "extReportGroupID", group), "data", book)));
		// Two publishes of the one report under the same cloud and app; the m2 publish is deleted
		// later, after it has been opened.
		PlatformRows.appMenuPublish("QingAnalysisP1", "Orders menu", report, "1001", "c1", "a1", "m1");
		PlatformRows.appMenuPublish("QingAnalysisGone", "Old menu", report, "1001", "c1", "a1", "m2");
		// Adds a viewer row for user 1002 on each publish of this report, keyed by the publish id
		// plus a suffix, before 1002 opens them.
		PlatformRows.exec("INSERT INTO T_QING_PERMPUBLISH (FID, FPUBLISHID, FVIEWERID, FTYPE) "
				+ "SELECT FID || 'u', FID, '1002', '0' FROM T_QING_PUBLISH WHERE FTAGID = ?", report);
		sharedFolder = snapFolder("Shared", "A");
		ok(callHessian("extReportSnapService", "addSnapshot", Map.of("$class", "com.dornemex.bos.extreport.snap.model.ExtReportSnapSaveInfo",
				"snapName", "Jan", "snapGroupId", sharedFolder, "reportId", report, "creatorId", "1001"), Map.of("$base64", book)));
		snap1 = PlatformRows.queryString("SELECT FID FROM T_QING_RPT_SNAP_INFO WHERE FNAME = 'Jan'");
		// A second snapshot in a private folder (type B) that nobody opens; the snapshot menu test
		// expects its folder to be absent.
		PlatformRows.snapshot("snap2", "Mine", snapFolder("Private", "B"), report, "1001");
		// the runtime opens, exports and prints publishes and snapshots; the platform records each
		open("loadExtReportInfo", "publishId", "QingAnalysisP1");
		// The inner open supplies the pageId the export needs and is itself recorded, so 1001 ends
		// with two visits and one export on P1.
		ok(callDo(RUNTIME, "exportToFile", Map.of("pageId", open("loadExtReportInfo", "publishId", "QingAnalysisP1")
				.get("pageId").getAsString(), "exportType", "excel")));
		// From here on operations count as user 1002: one visit each to P1, to the soon-deleted
		// publish and to Jan, plus Jan's export.
		PlatformRows.asUser("1002");
		open("loadExtReportInfo", "publishId", "QingAnalysisP1");
		open("loadExtReportInfo", "publishId", "QingAnalysisGone");
		// Deleted after its visit so the record outlives its publish; the data view drops it and
		// the user view marks it isDeleted.
		PlatformRows.exec("DELETE FROM T_QING_PUBLISH WHERE FID = 'QingAnalysisGone'");
		JsonObject snapPage = open("loadExtReportSnapInfo", "snapId", snap1);
		// A pdf export carrying the page's setup model; the tests expect it to show as Jan's
		// single print, giving Jan a total of two (one visit, one print).
		ok(callDo(RUNTIME, "exportToFile", Map.of("pageId", snapPage.get("pageId").getAsString(), "exportType", "pdf",
				"exportSetting", snapPage.get("setupModel").toString())));
	}

	/**
	 * Calls a runtime load method for the report with the publish or snapshot id under the given
	 * key, fails the test on an unsuccessful reply, and returns the data object whose pageId the
	 * exports need.
	 */
	private JsonObject open(String method, String key, String id) {
		return ok(callDo(RUNTIME, method, Map.of("extReportId", report, key, id))).getAsJsonObject("data");
	}

	/**
	 * Clears both properties so the display name and the permission switch do not carry into other
	 * tests.
	 */
	@AfterEach
	void clearSettings() {
		System.clearProperty("qing.user.name.1001");
		System.clearProperty("qing.perm.accessRecord");
	}

	@Test
	void dataAspectCountsEachPublishAndSnapshot() {
		JsonObject page = page("loadDataAspectIndex", Map.of("arrPublishId", "[]", "arrSnapId", "[]",
				"arrCreatorId", "[]", "field", "FTOTAL", "order", "DESC"));
		assertEquals(2, page.get("totalRow").getAsInt(), "a publish no longer there is left out");
		JsonObject publish = page.getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("QingAnalysisP1", publish.get("sourceId").getAsString());
		assertEquals("Orders menu", publish.get("pubName").getAsString());
		assertEquals("c1/a1/m1", publish.get("pubPath").getAsString(), "the app menu path by its names");
		assertEquals("Alice", publish.get("creator").getAsString());
		assertEquals(3, publish.get("iVisit").getAsInt());
		assertEquals(1, publish.get("iExport").getAsInt());
		assertEquals(4, publish.get("total").getAsInt());
		JsonObject snapshot = page.getAsJsonArray("data").get(1).getAsJsonObject();
		assertEquals("Shared", snapshot.get("pubPath").getAsString());
		assertEquals(1, snapshot.get("iPrint").getAsInt());
	}

	@Test
	void dataAspectPerUserAndItsDetails() {
		JsonArray users = page("loadDataAspectAccessRecord", Map.of("sourceId", "QingAnalysisP1", "field", "FTOTAL",
				"order", "DESC")).getAsJsonArray("data");
		assertEquals("Alice", users.get(0).getAsJsonObject().get("userName").getAsString());
		assertEquals(3, users.get(0).getAsJsonObject().get("total").getAsInt());
		assertEquals(1, users.get(1).getAsJsonObject().get("total").getAsInt());

		JsonArray visits = page("loadDataAspectDetailRecord", Map.of("sourceId", "QingAnalysisP1", "userId", "1001",
				"operationType", "0", "field", "FOPERATIONTIME", "order", "DESC", "totalRows", "2")).getAsJsonArray("data");
		assertEquals(2, visits.size());
		JsonArray all = page("loadDataAspectDetailRecordWithUser", Map.of("sourceId", "QingAnalysisP1",
				"operationType", "", "field", "FOPERATIONTIME", "order", "DESC", "totalRows", "4")).getAsJsonArray("data");
		assertEquals(4, all.size());
	}

	@Test
	void userAspectCountsEachUserAndWhatHeUsed() {
		JsonObject users = page("loadUserAspectIndex", Map.of("arrUserId", "[\"1002\"]", "field", "FTOTAL", "order", "DESC"));
		assertEquals(1, users.get("totalRow").getAsInt());
		assertEquals(4, users.getAsJsonArray("data").get(0).getAsJsonObject().get("total").getAsInt());

		JsonObject used = page("loadUserAspectAccessModel", Map.of("userId", "1002", "field", "FTOTAL", "order", "DESC"));
		assertEquals(2, used.get("totalRow").getAsInt());

		JsonArray operations = page("loadUserAspectDetailModelWithData", Map.of("userId", "1002", "operationType", "",
				"field", "FOPERATIONTIME", "order", "DESC", "totalRows", "4")).getAsJsonArray("data");
		assertEquals(4, operations.size());
		JsonObject gone = find(operations, "QingAnalysisGone");
		assertTrue(gone.get("isDeleted").getAsBoolean());
		assertEquals("Jan", find(operations, snap1).get("pubName").getAsString());

		// Operation type 2 selects 1001's single export of P1.
		JsonArray exports = page("loadUserAspectDetailModel", Map.of("sourceId", "QingAnalysisP1", "userId", "1001",
				"operationType", "2", "field", "FOPERATIONTIME", "order", "DESC", "totalRows", "1")).getAsJsonArray("data");
		assertEquals("2", exports.get(0).getAsJsonObject().get("operationType").getAsString());
	}

	@Test
	void recordsOutsideTheTimeWindowAreNotCounted() {
		// The window runs from two hours ago to one hour ago, ending before setup ran, so no user
		// has a record in it. The parameters are built here rather than through page(), which
		// would set the current window.
		long hourAgo = System.currentTimeMillis() - 3_600_000L;
		Map<String, String> params = new HashMap<>(Map.of("arrUserId", "[]", "field", "FTOTAL", "order", "DESC",
				"timeZone", TimeZone.getDefault().getID(), "targetPage", "1", "pageSize", "10"));
		params.put("startTime", String.valueOf(hourAgo - 3_600_000L));
		params.put("endTime", String.valueOf(hourAgo));
		JsonObject page = ok(callDo(PATH, "loadUserAspectIndex", params)).getAsJsonObject("data");
		assertEquals(0, page.get("totalRow").getAsInt());
	}

	@Test
	void publishMenuTreeAndItsPublishes() {
		JsonObject tree = ok(callDo(PATH, "getRptPublishMenuTree", Map.of("searchDataText", "orders")))
				.getAsJsonObject("data");
		JsonObject cloud = tree.getAsJsonObject("appMenuTree").getAsJsonArray("children").get(0).getAsJsonObject();
		JsonObject menu = cloud.getAsJsonArray("children").get(0).getAsJsonObject().getAsJsonArray("children").get(0)
				.getAsJsonObject();
		assertEquals("m1", menu.get("appMenuId").getAsString());
		assertEquals(1, tree.getAsJsonObject("countToMenuMap").getAsJsonObject("appMenu").get("c1-a1-m1").getAsInt());

		// arrRelationId lists the cloud, app and menu ids with an empty trailing entry.
		// callBackTime comes back unchanged, and creatorName joins the display name with the id in
		// parentheses.
		JsonObject data = ok(callDo(PATH, "getRptPublishDataByPath", Map.of("pathType", "appMenu",
				"arrRelationId", "[\"c1\",\"a1\",\"m1\",\"\"]", "targetPage", "1", "pageSize", "10", "callBackTime", "t1")))
				.getAsJsonObject("data");
		assertEquals("t1", data.get("callBackTime").getAsString());
		JsonObject publish = data.getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("Orders menu", publish.get("name").getAsString());
		assertEquals("Alice(1001)", publish.get("creatorName").getAsString());
	}

	@Test
	void analysisCenterFoldersWithPublishesAndTheirPublishes() throws Exception {
		// Adds an analysis-center publish and gets back the id of the folder holding it. The
		// center tree should show one top folder whose child carries that id, and querying by that
		// id alone lists that one publish.
		String monthly = PlatformRows.centerPublish("QingAnalysisC1", "Orders board", report, "1001");

		JsonArray centers = ok(callDo(PATH, "getRptPublishMenuTree", Map.of())).getAsJsonObject("data")
				.getAsJsonArray("centerTree");
		assertEquals(1, centers.size());
		JsonObject finance = centers.get(0).getAsJsonObject();
		assertEquals("Finance", finance.get("name").getAsString());
		assertEquals(monthly, finance.getAsJsonArray("children").get(0).getAsJsonObject().get("relationId").getAsString());

		JsonObject data = ok(callDo(PATH, "getRptPublishDataByPath", Map.of("pathType", "center",
				"arrRelationId", "[\"" + monthly + "\"]", "targetPage", "1", "pageSize", "10"))).getAsJsonObject("data")
				.getAsJsonObject("data");
		assertEquals(1, data.get("totalRow").getAsInt());
		assertEquals("Orders board", data.getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	void snapshotMenuShowsPublicFoldersOnly() {
		// Menu text Sh matches Shared and data text j matches Jan; the one folder returned is the
		// shared one, counted with one snapshot. Snapshots come grouped under their report, each
		// report node holding a snapinfoList.
		JsonObject tree = ok(callDo(PATH, "getRptSnapMenuTree", Map.of("searchDataText", "j", "searchMenuText", "Sh")))
				.getAsJsonObject("data");
		JsonArray folders = tree.getAsJsonArray("snapshotTree");
		assertEquals(1, folders.size());
		assertEquals(sharedFolder, folders.get(0).getAsJsonObject().get("id").getAsString());
		assertEquals(1, tree.getAsJsonObject("countToMenuMap").getAsJsonObject("snapMenu").get(sharedFolder).getAsInt());

		JsonObject data = ok(callDo(PATH, "getRptSnapShotByPath", Map.of("arrRelationId", "[\"" + sharedFolder + "\"]",
				"targetPage", "1", "pageSize", "10"))).getAsJsonObject("data").getAsJsonObject("data");
		JsonObject reportNode = data.getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("Orders", reportNode.get("rptName").getAsString());
		assertEquals("Jan", reportNode.getAsJsonArray("snapinfoList").get(0).getAsJsonObject().get("snapName").getAsString());
	}

	@Test
	void exportWritesTheRowsAndTheirTotal() throws Exception {
		Map<String, String> params = window(Map.of("exportData", "0", "arrPublishId", "[]", "arrSnapId", "[]",
				"arrCreatorId", "[]", "field", "FTOTAL", "order", "DESC", "tableHeads", "[\"Name\",\"Total\"]",
				"headAndFieldMapping", "{\"Name\":\"FNAME\",\"Total\":\"FTOTAL\"}"));
		String file = ok(callDo(PATH, "exportExcel", params)).get("data").getAsString();

		try (InputStream in = Files.newInputStream(dataDir.resolve("temp/export/" + file));
				Workbook book = new XSSFWorkbook(in)) {
			Sheet sheet = book.getSheetAt(0);
			assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Orders menu", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals("4", sheet.getRow(1).getCell(1).getStringCellValue());
			assertEquals("6", sheet.getRow(3).getCell(1).getStringCellValue());
		}

		// With exportData 1 and a source that has no records, the reply fails with this message
		// instead of naming a file.
		params.put("exportData", "1");
		params.put("sourceId", "nothing-recorded");
		JsonObject empty = callDo(PATH, "exportExcel", params);
		assertFalse(empty.get("success").getAsBoolean());
		assertEquals("no content can be exported", empty.get("errorMsg").getAsString());
	}

	@Test
	void permissionComesFromThePlatform() {
		assertFalse(callDo(PATH, "checkPermission", Map.of("appID", "qing_rpt")).get("data").getAsBoolean());
		System.setProperty("qing.perm.accessRecord", "true");
		assertTrue(callDo(PATH, "checkPermission", Map.of("appID", "qing_rpt")).get("data").getAsBoolean());
	}

	/**
	 * Creates a snapshot folder through the snap center as the current user and returns its id;
	 * type A is used here for the shared folder and B for the private one.
	 */
	private String snapFolder(String name, String type) {
		return ok(callDo("/qing_rpt/snapcenter.do", "saveOrUpdateSnapGroup", Map.of("model",
				GSON.toJson(Map.of("extReportSnapGroupName", name, "extReportSnapGroupType", type))))).get("data").getAsString();
	}

	/**
	 * Adds the current time window, the default time zone and a request for the first page of ten
	 * rows, which is more than any query in these tests returns.
	 */
	private JsonObject page(String method, Map<String, String> params) {
		Map<String, String> all = window(params);
		all.put("timeZone", TimeZone.getDefault().getID());
		all.put("targetPage", "1");
		all.put("pageSize", "10");
		return ok(callDo(PATH, method, all)).getAsJsonObject("data");
	}

	/**
	 * Copies into a new map so callers can pass immutable Map.of results. The window runs from an
	 * hour before now to an hour after, so the records setup made moments earlier fall inside it.
	 */
	private static Map<String, String> window(Map<String, String> params) {
		Map<String, String> all = new HashMap<>(params);
		all.put("startTime", String.valueOf(System.currentTimeMillis() - 3_600_000L));
		all.put("endTime", String.valueOf(System.currentTimeMillis() + 3_600_000L));
		return all;
	}

	/**
	 * Looks a row up by its fid and fails the test, showing the whole list, when no row matches.
	 */
	private static JsonObject find(JsonArray models, String fid) {
		for (int i = 0; i < models.size(); i++) {
			JsonObject model = models.get(i).getAsJsonObject();
			if (fid.equals(model.get("fid").getAsString())) {
				return model;
			}
		}
		throw new AssertionError(fid + " not in " + models);
	}
}
