package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Filters of a running report and of a dataset: /qing_rpt/runtime.do. */
class RuntimeFilterTest extends RuntimeTestBase {

	private static String schemeContent(String minAmount) {
		return GSON.toJson(Map.of("valParams", List.of(List.of(minAmount)), "capParams", List.of(List.of(minAmount)),
				"nameParams", List.of(List.of("minAmount"))));
	}

	private static List<String> captions(JsonElement schemes) {
		List<String> names = new ArrayList<>();
		for (JsonElement s : schemes.getAsJsonArray()) {
			names.add(s.getAsJsonObject().get("caption").getAsString() + "=" + s.getAsJsonObject().get("value").getAsString());
		}
		return names;
	}

	@Test
	void filterAndSchemesOfTheReport() {
		String pageId = openPage();
		JsonObject filter = data(run("getFilter", Map.of("pageId", pageId))).getAsJsonObject();
		JsonObject param = filter.getAsJsonArray("paramList").get(0).getAsJsonObject();
		assertEquals("minAmount", param.get("name").getAsString());
		assertEquals("Minimum", param.get("text").getAsString());
		assertEquals("100", param.getAsJsonObject("defaultValue").get("value").getAsString());

		Map<String, String> save = Map.of("pageId", pageId, "schemeName", "big", "isDefaultChange", "false", "flag", "0",
				"schemeContent", schemeContent("150"));
		data(run("saveFilterScheme", save));
		data(run("saveFilterScheme", Map.of("pageId", pageId, "schemeName", "big", "isDefaultChange", "false", "flag", "0",
				"schemeContent", schemeContent("160"))));
		assertEquals(List.of("默认方案=N0=minAmount\u0001V0=100\u0001C0=100\u0001", "big=N0=minAmount\u0001V0=160\u0001C0=160\u0001"),
				captions(data(run("getFilterSchemes", Map.of("pageId", pageId, "flag", "0")))));
		assertTrue(data(run("delFilterScheme", Map.of("pageId", pageId, "schemaName", "big", "flag", "0"))).getAsBoolean());
		assertEquals(1, data(run("getFilterSchemes", Map.of("pageId", pageId, "flag", "0"))).getAsJsonArray().size());
	}

	@Test
	void schemeNameWithMarkupIsNotSaved() {
		String pageId = openPage();
		JsonObject info = data(run("saveFilterScheme", Map.of("pageId", pageId, "schemeName", "<b>", "isDefaultChange",
				"false", "flag", "0", "schemeContent", schemeContent("150")))).getAsJsonObject();
		assertTrue(info.get("invalid").getAsBoolean());
		assertEquals(1, data(run("getFilterSchemes", Map.of("pageId", pageId, "flag", "0"))).getAsJsonArray().size());
	}

	@Test
	void applyFilterRunsWithTheNewValues() {
		String pageId = openPage();
		data(run("excuteExtReport", Map.of("pageId", pageId)));
		JsonObject report = data(run("applyFilter", Map.of("pageId", pageId, "schemeName", "big", "flag", "0",
				"isDefaultChange", "false", "paramValues", paramValues("150")))).getAsJsonObject();
		assertEquals("[\"Orders\",\"Notes\"]", report.get("sheetNameList").toString());
		assertEquals("The value \"many\" of parameter minAmount is not valid for its type NUMERICAL.",
				error(run("applyFilter", Map.of("pageId", pageId, "schemeName", "big", "flag", "0",
						"isDefaultChange", "false", "paramValues", paramValues("many")))));
		// values cached for a later run (as a hyperlink opens a report)
		String cacheId = data(run("cacheParamValues", Map.of("paramValues", paramValues("many")))).getAsString();
		assertTrue(error(run("excuteExtReport", Map.of("pageId", pageId, "paramCacheId", cacheId))).contains("\"many\""));
	}

	@Test
	void suppliedValuesComeFromTheQueryWithTheValues() {
		String pageId = openPage();
		String xml = "<CommonQuery><Parameters><Parameter name=\"minAmount\" dataType=\"1\"/></Parameters>"
				+ "<Query type=\"sql.custom\" OutDB=\"salesdb\"><Content><![CDATA[SELECT REGION, AMOUNT FROM ORDERS "
				+ "WHERE AMOUNT >= @minAmount ORDER BY AMOUNT]]></Content></Query></CommonQuery>";
		Map<String, String> ofPage = Map.of("pageId", pageId, "paramName", "minAmount", "textName", "REGION",
				"valueName", "AMOUNT", "dataSourceType", "0", "reportId", reportId, "datasetXml", xml,
				"paramValues", GSON.toJson(List.of(Map.of("paramName", "minAmount", "paramValues", List.of("100")))));
		assertEquals("[{\"value\":\"120\",\"text\":\"North\"},{\"value\":\"200\",\"text\":\"East\"}]",
				data(run("getDelaySuppliedValue", ofPage)).getAsJsonObject().get("entryList").toString());
		Map<String, String> ofDataSet = Map.of("paramName", "minAmount", "textName", "REGION", "valueName", "AMOUNT",
				"dataSourceType", "0", "reportId", dataSetId, "datasetXml", xml, "formDataSet", "true",
				"paramValues", GSON.toJson(List.of(Map.of("paramName", "minAmount", "paramValues", List.of("150")))));
		assertEquals("[{\"value\":\"200\",\"text\":\"East\"}]",
				data(run("getDelaySuppliedValue", ofDataSet)).getAsJsonObject().get("entryList").toString());
	}

	@Test
	void datasetFilterShowsTheRowsOfTheValues() {
		JsonObject info = data(run("loadDataSetInfo", Map.of("dataSetId", dataSetId))).getAsJsonObject();
		assertEquals("orders", info.get("dataSetName").getAsString());
		assertTrue(info.get("hasFilter").getAsBoolean());
		JsonObject filter = data(run("getDataSetFilterAndSchemaList", Map.of("dataSetId", dataSetId))).getAsJsonObject();
		assertEquals("minAmount", filter.getAsJsonArray("paramList").get(0).getAsJsonObject().get("name").getAsString());
		JsonObject rows = data(run("applyDataSetFilter", Map.of("dataSetId", dataSetId, "limit", "10",
				"paramValues", paramValues("150")))).getAsJsonObject();
		assertEquals("[{\"region\":\"East\",\"amount\":\"200\"}]", rows.get("resultList").toString());

		JsonObject scheme = data(run("saveDataSetFilterScheme", Map.of("dataSetId", dataSetId, "schemeName", "big",
				"isDefaultChange", "false", "schemeContent", schemeContent("150")))).getAsJsonObject();
		assertEquals("N0=minAmount\u0001V0=150\u0001C0=150\u0001", scheme.get("value").getAsString());
		filter = data(run("getDataSetFilterAndSchemaList", Map.of("dataSetId", dataSetId))).getAsJsonObject();
		assertEquals(List.of("默认方案=N0=minAmount\u0001V0=100\u0001C0=100\u0001", "big=N0=minAmount\u0001V0=150\u0001C0=150\u0001"),
				captions(filter.get("schemeList")));
		assertTrue(data(run("delDataSetScheme", Map.of("dataSetId", dataSetId, "schemaName", "big"))).getAsBoolean());
		assertEquals(1, data(run("getDataSetFilterAndSchemaList", Map.of("dataSetId", dataSetId))).getAsJsonObject()
				.getAsJsonArray("schemeList").size());
	}

	@Test
	void datasetFilterStopsAtTheLimit() {
		JsonObject rows = data(run("applyDataSetFilter", Map.of("dataSetId", dataSetId, "limit", "2",
				"paramValues", paramValues("0")))).getAsJsonObject();
		assertEquals(2, rows.getAsJsonArray("resultList").size());
	}

	@Test
	void missingDatasetIsRefused() {
		assertEquals("该数据集不存在或已被删除。", error(run("loadDataSetInfo", Map.of("dataSetId", "nope"))));
		assertEquals("该数据集不存在或已被删除。", error(run("delDataSetScheme", Map.of("dataSetId", "nope", "schemaName", "big"))));
	}
}
