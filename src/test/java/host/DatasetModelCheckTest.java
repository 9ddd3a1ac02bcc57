/*
 * Runs model JSON through checkModel on one empty dataset and compares the results against exact
 * text. check(...) flattens them into lines of type, code and first message line. Further tests
 * show saveModel refusing a model whose check fails, and loadModel reporting a column whose type
 * changed in the source after saving.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import java.util.Map;

/** What the dataset model checkers report, and the saving and loading that rest on them. */
class DatasetModelCheckTest extends DatasetTestBase {

	/**
	 * Select list shared by most models here.
	 */
	private static final String ORDERS = "SELECT FID, FCUSTOMER, FAMOUNT FROM T_ORDER";

	/**
	 * Created on the first check and reused by later checks; JUnit makes a new instance for each
	 * test, so each test gets its own.
	 */
	private String checkedId;

	/** The check results of a model, as "TYPE code message" lines. */
	private String check(String model) {
		if (checkedId == null) {
			checkedId = newDataSet("checked");
		}
		JsonObject result = data(designer("checkModel", Map.of("dataSetId", checkedId, "model", model)))
				.getAsJsonObject().getAsJsonObject("checkResult");
		StringBuilder sb = new StringBuilder();
		// Keys are walked in reply order. Each result becomes one line holding only its message's
		// first line, so an empty string means nothing was reported.
		for (String type : result.keySet()) {
			result.getAsJsonArray(type).forEach(r -> sb.append(type).append(' ')
					.append(r.getAsJsonObject().get("code").getAsString()).append(' ')
					.append(r.getAsJsonObject().get("message").getAsString().split("\n")[0]).append('\n'));
		}
		return sb.toString();
	}

	@Test
	void goodModelHasNothingToReport() {
		assertEquals("", check(model(ORDERS + " WHERE FCUSTOMER = '@cust'", input("cust", 0, "ACME", false))));
	}

	@Test
	void badDataSourcesAreReported() throws Exception {
		// others is created by another user id, so the test user lacks permission; dead points at
		// an absent in-memory H2 database with IFEXISTS=TRUE, so connecting fails.
		addConnection("c2", "others", "MYSQL", sourceUrl, "200002", false);
		addConnection("c3", "dead", "MYSQL", "jdbc:h2:mem:nosuch;IFEXISTS=TRUE", USER, false);
		assertEquals("DATA_SOURCE 1105 数据源“nosuch”不存在或已被删除，请重新选择。\n", check(modelOn("nosuch", ORDERS, 1)));
		assertEquals("DATA_SOURCE 1106 您没有数据源“others”的权限，请联系管理员授权。\n", check(modelOn("others", ORDERS, 1)));
		assertEquals("DATA_SOURCE 1107 数据源“dead”连接不可用，请检查数据源。\n", check(modelOn("dead", ORDERS, 1)));
	}

	@Test
	void badOutputColumnsAreReported() {
		// An expression column has no usable name, which fails the naming rule.
		assertEquals("OUTPUT_COLUMN 3302 FAMOUNT * 2:名称只能由汉字、字母、数字或下划线组成，且不能以数字开头\n",
				check(model("SELECT FAMOUNT * 2 FROM T_ORDER")));
		// An unknown column is reported with code 8099012; only the prefix is checked.
		assertTrue(check(model("SELECT FNOPE FROM T_ORDER")).startsWith("OUTPUT_COLUMN 8099012 "));
	}

	@Test
	void wronglyBoundParameterControlsAreReported() {
		String customers = customers();
		// For control errors, the code is the control name plus a $-suffix naming the failing
		// part.
		assertEquals("PARAM_CTRL_BIND_SOURCE a$BIND 数据源“gone”不存在或已被删除。\n",
				check(model(ORDERS, list("a", "nosuchid", "gone", "FNAME"))));
		assertEquals("PARAM_CTRL_BIND_SOURCE a$VALUE_FIELD 字段“FNOPE”不存在或已被删除。\n",
				check(model(ORDERS, list("a", customers, "customers", "FNOPE"))));
	}

	@Test
	void badLinkagesAreReported() {
		String customers = customers();
		String byRegion = saveDataSet("byRegion", model("SELECT FNAME FROM T_CUSTOMER WHERE FREGION = '@region'",
				input("region", 0, "North", false)));
		Map<String, Object> toMissingParam = map("linkageParamName", "zz", "relatedDSParamName", "region");
		// The linkage names zz, which is no control of the model.
		assertEquals("PARAM_CTRL_LINKAGE a$zz$PARAM 控件存在错误，请检查该控件。\n",
				check(model(ORDERS, list("a", customers, "customers", "FNAME", toMissingParam))));
		Map<String, Object> toMissingDataSetParam = map("linkageParamName", "b", "relatedDSParamName", "nope");
		assertEquals("PARAM_CTRL_LINKAGE a$b$DS_PARAM 参数“nope”不存在或已被删除，请重新选择。\n",
				check(model(ORDERS, list("a", customers, "customers", "FNAME", toMissingDataSetParam),
						list("b", byRegion, "byRegion", "FNAME"))));
		Map<String, Object> toDataSetWithoutParams = map("linkageParamName", "b", "relatedDSParamName", "region");
		// Control b is bound to customers, which has no parameters, so two results come back: one
		// for the dataset and one for the missing parameter.
		assertEquals("PARAM_CTRL_LINKAGE a$b$DS 控件“b”未设置参数。\nPARAM_CTRL_LINKAGE a$b$DS_PARAM 参数“region”不存在或已被删除，请重新选择。\n",
				check(model(ORDERS, list("a", customers, "customers", "FNAME", toDataSetWithoutParams),
						list("b", customers, "customers", "FNAME"))));
	}

	@Test
	void repeatedNamesAndBadDefaultValuesAreReported() {
		// Two parameters named a: the duplicate name is reported, and "abc" fails numeric dataType
		// 1.
		assertEquals("PARAM 2202 参数名称重复\nPARAM_CTRL_DEFAULT_VALUE a a必须是数值类型。\n",
				check(model(ORDERS, input("a", 1, "abc", false), input("a", 1, "12", false))));
	}

	@Test
	void modelWithErrorsIsNotSaved() {
		String id = newDataSet("orders");
		// saveModel refuses with 8077009 and carries the message of the failing check.
		JsonObject refused = designer("saveModel", Map.of("dataSetId", id, "model", modelOn("nosuch", ORDERS, 1)));
		assertEquals(8077009, errorCode(refused));
		assertEquals("数据源“nosuch”不存在或已被删除，请重新选择。", refused.get("errorMsg").getAsString());
		// An unknown dataset id is refused with 8077001 before any check.
		assertEquals(8077001, errorCode(designer("saveModel", Map.of("dataSetId", "nosuchid", "model", model(ORDERS)))));
	}

	@Test
	void loadedModelReportsColumnsThatChangedInTheSource() throws Exception {
		String id = saveDataSet("orders", model(ORDERS));
		// Changes FAMOUNT's type in the source after saving, so the loaded model's stored column
		// no longer matches.
		sql(sourceUrl, "ALTER TABLE T_ORDER ALTER COLUMN FAMOUNT VARCHAR(20)");
		JsonObject result = data(designer("loadModel", Map.of("dataSetId", id))).getAsJsonObject()
				.getAsJsonObject("checkResult");
		assertEquals("8077024", result.getAsJsonArray("OUTPUT_COLUMN").get(0).getAsJsonObject().get("code").getAsString());
	}
}
