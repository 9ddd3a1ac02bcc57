/*
 * Builds, before every test, a report that can run against a real database, and gives subclasses
 * helpers that unwrap endpoint replies. The steps must run in order. First an in-memory H2
 * database is created under a unique URL and registered as a row in the platform's connection
 * table. Then the report group is saved, because saveInfo reads groupId. Next comes the dataset,
 * whose id goes into the report's book. The fields set here stay readable by the tests, and a test
 * may overwrite reportId before calling openPage.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A report to run: an H2 database of orders behind the platform's data connection "salesdb", a SQL dataset
 * "orders" on it with the parameter minAmount (default 100), and the report "Orders" whose book uses the dataset.
 */
abstract class RuntimeTestBase extends HostTestBase {

	static final String RUNTIME = "/qing_rpt/runtime.do";

	String sourceUrl;
	String groupId;
	String dataSetId;
	String reportId;

	@BeforeEach
	void makeReport() throws Exception {
		// The random UUID gives each test its own database. DB_CLOSE_DELAY=-1 keeps the in-memory
		// data after sql closes its connection, which would otherwise discard it.
		sourceUrl = "jdbc:h2:mem:sales" + UUID.randomUUID() + ";MODE=MySQL;DB_CLOSE_DELAY=-1";
		// With the default minAmount of 100, the dataset query returns East 200 and North 120 in
		// region order. South 80 is filtered out.
		sql(sourceUrl, "CREATE TABLE ORDERS (REGION VARCHAR(20), AMOUNT INT)",
				"INSERT INTO ORDERS VALUES ('North', 120), ('South', 80), ('East', 200)");
		// the platform's data connection to that database
		try (Connection conn = DriverManager.getConnection(System.getProperty("qing.db.url"), "sa", "");
				PreparedStatement ps = conn.prepareStatement("INSERT INTO T_QING_DBCONNECTION (FID, FNAME, FSOURCETYPE, "
						+ "FDBTYPE, FURL, FUSERNAME, FPASSWORD, FCREATORID, FISPUBLIC) VALUES ('conn1', 'salesdb', 1, 'MYSQL', ?, "
						+ "'sa', '', 'user1', '1')")) {
			ps.setString(1, sourceUrl);
			ps.executeUpdate();
		}
		// The group must exist first, because saveInfo and the report book both use groupId.
		groupId = data(callDo("/qing_rpt/manage.do", "saveOrUpdateExtReportGroup",
				Map.of("model", GSON.toJson(Map.of("extReportGroupName", "Sales"))))).getAsString();
		// Type "1" makes the entry a dataset. Its SQL model is saved separately below under the
		// returned id.
		dataSetId = saveInfo("orders", "1");
		Map<String, Object> ctrl = Map.of("ctrlType", 0, "ctrlState", 0, "defaultValueType", 0, "defaultValue", "100");
		Map<String, Object> param = Map.of("name", "minAmount", "alias", "Minimum", "dataType", 1, "ctrl", ctrl);
		Map<String, Object> model = Map.of("dataSetType", 1, "dataSourceType", 3, "dataSourceName", "salesdb",
				"sqlType", 0, "sql", "SELECT REGION, AMOUNT FROM ORDERS WHERE AMOUNT >= @minAmount ORDER BY REGION",
				"parameters", List.of(param));
		data(callDo("/qing_rpt/datasetDesigner.do", "saveModel",
				Map.of("dataSetId", dataSetId, "model", GSON.toJson(model))));
		reportId = saveReport("Orders", ReportBooks.ordersBook(dataSetId, groupId));
	}

	/**
	 * Runs the statements in order on a single connection, which is closed afterwards. The first
	 * failing statement throws, and the rest are skipped.
	 */
	static void sql(String url, String... statements) throws Exception {
		try (Connection conn = DriverManager.getConnection(url, "sa", ""); Statement st = conn.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	/**
	 * Copies into a HashMap because Map.of cannot take the extra put. For saveInfo("orders", "1"),
	 * the model carries extRptType 1 and dataSetType 1. The returned value is the extReportID
	 * taken from the reply's data.
	 */
	String saveInfo(String name, String type) {
		Map<String, String> info = new HashMap<>(Map.of("extReportName", name, "extReportGroupID", groupId, "extRptType", type));
		if ("1".equals(type)) {
			info.put("dataSetType", "1");
		}
		return data(callDo("/qing_rpt/manage.do", "saveOrUpdateExtReport", Map.of("model", GSON.toJson(info))))
				.getAsJsonObject().get("extReportID").getAsString();
	}

	/** A new report whose content is the book, saved as the designer saves it. */
	String saveReport(String name, Book book) throws Exception {
		// A report is saved in two calls. The first saves a type "0" entry, whose id names the
		// report. The second sends the book, packed, to the designer service, with $class naming
		// the server-side type.
		String id = saveInfo(name, "0");
		Map<String, Object> vo = Map.of("extReportID", id, "extReportName", name, "extReportGroupID", groupId);
		data(callHessian("extReportDesignerService", "saveReportData", Map.of("$class",
				"com.dornemex.bos.extreport.manage.model.ExtReportBO", "extReportVO", vo, "data", ReportBooks.packed(book))));
		return id;
	}

	static JsonElement data(JsonObject reply) {
		// Fails the test with the whole reply text when success is false. Otherwise it returns
		// only the data member.
		assertTrue(reply.get("success").getAsBoolean(), reply.toString());
		return reply.get("data");
	}

	static String error(JsonObject reply) {
		// The mirror of data: it expects a failure and returns the error message.
		assertFalse(reply.get("success").getAsBoolean(), reply.toString());
		return reply.get("errorMsg").getAsString();
	}

	JsonObject run(String method, Map<String, ?> params) {
		return callDo(RUNTIME, method, params);
	}

	/** Opens the report as the web page does (init, load) and returns the page id. */
	String openPage() {
		// A successful initExtReport answers with an empty string, and that is what is asserted.
		// The page id then comes from loadExtReportInfo.
		assertTrue(runner.handle(RUNTIME + " initExtReport "
				+ GSON.toJson(Map.of("extReportId", reportId, "checkPermission", "true"))).isEmpty());
		return data(run("loadExtReportInfo", Map.of("extReportId", reportId))).getAsJsonObject().get("pageId").getAsString();
	}

	/** The page's parameter values as the filter panel sends them. */
	static String paramValues(String minAmount) {
		// Builds a JSON array with one entry, whose paramName is minAmount and whose paramVars
		// hold a single pair with value and text both set to the given string.
		return GSON.toJson(List.of(Map.of("paramName", "minAmount",
				"paramVars", List.of(Map.of("value", minAmount, "text", minAmount)))));
	}
}
