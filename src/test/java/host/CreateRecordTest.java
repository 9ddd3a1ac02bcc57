/*
 * Checks the creation-record endpoints, which count and list what each user created. Setup has
 * user 1001 create one dataset, one report, one app menu publish and one snapshot, then has user
 * 1002 create one report, so every expected count traces back to those five items. Tests call the
 * endpoint through page(), which asks for the first page of ten, or build parameters themselves
 * when paging or exporting.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

/**
 * Creation records (/qing-rpt/createRecord.do): what each user made — datasets, reports, publishes, snapshots.
 */
class CreateRecordTest extends ContentTestBase {

	private static final String PATH = "/qing-rpt/createRecord.do";

	@BeforeEach
	void content() {
		// Items are attributed to the current user; 1002 takes over only for the last group and
		// report.
		PlatformRows.asUser("1001");
		String group = saveGroup("Sales");
		String report = saveReport("Orders", group, "0");
		// extRptType 1 saves a dataset rather than a report.
		saveReport("OrdersDS", group, "1");
		PlatformRows.appMenuPublish("QingAnalysisP1", "Orders menu", report, "1001", "c1", "a1", "m1");
		String folder = ok(callDo("/qing_rpt/snapcenter.do", "saveOrUpdateSnapGroup", Map.of("model",
				GSON.toJson(Map.of("extReportSnapGroupName", "Monthly", "extReportSnapGroupType", "B")))))
				.get("data").getAsString();
		PlatformRows.snapshot("snap1", "Jan", folder, report, "1001");
		PlatformRows.asUser("1002");
		saveReport("Stock", saveGroup("Store"), "0");
	}

	@AfterEach
	void clearSettings() {
		// Clears the permission switch set in permissionComesFromThePlatform so it does not carry
		// into other tests.
		System.clearProperty("qing.perm.createRecord");
	}

	@Test
	void eachCreatorsCountsByKind() {
		JsonObject page = page("loadNumericCreateRecordByIds", Map.of("creatorIds", "[]", "field", "TOTAL", "order", "DESC"));
		assertEquals(2, page.get("totalRow").getAsInt());
		JsonObject first = page.getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("1001", first.get("creatorId").getAsString());
		assertEquals(1, first.get("dataSetNum").getAsInt());
		assertEquals(1, first.get("reportNum").getAsInt());
		assertEquals(1, first.get("publishNum").getAsInt());
		assertEquals(1, first.get("snapshotNum").getAsInt());
		assertEquals(4, first.get("totalNum").getAsInt());

		JsonObject only = page("loadNumericCreateRecordByIds", Map.of("creatorIds", "[\"1002\"]", "field", "TOTAL",
				"order", "DESC"));
		assertEquals(1, only.getAsJsonArray("data").get(0).getAsJsonObject().get("reportNum").getAsInt());
	}

	@Test
	void oneCreatorsItemsOfOneKind() {
		JsonArray reports = page("loadDetailBySinglePersonAndType", Map.of("creatorId", "1001", "type", "1",
				"field", "FCREATETIME", "order", "DESC")).getAsJsonArray("data");
		assertEquals(1, reports.size());
		assertEquals("Orders", reports.get(0).getAsJsonObject().get("pubName").getAsString());
		assertEquals("Sales", reports.get(0).getAsJsonObject().get("pubPath").getAsString());

		JsonObject all = page("loadDetailBySinglePersonAndType", Map.of("creatorId", "1001", "type", "4",
				"field", "FCREATETIME", "order", "DESC"));
		assertEquals(4, all.get("totalRow").getAsInt());
	}

	@Test
	void anAnalysisCenterPublishShowsItsFolderNames() throws Exception {
		PlatformRows.centerPublish("QingAnalysisC1", "Orders board", "r1", "1001");
		JsonArray publishes = page("loadDetailBySinglePersonAndType", Map.of("creatorId", "1001", "type", "2",
				"field", "FNAME", "order", "ASC")).getAsJsonArray("data");
		assertEquals("Orders board", publishes.get(0).getAsJsonObject().get("pubName").getAsString());
		assertEquals("Finance/Monthly", publishes.get(0).getAsJsonObject().get("pubPath").getAsString());
	}

	@Test
	void itemsByKindCreatorAndName() {
		JsonObject found = page("loadDetailFromDataAspect", Map.of("types", "[\"0\",\"3\"]", "creatorIds", "[\"1001\"]",
				"name", "", "field", "FNAME", "order", "ASC"));
		assertEquals(2, found.get("totalRow").getAsInt());
		assertEquals("Jan", found.getAsJsonArray("data").get(0).getAsJsonObject().get("pubName").getAsString());
		assertEquals("OrdersDS", found.getAsJsonArray("data").get(1).getAsJsonObject().get("pubName").getAsString());

		JsonObject named = page("loadDetailFromDataAspect", Map.of("types", "[]", "creatorIds", "[]", "name", "ord",
				"field", "FNAME", "order", "ASC"));
		assertEquals(3, named.get("totalRow").getAsInt(), "the name is searched without case");
	}

	@Test
	void aPageBeyondTheLastGivesTheLastPage() {
		Map<String, String> params = new HashMap<>(Map.of("creatorId", "1001", "type", "4", "field", "FNAME",
				"order", "ASC", "targetPage", "9", "pageSize", "3"));
		JsonObject page = ok(callDo(PATH, "loadDetailBySinglePersonAndType", params)).getAsJsonObject("data");
		assertEquals(2, page.get("currentPage").getAsInt());
		assertEquals(1, page.getAsJsonArray("data").size());
	}

	@Test
	void exportWritesEachCreatorAndTheTotal() throws Exception {
		Map<String, String> params = new HashMap<>(Map.of("exportData", "0", "creatorIds", "[]", "field", "TOTAL",
				"order", "DESC", "tableHeads", "[\"Creator\",\"Total\"]",
				"headAndFieldMapping", "{\"Creator\":\"FCREATORID\",\"Total\":\"TOTAL\"}"));
		String file = ok(callDo(PATH, "exportExcel", params)).get("data").getAsString();

		try (InputStream in = Files.newInputStream(dataDir.resolve("temp/export/" + file));
				Workbook book = new XSSFWorkbook(in)) {
			Sheet sheet = book.getSheetAt(0);
			assertEquals("1001", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals("4", sheet.getRow(1).getCell(1).getStringCellValue());
			assertEquals("1", sheet.getRow(2).getCell(1).getStringCellValue());
			assertEquals("5", sheet.getRow(3).getCell(1).getStringCellValue());
		}

		params.put("exportData", "1");
		params.put("creatorId", "nobody");
		params.put("type", "4");
		assertFalse(callDo(PATH, "exportExcel", params).get("success").getAsBoolean());
	}

	@Test
	void permissionComesFromThePlatform() {
		assertFalse(callDo(PATH, "checkPermission", Map.of("appID", "qing_rpt")).get("data").getAsBoolean());
		System.setProperty("qing.perm.createRecord", "true");
		assertTrue(callDo(PATH, "checkPermission", Map.of("appID", "qing_rpt")).get("data").getAsBoolean());
	}

	/**
	 * Unlike the access-record helper, no time window or time zone is added; only the first page
	 * of ten is requested.
	 */
	private JsonObject page(String method, Map<String, String> params) {
		Map<String, String> all = new HashMap<>(params);
		all.put("targetPage", "1");
		all.put("pageSize", "10");
		return ok(callDo(PATH, method, all)).getAsJsonObject("data");
	}
}
