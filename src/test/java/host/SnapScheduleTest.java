package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.qing.message.domain.MessageDomain;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Snapshot schedules (/qing_rpt/snapschedule.do) and their run (QingRptService.doScheduleExecute).
 */
class SnapScheduleTest extends SnapshotTestBase {

	private static final String SCHEDULE = "/qing_rpt/snapschedule.do";

	private String reportId;

	private String groupId;

	@BeforeEach
	void publishAReport() throws Exception {
		// the platform's role "Sales" (r9) has the user 2002; the role r8 is gone
		System.setProperty("qing.role.name.r9", "Sales");
		System.setProperty("qing.role.users.r9", "2002");
		reportId = publishedReport("Orders");
		groupId = snapGroup("Monthly", "B");
	}

	@AfterEach
	void forgetRole() {
		System.clearProperty("qing.role.name.r9");
		System.clearProperty("qing.role.users.r9");
	}

	/** Names the snapshots "Daily_<yyyyMMdd>_<3-digit serial from 1>". */
	private static Map<String, Object> codingRule() {
		return Map.of("codingRuleEntryInfoList", List.of(
				Map.of("type", "0", "index", 0, "attributeValue", "Daily", "separator", "_"),
				Map.of("type", "2", "index", 1, "attributeValue", "3", "separator", "_"),
				Map.of("type", "3", "index", 2, "attributeValue", "3-1-1", "serialNumber", -1)));
	}

	private Map<String, Object> schedule(String name, String publishId) {
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("scheduleName", name);
		model.put("publishId", publishId);
		model.put("reportId", reportId);
		model.put("schedule", Map.of("period", "day", "cronExpression", "0 0 8 * * ?"));
		model.put("overwriteSnap", "1");
		model.put("saveHyperLink", "0");
		model.put("snapGroupId", groupId);
		model.put("codingRuleInfo", codingRule());
		model.put("users", List.of(Map.of("value", "2001", "text", "Ann")));
		model.put("roles", List.of(Map.of("value", "r9", "text", "Sales"), Map.of("value", "r8", "text", "Old")));
		model.put("notifyStrategy", "1");
		model.put("enableSchedule", "0");
		return model;
	}

	/**
	 * A published report whose dataset (on an H2 database behind the platform's data connection "salesdb") has the
	 * parameter minAmount, default 100; returns its id.
	 */
	private String parameterizedReport() throws Exception {
		String url = "jdbc:h2:mem:sales" + UUID.randomUUID() + ";MODE=MySQL;DB_CLOSE_DELAY=-1";
		try (Connection conn = DriverManager.getConnection(url, "sa", ""); Statement st = conn.createStatement()) {
			st.execute("CREATE TABLE ORDERS (REGION VARCHAR(20), AMOUNT INT)");
		}
		sql("INSERT INTO T_QING_DBCONNECTION (FID, FNAME, FSOURCETYPE, FDBTYPE, FURL, FUSERNAME, FPASSWORD, FCREATORID, FISPUBLIC) "
				+ "VALUES ('conn1', 'salesdb', 1, 'MYSQL', ?, 'sa', '', ?, '1')", url, OWNER);
		String id = publishedReport("Filtered");
		JsonObject info = ok(callHessian("extReportDesignerService", "findReportInfoByUuid", id)).getAsJsonObject();
		String reportGroupId = info.get("extReportGroupID").getAsString();
		String dataSetId = ok(callDo("/qing_rpt/manage.do", "saveOrUpdateExtReport", Map.of("model", GSON.toJson(Map.of(
				"extReportName", "orders", "extReportGroupID", reportGroupId, "extRptType", "1", "dataSetType", "1")))))
				.getAsJsonObject().get("extReportID").getAsString();
		Map<String, Object> param = Map.of("name", "minAmount", "alias", "Minimum", "dataType", 1,
				"ctrl", Map.of("ctrlType", 0, "ctrlState", 0, "defaultValueType", 0, "defaultValue", "100"));
		ok(callDo("/qing_rpt/datasetDesigner.do", "saveModel", Map.of("dataSetId", dataSetId, "model", GSON.toJson(Map.of(
				"dataSetType", 1, "dataSourceType", 3, "dataSourceName", "salesdb", "sqlType", 0,
				"sql", "SELECT REGION, AMOUNT FROM ORDERS WHERE AMOUNT >= @minAmount", "parameters", List.of(param))))));
		Book book = Book.Manager.getNewBook("Filtered", 1);
		book.getSheet(0).getCell(0, 0, true).setValue(new Variant("=ds.Select(REGION)"));
		book.getDataSetManager().add(new ExtDataSet(book, "ds", "sql_ksql:{\"id\":\"" + dataSetId + "\",\"name\":\"orders\","
				+ "\"groupID\":\"" + reportGroupId + "\",\"groupName\":\"Sales\",\"groupType\":\"目录\\\\我的目录\"}",
				ExtDataSetType.SQL_KSQL));
		ok(callHessian("extReportDesignerService", "saveReportData", Map.of("$class", "com.dornemex.bos.extreport.manage.model.ExtReportBO",
				"extReportVO", info, "data", Base64.getEncoder().encodeToString(BookIOUtil.pack(book)))));
		return id;
	}

	/** A filter scheme's content as the filter panel sends it: minAmount = 150. */
	private static String minAmount150() {
		return GSON.toJson(Map.of("nameParams", List.of(List.of("minAmount")), "valParams", List.of(List.of("150")),
				"capParams", List.of(List.of("150"))));
	}

	private JsonObject save(Map<String, Object> model) {
		return callDo(SCHEDULE, "saveScheduleInfo", Map.of("model", GSON.toJson(model)));
	}

	private JsonObject listed() {
		JsonArray schedules = ok(callDo(SCHEDULE, "loadScheduleInfo", Map.of("pageSize", "10", "targetPage", "1")))
				.getAsJsonObject().getAsJsonArray("schedules");
		return schedules.isEmpty() ? null : schedules.get(0).getAsJsonObject();
	}

	private JsonObject operate(String scheduleId, String enable) {
		return callDo(SCHEDULE, "operateSchedule", Map.of("scheduleIds", GSON.toJson(List.of(scheduleId)), "enable", enable));
	}

	private static int code(JsonObject reply) {
		assertFalse(reply.get("success").getAsBoolean(), reply.toString());
		return reply.get("errorCode").getAsInt();
	}

	@Test
	void savedScheduleIsListedWithItsReportGroupRuleAndTheReceiversStillOnThePlatform() {
		String scheduleId = ok(save(schedule("Daily", publishOf(reportId)))).getAsString();
		JsonObject listed = listed();
		assertEquals(scheduleId, listed.get("scheduleId").getAsString());
		assertEquals("Orders", listed.get("reportName").getAsString());
		assertEquals("Monthly", listed.get("snapGroupName").getAsString());
		assertEquals("应用菜单：fin/gl", listed.get("publishPathDisplayText").getAsString());
		JsonArray rule = ok(callDo(SCHEDULE, "loadCodingRuleInfo", Map.of("scheduleId", scheduleId)))
				.getAsJsonObject().getAsJsonArray("codingRuleEntryInfoList");
		assertEquals("3-1-1", rule.get(2).getAsJsonObject().get("attributeValue").getAsString());
		JsonArray userRoles = ok(callDo(SCHEDULE, "getScheduleNotifyUserRoles", Map.of("scheduleId", scheduleId))).getAsJsonArray();
		assertEquals("2001", userRoles.get(0).getAsJsonArray().get(0).getAsJsonObject().get("value").getAsString());
		JsonArray roles = userRoles.get(1).getAsJsonArray();
		assertEquals(1, roles.size());
		assertEquals("Sales", roles.get(0).getAsJsonObject().get("text").getAsString());
		assertTrue(ok(callDo(SCHEDULE, "loadFilterParam", Map.of("scheduleId", scheduleId))).isJsonNull());
	}

	@Test
	void anEditWithoutReceiversClearsThemAndTheScheduleLoadedByIdCarriesThePublishRight() {
		Map<String, Object> model = schedule("Daily", publishOf(reportId));
		String scheduleId = ok(save(model)).getAsString();
		model.put("id", scheduleId);
		model.remove("users");
		model.remove("roles");
		ok(save(model));
		JsonArray userRoles = ok(callDo(SCHEDULE, "getScheduleNotifyUserRoles", Map.of("scheduleId", scheduleId))).getAsJsonArray();
		assertEquals(0, userRoles.get(0).getAsJsonArray().size() + userRoles.get(1).getAsJsonArray().size(), userRoles.toString());
		JsonObject loaded = ok(callDo(SCHEDULE, "loadScheduleInfo", Map.of("scheduleId", scheduleId, "pageSize", "10",
				"targetPage", "1"))).getAsJsonObject().getAsJsonArray("schedules").get(0).getAsJsonObject();
		assertEquals("true", loaded.get("publishAuthType").getAsString());
	}

	@Test
	void aReportWithParametersNeedsTheFilterParametersAndTheScheduleKeepsThem() throws Exception {
		String filtered = parameterizedReport();
		reportId = filtered;
		Map<String, Object> model = schedule("Filtered daily", publishOf(filtered));
		assertEquals(8088008, code(save(model)));
		model.put("filterParam", GSON.toJson(Map.of("schemeName", "mine", "schemeContent", minAmount150())));
		String scheduleId = ok(save(model)).getAsString();
		JsonObject kept = JsonParser.parseString(ok(callDo(SCHEDULE, "loadFilterParam", Map.of("scheduleId", scheduleId)))
				.getAsString()).getAsJsonObject();
		assertEquals(JsonParser.parseString(minAmount150()), JsonParser.parseString(kept.get("schemeContent").getAsString()));
	}

	@Test
	void theReportFilterOpensAPageWhereASchemeBecomesScheduleParametersUntilThePageIsCleaned() throws Exception {
		String filtered = parameterizedReport();
		JsonObject filter = ok(callDo(SCHEDULE, "getReportFilter", Map.of("reportId", filtered, "publishId", publishOf(filtered))))
				.getAsJsonObject();
		JsonObject param = filter.getAsJsonArray("paramList").get(0).getAsJsonObject();
		assertEquals("minAmount", param.get("name").getAsString());
		assertEquals("100", param.getAsJsonObject("defaultValue").get("value").getAsString());
		String pageId = filter.get("pageId").getAsString();
		Map<String, String> convert = Map.of("flag", "0", "pageId", pageId, "schemeName", "mine", "schemeContent", minAmount150(),
				"scheduleId", "");
		JsonObject scheme = ok(callDo(SCHEDULE, "convertFilterSchemeParam", convert)).getAsJsonObject();
		assertEquals("N0=minAmount\u0001V0=150\u0001C0=150\u0001", scheme.get("value").getAsString());
		assertFalse(scheme.get("invalid").getAsBoolean());
		ok(callDo(SCHEDULE, "cleanReportRuntimeCache", Map.of("pageIds", GSON.toJson(List.of(pageId)))));
		assertEquals(8088021, code(callDo(SCHEDULE, "convertFilterSchemeParam", convert)));
		assertEquals(8088019, code(callDo(SCHEDULE, "getReportFilter", Map.of("reportId", filtered, "publishId", "no-such-publish"))));
	}

	@Test
	void saveRefusesADuplicateNameAMissingPublishAndAPublishWithoutRight() {
		ok(save(schedule("Daily", publishOf(reportId))));
		assertEquals(8088009, code(save(schedule("Daily", publishOf(reportId)))));
		assertEquals(8088022, code(save(schedule("Weekly", "no-such-publish"))));
		asUser(OTHER);
		assertEquals(8088026, code(save(schedule("Weekly", publishOf(reportId)))));
	}

	@Test
	void searchFindsSchedulesByNameOrReportName() {
		ok(save(schedule("Daily", publishOf(reportId))));
		assertEquals(1, ok(callDo(SCHEDULE, "loadAllScheduleInfoBySearch", Map.of("searchText", "ord"))).getAsJsonArray().size());
		assertEquals(0, ok(callDo(SCHEDULE, "loadAllScheduleInfoBySearch", Map.of("searchText", "weekly"))).getAsJsonArray().size());
		JsonObject names = ok(callDo(SCHEDULE, "getScheduleNameByInputText", Map.of("inputText", "Dai"))).getAsJsonObject();
		assertEquals("Daily", names.getAsJsonArray("Dai").get(0).getAsString());
	}

	@Test
	void enablingHandsTheJobToTheEngineOnceAndDisablingTakesItBack() {
		String scheduleId = ok(save(schedule("Daily", publishOf(reportId)))).getAsString();
		ok(operate(scheduleId, "1"));
		assertEquals("1", listed().get("enableSchedule").getAsString());
		assertTrue(listed().get("platformName").getAsString().startsWith("qing-rptSnapSchedule-"));
		assertEquals(8088013, code(operate(scheduleId, "1")));
		ok(operate(scheduleId, "0"));
		assertEquals("0", listed().get("enableSchedule").getAsString());
		assertEquals(8088014, code(operate(scheduleId, "0")));
	}

	@Test
	void deletedScheduleIsGoneAndCannotBeDeletedTwice() {
		String scheduleId = ok(save(schedule("Daily", publishOf(reportId)))).getAsString();
		Map<String, String> ids = Map.of("scheduleIds", GSON.toJson(List.of(scheduleId)));
		ok(callDo(SCHEDULE, "deleteSchedule", ids));
		assertEquals(null, listed());
		assertEquals(8088012, code(callDo(SCHEDULE, "deleteSchedule", ids)));
	}

	@Test
	void codingRuleExampleFormatsTodayAndTheFirstSerialAndRefusesSpecialCharacters() {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals("Daily_" + today + "_001",
				ok(callDo(SCHEDULE, "getCodingRuleResultEg", Map.of("model", GSON.toJson(codingRule())))).getAsString());
		Map<String, Object> slash = Map.of("codingRuleEntryInfoList",
				List.of(Map.of("type", "0", "index", 0, "attributeValue", "a/b")));
		assertTrue(ok(callDo(SCHEDULE, "getCodingRuleResultEg", Map.of("model", GSON.toJson(slash)))).isJsonNull());
	}

	@Test
	void cronExpressionGivesTheNextFiveTimesOrTheParseError() {
		JsonArray times = ok(callDo(SCHEDULE, "cronExpression", Map.of("cron", "0 30 8 * * ?"))).getAsJsonArray();
		assertEquals(5, times.size());
		assertTrue(times.get(0).getAsString().endsWith("08:30:00"));
		assertEquals(2012001, code(callDo(SCHEDULE, "cronExpression", Map.of("cron", "every day"))));
	}

	@Test
	void systemDateTypesAreFormattedToday() {
		JsonObject types = ok(callDo(SCHEDULE, "loadSystemDateTypes", Map.of())).getAsJsonObject();
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), types.get("3").getAsString());
	}

	@Test
	void publishedReportsAreGroupedByTheirMenuAndPresetPermissionComesFromThePlatform() {
		JsonObject byPath = ok(callDo(SCHEDULE, "loadAllExtReportInfos", Map.of("isPreset", "false"))).getAsJsonObject();
		assertEquals("Orders", byPath.getAsJsonArray("fingl").get(0).getAsJsonObject().get("reportName").getAsString());
		assertTrue(ok(callDo(SCHEDULE, "checkPresetPermission", Map.of())).getAsJsonObject()
				.get("isPresetManagePermission").getAsBoolean());
	}

	@Test
	void runningAScheduleIsRefusedByTheLicenceAndTheReceiversAreToldOfTheFailure() {
		String scheduleId = ok(save(schedule("Daily", publishOf(reportId)))).getAsString();
		int before = MessageDomain.listMessages("2001").size();
		int beforeInRole = MessageDomain.listMessages("2002").size();
		JsonObject run = callHessian("QingRptService", "doScheduleExecute", "task1",
				Map.of("sourceId", scheduleId, "sourceName", "Daily", "JobType", "rptSnapSchedule"));
		assertFalse(run.get("success").getAsBoolean());
		assertTrue(run.get("errorMsg").getAsString().contains("Licence check refused: 3010005"), run.toString());
		assertEquals(before + 1, MessageDomain.listMessages("2001").size());
		assertEquals(beforeInRole + 1, MessageDomain.listMessages("2002").size());
		assertTrue(MessageDomain.listMessages("2001").get(before).getMessageTitle().endsWith("“Daily”调度失败"));
		// no snapshot was taken, and the serial number was not used
		assertEquals(0, snapsIn(groupId).size());
		assertEquals("-1", ok(callDo(SCHEDULE, "loadCodingRuleInfo", Map.of("scheduleId", scheduleId))).getAsJsonObject()
				.getAsJsonArray("codingRuleEntryInfoList").get(2).getAsJsonObject().get("serialNumber").getAsString());
	}
}
