package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Export of reports and datasets into a package, and import of a package (and of single .kds/.kdsql files).
 */
class ManageExportImportTest extends HostTestBase {

	private static final String MANAGE = "/qing_rpt/manage.do";
	private static final String SQL = "SELECT ID, AMOUNT FROM ORDERS";

	@Test
	void exportedPackageIsImportedWithContentsIntoTheGroupOfAnotherUser() throws Exception {
		Map<String, String> ids = namesToIds(salesWithDataSetAndReport());
		JsonArray exportTree = callDo(MANAGE, "getAllExtReportForExport", Map.of()).getAsJsonObject("data")
				.getAsJsonArray("children");
		JsonObject report = child(exportTree.get(0).getAsJsonObject(), "Orders");
		assertEquals(ids.get("OrdersDS"), report.getAsJsonArray("relativeIds").get(0).getAsString());

		String pkg = export(selection(exportTree.get(0).getAsJsonObject(), null));
		List<String> entries = zipEntries(dataDir.resolve("temp/export/" + pkg));
		assertEquals("package-meta.xml", entries.get(0));
		assertEquals(3, entries.size());

		QingContext.getCurrent().setUserId("user2");
		String upload = upload(Files.readAllBytes(dataDir.resolve("temp/export/" + pkg)));
		JsonObject selectable = callDo(MANAGE, "getSelectableForImportExtReport", Map.of("fileName", upload,
				"fileOrignalName", "pkg.zip")).getAsJsonObject("data").getAsJsonArray("children").get(0).getAsJsonObject();
		assertEquals("Sales", selectable.get("name").getAsString());
		JsonObject result = importFile(upload, "pkg.zip", "", selection(selectable, null), true);
		assertEquals(0, result.getAsJsonObject("data").getAsJsonArray("conflictExtreportList").size());

		String group = callDo(MANAGE, "loadExtReportGroups", Map.of()).getAsJsonObject("data")
				.getAsJsonArray("extreportGroupList").get(0).getAsJsonObject().get("extReportGroupID").getAsString();
		Map<String, String> imported = namesToIds(group);
		assertEquals(Map.of("Orders", imported.get("Orders"), "OrdersDS", imported.get("OrdersDS")), imported);
		assertFalse(imported.containsValue(ids.get("OrdersDS")));
		DataSetDefineModel define = DataSetDefineModel.parseDefine(reportBook(imported.get("Orders"))
				.getDataSetManager().getAt(0).getDefine());
		assertEquals(imported.get("OrdersDS"), define.getId());
		assertEquals("Sales", define.getGroupName());
		assertTrue(dataSetXmlInPackage(export(selection(exportTreeGroup(), null))).contains(SQL));
	}

	@Test
	void secondImportListsConflictsThenFollowsTheChosenStrategy() throws Exception {
		String group = salesWithDataSetAndReport();
		Map<String, String> ids = namesToIds(group);
		JsonObject sales = exportTreeGroup();
		byte[] bytes = Files.readAllBytes(dataDir.resolve("temp/export/" + export(selection(sales, null))));

		JsonArray conflicts = importFile(upload(bytes), "pkg.zip", "", selection(sales, null), true)
				.getAsJsonObject("data").getAsJsonArray("conflictExtreportList");
		assertEquals(2, conflicts.size());

		importFile(upload(bytes), "pkg.zip", "", selection(sales, "ignore"), false);
		assertEquals(ids, namesToIds(group));

		importFile(upload(bytes), "pkg.zip", "", selection(sales, "overwrite"), false);
		assertEquals(ids, namesToIds(group));

		importFile(upload(bytes), "pkg.zip", "", selection(sales, "rename"), false);
		importFile(upload(bytes), "pkg.zip", "", selection(sales, "rename"), false);
		Map<String, String> renamed = namesToIds(group);
		assertEquals(List.of("Orders", "OrdersDS", "OrdersDS_1", "OrdersDS_2", "Orders_1", "Orders_2"),
				new ArrayList<>(new java.util.TreeSet<>(renamed.keySet())));
		// the renamed copy of the report uses the dataset imported with it
		assertEquals(renamed.get("OrdersDS_2"), DataSetDefineModel.parseDefine(reportBook(renamed.get("Orders_2"))
				.getDataSetManager().getAt(0).getDefine()).getId());
	}

	@Test
	void kdsqlOfAnotherDataSetTypeIsRefused() throws Exception {
		JsonObject reply = importFile(upload(kdsql("3")), "Other.kdsql", "Sales",
				selectionOf("Other", "1", "Sales", null), true);
		assertFalse(reply.get("success").getAsBoolean());
		assertTrue(reply.get("errorMsg").getAsString().endsWith("3"), reply.toString());
	}

	// a group "Sales" holding a dataset (from a .kdsql file) and a report (from a .kds file) that uses it
	private String salesWithDataSetAndReport() throws Exception {
		String group = callDo(MANAGE, "saveOrUpdateExtReportGroup",
				Map.of("model", GSON.toJson(Map.of("extReportGroupName", "Sales")))).get("data").getAsString();
		importFile(upload(kdsql("1")), "OrdersDS.kdsql", "Sales", selectionOf("OrdersDS", "1", "Sales", null), true);
		importFile(upload(kds()), "Orders.kds", "Sales", selectionOf("Orders", "0", "Sales", null), true);
		return group;
	}

	private byte[] kdsql(String customType) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("field.properties"));
			zip.write(("#dataset\ncustomType=" + customType + "\n").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("dataset.xml"));
			zip.write(("<CommonQuery><Query type=\"sql.custom\"><Content>" + SQL + "</Content></Query></CommonQuery>")
					.getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	// a report book whose dataset refers to the dataset "OrdersDS" of the group "Sales" by path
	private byte[] kds() throws Exception {
		DataSetDefineModel define = new DataSetDefineModel();
		define.setName("OrdersDS");
		define.setGroupName("Sales");
		define.setGroupType("目录\\我的目录");
		Book book = Book.Manager.getNewBook("Orders", 1);
		book.getDataSetManager().add(new ExtDataSet(book, "OrdersDS", "sql_ksql:" + GSON.toJson(define), ExtDataSetType.SQL_KSQL));
		return BookIOUtil.pack(book);
	}

	private Book reportBook(String reportId) throws Exception {
		JsonArray content = callHessian("extReportDesignerService", "findReportContentByUuid", reportId).getAsJsonArray("data");
		byte[] bytes = new byte[content.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = content.get(i).getAsByte();
		}
		return BookIOUtil.unpack(bytes);
	}

	// the client uploads a file: the platform stores it among the upload temp files
	private String upload(byte[] bytes) throws Exception {
		String name = UUID.randomUUID().toString().replace("-", "");
		Path folder = Files.createDirectories(dataDir.resolve("temp/upload"));
		Files.write(folder.resolve(name), bytes);
		return name;
	}

	private JsonObject importFile(String fileName, String originalName, String groupPath, JsonArray selection,
			boolean firstTime) {
		return callDo(MANAGE, "importSelectedExtReport", Map.of("fileName", fileName, "fileOrignalName", originalName,
				"sCurrentExtReportGroupFullPath", groupPath, "sourceStrategy", "ignore", "firstTimeImport",
				String.valueOf(firstTime), "extReportList", listOf(selection)));
	}

	private String export(JsonArray selection) {
		return callDo(MANAGE, "confirmExportExtReport", Map.of("extReportList", listOf(selection), "withPublish", "false"))
				.get("data").getAsString();
	}

	private String listOf(JsonArray selection) {
		JsonObject list = new JsonObject();
		list.add("exportExtReportList", selection);
		return list.toString();
	}

	private JsonObject exportTreeGroup() {
		return callDo(MANAGE, "getAllExtReportForExport", Map.of()).getAsJsonObject("data").getAsJsonArray("children")
				.get(0).getAsJsonObject();
	}

	// the reports and datasets of a group node of an export or import tree, as the client selects them
	private JsonArray selection(JsonObject groupNode, String strategy) {
		JsonArray selection = new JsonArray();
		for (JsonElement element : groupNode.getAsJsonArray("children")) {
			JsonObject node = element.getAsJsonObject();
			JsonObject vo = selectionOf(node.get("name").getAsString(), node.get("extRptType").getAsString(),
					groupNode.get("name").getAsString(), strategy).get(0).getAsJsonObject();
			vo.addProperty("extreportID", node.get("id").getAsString());
			vo.add("dataSetType", node.get("dataSetType"));
			vo.add("relativeIds", node.get("relativeIds"));
			vo.add("outLinkIds", node.get("outLinkIds"));
			selection.add(vo);
		}
		return selection;
	}

	private JsonArray selectionOf(String name, String type, String groupPath, String strategy) {
		JsonObject vo = new JsonObject();
		vo.addProperty("extreportID", name);
		vo.addProperty("extreportName", name);
		vo.addProperty("extRptType", type);
		vo.addProperty("dataSetType", "1".equals(type) ? "1" : null);
		vo.addProperty("extreportGroupName", groupPath);
		vo.addProperty("strategy", strategy);
		JsonArray selection = new JsonArray();
		selection.add(vo);
		return selection;
	}

	private Map<String, String> namesToIds(String groupId) {
		Map<String, String> ids = new HashMap<>();
		for (JsonElement element : callDo(MANAGE, "loadExtReportByGroupIDS", Map.of("arrExtReportGroupID",
				GSON.toJson(List.of(groupId)))).getAsJsonObject("data").getAsJsonArray("extreportList")) {
			JsonObject vo = element.getAsJsonObject();
			ids.put(vo.get("extReportName").getAsString(), vo.get("extReportID").getAsString());
		}
		return ids;
	}

	private static JsonObject child(JsonObject node, String name) {
		for (JsonElement element : node.getAsJsonArray("children")) {
			if (name.equals(element.getAsJsonObject().get("name").getAsString())) {
				return element.getAsJsonObject();
			}
		}
		throw new AssertionError(name + " not in " + node);
	}

	private List<String> zipEntries(Path file) throws Exception {
		List<String> names = new ArrayList<>();
		try (ZipFile zip = new ZipFile(file.toFile())) {
			zip.stream().forEach(entry -> names.add(entry.getName()));
		}
		return names;
	}

	private String dataSetXmlInPackage(String pkg) throws Exception {
		StringBuilder text = new StringBuilder();
		try (ZipFile zip = new ZipFile(dataDir.resolve("temp/export/" + pkg).toFile())) {
			for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
				String content = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
				if (content.contains("<CommonQuery")) {
					text.append(content);
				}
			}
		}
		return text.toString();
	}
}
