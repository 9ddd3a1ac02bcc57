/*
 * Tests for opening and running a report through the runtime endpoint, each starting from the
 * fresh database, dataset and report that the base class builds before every test. A page id is
 * the state that ties the calls together: openPage initialises the report and reads the id from
 * loadExtReportInfo, and excuteExtReport, loadFragment, switchSheet and lazyLoadTree all work on
 * that page. The helper cells turns any returned table into plain rows of cell values, so that
 * whole tables can be compared with one assertion.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.qing.common.context.QingContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Opening and running a report: /qing_rpt/runtime.do. */
class RuntimeTest extends RuntimeTestBase {

	/** The cells of a web table, row by row. */
	private static List<List<String>> cells(JsonObject tableInfo) {
		// Walks rowList, then each row's cellList, and collects each cell's value as text. For the
		// orders sheet this gives two rows: Region, Amount, then the formula text and 42. A cell
		// without a value member makes getAsString fail, and so does the test.
		List<List<String>> rows = new ArrayList<>();
		for (JsonElement row : tableInfo.getAsJsonArray("rowList")) {
			List<String> values = new ArrayList<>();
			for (JsonElement cell : row.getAsJsonObject().getAsJsonArray("cellList")) {
				values.add(cell.getAsJsonObject().get("value").getAsString());
			}
			rows.add(values);
		}
		return rows;
	}

	@Test
	void openRunAndPage() {
		JsonObject info = data(run("loadExtReportInfo", Map.of("extReportId", reportId))).getAsJsonObject();
		assertEquals("Orders", info.get("extReportName").getAsString());
		assertTrue(info.get("hasFilter").getAsBoolean());
		String pageId = openPage();

		// The first run builds the page's sheets, and its reply carries the sheet names together
		// with the current sheet's table.
		JsonObject report = data(run("excuteExtReport", Map.of("pageId", pageId))).getAsJsonObject();
		assertEquals("[\"Orders\",\"Notes\"]", report.get("sheetNameList").toString());
		List<List<String>> orders = List.of(List.of("Region", "Amount"), List.of("=ds.Select(REGION)", "42"));
		assertEquals(orders, cells(report.getAsJsonObject("currentSheet").getAsJsonObject("tableInfo")));
		// Asking for fragment 0 of the same page must give the same cells as the run, so the page
		// keeps the executed sheet between calls.
		assertEquals(orders, cells(data(run("loadFragment", Map.of("pageId", pageId, "pageIndex", "0"))).getAsJsonObject()));

		// With switchOnly set to false, the reply carries the Notes sheet's table as well.
		JsonObject notes = data(run("switchSheet", Map.of("pageId", pageId, "sheetName", "Notes", "switchOnly", "false")))
				.getAsJsonObject();
		assertEquals(List.of(List.of("See the orders")), cells(notes.getAsJsonObject("tableInfo")));
		assertTrue(data(run("getPager", Map.of())).getAsString().contains("iso-a4"));
	}

	@Test
	void treeLoadsTheChildRowsOfARow() throws Exception {
		// reportId is replaced before openPage, because openPage reads the field to choose the
		// report.
		reportId = saveReport("Tree", ReportBooks.treeBook(dataSetId, groupId));
		String pageId = openPage();
		JsonObject report = data(run("excuteExtReport", Map.of("pageId", pageId))).getAsJsonObject();
		assertTrue(report.getAsJsonObject("currentSheet").get("isTree").getAsBoolean());
		// Row 1 at level 1 is expanded, and its two child rows are expected in order.
		JsonObject children = data(run("lazyLoadTree", Map.of("pageId", pageId, "rowIdx", "1", "treeLevel", "1"))).getAsJsonObject();
		assertEquals(List.of(List.of("North"), List.of("South")), cells(children));
	}

	@Test
	void runExecutesTheDatasetOnItsSource() throws Exception {
		String pageId = openPage();
		// The table is dropped after the page is opened, so the run fails only if it queries the
		// source database, which is why the message must name ORDERS.
		sql(sourceUrl, "DROP TABLE ORDERS");
		String msg = error(run("excuteExtReport", Map.of("pageId", pageId)));
		assertTrue(msg.startsWith("报表执行出错！") && msg.contains("ORDERS"), msg);
	}

	@Test
	void missingReportAndOthersReport() throws Exception {
		// initExtReport is sent as raw text: the path, the method and the JSON arguments,
		// separated by spaces. An unknown report id comes back as a failure reply.
		String missing = runner.handle(RUNTIME + " initExtReport " + GSON.toJson(Map.of("extReportId", "nope", "checkPermission", "true")));
		assertEquals("该报表不存在或已被删除。", error(JsonParser.parseString(missing).getAsJsonObject()));

		// The user is switched in this order: set the properties, clear the current context, then
		// build a new runner. The new runner then works as user2.
		System.setProperty("qing.user.id", "user2");
		// user2 does not manage the preset reports either
		System.setProperty("qing.permission.deny", "qing_rpt_apphome");
		QingContext.setCurrent(null);
		runner = new HostRunner();
		try {
			String refused = runner.handle(RUNTIME + " initExtReport " + GSON.toJson(Map.of("extReportId", reportId, "checkPermission", "true")));
			assertEquals("您没有权限查看该报表", error(JsonParser.parseString(refused).getAsJsonObject()));
		} finally {
			// The deny property is cleared even when the assertion fails, so that later tests are
			// not refused.
			System.clearProperty("qing.permission.deny");
		}
		// With checkPermission false, the same user gets the empty success reply.
		assertEquals("", runner.handle(RUNTIME + " initExtReport " + GSON.toJson(Map.of("extReportId", reportId, "checkPermission", "false"))));
	}

	@Test
	void unknownOrEmptyPageIsRefused() {
		// An unknown page id gives the session-expired message, while an empty id is refused with
		// a different message.
		assertEquals("报表会话已过期，请重新打开报表！", error(run("excuteExtReport", Map.of("pageId", "gone"))));
		assertEquals("报表会话已过期，请重新打开报表！", error(run("loadFragment", Map.of("pageId", "gone"))));
		assertEquals("pageId不能为空！", error(run("switchSheet", Map.of("pageId", "", "sheetName", "Notes"))));
	}
}
