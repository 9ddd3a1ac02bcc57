package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

/** Running a dataset with the values of its parameters, and its filter schemes. */
class DatasetRuntimeTest extends DatasetTestBase {

	private String id;
	private String cacheId;

	/** Saves the dataset and opens it in the runtime. */
	private void open(String model) {
		open("orders", model);
	}

	private void open(String name, String model) {
		id = saveDataSet(name, model);
		JsonObject info = data(runtime("loadDataSetInfo", Map.of("dataSetId", id))).getAsJsonObject();
		cacheId = info.get("cacheId").getAsString();
	}

	/** The value of one parameter, as the runtime sends it. */
	private static Map<String, Object> value(String name, String... values) {
		return map("paramName", name, "paramVars", List.of(values).stream().map(v -> Map.of("value", v)).toList());
	}

	private JsonObject apply(int limit, Object... values) {
		return runtime("applyDataSetFilter", Map.of("dataSetId", id, "cacheId", cacheId, "limit", String.valueOf(limit),
				"paramValues", GSON.toJson(List.of(values))));
	}

	private static String fids(JsonElement result) {
		StringBuilder sb = new StringBuilder();
		result.getAsJsonObject().getAsJsonArray("resultList").forEach(r -> sb.append(r.getAsJsonObject().get("fid").getAsString()).append(' '));
		return sb.toString().trim();
	}

	@Test
	void dataSetInfoTellsWhetherItHasAModelAndFilters() {
		open(model("SELECT FID FROM T_ORDER WHERE FCUSTOMER = '@cust'", input("cust", 0, "ACME", false)));
		assertEquals("qingrpt_ds_run_" + USER + "_" + id, cacheId);
		JsonObject empty = data(runtime("loadDataSetInfo", Map.of("dataSetId", newDataSet("empty")))).getAsJsonObject();
		assertFalse(empty.get("hasModel").getAsBoolean());
		assertFalse(empty.get("hasFilter").getAsBoolean());
	}

	@Test
	void filterListHasTheControlsWithTheirValuesAndTheDefaultScheme() {
		String customers = customers();
		open(model("SELECT FID FROM T_ORDER WHERE FCUSTOMER = '@cust'", list("cust", customers, "customers", "FNAME")));
		JsonObject filter = data(runtime("getDataSetFilterAndSchemaList", Map.of("dataSetId", id, "cacheId", cacheId)))
				.getAsJsonObject();
		JsonObject param = filter.getAsJsonArray("paramList").get(0).getAsJsonObject();
		assertEquals("ComboBox", param.get("ctrlType").getAsString());
		assertEquals(3, param.getAsJsonArray("suppliedValue").size());
		assertEquals("Globex", param.getAsJsonArray("suppliedValue").get(1).getAsJsonObject().get("value").getAsString());
		assertEquals(1, filter.getAsJsonArray("schemeList").size());
		assertFalse(filter.get("hasDefaultEnter").getAsBoolean());
	}

	@Test
	void rowsAreFilteredByTheGivenValues() {
		open(model("SELECT FID, FAMOUNT FROM T_ORDER WHERE FID IN (@ids) AND FTIME >= {ts'@from'}",
				input("ids", 1, null, true), input("from", 4, "2024-01-01 00:00:00", false)));
		JsonObject result = data(apply(100, value("ids", "1", "3", "4"), value("from", "2024-02-01 00:00:00")))
				.getAsJsonObject();
		assertEquals("3 4", fids(result));
		assertEquals("[\"FID\",\"FAMOUNT\"]", result.getAsJsonArray("columnAlias").toString());
		assertEquals("300.00", result.getAsJsonArray("resultList").get(0).getAsJsonObject().get("famount").getAsString());
		// an empty value that may be ignored drops its condition; the limit cuts the rows
		assertEquals("1 2", fids(data(apply(2, value("from", "2024-01-01 00:00:00")))));
	}

	@Test
	void ksqlTextListGoesOutQuoted() {
		open(model("SELECT FID FROM T_ORDER WHERE FCUSTOMER IN ('@cust')", input("cust", 0, null, false)));
		assertEquals("1 2 3", fids(data(apply(10, value("cust", "ACME", "Globex")))));
		assertEquals("3", fids(data(apply(10, value("cust", "Globex")))));
	}

	@Test
	void valuesWithAQuoteOrAnAtSignAreMatchedAsTheyAre() throws Exception {
		sql(sourceUrl, "CREATE TABLE T_CONTACT (FID INT, FNAME VARCHAR(50), FMAIL VARCHAR(50))",
				"INSERT INTO T_CONTACT VALUES (1,'O''Neil','oneil@acme.com'), (2,'Smith','smith@globex.com'), (3,'Jones','jones@initech.com')");
		open(model("SELECT FID FROM T_CONTACT WHERE FNAME IN ('@name')", input("name", 0, null, false)));
		assertEquals("1 2", fids(data(apply(10, value("name", "O'Neil", "Smith")))));
		open("dialect", modelOn("salesdb", "SELECT FID FROM T_CONTACT WHERE FNAME IN ('@name')", 0, input("name", 0, null, false)));
		assertEquals("1 2", fids(data(apply(10, value("name", "O'Neil", "Smith")))));
		open("mails", modelOn("salesdb", "SELECT FID FROM T_CONTACT WHERE FMAIL = '@mail'", 0, input("mail", 0, null, false)));
		assertEquals("2", fids(data(apply(10, value("mail", "smith@globex.com")))));
		// a single value in quotes, in a dialect, a KSQL and an OQL query
		open("single", modelOn("salesdb", "SELECT FID FROM T_CONTACT WHERE FNAME = '@name'", 0, input("name", 0, null, false)));
		assertEquals("1", fids(data(apply(10, value("name", "O'Neil")))));
		open("ksql", model("SELECT FID FROM T_CONTACT WHERE FNAME = '@name'", input("name", 0, null, false)));
		assertEquals("1", fids(data(apply(10, value("name", "O'Neil")))));
		platformSql("CREATE TABLE BOS_USER (ID BIGINT, NUMBER VARCHAR(20))", "INSERT INTO BOS_USER VALUES (1, 'O''Neil'), (2, 'u2')");
		open("users", GSON.toJson(map("dataSetType", "9", "entityName", "bos_user", "oql",
				"select id fid from bos_user where number = '@num'", "parameters", List.of(input("num", 0, null, false)))));
		assertEquals("1", fids(data(apply(10, value("num", "O'Neil")))));
	}

	@Test
	@SuppressWarnings("unchecked")
	void macroAsDefaultValueGivesTheMacrosValues() throws Exception {
		platformSql("INSERT INTO T_QING_MACRO (FID, FUID, FNAME, FTYPE, FCONTENT, FDBNAME, FMULTIVALUED, FCREATORID) VALUES "
				+ "('m1', 'custs', 'Customers', 'SQL', 'select FNAME from T_CUSTOMER order by FNAME', 'salesdb', '1', '" + USER + "')");
		Map<String, Object> cust = input("cust", 0, "$custs", false);
		((Map<String, Object>) cust.get("ctrl")).put("defaultValueType", "1");
		open(model("SELECT FID FROM T_ORDER WHERE FCUSTOMER IN ('@cust')", cust));
		JsonObject param = data(runtime("getDataSetFilterAndSchemaList", Map.of("dataSetId", id, "cacheId", cacheId)))
				.getAsJsonObject().getAsJsonArray("paramList").get(0).getAsJsonObject();
		assertEquals("ACME;Globex;Initech", param.getAsJsonObject("defaultValue").get("value").getAsString());
	}

	@Test
	void requiredValueAndAnExpiredCacheAreRefused() {
		open(model("SELECT FID FROM T_ORDER WHERE FCUSTOMER = '@cust'", input("cust", 0, null, false)));
		assertEquals(8099006, errorCode(apply(10)));
		assertEquals("1 2", fids(data(apply(10, value("cust", "ACME")))));
		cacheId = "expired";
		assertEquals(8077008, errorCode(apply(10, value("cust", "ACME"))));
	}

	@Test
	void delayedValuesOfAListComeFromItsDataSet() {
		String customers = customers();
		open(model("SELECT FID FROM T_ORDER WHERE FCUSTOMER = '@cust'", list("cust", customers, "customers", "FNAME")));
		String xml = data(runtime("getDataSetFilterAndSchemaList", Map.of("dataSetId", id, "cacheId", cacheId)))
				.getAsJsonObject().getAsJsonArray("paramList").get(0).getAsJsonObject()
				.getAsJsonObject("suppliedValueDescription").get("persistenceModel").getAsString();
		JsonArray entries = data(runtime("getDataSetDelaySuppliedValue", Map.of("pageId", cacheId, "paramName", "cust",
				"textName", "FREGION", "valueName", "FNAME", "datasetXml", xml, "paramValues", "[]"))).getAsJsonObject()
						.getAsJsonArray("entryList");
		assertEquals(3, entries.size());
		assertEquals("Globex/South", entries.get(1).getAsJsonObject().get("value").getAsString() + "/"
				+ entries.get(1).getAsJsonObject().get("text").getAsString());
	}

	@Test
	void savedSchemeIsListedAndEnteredNextTimeUntilDeleted() {
		open(model("SELECT FID FROM T_ORDER WHERE FCUSTOMER = '@cust'", input("cust", 0, "ACME", false)));
		String content = GSON.toJson(map("valParams", List.of(List.of("Globex")), "capParams", List.of(List.of("Globex")),
				"nameParams", List.of(List.of("cust"))));
		JsonObject saved = data(runtime("saveDataSetFilterScheme", Map.of("schemeName", "globex", "schemeContent", content,
				"dataSetId", id, "cacheId", cacheId, "isDefaultChange", "true"))).getAsJsonObject();
		assertEquals("N0=cust\u0001V0=Globex\u0001C0=Globex\u0001", saved.get("value").getAsString());
		assertTrue(data(runtime("saveDataSetFilterScheme", Map.of("schemeName", "<b>", "schemeContent", content,
				"dataSetId", id, "cacheId", cacheId, "isDefaultChange", "false"))).getAsJsonObject().get("invalid").getAsBoolean());
		JsonObject filter = data(runtime("getDataSetFilterAndSchemaList", Map.of("dataSetId", id, "cacheId", cacheId)))
				.getAsJsonObject();
		assertEquals(2, filter.getAsJsonArray("schemeList").size());
		assertEquals("N0=cust\u0001V0=Globex\u0001C0=Globex\u0001", filter.getAsJsonArray("schemeList").get(1).getAsJsonObject()
				.get("value").getAsString());
		assertEquals("globex", filter.get("defaultEnter").getAsString());
		assertTrue(data(runtime("delDataSetScheme", Map.of("dataSetId", id, "schemaName", "globex"))).getAsBoolean());
		JsonObject after = data(runtime("getDataSetFilterAndSchemaList", Map.of("dataSetId", id, "cacheId", cacheId)))
				.getAsJsonObject();
		assertEquals(1, after.getAsJsonArray("schemeList").size());
		assertFalse(after.get("hasDefaultEnter").getAsBoolean());
		assertEquals(8077001, errorCode(runtime("delDataSetScheme", Map.of("dataSetId", "nosuchid", "schemaName", "globex"))));
	}
}
