/*
 * Sets up, for each test, its own in-memory H2 database of four orders and three customers,
 * registers it in the platform database as connection "salesdb", and creates a report group
 * "Sales" whose id is kept in groupId. Datasets are built from JSON models made by modelOn, model,
 * input and list, created through manage.do by newDataSet and filled through the designer by
 * saveDataSet, so these helpers work only after startWithSalesSource has set groupId. Replies are
 * checked by data for success and by errorCode for refusal, and forgetUserAndSettings puts back
 * the user and clears each property set through setting.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.qing.common.context.QingContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Datasets on a data connection "salesdb" to an H2 database of orders and customers, designed and run by a user
 * with a numeric id (the platform's permission checks read user ids as numbers).
 */
abstract class DatasetTestBase extends HostTestBase {

	protected static final String USER = "100001";
	protected static final String DESIGNER = "/qing_rpt/datasetDesigner.do";
	protected static final String RUNTIME = "/qing_rpt/datasetRuntime.do";

	private final List<String> settings = new ArrayList<>();
	protected String sourceUrl;
	protected String groupId;

	@BeforeEach
	void startWithSalesSource() throws Exception {
		// The current context is cleared and the user property set before a new runner is built,
		// so this test starts from USER and not from whatever an earlier test left.
		QingContext.setCurrent(null);
		System.setProperty("qing.user.id", USER);
		runner = new HostRunner();
		// The random UUID gives each test its own database; DB_CLOSE_DELAY=-1 keeps it alive after
		// sql() closes its connection, so later connections still see the tables.
		sourceUrl = "jdbc:h2:mem:src" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1";
		// Orders 1 and 2 are ACME's, 3 is Globex's and 4 is Initech's, with amounts and times that
		// the runtime tests filter on.
		sql(sourceUrl, "CREATE TABLE T_ORDER (FID INT PRIMARY KEY, FCUSTOMER VARCHAR(50), FAMOUNT DECIMAL(10,2), FTIME TIMESTAMP)",
				"INSERT INTO T_ORDER VALUES (1,'ACME',100.50,'2024-01-05 00:00:00'), (2,'ACME',20.00,'2024-02-10 00:00:00'), "
						+ "(3,'Globex',300.00,'2024-03-15 00:00:00'), (4,'Initech',45.25,'2024-03-20 00:00:00')",
				"CREATE TABLE T_CUSTOMER (FNAME VARCHAR(50), FREGION VARCHAR(20))",
				"INSERT INTO T_CUSTOMER VALUES ('ACME','North'), ('Globex','South'), ('Initech','North')");
		// Stored under id c1 with creator USER and not public; model() refers to it by the name
		// "salesdb".
		addConnection("c1", "salesdb", "MYSQL", sourceUrl, USER, false);
		// The id returned by manage.do is what newDataSet and list() put in their requests.
		groupId = data(callDo("/qing_rpt/manage.do", "saveOrUpdateExtReportGroup",
				Map.of("model", GSON.toJson(Map.of("extReportGroupName", "Sales"))))).getAsString();
	}

	@AfterEach
	void forgetUserAndSettings() {
		QingContext.setCurrent(null);
		// Puts the user id back to "user1" and then removes each property this test set through
		// setting().
		System.setProperty("qing.user.id", "user1");
		settings.forEach(System::clearProperty);
	}

	/** A setting for this test only. */
	protected void setting(String name, String value) {
		// Remembering the name is what lets forgetUserAndSettings clear it after the test.
		settings.add(name);
		System.setProperty(name, value);
	}

	protected static void sql(String url, String... statements) throws Exception {
		// Connects as "sa" with an empty password, the same credentials addConnection stores;
		// statements run in order, and the first that fails throws and stops the rest.
		try (Connection conn = DriverManager.getConnection(url, "sa", ""); Statement st = conn.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	/** Runs statements on the platform database. */
	protected static void platformSql(String... statements) throws Exception {
		sql(System.getProperty("qing.db.url"), statements);
	}

	protected static void addConnection(String id, String name, String dbType, String url, String creator, boolean isPublic)
			throws Exception {
		// For example addConnection("c1", ...) stores FHASHCODE 'hashc1', source type 1 and
		// FISPUBLIC '0' unless isPublic is true.
		platformSql("INSERT INTO T_QING_DBCONNECTION (FID, FNAME, FHASHCODE, FSOURCETYPE, FDBTYPE, FURL, FUSERNAME, FPASSWORD, "
				+ "FCREATORID, FISPUBLIC) VALUES ('" + id + "', '" + name + "', 'hash" + id + "', 1, '" + dbType + "', '" + url
				+ "', 'sa', '', '" + creator + "', '" + (isPublic ? "1" : "0") + "')");
	}

	protected static Map<String, Object> map(Object... keyValues) {
		// Arguments are read as key, value pairs in that order, and LinkedHashMap keeps it in the
		// JSON; an odd count throws ArrayIndexOutOfBoundsException and a key that is not a String
		// throws ClassCastException.
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/** An SQL dataset model on a source (sqlType 0: the database's dialect, 1: KSQL). */
	protected static String modelOn(String source, String sql, int sqlType, Object... parameters) {
		// For example model("SELECT 1") gives
		// {"dataSetType":"1","dataSourceType":"3","dataSourceName":"salesdb","sqlType":"1","sql":"SELECT
		// 1","parameters":[]}.
		return GSON.toJson(map("dataSetType", "1", "dataSourceType", "3", "dataSourceName", source, "sqlType",
				String.valueOf(sqlType), "sql", sql, "parameters", List.of(parameters)));
	}

	protected static String model(String sql, Object... parameters) {
		return modelOn("salesdb", sql, 1, parameters);
	}

	/** A parameter with an input box. */
	protected static Map<String, Object> input(String name, int dataType, String defaultValue, boolean ignoreNull) {
		// A parameter that may be left empty is never required, and the defaultValue key is left
		// out altogether when null.
		Map<String, Object> ctrl = map("ctrlType", "0", "isRequired", !ignoreNull, "defaultValueType", "0");
		if (defaultValue != null) {
			ctrl.put("defaultValue", defaultValue);
		}
		return map("name", name, "alias", name, "dataType", String.valueOf(dataType), "isIgnoreNull", ignoreNull, "ctrl", ctrl);
	}

	/** A parameter with a drop-down list of a dataset's values. */
	protected Map<String, Object> list(String name, String dataSetId, String dataSetName, String valueField,
			Object... linkageParams) {
		// The list's values come from another dataset in this test's group, owned by USER.
		Map<String, Object> source = map("id", dataSetId, "name", dataSetName, "groupId", groupId, "groupName", "Sales",
				"userId", USER);
		// The display field is always FNAME, whatever valueField is; the parameter is a text one
		// that may be left empty.
		return map("name", name, "alias", name, "dataType", "0", "isIgnoreNull", true, "ctrl",
				map("ctrlType", "1", "isRequired", false, "bindSourceType", "0", "bindSource", source, "valueFieldName",
						valueField, "valueFieldAlias", valueField, "displayFieldName", "FNAME", "displayFieldAlias", "FNAME",
						"linkageParams", List.of(linkageParams)));
	}

	/** A dataset without content; returns its id. */
	protected String newDataSet(String name) {
		return newDataSet(name, "1");
	}

	protected String newDataSet(String name, String dataSetType) {
		return data(callDo("/qing_rpt/manage.do", "saveOrUpdateExtReport", Map.of("model", GSON.toJson(map("extReportName",
				name, "extReportGroupID", groupId, "extRptType", "1", "dataSetType", dataSetType))))).getAsJsonObject()
						.get("extReportID").getAsString();
	}

	/** A dataset saved with this model; returns its id. */
	protected String saveDataSet(String name, String model) {
		// The dataset is created with the dataSetType read from the model itself, then the model
		// is saved through the designer; data() fails the test if either call is refused.
		String id = newDataSet(name, JsonParser.parseString(model).getAsJsonObject().get("dataSetType").getAsString());
		data(designer("saveModel", map("dataSetId", id, "model", model)));
		return id;
	}

	protected String customers() {
		return saveDataSet("customers", model("SELECT FNAME, FREGION FROM T_CUSTOMER"));
	}

	protected JsonObject designer(String method, Map<String, ?> params) {
		return callDo(DESIGNER, method, params);
	}

	protected JsonObject runtime(String method, Map<String, ?> params) {
		return callDo(RUNTIME, method, params);
	}

	/** The data of a successful reply. */
	protected static JsonElement data(JsonObject reply) {
		// The whole reply is the failure message, so a refused call shows its error in the test
		// report.
		assertTrue(reply.get("success").getAsBoolean(), reply.toString());
		return reply.get("data");
	}

	/** The error code of a refused call. */
	protected static int errorCode(JsonObject reply) {
		assertTrue(!reply.get("success").getAsBoolean(), reply.toString());
		return reply.get("errorCode").getAsInt();
	}
}
