/*
 * Exports a group's reports and datasets through getAllExtReportForExport and
 * confirmExportExtReport into a package under the data folder's temp/export, then uploads the
 * package and imports it through the helpers of ManageTestBase. Selections are built from the
 * nodes of the export or import tree, copying each node's id and link ids, so the links between a
 * report and its dataset travel with them. The checks cover the package entries, the new ids and
 * dataset links after import, the conflict strategies on a repeated import, and the refusal of a
 * .kdsql file of another type.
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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

/**
 * Export of reports and datasets into a package file, and import of a package (and of single .kds/.kdsql files).
 */
class ManageExportImportTest extends ManageTestBase {

	@Test
	void exportedPackageIsImportedWithContentsIntoTheGroupOfAnotherUser() throws Exception {
		Map<String, String> ids = namesToIds(salesWithDataSetAndReport());
		JsonObject sales = exportTreeGroup();
		// The export tree records the report's dataset id in the report node's relativeIds.
		assertEquals(ids.get("OrdersDS"), child(sales, "Orders").getAsJsonArray("relativeIds").get(0).getAsString());

		Path pkg = export(selection(sales, null));
		List<String> entries = new ArrayList<>();
		try (ZipFile zip = new ZipFile(pkg.toFile())) {
			zip.stream().forEach(entry -> entries.add(entry.getName()));
		}
		// The package holds three entries, with package-meta.xml first.
		assertEquals(3, entries.size());
		assertEquals("package-meta.xml", entries.get(0));

		// Switching the context's user makes the import land in another user's groups, and
		// loadExtReportGroups then lists that user's groups.
		QingContext.getCurrent().setUserId("user2");
		String upload = upload(Files.readAllBytes(pkg));
		JsonObject selectable = manage("getSelectableForImportExtReport", Map.of("fileName", upload,
				"fileOrignalName", "pkg.zip")).getAsJsonObject("data").getAsJsonArray("children").get(0).getAsJsonObject();
		assertEquals("Sales", selectable.get("name").getAsString());
		JsonObject result = importFile(upload, "pkg.zip", "", selection(selectable, null), true);
		assertEquals(0, result.getAsJsonObject("data").getAsJsonArray("conflictExtreportList").size());

		JsonObject group = manage("loadExtReportGroups", Map.of()).getAsJsonObject("data")
				.getAsJsonArray("extreportGroupList").get(0).getAsJsonObject();
		assertEquals("Sales", group.get("extReportGroupName").getAsString());
		Map<String, String> imported = namesToIds(group.get("extReportGroupID").getAsString());
		assertEquals(new TreeSet<>(List.of("Orders", "OrdersDS")), new TreeSet<>(imported.keySet()));
		// The imported dataset gets a new id, and the imported report points to it and to the
		// group "Sales".
		assertFalse(imported.containsValue(ids.get("OrdersDS")));
		DataSetDefineModel define = reportDataSetDefine(imported.get("Orders"));
		assertEquals(imported.get("OrdersDS"), define.getId());
		assertEquals("Sales", define.getGroupName());
		// Exporting again and reading the dataset entries shows the dataset's query text came
		// through the import.
		assertTrue(dataSetXml(export(selection(exportTreeGroup(), null))).contains(SQL));
	}

	/**
	 * Importing the package back into the same user first lists two conflicts, the report and the
	 * dataset.
	 */
	@Test
	void secondImportListsConflictsThenFollowsTheChosenStrategy() throws Exception {
		String group = salesWithDataSetAndReport();
		Map<String, String> ids = namesToIds(group);
		JsonObject sales = exportTreeGroup();
		byte[] pkg = Files.readAllBytes(export(selection(sales, null)));

		JsonArray conflicts = importFile(upload(pkg), "pkg.zip", "", selection(sales, null), true)
				.getAsJsonObject("data").getAsJsonArray("conflictExtreportList");
		assertEquals(2, conflicts.size());

		importFile(upload(pkg), "pkg.zip", "", selection(sales, "ignore"), false);
		// Both "ignore" and "overwrite" keep the existing names and ids.
		assertEquals(ids, namesToIds(group));
		importFile(upload(pkg), "pkg.zip", "", selection(sales, "overwrite"), false);
		assertEquals(ids, namesToIds(group));

		// Each "rename" import adds one more copy of both, suffixed "_1" then "_2".
		importFile(upload(pkg), "pkg.zip", "", selection(sales, "rename"), false);
		importFile(upload(pkg), "pkg.zip", "", selection(sales, "rename"), false);
		Map<String, String> renamed = namesToIds(group);
		assertEquals(List.of("Orders", "OrdersDS", "OrdersDS_1", "OrdersDS_2", "Orders_1", "Orders_2"),
				new ArrayList<>(new TreeSet<>(renamed.keySet())));
		// the renamed copy of the report uses the dataset imported with it
		assertEquals(renamed.get("OrdersDS_2"), reportDataSetDefine(renamed.get("Orders_2")).getId());
	}

	@Test
	void kdsqlOfAnotherDataSetTypeIsRefused() throws Exception {
		// The .kdsql file is built with type "3", and the refusal message ends with that type.
		JsonObject reply = importFile(upload(kdsql("3")), "Other.kdsql", "Sales",
				selectionOf("Other", "1", "Sales", null), true);
		assertFalse(reply.get("success").getAsBoolean());
		assertTrue(reply.get("errorMsg").getAsString().endsWith("3"), reply.toString());
	}

	private Path export(JsonArray selection) {
		// The reply's data is the file name of the package, which lands under the data folder's
		// temp/export.
		String file = manage("confirmExportExtReport", Map.of("extReportList", exportList(selection), "withPublish",
				"false")).get("data").getAsString();
		return dataDir.resolve("temp/export/" + file);
	}

	private JsonObject exportTreeGroup() {
		// Takes the first group node under the root of the export tree.
		return manage("getAllExtReportForExport", Map.of()).getAsJsonObject("data").getAsJsonArray("children")
				.get(0).getAsJsonObject();
	}

	// the reports and datasets of a group node of an export or import tree, as the client selects them
	private JsonArray selection(JsonObject groupNode, String strategy) {
		JsonArray selection = new JsonArray();
		// Each child node becomes one selected item named after the node, with the node's id,
		// relativeIds and outLinkIds copied over; a null strategy is used for export and for the
		// first import.
		for (JsonElement element : groupNode.getAsJsonArray("children")) {
			JsonObject node = element.getAsJsonObject();
			JsonObject vo = selectionOf(node.get("name").getAsString(), node.get("extRptType").getAsString(),
					groupNode.get("name").getAsString(), strategy).get(0).getAsJsonObject();
			vo.addProperty("extreportID", node.get("id").getAsString());
			vo.add("relativeIds", node.get("relativeIds"));
			vo.add("outLinkIds", node.get("outLinkIds"));
			selection.add(vo);
		}
		return selection;
	}

	private static JsonObject child(JsonObject node, String name) {
		for (JsonElement element : node.getAsJsonArray("children")) {
			if (name.equals(element.getAsJsonObject().get("name").getAsString())) {
				return element.getAsJsonObject();
			}
		}
		throw new AssertionError(name + " not in " + node);
	}

	/**
	 * Joins every entry whose text contains "<CommonQuery", so the test can look for the query
	 * without knowing entry names.
	 */
	private static String dataSetXml(Path pkg) throws Exception {
		StringBuilder text = new StringBuilder();
		try (ZipFile zip = new ZipFile(pkg.toFile())) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				String content = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
				if (content.contains("<CommonQuery")) {
					text.append(content);
				}
			}
		}
		return text.toString();
	}
}
