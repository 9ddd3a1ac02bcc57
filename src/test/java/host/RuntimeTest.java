package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Running a report through /qing_rpt/runtime.do. */
class RuntimeTest extends HostTestBase {

	private static final String RUNTIME = "/qing_rpt/runtime.do";

	private String groupId;
	private String dataSetId;
	private String reportId;

	@BeforeEach
	void makeReport() throws Exception {
		String sourceUrl = "jdbc:h2:mem:sales" + UUID.randomUUID() + ";MODE=MySQL;DB_CLOSE_DELAY=-1";
		try (Connection conn = DriverManager.getConnection(sourceUrl, "sa", ""); Statement st = conn.createStatement()) {
			st.execute("CREATE TABLE ORDERS (REGION VARCHAR(20), AMOUNT INT)");
			st.execute("INSERT INTO ORDERS VALUES ('North', 120), ('South', 80), ('East', 200)");
		}
		// the platform's data connection to that database
		try (Connection conn = DriverManager.getConnection(System.getProperty("qing.db.url"), "sa", "");
				PreparedStatement ps = conn.prepareStatement("INSERT INTO T_QING_DBCONNECTION (FID, FNAME, FSOURCETYPE, FDBTYPE, FURL, "
						+ "FUSERNAME, FPASSWORD, FCREATORID, FISPUBLIC) VALUES ('conn1', 'salesdb', 1, 'MYSQL', ?, 'sa', '', 'user1', '1')")) {
			ps.setString(1, sourceUrl);
			ps.executeUpdate();
		}
		groupId = data(callDo("/qing_rpt/manage.do", "saveOrUpdateExtReportGroup",
				Map.of("model", GSON.toJson(Map.of("extReportGroupName", "Sales"))))).getAsString();
		dataSetId = saveInfo("orders", "1");
		Map<String, Object> ctrl = Map.of("ctrlType", 0, "ctrlState", 0, "defaultValueType", 0, "defaultValue", "100");
		Map<String, Object> param = Map.of("name", "minAmount", "alias", "Minimum", "dataType", 1, "ctrl", ctrl);
		Map<String, Object> model = Map.of("dataSetType", 1, "dataSourceType", 3, "dataSourceName", "salesdb",
				"sqlType", 0, "sql", "SELECT REGION, AMOUNT FROM ORDERS WHERE AMOUNT >= @minAmount ORDER BY REGION",
				"parameters", List.of(param));
		data(callDo("/qing_rpt/datasetDesigner.do", "saveModel", Map.of("dataSetId", dataSetId, "model", GSON.toJson(model))));
		reportId = saveInfo("Orders", "0");
		saveContent(reportId, "Orders", ReportBooks.ordersBook(dataSetId, groupId));
	}

	private String saveInfo(String name, String type) {
		Map<String, String> info = new HashMap<>(Map.of("extReportName", name, "extReportGroupID", groupId, "extRptType", type));
		if ("1".equals(type)) {
			info.put("dataSetType", "1");
		}
		return data(callDo("/qing_rpt/manage.do", "saveOrUpdateExtReport", Map.of("model", GSON.toJson(info))))
				.getAsJsonObject().get("extReportID").getAsString();
	}

	private void saveContent(String id, String name, com.dornemex.cosmic.ctrl.kds.model.struct.Book book) throws Exception {
		Map<String, Object> vo = Map.of("extReportID", id, "extReportName", name, "extReportGroupID", groupId);
		Map<String, Object> bo = Map.of("$class", "com.dornemex.bos.extreport.manage.model.ExtReportBO",
				"extReportVO", vo, "data", ReportBooks.packed(book));
		data(callHessian("extReportDesignerService", "saveReportData", bo));
	}

	private static com.google.gson.JsonElement data(JsonObject reply) {
		assertTrue(reply.get("success").getAsBoolean(), reply.toString());
		return reply.get("data");
	}

	private String openPage() {
		data(callDo(RUNTIME, "initExtReport", Map.of("extReportId", reportId, "checkPermission", "true")));
		return null;
	}

	@Test
	void openAndRun() {
		String init = runner.handle(RUNTIME + " initExtReport " + GSON.toJson(Map.of("extReportId", reportId, "checkPermission", "true")));
		System.out.println("INIT[" + init + "]");
		JsonObject info = callDo(RUNTIME, "loadExtReportInfo", Map.of("extReportId", reportId));
		System.out.println(info);
		String pageId = data(info).getAsJsonObject().get("pageId").getAsString();
		JsonObject run = callDo(RUNTIME, "excuteExtReport", Map.of("pageId", pageId));
		System.out.println(run);
	}
}
