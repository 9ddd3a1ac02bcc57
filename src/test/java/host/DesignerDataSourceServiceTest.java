/*
 * Calls dataSourceService and extReportDesignerExecuteService through call(...), mostly against
 * the ORDERS table of a salesdb connection set up by salesDb(...). It covers saved dataset lookup,
 * ad-hoc queries and updates, and transfer in segments of a result too big to send at once. It
 * also covers connection listing and per-user access codes, OQL on a platform table, system
 * parameters, permission checks driven by qing.permission.deny, and org scope read from a written
 * platform-meta.json. Last, the designer runs a stored dataset with and without a parameter value.
 * Tests that set a system property clear it in a finally block.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** dataSourceService (the designer's datasets, data connections and queries) and extReportDesignerExecuteService. */
class DesignerDataSourceServiceTest extends DesignerTestBase {

	/**
	 * minAmount is the dataset parameter used by the designer tests.
	 */
	private static final String ORDERS_SQL = "select ID, CUSTOMER, AMOUNT from ORDERS where AMOUNT > @minAmount order by ID";

	/**
	 * designerVO pairs each name with the value at the same index; rows caps the returned rows,
	 * and isUpdate picks an update over a query.
	 */
	private JsonElement query(String sql, int rows, List<Object> params, boolean update) {
		return call("dataSourceService", "executeQuery", designerVO(
				List.of("sql", "outDB", "rows", "queryParams", "isUpdate"), List.of(sql, "salesdb", rows, params, update)));
	}

	/** SELECT C1, ..., C1000 (each the number X) FROM the numbers 1..rows. */
	private static String wideSql(int rows) {
		// Every column C1..C1000 repeats X from H2's SYSTEM_RANGE, so row n holds n in each
		// column, e.g. the last of 501 rows holds 501 throughout.
		StringBuilder sql = new StringBuilder("select ");
		for (int i = 1; i <= 1000; i++) {
			sql.append(i > 1 ? ", " : "").append("X + 0 as C").append(i);
		}
		return sql.append(" from SYSTEM_RANGE(1, ").append(rows).append(")").toString();
	}

	@Test
	void savedDataSetIsFoundWithItsContentAndGroup() throws Exception {
		salesDb("user1");
		String groupId = group("Sales");
		String id = sqlDataSet(groupId, "orders", ORDERS_SQL);
		JsonElement found = call("dataSourceService", "findDataSource__1", id);
		assertEquals("orders", field(found, "fname").getAsString());
		assertEquals("Sales", field(found, "groupName").getAsString());
		assertEquals(groupId, field(found, "systemID").getAsString());
		String content = new String(bytesOf(field(found, "fdatasourcecontent")), StandardCharsets.UTF_8);
		// The stored content may escape ">" as "&gt;", so either form is accepted.
		assertTrue(content.contains(ORDERS_SQL.replace(">", "&gt;")) || content.contains(ORDERS_SQL), content);
		assertEquals("user1", call("dataSourceService", "loadDataSetCreatorIdById", id).getAsString());
		assertFalse(call("dataSourceService", "checkDataSetIsPreset", id).getAsBoolean());
	}

	@Test
	void queryOnADataConnectionReturnsItsRows() throws Exception {
		salesDb("user1");
		// The ? is bound to 8; two rows pass, each returned as an array of values.
		JsonObject result = query("select ID, CUSTOMER from ORDERS where AMOUNT > ? order by ID", 100, List.of(8), false)
				.getAsJsonObject();
		assertEquals(2, result.get("rows").getAsInt());
		assertEquals("[[1,\"Ann\"],[2,\"Bob\"]]", result.get("data").toString());
		assertEquals("[\"ID\",\"CUSTOMER\"]", result.getAsJsonObject("metaData").get("names").toString());
		// rows 1 cuts the result to one row.
		assertEquals(1, query("select ID from ORDERS order by ID", 1, List.of(), false).getAsJsonObject()
				.get("rows").getAsInt());
	}

	@Test
	void updateReturnsTheCountOfChangedRows() throws Exception {
		salesDb("user1");
		// Two orders are below 15; afterwards order 1 reads 11.50, one more than before.
		JsonElement result = query("update ORDERS set AMOUNT = AMOUNT + 1 where AMOUNT < ?", 100, List.of(15), true);
		assertEquals(2, field(result.getAsJsonObject().get("updateResult"), "updateCount").getAsInt());
		assertEquals("[[11.50]]", query("select AMOUNT from ORDERS where ID = 1", 10, List.of(), false)
				.getAsJsonObject().get("data").toString());
	}

	@Test
	void aResultBeyondOneQSFileComesInSegments() throws Exception {
		salesDb("user1");
		// With rows -1 the whole 501-row wide result is requested; data is null and a tag is
		// returned for fetching segments.
		JsonObject result = query(wideSql(501), -1, List.of(), false).getAsJsonObject();
		assertEquals(501, result.get("rows").getAsInt());
		assertTrue(result.get("data").isJsonNull());
		Map<String, Object> tag = designerVO(List.of("segmentTag"), List.of(result.get("tag").getAsString()));
		// Each fetch with the same tag yields the next segment: 500 rows with hasNext, then the
		// last row, then an empty segment.
		JsonObject first = call("dataSourceService", "fetchTransferSegment", tag).getAsJsonObject();
		assertEquals(500, first.get("rowCount").getAsInt());
		assertTrue(first.get("hasNext").getAsBoolean());
		JsonObject second = call("dataSourceService", "fetchTransferSegment", tag).getAsJsonObject();
		assertFalse(second.get("hasNext").getAsBoolean());
		JsonElement lastRow = second.getAsJsonArray("rows").get(0);
		assertEquals(501, field(lastRow, "C1").getAsInt());
		assertEquals(501, field(lastRow, "C1000").getAsInt());
		assertEquals(0, call("dataSourceService", "fetchTransferSegment", tag).getAsJsonObject()
				.getAsJsonArray("rows").size());
	}

	@Test
	void connectionsAreListedAndTouchableOnlyByTheirUsers() throws Exception {
		salesDb("user1");
		// user1 sees its one connection, with the type in lower case and an address of
		// host:port:database.
		JsonArray list = call("dataSourceService", "getOutDBList").getAsJsonArray();
		assertEquals(1, list.size());
		assertEquals("mysql", field(list.get(0), "dbtype").getAsString());
		assertEquals("localhost:3306:sales", field(list.get(0), "address").getAsString());
		assertEquals("c1", field(call("dataSourceService", "getOutDBByDBName", "salesdb"), "id").getAsString());
		// 0 means allowed, 8099007 is given for another user, and 8099002 for an unknown
		// connection.
		assertEquals(0, call("dataSourceService", "checkDataSourceTouchable", "user1", "salesdb").getAsInt());
		assertEquals(8099007, call("dataSourceService", "checkDataSourceTouchable", "user2", "salesdb").getAsInt());
		assertEquals(8099002, call("dataSourceService", "checkDataSourceTouchable", "user1", "nodb").getAsInt());
		// user2 sees no connections.
		asUser("user2");
		assertEquals(0, call("dataSourceService", "getOutDBList").getAsJsonArray().size());
	}

	@Test
	void oqlQueryReadsThePlatformTable() throws Exception {
		platformSql("CREATE TABLE BOS_USER (ID BIGINT, NUMBER VARCHAR(20))",
				"INSERT INTO BOS_USER VALUES (1, 'u1'), (2, 'u2'), (3, 'u3')");
		// rows 2 cuts the three users to two; the second row's number is u2.
		JsonObject result = call("dataSourceService", "executeOQLQuery", designerVO(List.of("oql", "rows"),
				List.of("select id, number from bos_user order by id", 2))).getAsJsonObject();
		assertEquals(2, result.get("rows").getAsInt());
		assertEquals("u2", result.getAsJsonArray("data").get(1).getAsJsonArray().get(1).getAsString());
		// fails(...) returns the error text of a refused call.
		assertTrue(fails("dataSourceService", "executeOQLQuery", designerVO(List.of("oql", "rows"),
				List.of("select nothing from", 2))).contains("解析OQL失败"));
	}

	@Test
	void systemParametersCarryTheSessionValues() {
		// Ten parameters; the first is the user id, carrying the session user user1.
		JsonArray params = call("dataSourceService", "findSystemParameters").getAsJsonArray();
		assertEquals(10, params.size());
		assertEquals("ExtRptCurrentUserInfoID", field(params.get(0), "key").getAsString());
		assertEquals("user1", field(params.get(0), "value").getAsString());
		assertEquals("当前用户名称", field(params.get(1), "alias").getAsString());
	}

	@Test
	void dataCenterPermissionFollowsThePlatformPermissions() throws Exception {
		asUser("1001");
		// Allowed while no permission is denied.
		assertTrue(call("dataSourceService", "checkDBCenterPermission").getAsBoolean());
		// Denies the named permission, so the check for 1002 fails.
		System.setProperty("qing.permission.deny", "db_center_permission");
		try {
			assertFalse(call("dataSourceService", "checkDBCenterPermissionByUserId", "1002").getAsBoolean());
		} finally {
			System.clearProperty("qing.permission.deny");
		}
	}

	@Test
	void orgScopeListsTheUsersBusinessUnits() throws Exception {
		// Declares bos_org on T_ORG with number, name and parent fields, so the org lookup reads
		// the table created next.
		Files.writeString(dataDir.resolve("platform-meta.json"), "{\"entities\":[{\"number\":\"bos_org\",\"table\":"
				+ "\"T_ORG\",\"pk\":\"FID\",\"fields\":[{\"key\":\"number\",\"column\":\"FNUMBER\",\"type\":\"text\"},"
				+ "{\"key\":\"name\",\"column\":\"FNAME\",\"type\":\"text\"},"
				+ "{\"key\":\"parent\",\"column\":\"FPARENTID\",\"type\":\"basedata\"}]}]}", StandardCharsets.UTF_8);
		platformSql("CREATE TABLE T_ORG (FID BIGINT PRIMARY KEY, FNUMBER VARCHAR(20), FNAME VARCHAR(50), FPARENTID BIGINT)",
				"INSERT INTO T_ORG VALUES (1, 'HQ', 'Head office', 0), (2, 'EU', 'Europe', 1), (3, 'US', 'America', 1)");
		// The user belongs to orgs 1 and 2.
		System.setProperty("qing.user.orgs", "1,2");
		try {
			asUser("user1");
			JsonArray orgs = call("dataSourceService", "findUserOrgScopeInfo").getAsJsonArray();
			// Three elements: the first carries the literal "parentid" as its parentid value, and
			// the third is Europe with parent 1.
			assertEquals(3, orgs.size());
			assertEquals("parentid", field(orgs.get(0), "parentid").getAsString());
			assertEquals("Europe", field(orgs.get(2), "name").getAsString());
			assertEquals("1", field(orgs.get(2), "parentid").getAsString());
		} finally {
			System.clearProperty("qing.user.orgs");
		}
	}

	@Test
	void entityPermissionGivesTheCodeOfTheFirstFailingCheck() throws Exception {
		Files.writeString(dataDir.resolve("platform-meta.json"), "{\"entities\":[{\"number\":\"gl_voucher\","
				+ "\"qingAnalysis\":true},{\"number\":\"gl_plain\",\"qingAnalysis\":false}]}", StandardCharsets.UTF_8);
		// 0 for an entity marked for analysis, 3 for one marked false.
		assertEquals(0, call("dataSourceService", "checkEntityPermissionByUserId", "1001", "gl_voucher").getAsInt());
		assertEquals(3, call("dataSourceService", "checkEntityPermissionByUserId", "1001", "gl_plain").getAsInt());
		// With both entities denied, each gives 1, so the permission denial is reported ahead of
		// the analysis flag.
		System.setProperty("qing.permission.deny", "gl_voucher,gl_plain");
		try {
			assertEquals(1, call("dataSourceService", "checkEntityPermissionByUserId", "1001", "gl_voucher").getAsInt());
			assertEquals(1, call("dataSourceService", "checkEntityPermissionByUserId", "1001", "gl_plain").getAsInt());
		} finally {
			System.clearProperty("qing.permission.deny");
		}
	}

	@Test
	void procedureCallGivesAnEmptyRowset() {
		// Empty content bytes give a rowset with no rows.
		JsonObject rowset = call("dataSourceService", "callProcedure", designerVO(List.of("FDATASOURCECONTENT"),
				List.of(bytes(new byte[0]))), 10, List.of()).getAsJsonObject();
		assertEquals(0, rowset.getAsJsonArray("rows").size());
	}

	@Test
	void designerRunsAStoredDataSetWithItsParameters() throws Exception {
		salesDb("user1");
		String id = sqlDataSet(group("Sales"), "orders", ORDERS_SQL);
		// The define names the stored dataset by id after a sql_ksql: prefix.
		String define = "sql_ksql:{\"id\":\"" + id + "\"}";
		JsonObject byDefault = call("extReportDesignerExecuteService", "fetchExtDataSetSimpleModel", "r1", 1, "ds1",
				define, null, Map.of(), false).getAsJsonObject();
		// Without parameter values, two rows of three columns come back.
		assertEquals(2, byDefault.get("totalRow").getAsInt());
		assertEquals(3, byDefault.get("cols").getAsInt());
		// $class names the type the map is read as; minAmount 15 leaves only Bob's order.
		Map<String, Object> min15 = Map.of("$class", "com.dornemex.bos.report.ext.service.po.ExtParameterTransModel",
				"name", "minAmount", "dataType", 1, "value", Map.of("value", 15, "vt", 8));
		JsonObject filtered = call("extReportDesignerExecuteService", "fetchExtDataSetSimpleModel", "r1", 1, "ds1",
				define, null, Map.of("minAmount", min15), false).getAsJsonObject();
		assertEquals(1, filtered.get("totalRow").getAsInt());
		JsonArray row = filtered.getAsJsonObject("extDataSet").getAsJsonObject("data").getAsJsonArray("data").get(0)
				.getAsJsonArray();
		assertEquals("Bob", row.get(1).getAsJsonObject().get("value").getAsString());
	}

	@Test
	void designerFetchesTheRowsOfABigDataSetBySegments() throws Exception {
		salesDb("user1");
		// The same 501-row wide query stored as a dataset; the designer also hands out a tag and
		// segments of 500 rows.
		String id = sqlDataSet(group("Sales"), "wide", wideSql(501));
		JsonObject model = call("extReportDesignerExecuteService", "fetchExtDataSetSimpleModel", "r1", 1, "ds1",
				"sql_ksql:{\"id\":\"" + id + "\"}", null, Map.of(), false).getAsJsonObject();
		assertEquals(501, model.get("totalRow").getAsInt());
		String tag = model.get("tag").getAsString();
		JsonObject first = call("extReportDesignerExecuteService", "fetchExtDataSetSegment", tag).getAsJsonObject();
		assertEquals(500, first.getAsJsonArray("rows").size());
		assertTrue(first.get("hasNext").getAsBoolean());
		JsonObject second = call("extReportDesignerExecuteService", "fetchExtDataSetSegment", tag).getAsJsonObject();
		assertFalse(second.get("hasNext").getAsBoolean());
		// The last segment's first row is row 501, so C7 is 501.
		assertEquals(501, second.getAsJsonArray("rows").get(0).getAsJsonObject().get("C7").getAsInt());
	}

	@Test
	void aDefineNamingNoDataSetGivesNoModel() {
		// A define naming a dataset by name rather than id comes back as the text null.
		assertEquals("null", call("extReportDesignerExecuteService", "fetchExtDataSetSimpleModel", "r1", 1, "ds1",
				"sql_ksql:{\"name\":\"x\"}", null, Map.of(), false).getAsString());
	}
}
