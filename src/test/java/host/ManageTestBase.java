package host;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Requests of /qing_rpt/manage.do shared by the tests of groups, reports and datasets, export and import.
 */
abstract class ManageTestBase extends HostTestBase {

	static final String MANAGE = "/qing_rpt/manage.do";
	static final String SQL = "SELECT ID, AMOUNT FROM ORDERS";

	JsonObject manage(String method, Map<String, ?> params) {
		return callDo(MANAGE, method, params);
	}

	JsonObject saveGroup(String name, String parentId, String id) {
		Map<String, String> model = new HashMap<>();
		model.put("extReportGroupName", name);
		model.put("parentID", parentId);
		model.put("extReportGroupID", id);
		return manage("saveOrUpdateExtReportGroup", Map.of("model", GSON.toJson(model)));
	}

	/**
	 * With no parent and no id, a new top-level group is saved, and the reply's data is the new
	 * group's id.
	 */
	String group(String name) {
		return saveGroup(name, null, null).get("data").getAsString();
	}

	/** Saves a report (type "0") or a dataset (type "1") into a group; returns the whole reply. */
	JsonObject save(String name, String type, String groupId) {
		// Map.of rejects null values, so groupId must not be null. The copy into a HashMap is
		// there because a dataset also needs dataSetType put in.
		Map<String, String> model = new HashMap<>(Map.of("extReportName", name, "extRptType", type,
				"extReportGroupID", groupId, "description", name + " text"));
		// Only datasets get a dataSetType; reports are saved without one.
		if ("1".equals(type)) {
			model.put("dataSetType", "1");
		}
		return manage("saveOrUpdateExtReport", Map.of("model", GSON.toJson(model)));
	}

	String id(JsonObject saved) {
		return saved.getAsJsonObject("data").get("extReportID").getAsString();
	}

	/** Name to id of the reports and datasets of the groups. */
	Map<String, String> namesToIds(String... groupIds) {
		Map<String, String> ids = new HashMap<>();
		for (JsonElement element : manage("loadExtReportByGroupIDS", Map.of("arrExtReportGroupID",
				GSON.toJson(List.of(groupIds)))).getAsJsonObject("data").getAsJsonArray("extreportList")) {
			JsonObject vo = element.getAsJsonObject();
			ids.put(vo.get("extReportName").getAsString(), vo.get("extReportID").getAsString());
		}
		return ids;
	}

	/** The client uploads a file: the platform keeps it among the upload temp files. */
	String upload(byte[] bytes) throws Exception {
		// The name is a UUID without hyphens, which is 32 hex characters. It is the fileName that
		// the import call then refers to.
		String name = UUID.randomUUID().toString().replace("-", "");
		Path folder = Files.createDirectories(dataDir.resolve("temp/upload"));
		Files.write(folder.resolve(name), bytes);
		return name;
	}

	JsonObject importFile(String fileName, String originalName, String groupPath, JsonArray selection,
			boolean firstTime) {
		// The import always uses sourceStrategy "ignore"; the per-item strategy comes from the
		// selection.
		return manage("importSelectedExtReport", Map.of("fileName", fileName, "fileOrignalName", originalName,
				"sCurrentExtReportGroupFullPath", groupPath, "sourceStrategy", "ignore", "firstTimeImport",
				String.valueOf(firstTime), "extReportList", exportList(selection)));
	}

	String exportList(JsonArray selection) {
		JsonObject list = new JsonObject();
		list.add("exportExtReportList", selection);
		return list.toString();
	}

	JsonArray selectionOf(String name, String type, String groupPath, String strategy) {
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

	/**
	 * A group "Sales" holding the dataset "OrdersDS" (imported from a .kdsql file) and the report "Orders" (imported
	 * from a .kds file) whose book uses that dataset; returns the group's id.
	 */
	String salesWithDataSetAndReport() throws Exception {
		String group = group("Sales");
		// The dataset is imported first, so the report's by-path reference to "Sales/OrdersDS" can
		// be bound to an existing dataset when the report arrives.
		importFile(upload(kdsql("1")), "OrdersDS.kdsql", "Sales", selectionOf("OrdersDS", "1", "Sales", null), true);
		importFile(upload(kds()), "Orders.kds", "Sales", selectionOf("Orders", "0", "Sales", null), true);
		return group;
	}

	/** A .kdsql file: a zip of the dataset's field.properties and its SQL query. */
	byte[] kdsql(String customType) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("field.properties"));
			// customType is written into field.properties unchanged; the shared setup passes "1".
			zip.write(("#dataset\ncustomType=" + customType + "\n").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("dataset.xml"));
			zip.write(("<CommonQuery><Query type=\"sql.custom\"><Content>" + SQL + "</Content></Query></CommonQuery>")
					.getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	/** A .kds file: a report book whose dataset refers to the dataset "OrdersDS" of the group "Sales" by path. */
	byte[] kds() throws Exception {
		DataSetDefineModel define = new DataSetDefineModel();
		define.setName("OrdersDS");
		define.setGroupName("Sales");
		define.setGroupType("目录\\我的目录");
		Book book = Book.Manager.getNewBook("Orders", 1);
		// The define names the dataset by name, group and group type only, with no id. The import
		// has to resolve it by that path.
		book.getDataSetManager().add(new ExtDataSet(book, "OrdersDS", "sql_ksql:" + GSON.toJson(define),
				ExtDataSetType.SQL_KSQL));
		return BookIOUtil.pack(book);
	}

	/** The define of the first dataset of a report's stored book, read through the designer service. */
	DataSetDefineModel reportDataSetDefine(String reportId) throws Exception {
		JsonArray content = callHessian("extReportDesignerService", "findReportContentByUuid", reportId)
				.getAsJsonArray("data");
		// The Hessian reply carries the packed book as a JSON array of numbers. Each must fit in a
		// byte, or getAsByte fails.
		byte[] bytes = new byte[content.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = content.get(i).getAsByte();
		}
		// Only the first dataset of the book is read.
		return DataSetDefineModel.parseDefine(BookIOUtil.unpack(bytes).getDataSetManager().getAt(0).getDefine());
	}
}
