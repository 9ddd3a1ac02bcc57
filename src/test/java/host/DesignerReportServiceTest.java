/*
 * Tests the report designer service: saving report books, reading their content by id or by path,
 * unique names within a group, group and report listings, view configs, formulas read from a JSON
 * file, permissions taken from publish rows, and the entity tree built from platform metadata.
 * Each report is a one-sheet book whose A1 cell holds a marker text; the book is packed to bytes
 * on the way in and unpacked on the way out. Content assertions therefore compare only marker
 * texts such as "first" and "second".
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** extReportDesignerService: reports, their content and info, view configs, formulas, permissions, entities. */
class DesignerReportServiceTest extends DesignerTestBase {

	/** A book with one sheet whose A1 holds the text. */
	private static byte[] book(String text) throws Exception {
		// The text is also used as the book's name.
		Book book = new Book(text);
		Sheet sheet = new Sheet("Sheet1");
		book.addSheet(sheet);
		sheet.getCell(0, 0, true).setValue(new Variant(text));
		return BookIOUtil.pack(book);
	}

	private static String a1(byte[] content) throws Exception {
		// Reads A1 of the first sheet. It assumes the cell exists and holds a value, which book
		// always ensures.
		return BookIOUtil.unpack(content).getSheet(0).getCell(0, 0, false).getValue().toString();
	}

	/** Saves a report through the designer; returns its id. */
	private String saveReport(String groupId, String id, String name, String text) throws Exception {
		// Copies into a HashMap because the map from Map.of is immutable and the optional
		// extReportID put below would throw.
		Map<String, Object> vo = new HashMap<>(Map.of("extReportName", name, "extReportGroupID", groupId,
				"extRptType", "0"));
		// A null id saves a new report. Given an id, the save overwrites that report and returns
		// the same id.
		if (id != null) {
			vo.put("extReportID", id);
		}
		return call("extReportDesignerService", "saveReportData", Map.of("extReportVO", vo, "data", bytes(book(text))))
				.getAsString();
	}

	@Test
	void savedReportDataIsTheContentFoundByItsId() throws Exception {
		String groupId = group("Sales");
		String id = saveReport(groupId, null, "Orders", "first");
		assertEquals("first", a1(bytesOf(call("extReportDesignerService", "findReportContentByUuid", id))));
		assertEquals(id, saveReport(groupId, id, "Orders", "second"));
		assertEquals("second", a1(bytesOf(call("extReportDesignerService", "findReportContentByUuid", id))));
		JsonObject info = call("extReportDesignerService", "findReportInfoByUuid", id).getAsJsonObject();
		assertEquals("Orders", info.get("extReportName").getAsString());
		assertEquals(groupId, info.get("extReportGroupID").getAsString());
	}

	@Test
	void aSecondReportOfTheSameNameInTheGroupIsRefused() throws Exception {
		String groupId = group("Sales");
		saveReport(groupId, null, "Orders", "first");
		// The refused save is reported through its error message, which ends with the service's
		// duplicate-name text.
		assertTrue(fails("extReportDesignerService", "saveReportData", Map.of("extReportVO", Map.of("extReportName",
				"Orders", "extReportGroupID", groupId, "extRptType", "0"), "data", bytes(book("x")))).endsWith("存在同名报表。"));
		// The refused save created nothing, so the group still holds exactly one report.
		assertEquals(1, call("extReportDesignerService", "findReportInfosByGroupId", groupId).getAsJsonObject()
				.getAsJsonArray("extReports").size());
	}

	@Test
	void contentByPathFallsBackToTheReportAtThePath() throws Exception {
		String groupId = group("Sales");
		String source = saveReport(groupId, null, "Source", "source");
		String target = saveReport(groupId, null, "Target", "target");
		// With an empty source id and an empty path, the content is found directly by the target
		// id.
		assertEquals("target", a1(bytesOf(call("extReportDesignerService", "findReportContentByPath", "", target, ""))));
		assertEquals("target", a1(bytesOf(call("extReportDesignerService", "findReportContentByPath", source, target,
				"我的目录/Sales/Target"))));
		// The target id "gone" does not exist, so the content is resolved from the path: root
		// folder, group name, report name.
		assertEquals("target", a1(bytesOf(call("extReportDesignerService", "findReportContentByPath", source, "gone",
				"我的目录/Sales/Target"))));
		// Neither the id nor the path matches a report, so no content comes back.
		assertEquals("null", call("extReportDesignerService", "findReportContentByPath", source, "gone",
				"我的目录/Sales/Nothing").getAsString());
	}

	@Test
	void groupsAndReportsAreListedWithNameChecks() throws Exception {
		String groupId = group("Sales");
		String id = saveReport(groupId, null, "Orders", "x");
		JsonArray groups = call("extReportDesignerService", "findReportGroupInfos").getAsJsonObject()
				.getAsJsonArray("extReportGroups");
		assertEquals("Sales", groups.get(0).getAsJsonObject().get("extReportGroupName").getAsString());
		// No preset groups exist in this data, so that listing is empty while the user-created
		// group appears above.
		assertEquals(0, call("extReportDesignerService", "findPresetReportGroupInfos").getAsJsonObject()
				.getAsJsonArray("extReportGroups").size());
		JsonArray reports = call("extReportDesignerService", "findReportInfosByGroupId", groupId).getAsJsonObject()
				.getAsJsonArray("extReports");
		assertEquals(1, reports.size());
		assertEquals(id, reports.get(0).getAsJsonObject().get("extReportID").getAsString());
		// A null id means a new report, so an existing name in the group counts as taken.
		assertTrue(call("extReportDesignerService", "checkExtReportNameExist", null, groupId, "Orders").getAsBoolean());
		// Passing the report's own id leaves that report out of the check, so renaming it to its
		// current name is allowed.
		assertFalse(call("extReportDesignerService", "checkExtReportNameExist", id, groupId, "Orders").getAsBoolean());
		assertFalse(call("extReportDesignerService", "checkExtReportNameExist", null, groupId, "Other").getAsBoolean());
	}

	@Test
	void viewConfigIsKeptByIdentifier() {
		assertEquals("null", call("extReportDesignerService", "fetchViewConfigByIdentifier", "v1").getAsString());
		// The second save replaces the first, so only zoom 3 is read back; an identifier never
		// saved yields no config.
		call("extReportDesignerService", "saveViewConfigByIdentifier", "v1", "{\"zoom\":2}");
		call("extReportDesignerService", "saveViewConfigByIdentifier", "v1", "{\"zoom\":3}");
		assertEquals("{\"zoom\":3}", call("extReportDesignerService", "fetchViewConfigByIdentifier", "v1").getAsString());
		assertEquals("null", call("extReportDesignerService", "fetchViewConfigByIdentifier", "v2").getAsString());
	}

	@Test
	void formulasComeFromTheConsolidationFile() throws Exception {
		// The file holds the formula configs and the precomputed formula values.
		Files.writeString(dataDir.resolve("bcm-formulas.json"), "{\"configs\":[{\"name\":\"BCMVAL\"}],"
				+ "\"values\":{\"BCMVAL(1)\":42}}");
		assertEquals("[{\"name\":\"BCMVAL\"}]", call("extReportDesignerService", "findFormulaConfigs").getAsString());
		// The formulas are passed as a JSON object from key to formula text. Key b is missing from
		// the result because BCMVAL(2) has no value in the file.
		assertEquals("{\"a\":{\"v\":42,\"failed\":false}}", call("extReportDesignerService", "batchExecuteFormulas",
				"{\"a\":\"BCMVAL(1)\",\"b\":\"BCMVAL(2)\"}", "[]").getAsString());
	}

	@Test
	void permissionsComeFromThePublishOfTheReport() throws Exception {
		// A report without a publish row is not published and permits nothing.
		JsonObject none = call("extReportDesignerService", "findReportPermissions", "r1").getAsJsonObject();
		assertFalse(none.get("published").getAsBoolean());
		assertFalse(none.get("printPermitted").getAsBoolean());
		// r1 is published by user1 with one operation-auth row; r2 is published by user2 with no
		// auth row.
		platformSql("INSERT INTO T_QING_PUBLISH (FID, FNAME, FTAGID, FCREATORID) VALUES ('p1', 'Orders', 'r1', 'user1')",
				"INSERT INTO T_QING_PUB_OPER_AUTH (FID, FPUBLISHID, FTYPE, FNOOPERAUTHVALUE) VALUES ('a1', 'p1', 'qing_rpt', 4)",
				"INSERT INTO T_QING_PUBLISH (FID, FNAME, FTAGID, FCREATORID) VALUES ('p2', 'Orders', 'r2', 'user2')");
		JsonObject mine = call("extReportDesignerService", "findReportPermissions", "r1").getAsJsonObject();
		assertTrue(mine.get("published").getAsBoolean());
		// With that auth row, export is denied to the creator while print and snapshot saving are
		// allowed.
		assertFalse(mine.get("exportPermitted").getAsBoolean());
		assertTrue(mine.get("printPermitted").getAsBoolean());
		assertTrue(mine.get("saveSnapshotPermitted").getAsBoolean());
		// r2 counts as published, but user1 did not create it, so print is not permitted.
		JsonObject others = call("extReportDesignerService", "findReportPermissions", "r2").getAsJsonObject();
		assertTrue(others.get("published").getAsBoolean());
		assertFalse(others.get("printPermitted").getAsBoolean());
	}

	@Test
	void usableEntitiesAreTheTreeOfThePlatformMetadata() throws Exception {
		// One cloud, one app in that cloud, and two entities in that app.
		Files.writeString(dataDir.resolve("platform-meta.json"), "{\"clouds\":[{\"id\":\"c1\",\"name\":\"Finance\"}],"
				+ "\"apps\":[{\"id\":\"a1\",\"number\":\"gl\",\"name\":\"Ledger\",\"cloudId\":\"c1\"}],"
				+ "\"entities\":[{\"number\":\"gl_voucher\",\"name\":\"Voucher\",\"appId\":\"a1\"},"
				+ "{\"number\":\"gl_secret\",\"name\":\"Secret\",\"appId\":\"a1\"}]}", StandardCharsets.UTF_8);
		asUser("1001");
		// The property denies gl_secret, so only gl_voucher appears under the app. It is cleared
		// in finally so that later tests are not filtered.
		System.setProperty("qing.permission.deny", "gl_secret");
		try {
			JsonElement tree = GSON.fromJson(call("extReportDesignerService", "getUsableEntities").getAsString(),
					JsonElement.class);
			// The tree nests cloud, then app, then entity; entity nodes carry the entity number as
			// id, plus the name.
			JsonObject app = tree.getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("children").get(0)
					.getAsJsonObject();
			assertEquals("Ledger", app.get("name").getAsString());
			assertEquals("[{\"id\":\"gl_voucher\",\"name\":\"Voucher\"}]", app.getAsJsonArray("children").toString());
		} finally {
			System.clearProperty("qing.permission.deny");
		}
	}
}
