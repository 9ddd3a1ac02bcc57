/*
 * Exercises the dataset designer and runtime endpoints through the helpers of DatasetTestBase.
 * Models are built from SQL text and parameter inputs, then saved or cached and read back. Several
 * tests first add connections or platform settings and then check how the designer's answers
 * change. These include the error codes for a connection that is missing, not granted, or cannot
 * be reached.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

/** The dataset designer's model and its sources, tables and columns. */
class DatasetDesignerTest extends DatasetTestBase {

	private static final String ORDERS = "SELECT FID, FCUSTOMER, FAMOUNT FROM T_ORDER WHERE FCUSTOMER = '@cust'";

	@Test
	void savedModelIsLoadedWithTheColumnsOfItsSql() {
		// On load, output columns are derived from the SQL: FID integer, FCUSTOMER string and
		// FAMOUNT decimal, each alias equal to its name. The parameter keeps its default and
		// checkResult comes back empty.
		String id = saveDataSet("orders", model(ORDERS, input("cust", 0, "ACME", false)));
		JsonObject loaded = data(designer("loadModel", Map.of("dataSetId", id))).getAsJsonObject();
		JsonObject model = loaded.getAsJsonObject("dataSetModel");
		assertEquals("orders", model.get("dataSetName").getAsString());
		assertEquals("[{\"name\":\"FID\",\"alias\":\"FID\",\"dataType\":\"integer\"},{\"name\":\"FCUSTOMER\",\"alias\":"
				+ "\"FCUSTOMER\",\"dataType\":\"string\"},{\"name\":\"FAMOUNT\",\"alias\":\"FAMOUNT\",\"dataType\":\"decimal\"}]",
				model.get("outputColumns").toString());
		assertEquals("ACME", model.getAsJsonArray("parameters").get(0).getAsJsonObject().getAsJsonObject("ctrl")
				.get("defaultValue").getAsString());
		assertEquals(0, loaded.getAsJsonObject("checkResult").size());
	}

	@Test
	void cachedModelIsWhatTheRuntimeOpens() {
		// The saved model has no parameter while the cached one does, so a true hasFilter shows
		// the runtime read the cache. The cache id joins a fixed prefix, the user and the dataset
		// id.
		String id = saveDataSet("orders", model("SELECT FID FROM T_ORDER"));
		String cacheId = data(designer("cacheModel", Map.of("dataSetId", id, "model",
				model(ORDERS, input("cust", 0, "ACME", false))))).getAsString();
		assertEquals("qingrpt_ds_edit_" + USER + "_" + id, cacheId);
		JsonObject info = data(runtime("loadDataSetInfo", Map.of("dataSetId", id, "cacheId", cacheId))).getAsJsonObject();
		assertTrue(info.get("hasFilter").getAsBoolean());
	}

	@Test
	void savedDataSetWithContentIsChecked() {
		assertTrue(data(designer("checkDataSetById", Map.of("dataSetId", customers()))).getAsBoolean());
		assertFalse(data(designer("checkDataSetById", Map.of("dataSetId", newDataSet("empty")))).getAsBoolean());
	}

	@Test
	void outDBListHasTheUsersOwnPublicAndGrantedConnectionsOfKnownTypes() throws Exception {
		addConnection("c2", "public", "ORACLE", sourceUrl, "200002", true);
		addConnection("c3", "granted", "SQLSERVER", sourceUrl, "200002", false);
		addConnection("c4", "others", "MYSQL", sourceUrl, "200002", false);
		addConnection("c5", "hive", "HIVE", sourceUrl, USER, false);
		platformSql("INSERT INTO T_QING_DBCONNECTION_AUTH (FCONNID, FUSERID) VALUES ('c3', '" + USER + "')");
		JsonArray list = data(designer("getOutDBList", Map.of())).getAsJsonArray();
		assertEquals(3, list.size());
		assertEquals("granted/SQL Server/1 public/ORACLE/2 salesdb/MySQL/3",
				describe(list, 0) + " " + describe(list, 1) + " " + describe(list, 2));
	}

	/**
	 * Renders an entry as name/dbType/serialNo so the whole list fits one assertion.
	 */
	private static String describe(JsonArray list, int i) {
		JsonObject o = list.get(i).getAsJsonObject();
		return o.get("name").getAsString() + "/" + o.get("dbType").getAsString() + "/" + o.get("serialNo").getAsInt();
	}

	@Test
	void outDBByNameIsRefusedWhenMissingOrNotGranted() throws Exception {
		addConnection("c2", "others", "MYSQL", sourceUrl, "200002", false);
		assertTrue(data(designer("checkOutDBByName", Map.of("name", "salesdb"))).isJsonNull());
		assertEquals(8077017, errorCode(designer("checkOutDBByName", Map.of("name", "nosuch"))));
		assertEquals(8077018, errorCode(designer("checkOutDBByName", Map.of("name", "others"))));
	}

	@Test
	void dataSourcePermissionsFollowThePlatformsAnswers() {
		String id = customers();
		JsonObject allowed = data(designer("checkDataSourcePermission", Map.of("appID", "qing", "dataSetId", id)))
				.getAsJsonObject();
		assertTrue(allowed.get("hasDataCenterPerm").getAsBoolean());
		assertFalse(allowed.get("hasDBManagePerm").getAsBoolean());
		setting("qing.permission", "deny");
		setting("qing.perm.dbManage", "true");
		JsonObject denied = data(designer("checkDataSourcePermission", Map.of("appID", "qing", "dataSetId", id)))
				.getAsJsonObject();
		assertFalse(denied.get("hasDataCenterPerm").getAsBoolean());
		assertTrue(denied.get("hasDBManagePerm").getAsBoolean());
	}

	@Test
	void dataSourceIsCheckedByConnectingToIt() throws Exception {
		String id = newDataSet("orders");
		addConnection("c2", "dead", "MYSQL", "jdbc:h2:mem:nosuch;IFEXISTS=TRUE", USER, false);
		assertTrue(data(designer("checkDataSource", Map.of("dataSetId", id, "model", model(ORDERS)))).getAsBoolean());
		assertEquals(8077017, errorCode(designer("checkDataSource", Map.of("dataSetId", id, "model",
				modelOn("nosuch", ORDERS, 1)))));
		assertEquals(8077019, errorCode(designer("checkDataSource", Map.of("dataSetId", id, "model",
				modelOn("dead", ORDERS, 1)))));
	}

	@Test
	void usableTablesAreTheSourcesTables() {
		JsonObject tables = data(designer("getUsableTableObject", Map.of("dataSetId", newDataSet("orders"), "model",
				model(ORDERS)))).getAsJsonObject();
		assertEquals("salesdb", tables.get("dataSourceName").getAsString());
		JsonArray children = tables.getAsJsonObject("tableNode").getAsJsonArray("children");
		assertEquals("T_CUSTOMER T_ORDER", children.get(0).getAsJsonObject().get("name").getAsString() + " "
				+ children.get(1).getAsJsonObject().get("name").getAsString());
	}

	@Test
	void tableFieldsComeWithTheirTypesAndAFailureGivesBackTheTimeStamp() {
		JsonArray reply = data(designer("getTableFields", map("timeStamp", "t7", "dataSetType", "1", "dataSourceType", "3",
				"dataSourceName", "salesdb", "tableNames", GSON.toJson(List.of("T_CUSTOMER"))))).getAsJsonArray();
		assertEquals("t7", reply.get(0).getAsString());
		JsonArray fields = reply.get(1).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("children");
		assertEquals("FNAME:CHARACTER VARYING", fields.get(0).getAsJsonObject().get("name").getAsString() + ":"
				+ fields.get(0).getAsJsonObject().get("type").getAsString());
		assertEquals(2, fields.size());
		JsonObject failed = designer("getTableFields", map("timeStamp", "t8", "dataSetType", "1", "dataSourceType", "3",
				"dataSourceName", "nosuch", "tableNames", GSON.toJson(List.of("T_CUSTOMER"))));
		assertEquals("t8", failed.get("errorMsg").getAsString());
	}

	@Test
	void outputColumnsGetLegalUniqueAliases() {
		JsonObject model = data(designer("getOutputColumns", Map.of("dataSetId", newDataSet("orders"), "modelContent",
				model("SELECT FAMOUNT * 2, FAMOUNT AS FAMOUNT_2, FTIME FROM T_ORDER WHERE FCUSTOMER = '@cust'",
						input("cust", 0, "ACME", false))))).getAsJsonObject().getAsJsonObject("dataSetModel");
		JsonArray columns = model.getAsJsonArray("outputColumns");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			JsonObject c = columns.get(i).getAsJsonObject();
			sb.append(c.get("alias").getAsString()).append(':').append(c.get("dataType").getAsString()).append(' ');
		}
		assertEquals("FAMOUNT_2:decimal FAMOUNT_20:decimal FTIME:datetime ", sb.toString());
	}

	@Test
	void dataSourceInfoNamesTheDataSetsGroupAndCreator() {
		String id = customers();
		JsonObject info = data(designer("queryDataSourceInfo", Map.of("sSourceId", id, "sGroupId", groupId, "sGroupName",
				"Sales", "sSourceName", "customers"))).getAsJsonObject();
		assertEquals(groupId, info.get("sGroupId").getAsString());
		assertEquals(USER, info.get("sCreatorId").getAsString());
		assertTrue(info.get("bPermission").getAsBoolean());
	}
}
