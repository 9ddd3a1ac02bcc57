/*
 * Checks how a running report resolves its links: a cell's inner link to a chart, a chart's inner
 * and outer targets, a chart type change, and an outer link whose target report has been deleted.
 * Before each test a detail report built by ordersBook is saved, then a linked report built by
 * linkedBook that points at it. openLinked sets the inherited reportId to the linked report, opens
 * a page and runs the report, returning the page id that every later call sends.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Map;

/** Links of a running report: /qing_rpt/runtime.do. */
class RuntimeLinkTest extends RuntimeTestBase {

	private String detailId;
	private String linkedId;

	@BeforeEach
	void makeLinkedReport() throws Exception {
		// The detail report is saved first because linkedBook needs its id.
		detailId = saveReport("Detail", ReportBooks.ordersBook(dataSetId, groupId));
		linkedId = saveReport("Linked", ReportBooks.linkedBook(dataSetId, groupId, detailId));
	}

	private String openLinked() {
		reportId = linkedId;
		String pageId = openPage();
		data(run("excuteExtReport", Map.of("pageId", pageId)));
		return pageId;
	}

	@Test
	void cellLinksToAChartOfTheSheet() {
		String pageId = openLinked();
		// linkSrc uses the "Sheet!Cell" form; A1 is the cell linkedBook gave the hyperlink.
		JsonObject link = data(run("cellInnerLink", Map.of("pageId", pageId, "sheetName", "Orders", "linkSrc", "Orders!A1")))
				.getAsJsonObject();
		assertEquals("innerLink", link.get("linkType").getAsString());
		assertEquals("Other chart", link.getAsJsonArray("embedDatas").get(0).getAsJsonObject().get("linkTo").getAsString());
	}

	@Test
	void cellWithoutLinkOrBadSourceIsRefused() {
		String pageId = openLinked();
		// B1 has no link, while "A1" without a sheet prefix cannot be parsed, so each yields a
		// different error.
		assertEquals("未找到当前单元格需要联动的目标！",
				error(run("cellInnerLink", Map.of("pageId", pageId, "sheetName", "Orders", "linkSrc", "Orders!B1"))));
		assertEquals("未能正确解析当前单元格[A1]!",
				error(run("cellInnerLink", Map.of("pageId", pageId, "sheetName", "Orders", "linkSrc", "A1"))));
	}

	@Test
	void chartLinksInsideAndToTheSecondReport() {
		String pageId = openLinked();
		// The source is JSON naming the chart id "c1", which linkedBook gave "Sales chart".
		String src = GSON.toJson(Map.of("_chartId", "c1"));
		JsonArray targets = data(run("lookForLinkageTargets", Map.of("pageId", pageId, "currentSheetName", "Orders",
				"linkSrc", src))).getAsJsonArray();
		assertEquals("innerLink", targets.get(0).getAsJsonObject().get("linkType").getAsString());
		JsonObject outer = targets.get(1).getAsJsonObject();
		// The inner target comes first, then the outer one, whose type is compared with the
		// literal the endpoint returns.
		assertEquals("outterLink", outer.get("linkType").getAsString());
		JsonObject detail = outer.getAsJsonArray("hyperLinks").get(0).getAsJsonObject();
		assertEquals(detailId, detail.get("reportId").getAsString());
		assertEquals("Detail", detail.get("reportName").getAsString());
		// Data type 1 and the value "150" set in linkedBook come back as "number" and "150".
		assertEquals("[{\"dataType\":\"number\",\"name\":\"minAmount\",\"values\":\"150\"}]",
				detail.get("paramValues").toString());

		JsonObject inner = data(run("chartInnerLink", Map.of("pageId", pageId, "currentSheetName", "Orders", "linkSrc", src)))
				.getAsJsonObject();
		assertEquals("Other chart", inner.getAsJsonArray("embedDatas").get(0).getAsJsonObject().get("linkTo").getAsString());
	}

	@Test
	void chartChangesItsType() {
		String pageId = openLinked();
		// The result is the chart's option script from chart(), wrapped with a line that removes
		// the legend handler and a trailing "//--".
		assertEquals("\n myChart.off('legendselectchanged'); \noption = {series: [{type: 'bar', datasetName: 'ds'}]};//--\n",
				data(run("chartChangeLink", Map.of("pageId", pageId, "currentSheetName", "Orders", "chartID", "c1",
						"chartType", "line"))).getAsString());
		// An unknown chart id gives JSON null rather than an error.
		assertTrue(data(run("chartChangeLink", Map.of("pageId", pageId, "currentSheetName", "Orders", "chartID", "nope",
				"chartType", "line"))).isJsonNull());
	}

	@Test
	void deletedTargetReportLeavesTheLinkWithoutId() {
		String pageId = openLinked();
		data(callDo("/qing_rpt/manage.do", "deleteExtReport", Map.of("extRptType", "0", "extreportID", detailId,
				"isDeletePublish", "false")));
		JsonArray targets = data(run("lookForLinkageTargets", Map.of("pageId", pageId, "currentSheetName", "Orders",
				"linkSrc", GSON.toJson(Map.of("_chartId", "c1"))))).getAsJsonArray();
		JsonObject detail = targets.get(1).getAsJsonObject().getAsJsonArray("hyperLinks").get(0).getAsJsonObject();
		assertEquals("Detail", detail.get("reportName").getAsString());
		// The link keeps the stored name "Detail" but loses its id once the report is gone.
		assertTrue(!detail.has("reportId"), detail.toString());
	}
}
