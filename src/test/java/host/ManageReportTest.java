/*
 * Drives the report-management endpoint through the ManageTestBase helpers. Tests build groups
 * with group(), then save reports (type "0") and datasets (type "1") with save(), or import them
 * with salesWithDataSetAndReport(). They then send existence, list, sort, copy, move, delete and
 * permission requests through manage() and check the JSON replies. Private helpers build request
 * parameters and turn replies into plain lists or name-to-id maps so the checks compare simple
 * values. dataSetRefsOf reads the reference table over JDBC. The permission test switches the
 * context user and sets a system property that allowAgain clears after every test.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.qing.common.context.QingContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Reports and datasets of the groups: save, exist, load, sort, copy, move, delete, batch delete, preset permission.
 */
class ManageReportTest extends ManageTestBase {

	/**
	 * Runs after every test, including failed ones, so the "deny" set by the preset-permission
	 * test cannot leak into later tests.
	 */
	@AfterEach
	void allowAgain() {
		System.clearProperty("qing.permission");
	}

	@Test
	void savedReportAndDataSetAreListedWithTheirTypes() {
		String sales = group("Sales");
		// The reply's data carries the stored record: this expects creator "user1" and template
		// type "0" for a report.
		JsonObject report = save("Orders", "0", sales).getAsJsonObject("data");
		assertEquals(List.of("user1", "0"), List.of(report.get("creatorId").getAsString(),
				report.get("templateType").getAsString()));
		String dataSet = id(save("OrdersDS", "1", sales));

		JsonArray listed = manage("loadExtReportByGroupIDS", Map.of("arrExtReportGroupID", GSON.toJson(List.of(sales))))
				.getAsJsonObject("data").getAsJsonArray("extreportList");
		// describe joins name, extRptType and dataSetType. save() adds dataSetType "1" only for
		// datasets, so the dataset gives "OrdersDS 1 1" and the report gives "Orders 0 " with an
		// empty last field.
		assertEquals(List.of("OrdersDS 1 1", "Orders 0 "), describe(listed, "extRptType", "dataSetType"));

		assertTrue(exists("0", report.get("extReportID").getAsString()).get("success").getAsBoolean());
		assertTrue(exists("1", dataSet).get("success").getAsBoolean());
		// The existence check goes by type as well as id: a dataset id asked for as a report ("0")
		// returns the error message instead of success.
		assertEquals("该报表不存在或已被删除。", exists("0", dataSet).get("errorMsg").getAsString());
		assertFalse(exists("2", dataSet).get("success").getAsBoolean());
	}

	@Test
	void aNameIsUniqueAmongTheReportsOrTheDataSetsOfAGroup() {
		String sales = group("Sales");
		save("Orders", "0", sales);
		save("OrdersDS", "1", sales);
		// Names are unique per type within a group. A second report or dataset of the same name
		// gets the matching error, while the same name with the other type, or in another group,
		// saves fine.
		assertEquals("存在同名报表。", save("Orders", "0", sales).get("errorMsg").getAsString());
		assertEquals("存在同名数据集。", save("OrdersDS", "1", sales).get("errorMsg").getAsString());
		assertTrue(save("Orders", "1", sales).get("success").getAsBoolean());
		assertTrue(save("Orders", "0", group("Other")).get("success").getAsBoolean());
		// An unknown group id is rejected with a message that names the id.
		assertEquals("Group id not found:nope", save("Orders", "0", "nope").get("errorMsg").getAsString());
	}

	@Test
	void sortedLoadOrdersByNameOrCreationAndEchoesTheTimeStamp() throws InterruptedException {
		String sales = group("Sales");
		for (String[] item : new String[][] { { "B", "0" }, { "C", "1" }, { "A", "0" } }) {
			save(item[0], item[1], sales);
			// Without the pause, two saves could share a creation time and the createTime order
			// below would not be fixed.
			Thread.sleep(5); // distinct creation times
		}
		// Sorting covers reports and datasets together: by name descending gives C, B, A, and by
		// creation ascending gives the save order B, C, A.
		assertEquals(List.of("C", "B", "A"), sorted(sales, "name", "desc"));
		assertEquals(List.of("B", "C", "A"), sorted(sales, "createTime", "asc"));
	}

	@Test
	void reportTreeWithoutDataSetsLeavesOutDataSetsAndEmptyGroups() {
		String sales = group("Sales");
		group("Empty");
		save("Orders", "0", sales);
		save("OrdersDS", "1", sales);
		// The top-level children are groups. The group "Empty" has no report and Sales holds only
		// one report once the dataset is left out, so the tree has one group with one child.
		JsonArray tree = manage("loadExtReportWithoutDataset", Map.of()).getAsJsonObject("data").getAsJsonArray("children");
		assertEquals(1, tree.size());
		assertEquals(List.of("Orders 0"), describe(tree.get(0).getAsJsonObject().getAsJsonArray("children"), "extRptType"));
	}

	@Test
	void copyGoesToAnotherGroupUnderANewName() {
		String sales = group("Sales");
		String target = group("Target");
		String report = id(save("Orders", "0", sales));
		String dataSet = id(save("OrdersDS", "1", sales));

		JsonObject copy = copy("0", report, target, "Orders copy").getAsJsonObject("data");
		// The copy lands in the target group under the new name, and the description "Orders text"
		// from save() is carried over from the source.
		assertEquals(List.of("Orders copy", target, "Orders text"), List.of(copy.get("extReportName").getAsString(),
				copy.get("extReportGroupID").getAsString(), copy.get("description").getAsString()));
		assertTrue(copy("1", dataSet, target, "OrdersDS copy").get("success").getAsBoolean());
		// namesToIds returns a HashMap, so the names go through a TreeSet to get a fixed order for
		// the comparison.
		assertEquals(List.of("Orders copy", "OrdersDS copy"), List.copyOf(new TreeSet<>(namesToIds(target).keySet())));
		// Copying into the source group under the taken name fails with the same duplicate-report
		// error as a save.
		assertEquals("存在同名报表。", copy("0", report, sales, "Orders").get("errorMsg").getAsString());
	}

	@Test
	void copiedReportTakesTheDataSetItUsesAlong() throws Exception {
		String sales = salesWithDataSetAndReport();
		Map<String, String> ids = namesToIds(sales);
		String target = group("Target");
		assertTrue(copy("0", ids.get("Orders"), target, "Orders copy").get("success").getAsBoolean());

		Map<String, String> copies = namesToIds(target);
		// The target gets the copied report plus its own OrdersDS with a new id. The book of the
		// copy points at that new dataset and its group Target, and the source group stays as it
		// was.
		assertEquals(new TreeSet<>(List.of("Orders copy", "OrdersDS")), copies.keySet());
		assertFalse(copies.containsValue(ids.get("OrdersDS")));
		DataSetDefineModel define = reportDataSetDefine(copies.get("Orders copy"));
		assertEquals(List.of(copies.get("OrdersDS"), "Target"), List.of(define.getId(), define.getGroupName()));
		assertEquals(ids, namesToIds(sales));
	}

	@Test
	void moveListsConflictsAndRenamesOrOverwritesOnRequest() {
		String sales = group("Sales");
		String target = group("Target");
		String report = id(save("Orders", "0", sales));
		String dataSet = id(save("OrdersDS", "1", sales));
		String existing = id(save("Orders", "0", target));

		// A first-time multi-choice move applies what it can. The dataset has no clash and is
		// listed in extreportList, while the report clashes with the existing "Orders" in the
		// target and is returned in conflictExtreportList.
		JsonObject first = move(target, true, true, moved(report, "Orders", "0", null), moved(dataSet, "OrdersDS", "1", null));
		assertEquals(List.of("OrdersDS 1"), describe(first.getAsJsonArray("extreportList"), "extRptType"));
		assertEquals(List.of("Orders 0"), describe(first.getAsJsonArray("conflictExtreportList"), "extRptType"));
		// With multi-choice off, the same clash is returned as an error instead of a conflict
		// list.
		assertEquals("存在同名报表。", manage("moveExtReport", moveParams(target, false, true,
				moved(report, "Orders", "0", null))).get("errorMsg").getAsString());

		// The "rename" strategy moves the report under a suffixed name, "Orders_1", and keeps its
		// id; the existing "Orders" is untouched.
		move(target, true, false, moved(report, "Orders", "0", "rename"));
		assertEquals(Map.of("Orders", existing, "Orders_1", report, "OrdersDS", dataSet), namesToIds(target));

		String again = id(save("Orders", "0", sales));
		// The "overwrite" strategy deletes the report already holding the name, reports its id in
		// deleteExtreportList, and the moved one takes over the name "Orders".
		JsonObject overwritten = move(target, true, false, moved(again, "Orders", "0", "overwrite"));
		assertEquals(existing, overwritten.getAsJsonArray("deleteExtreportList").get(0).getAsJsonObject()
				.get("extReportID").getAsString());
		assertEquals(Map.of("Orders", again, "Orders_1", report, "OrdersDS", dataSet), namesToIds(target));
		// Every item was moved out, so Sales is now empty.
		assertEquals(Map.of(), namesToIds(sales));
	}

	@Test
	void deleteAndBatchDeleteRemoveReportsAndDataSets() {
		String sales = group("Sales");
		String report = id(save("Orders", "0", sales));
		String dataSet = id(save("OrdersDS", "1", sales));
		String other = id(save("Other", "0", sales));

		assertTrue(manage("deleteExtReport", Map.of("extRptType", "0", "extreportID", report, "isDeletePublish", "true"))
				.get("data").getAsBoolean());
		// Deleting the same id a second time still returns true in data.
		assertTrue(manage("deleteExtReport", Map.of("extRptType", "0", "extreportID", report)).get("data").getAsBoolean());
		JsonObject list = new JsonObject();
		// Batch delete takes the same item objects that move uses, with the strategy left null.
		list.add("extReportList", array(moved(dataSet, "OrdersDS", "1", null), moved(other, "Other", "0", null)));
		assertTrue(manage("batchDeleteExtReport", Map.of("extReportList", list.toString())).get("data").getAsBoolean());
		assertEquals(Map.of(), namesToIds(sales));
	}

	@Test
	void aDeletedDataSetStaysReferencedByPathAndASuccessorTakesItsPlace() throws Exception {
		String sales = salesWithDataSetAndReport();
		Map<String, String> ids = namesToIds(sales);
		// Before deletion the reference row holds the dataset id and an empty path, which the
		// helper renders as "<id> ".
		assertEquals(List.of(ids.get("OrdersDS") + " "), dataSetRefsOf(ids.get("Orders")));

		manage("deleteExtReport", Map.of("extRptType", "1", "extreportID", ids.get("OrdersDS")));
		// After the dataset is deleted, its reference row keeps no id and holds a path text naming
		// the dataset and its group instead.
		List<String> refs = dataSetRefsOf(ids.get("Orders"));
		assertEquals(1, refs.size());
		assertTrue(refs.get(0).startsWith(" {") && refs.get(0).contains("OrdersDS") && refs.get(0).contains("Sales"),
				refs.toString());

		// Saving a new dataset with the same name in the same group rebinds the reference to the
		// new id and empties the path again.
		String successor = id(save("OrdersDS", "1", sales));
		assertEquals(List.of(successor + " "), dataSetRefsOf(ids.get("Orders")));
	}

	@Test
	void presetManagementNeedsTheUsersPermission() {
		// User "0" owns the preset group and its content. The test then switches to 1001, who
		// creates an own group "Mine".
		QingContext.getCurrent().setUserId("0");
		String preset = group("Preset");
		String report = id(save("Preset report", "0", preset));
		String dataSet = id(save("Preset dataset", "1", preset));
		QingContext.getCurrent().setUserId("1001");
		group("Mine");

		// While permission holds, 1001 sees the preset group before its own and can list and find
		// its report and dataset.
		assertTrue(presetPermission());
		assertEquals(List.of("Preset", "Mine"), groupNames());
		assertEquals(Map.of("Preset report", report, "Preset dataset", dataSet), namesToIds(preset));
		assertTrue(exists("0", report).get("success").getAsBoolean());
		assertTrue(exists("1", dataSet).get("success").getAsBoolean());

		// With "deny", the permission check is false, and the preset group and its contents drop
		// out of every listing.
		System.setProperty("qing.permission", "deny");
		assertFalse(presetPermission());
		assertEquals(List.of("Mine"), groupNames());
		assertEquals(Map.of(), namesToIds(preset));
	}

	private JsonObject exists(String type, String id) {
		return manage("existExtReport", Map.of("extReportType", type, "extReportID", id));
	}

	/**
	 * The caller's timestamp "42" comes back as the first element of data, and the second element
	 * holds the list. Only names are returned because describe gets no fields.
	 */
	private List<String> sorted(String group, String field, String order) {
		JsonArray data = manage("loadSortedExtReportByGroupId", Map.of("extreportGroupID", group, "sSortField", field,
				"sSortOrder", order, "sTimeStamp", "42")).getAsJsonArray("data");
		assertEquals("42", data.get(0).getAsString());
		return describe(data.get(1).getAsJsonObject().getAsJsonArray("extreportList"));
	}

	private JsonObject copy(String type, String id, String group, String name) {
		return manage("copyExtReport", Map.of("extRptType", type, "extReportID", id, "extreportGroupID", group,
				"copyName", name, "CopyExtReport", "true"));
	}

	/**
	 * Fails the test with the whole reply as message unless the move succeeded, then returns only
	 * data.
	 */
	private JsonObject move(String group, boolean multiChoice, boolean firstTime, JsonObject... reports) {
		JsonObject reply = manage("moveExtReport", moveParams(group, multiChoice, firstTime, reports));
		assertTrue(reply.get("success").getAsBoolean(), reply.toString());
		return reply.getAsJsonObject("data");
	}

	/**
	 * The item list is sent as a JSON string under extReportList, and the two flags as "true" or
	 * "false".
	 */
	private Map<String, String> moveParams(String group, boolean multiChoice, boolean firstTime, JsonObject... reports) {
		JsonObject list = new JsonObject();
		list.add("extReportList", array(reports));
		return Map.of("extReportList", list.toString(), "extreportGroupID", group, "bMultiChoiceMove",
				String.valueOf(multiChoice), "bFirstTimeMove", String.valueOf(firstTime));
	}

	/**
	 * A null strategy is written as a JSON null property.
	 */
	private static JsonObject moved(String id, String name, String type, String strategy) {
		JsonObject vo = new JsonObject();
		vo.addProperty("extReportID", id);
		vo.addProperty("extReportName", name);
		vo.addProperty("extRptType", type);
		vo.addProperty("strategy", strategy);
		return vo;
	}

	private static JsonArray array(JsonObject... elements) {
		JsonArray array = new JsonArray();
		for (JsonObject element : elements) {
			array.add(element);
		}
		return array;
	}

	private boolean presetPermission() {
		return manage("checkPresetManagePerm", Map.of()).getAsJsonObject("data").get("presetManagePerm").getAsBoolean();
	}

	private List<String> groupNames() {
		List<String> names = new ArrayList<>();
		for (JsonElement group : manage("loadExtReportGroups", Map.of()).getAsJsonObject("data")
				.getAsJsonArray("extreportGroupList")) {
			names.add(group.getAsJsonObject().get("extReportGroupName").getAsString());
		}
		return names;
	}

	// the report's references to datasets in the platform database: "<id> <full path>"
	private List<String> dataSetRefsOf(String reportId) throws Exception {
		List<String> refs = new ArrayList<>();
		// FREFTOTYPE '1' keeps only references to datasets. Both columns are trimmed and joined by
		// a space, so an empty path gives "<id> " and an empty id gives " <path>".
		try (Connection connection = DriverManager.getConnection(System.getProperty("qing.db.url"), "sa", "");
				ResultSet rs = connection.createStatement().executeQuery("SELECT FREFTOID, FREFTOFULLPATH FROM "
						+ "T_QING_EXTRPT_REF WHERE FREFTOTYPE = '1' AND FREFFROMID = '" + reportId + "'")) {
			while (rs.next()) {
				refs.add(rs.getString(1).trim() + " " + rs.getString(2).trim());
			}
		}
		return refs;
	}

	// "<name> <field values...>" of each listed report or dataset
	private static List<String> describe(JsonArray list, String... fields) {
		List<String> lines = new ArrayList<>();
		for (JsonElement element : list) {
			JsonObject vo = element.getAsJsonObject();
			// Tree nodes may carry "name" instead of "extReportName", so the name falls back to
			// that key.
			StringBuilder line = new StringBuilder(vo.get(vo.has("extReportName") ? "extReportName" : "name").getAsString());
			for (String field : fields) {
				// A missing field still adds a space followed by an empty value, so each line has
				// one slot per field.
				line.append(' ').append(vo.has(field) ? vo.get(field).getAsString() : "");
			}
			lines.add(line.toString());
		}
		return lines;
	}
}
