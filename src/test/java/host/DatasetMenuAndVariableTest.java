/*
 * Exercises the dataset designer's endpoints through designer(...) calls on the Sales group made
 * by the base class. It covers the dataset menu with per-group counts, paged listing of a group's
 * datasets, a saved dataset's parameters and output columns, and the system variables with search
 * and paging. It also covers formulas, constant values and linkage objects. Each test saves
 * datasets through the base helpers, calls one endpoint and reads the reply's data, which
 * data(...) returns only after asserting success. Some replies are two-element arrays: the
 * caller's time stamp echoed first, then the payload.
 */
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

/** The dataset designer's menus of datasets, and its system variables, functions and formulas. */
class DatasetMenuAndVariableTest extends DatasetTestBase {

	@Test
	void dataSetMenuCountsTheMatchingDataSetsOfEachGroup() {
		// Saves a dataset named customers in the group; together with orders the group holds two.
		customers();
		saveDataSet("orders", model("SELECT FID FROM T_ORDER"));
		// An empty dataSetName filters nothing, so both datasets are counted.
		JsonArray all = data(designer("loadDataSetMenu", Map.of("dataSetName", "", "timeStamp", "t1", "datasetType", "1")))
				.getAsJsonArray();
		assertEquals("t1", all.get(0).getAsString());
		// countInMap is keyed by group id.
		assertEquals(2, all.get(1).getAsJsonObject().getAsJsonObject("countInMap").get(groupId).getAsInt());
		// "ORD" still matches "orders" despite the case, while "customers" has no such substring,
		// so the count is 1.
		JsonObject named = data(designer("loadDataSetMenu", Map.of("dataSetName", "ORD", "timeStamp", "t2")))
				.getAsJsonArray().get(1).getAsJsonObject();
		assertEquals(1, named.getAsJsonObject("countInMap").get(groupId).getAsInt());
		// A name matching nothing leaves the groups array empty rather than listing the group with
		// a zero count.
		JsonObject none = data(designer("loadDataSetMenu", Map.of("dataSetName", "nothing", "timeStamp", "t3")))
				.getAsJsonArray().get(1).getAsJsonObject();
		assertEquals(0, none.getAsJsonArray("groups").size());
	}

	@Test
	void dataSetsOfAGroupArePagedAndADataSetsPageIsFound() throws Exception {
		String customers = customers();
		saveDataSet("orders", model("SELECT FID FROM T_ORDER"));
		// the most recently modified come first
		platformSql("UPDATE T_QING_DATASET_INFO SET FMODIFYDATE = TIMESTAMP '2020-01-01 00:00:00' WHERE FID = '" + customers + "'");
		// With page size 1, pushing customers' modify date back to 2020 puts orders on page 1 and
		// customers on page 2.
		JsonObject page2 = data(designer("loadDataSetByGroupId", Map.of("groupId", groupId, "pageSize", "1", "targetPage", "2",
				"dataSetName", ""))).getAsJsonObject();
		assertEquals(2, page2.get("totalRow").getAsInt());
		assertEquals("customers", page2.getAsJsonArray("arrDataSetVO").get(0).getAsJsonObject().get("dataSetName").getAsString());
		// Given a dataSetId, the reply's targetPage is the page holding that dataset (2), not the
		// requested page 1.
		JsonObject found = data(designer("loadDataSetByGroupId", Map.of("groupId", groupId, "pageSize", "1", "targetPage", "1",
				"dataSetName", "", "dataSetId", customers))).getAsJsonObject();
		assertEquals(2, found.get("targetPage").getAsInt());
		// A name matching no dataset gives null data rather than an empty page.
		assertTrue(data(designer("loadDataSetByGroupId", Map.of("groupId", groupId, "pageSize", "1", "targetPage", "1",
				"dataSetName", "nothing"))).isJsonNull());
	}

	@Test
	void parametersOfADataSetComeWithoutTheirLinkages() {
		String customers = customers();
		String byRegion = saveDataSet("byRegion", model("SELECT FNAME FROM T_CUSTOMER WHERE FREGION = '@region'",
				input("region", 0, "North", false)));
		// Control a is bound to customers and links to control b, feeding byRegion's region
		// parameter; b is bound to byRegion.
		String id = saveDataSet("orders", model("SELECT FID FROM T_ORDER WHERE FCUSTOMER = '@b'",
				list("a", customers, "customers", "FNAME", map("linkageParamName", "b", "relatedDSParamName", "region")),
				list("b", byRegion, "byRegion", "FNAME")));
		JsonObject vo = data(designer("loadParameterByDataSetId", Map.of("dataSetId", id))).getAsJsonObject();
		JsonArray parameters = vo.getAsJsonArray("parameters");
		assertEquals(2, parameters.size());
		// Control a was saved with a linkage, yet the loaded control carries no linkageParams.
		assertFalse(parameters.get(0).getAsJsonObject().getAsJsonObject("ctrl").has("linkageParams"));
		// An empty checkResult means the model passed every check.
		assertEquals(0, vo.getAsJsonObject("checkResult").size());
	}

	@Test
	void tableFieldsOfADataSetAreItsOutputColumns() {
		String id = customers();
		JsonObject byId = data(designer("loadTableFieldsByDataSetId", Map.of("dataSetId", id))).getAsJsonObject();
		// The columns follow the select list in order.
		assertEquals("FNAME FREGION", columnNames(byId.getAsJsonArray("columns")));
		// With group details given, the reply also carries the group name as path.
		JsonObject byGroup = data(designer("loadTableFieldsByDataSetId", Map.of("dataSetId", id, "groupId", groupId,
				"sGroupName", "Sales", "sDBSourceName", "customers", "userId", USER))).getAsJsonObject();
		assertEquals("Sales", byGroup.get("path").getAsString());
		assertEquals("FNAME FREGION", columnNames(byGroup.getAsJsonArray("columns")));
		// An unknown id and group still give a successful reply, since data(...) asserts success;
		// the failure sits in its error text, which names the given source "gone".
		JsonObject gone = data(designer("loadTableFieldsByDataSetId", Map.of("dataSetId", "nosuchid", "groupId", "nosuch",
				"sGroupName", "nosuch", "sDBSourceName", "gone", "userId", USER))).getAsJsonObject();
		assertTrue(gone.get("error").getAsString().contains("gone"));
	}

	/**
	 * Joins the column names with single spaces and no leading one, e.g. [FNAME, FREGION] gives
	 * "FNAME FREGION".
	 */
	private static String columnNames(JsonArray columns) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement c : columns) {
			sb.append(sb.length() > 0 ? " " : "").append(c.getAsJsonObject().get("name").getAsString());
		}
		return sb.toString();
	}

	@Test
	void systemVariablesAreSearchedAndPaged() {
		// Without search or paging, the reply is a plain array of all ten variables.
		JsonArray all = data(designer("loadSystemVar", Map.of())).getAsJsonArray();
		assertEquals(10, all.size());
		// Four variables match DEPARTMENT; at three per page, page 2 starts with the fourth match.
		JsonObject page = data(designer("loadSystemVar", Map.of("searchText", "DEPARTMENT", "pageSize", "3", "targetPage", "2",
				"timeStamp", "t"))).getAsJsonObject();
		assertEquals(4, page.get("totalRow").getAsInt());
		assertEquals("ExtRptCurrentUserChargeDepartmentWithSubordinateIDS", page.getAsJsonArray("systemVar").get(0)
				.getAsJsonObject().get("name").getAsString());
		assertEquals("LIST", page.getAsJsonArray("systemVar").get(0).getAsJsonObject().get("dataType").getAsString());
	}

	@Test
	void systemVariablePageIsFoundByName() {
		// The reply gives the page index holding the named variable (2 at three per page) and the
		// total count of 10, the same as the unfiltered list.
		JsonObject index = data(designer("loadSystemVarPageIndexByName", Map.of("sysName", "ExtRptCurrentUserDepartmentIDS",
				"pageSize", "3"))).getAsJsonObject();
		assertEquals(2, index.get("index").getAsInt());
		assertEquals(10, index.get("count").getAsInt());
	}

	@Test
	void selectedSystemVariablesAreTheKnownOnes() {
		// arrSysName is a JSON array in a string; the unknown name is dropped, so one entry
		// remains.
		JsonArray selected = data(designer("loadSelectSysVars", Map.of("arrSysName",
				GSON.toJson(List.of("ExtRptCurrentOrgUnitName", "nosuch"))))).getAsJsonArray();
		assertEquals(1, selected.size());
		assertEquals("当前组织名称", selected.get(0).getAsJsonObject().get("text").getAsString());
	}

	@Test
	void systemVariablePreviewShowsTheCurrentValue() {
		// The preview is looked up by the variable's display text; its single row holds the
		// current user's id, USER.
		JsonObject preview = data(designer("previewDataSysVar", Map.of("name", "当前用户ID"))).getAsJsonObject();
		assertEquals(1, preview.get("totalRowCount").getAsInt());
		assertEquals(USER, preview.getAsJsonArray("rows").get(0).getAsJsonObject().getAsJsonArray("columns").get(0)
				.getAsJsonObject().get("value").getAsString());
	}

	@Test
	void dateTimeFunctionsAreListed() {
		JsonArray functions = data(designer("loadDateTimeFunction", Map.of())).getAsJsonArray();
		// The serialized array is searched, and it is shown as the message on failure.
		assertTrue(functions.toString().contains("\"name\":\"TODAY\""), functions.toString());
	}

	@Test
	void formulaSyntaxIsChecked() {
		// A well-formed nested call is reported correct.
		assertTrue(data(designer("checkFormula", Map.of("formula", "YEAR(TODAY())"))).getAsJsonObject().get("correct")
				.getAsBoolean());
		JsonObject bad = data(designer("checkFormula", Map.of("formula", "TODAY("))).getAsJsonObject();
		assertFalse(bad.get("correct").getAsBoolean());
		// "TODAY(" is six characters long, so the error position is the index just past its last
		// character.
		assertEquals(6, bad.get("errorPosition").getAsInt());
	}

	@Test
	void constantValuesComeFromTheBoundDataSet() {
		// Bind source type 0 takes values from a dataset: FNAME is the value field and FREGION the
		// display field.
		JsonArray reply = data(designer("getConstantValueFromSource", Map.of("iBindSourceType", "0", "sTimeStamp", "t",
				"dataSetId", customers(), "sValueField", "FNAME", "sDisplayField", "FREGION"))).getAsJsonArray();
		assertEquals("t", reply.get(0).getAsString());
		// There is one entry per customer row, with the value on the left and the display text on
		// the right; the second row is Globex/South.
		JsonArray entries = reply.get(1).getAsJsonObject().getAsJsonArray("entryList");
		assertEquals(3, entries.size());
		assertEquals("Globex/South", entries.get(1).getAsJsonObject().get("left").getAsString() + "/"
				+ entries.get(1).getAsJsonObject().get("right").getAsString());
	}

	@Test
	void variableValueIsCheckedAgainstTheDataType() {
		// dataType 1 accepts the user id variable, whose value USER is numeric.
		JsonObject numeric = data(designer("loadVariableValue", Map.of("sId", "@ExtRptCurrentUserInfoID", "dataType", "1")))
				.getAsJsonObject();
		assertTrue(numeric.get("valid").getAsBoolean());
		assertEquals("当前用户ID", numeric.get("alias").getAsString());
		// The same variable checked against dataType 2 is refused with code 8077009.
		assertEquals(8077009, errorCode(designer("loadVariableValue", Map.of("sId", "@ExtRptCurrentUserInfoID",
				"dataType", "2"))));
	}

	@Test
	void variableAliasesAreRepairedFromVariablesAndMacros() {
		// The three entries are joined by 0xx1xx; the variable's and the unknown macro's aliases
		// are kept, while the constant's alias "c" comes back empty.
		assertEquals("uid0xx1xxold macro0xx1xx", data(designer("repairVariableAlias", Map.of("defaultValues",
				"@ExtRptCurrentUserInfoID0xx1xx$nomacro0xx1xxconstant", "defaultAlias", "uid0xx1xxold macro0xx1xxc")))
						.getAsString());
	}

	@Test
	void linkageVOsHoldTheParametersOfTheBoundDataSets() {
		String id = saveDataSet("byRegion", model("SELECT FNAME FROM T_CUSTOMER WHERE FREGION = '@region'",
				input("region", 0, "North", false)));
		// Has the same shape as the bindSource that list(...) builds.
		Map<String, Object> source = map("id", id, "name", "byRegion", "groupId", groupId, "groupName", "Sales", "userId", USER);
		// Each source in the JSON array yields an object holding that dataset's id and its
		// parameters.
		JsonArray vos = data(designer("queryBatchLinkageVO", Map.of("arrSourceId", GSON.toJson(List.of(source)))))
				.getAsJsonArray();
		assertEquals(id, vos.get(0).getAsJsonObject().get("datasetId").getAsString());
		assertEquals("region", vos.get(0).getAsJsonObject().getAsJsonArray("parameters").get(0).getAsJsonObject().get("name")
				.getAsString());
		// An empty source array gives null data.
		assertTrue(data(designer("queryBatchLinkageVO", Map.of("arrSourceId", "[]"))).isJsonNull());
	}
}
