/*
 * Tests snapshot use from the runtime endpoint, the snapshot Hessian service and snapshot
 * generation in QingRptService. Before each test, a report is published and a type B group named
 * Monthly is saved. Snapshots are taken through the base helper, so that opening, naming,
 * narrowing by group type and replacing content can be tested. Where a save is refused, the tests
 * check that nothing was left behind.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Snapshots from a running report (/qing_rpt/runtime.do), the snapshot Hessian service and QingRptService's
 * snapshot generation. The snapshot centre module needs a licence, which the platform refuses.
 */
class SnapshotTest extends SnapshotTestBase {

	private static final String RUNTIME = "/qing_rpt/runtime.do";

	private static final String SNAP_SERVICE = "extReportSnapService";

	private String reportId;

	private String groupId;

	@BeforeEach
	void publishAReport() throws Exception {
		reportId = publishedReport("Orders");
		groupId = snapGroup("Monthly", "B");
	}

	/**
	 * Asserts a failed reply and returns its numeric error code.
	 */
	private static int code(JsonObject reply) {
		assertFalse(reply.get("success").getAsBoolean(), reply.toString());
		return reply.get("errorCode").getAsInt();
	}

	private static String hessianError(JsonObject reply) {
		assertFalse(reply.get("success").getAsBoolean(), reply.toString());
		return reply.get("errorMsg").getAsString();
	}

	/**
	 * Collects each element's id member in order. It is used for group-type lists, where the ids
	 * are A and B, and for group lists, where they are group ids.
	 */
	private static List<String> ids(JsonArray folders) {
		List<String> ids = new ArrayList<String>();
		for (JsonElement folder : folders) {
			ids.add(folder.getAsJsonObject().get("id").getAsString());
		}
		return ids;
	}

	/**
	 * Calls the service with a map naming the server-side type, together with the name, group,
	 * report and an OWNER creator. The content is one byte, sent as Base64 under $base64. The
	 * creator stays OWNER even after asUser switches the user.
	 */
	private JsonObject addSnapshot(String name, String group) {
		return callHessian(SNAP_SERVICE, "addSnapshot", Map.of("$class", "com.dornemex.bos.extreport.snap.model.ExtReportSnapSaveInfo",
				"snapName", name, "snapGroupId", group, "reportId", reportId, "creatorId", OWNER),
				Map.of("$base64", Base64.getEncoder().encodeToString(new byte[] { 1 })));
	}

	@Test
	void savingASnapshotOfTheRunningReportIsRefusedByTheLicence() {
		// The page is opened and executed first, so saveSnapInfo has a running page to snapshot.
		// The refusal must leave the group empty.
		String pageId = ok(callDo(RUNTIME, "loadExtReportInfo", Map.of("extReportId", reportId))).getAsJsonObject()
				.get("pageId").getAsString();
		ok(callDo(RUNTIME, "excuteExtReport", Map.of("pageId", pageId)));
		JsonObject refused = callDo(RUNTIME, "saveSnapInfo", Map.of("pageId", pageId, "snapName", "Jan",
				"saveSnapGroupId", groupId, "reportId", reportId));
		assertEquals(8099116, code(refused));
		assertEquals(0, snapsIn(groupId).size());
	}

	@Test
	void snapshotOpensAsAPageAndRunsFromItsContent() throws Exception {
		// The snapshot's content is a book holding one text cell. Running the page from that
		// content shows the cell, not rows from the dataset.
		String snapId = snapshot(groupId, reportId, "Jan", book("January figures"));
		JsonObject info = ok(callDo(RUNTIME, "loadExtReportSnapInfo", Map.of("snapId", snapId))).getAsJsonObject();
		assertEquals("Orders", info.get("extReportName").getAsString());
		assertTrue(info.get("hasSaveSnapshotPermission").getAsBoolean());
		JsonObject table = ok(callDo(RUNTIME, "executeExtReportFromSnapContent", Map.of("pageId", info.get("pageId").getAsString())))
				.getAsJsonObject().getAsJsonObject("currentSheet").getAsJsonObject("tableInfo");
		assertEquals("January figures", table.getAsJsonArray("rowList").get(0).getAsJsonObject().getAsJsonArray("cellList")
				.get(0).getAsJsonObject().get("value").getAsString());
		// An unknown snapshot id is refused with 8099111.
		assertEquals(8099111, code(callDo(RUNTIME, "loadExtReportSnapInfo", Map.of("snapId", "no-such-snapshot"))));
	}

	@Test
	void operationChecksNeedTheSnapshotCentreQueryPermissionAndAnExistingSnapshot() throws Exception {
		String snapId = snapshot(groupId, reportId, "Jan", new byte[] { 1 });
		// With both flags and an existing snapshot, the check passes with null data.
		Map<String, String> both = Map.of("snapCenterQueryPerm", "true", "snapExist", "true", "snapId", snapId);
		assertTrue(ok(callDo(RUNTIME, "checkSnapOperPermission", both)).isJsonNull());
		// An unknown id is refused with 8099111, even without the query-permission flag.
		assertEquals(8099111, code(callDo(RUNTIME, "checkSnapOperPermission",
				Map.of("snapExist", "true", "snapId", "no-such-snapshot"))));
		// After one named permission is denied, the same request is refused with 8099102.
		System.setProperty("qing.permission.deny", "qing_rpt_snapcenter/47150e89000000ac");
		assertEquals(8099102, code(callDo(RUNTIME, "checkSnapOperPermission", both)));
	}

	@Test
	void snapshotNamesAreSuggestedFromTheUsersOwn() throws Exception {
		snapshot(groupId, reportId, "January", new byte[] { 1 });
		snapshot(groupId, reportId, "June", new byte[] { 1 });
		snapshot(groupId, reportId, "July", new byte[] { 1 });
		// The reply is keyed by the input text. Of the three names, only June and July start with
		// Ju.
		JsonArray names = ok(callDo(RUNTIME, "getSnapNameByInputText", Map.of("inputText", "Ju"))).getAsJsonObject().getAsJsonArray("Ju");
		assertEquals(2, names.size());
		asUser(OTHER);
		// OTHER has no snapshots of its own, so the reply holds no Ju member at all.
		assertTrue(ok(callDo(RUNTIME, "getSnapNameByInputText", Map.of("inputText", "Ju"))).getAsJsonObject().get("Ju") == null);
	}

	@Test
	void groupTypesAndTreeAreNarrowedToTheSnapshotsOwnType() throws Exception {
		String shared = snapGroup("Shared", "A");
		String snapId = snapshot(groupId, reportId, "Jan", new byte[] { 1 });
		// Without a snapshot id, both group types are offered. With the id of a snapshot in a type
		// B group, only B is offered. The group tree is narrowed in the same way.
		assertEquals(List.of("A", "B"), ids(ok(callDo(RUNTIME, "loadSnapGroupTypes", Map.of())).getAsJsonArray()));
		assertEquals(List.of("B"), ids(ok(callDo(RUNTIME, "loadSnapGroupTypes", Map.of("snapId", snapId))).getAsJsonArray()));
		assertEquals(List.of(shared, groupId), ids(ok(callDo(RUNTIME, "loadSnapGroupInfo", Map.of())).getAsJsonArray()));
		assertEquals(List.of(groupId), ids(ok(callDo(RUNTIME, "loadSnapGroupInfo", Map.of("snapId", snapId))).getAsJsonArray()));
		// The service names the folder type of that same snapshot PERSONAL.
		assertEquals(List.of("PERSONAL"), GSON.fromJson(ok(callHessian(SNAP_SERVICE, "loadSnapFolderTypes", snapId)), List.class));
	}

	@Test
	void generatingRunsTheReportThenIsRefusedByTheLicenceAndLeavesNoGroupBehind() {
		// Generation finds the report by name and group name, then is refused with 8099116. Only
		// the original group is listed afterwards, so the Generated group named in the model was
		// not kept.
		Map<String, Object> model = Map.of("reportName", "Orders", "reportGroupName", "Sales", "snapName", "Gen",
				"snapGroupType", "个人目录", "snapGroupName", "Generated", "saveHyperLink", false, "overwriteSnap", true);
		assertEquals(8099116, code(callHessian("QingRptService", "generateSnapShot", GSON.toJson(model))));
		assertEquals(List.of(groupId), ids(ok(callDo(RUNTIME, "loadSnapGroupInfo", Map.of())).getAsJsonArray()));
		// An unknown report name gives 8099114, with a message about the missing report. A model
		// with only reportName gives the same code.
		JsonObject missing = callHessian("QingRptService", "generateSnapShot",
				GSON.toJson(Map.of("reportName", "Nope", "reportGroupName", "Sales", "snapName", "Gen", "snapGroupType", "个人目录",
						"snapGroupName", "Generated", "saveHyperLink", false, "overwriteSnap", true)));
		assertEquals(8099114, code(missing));
		assertTrue(missing.get("errorMsg").getAsString().contains("该报表不存在"), missing.toString());
		assertEquals(8099114, code(callHessian("QingRptService", "generateSnapShot", GSON.toJson(Map.of("reportName", "Orders")))));
	}

	@Test
	void addSnapshotChecksNameGroupAndTheReportsPublishRight() {
		// The checks run in order: a duplicate name in the same group, a name starting with a
		// digit, and an unknown group are each refused. OTHER is refused for lacking the right to
		// save. In the end, only the first snapshot exists.
		ok(addSnapshot("Jan", groupId));
		assertTrue(hessianError(addSnapshot("Jan", groupId)).contains("相同快照名称已存在"));
		assertTrue(ok(callHessian(SNAP_SERVICE, "checkSnapNameExist", groupId, reportId, "Jan")).getAsBoolean());
		assertTrue(hessianError(addSnapshot("1st", groupId)).contains("不能以数字开头"));
		assertTrue(hessianError(addSnapshot("Feb", "no-such-group")).contains("保存目录不存在"));
		asUser(OTHER);
		assertTrue(hessianError(addSnapshot("Feb", groupId)).contains("没有保存快照权限"));
		asUser(OWNER);
		assertEquals(1, snapsIn(groupId).size());
	}

	@Test
	void snapshotDataIsReplacedAndFoundByItsNames() throws Exception {
		String snapId = snapshot(groupId, reportId, "Jan", new byte[] { 1, 2 });
		// The content is replaced by the Base64 bytes, and the next line reads it back. Gson gives
		// untyped JSON numbers as doubles, hence 3.0 and 4.0.
		ok(callHessian(SNAP_SERVICE, "saveSnapData", OWNER, reportId, snapId, Map.of("$base64", "AwQ=")));
		assertEquals(List.of(3.0, 4.0), GSON.fromJson(ok(callHessian(SNAP_SERVICE, "findSnapContentById", snapId)), List.class));
		// Contents are found by the report id together with the names of the report group, report,
		// group type, snapshot group and snapshot.
		JsonArray contents = ok(callHessian(SNAP_SERVICE, "loadSnapContents", reportId, "Sales", "Orders", "B", "Monthly", "Jan", true))
				.getAsJsonArray();
		assertEquals(1, contents.size());
		// The folder type "shared" is refused as a wrong snapshot folder type.
		assertTrue(hessianError(callHessian(SNAP_SERVICE, "loadSnapFolder", "shared", OWNER)).contains("快照保存目录类型错误"));
		assertTrue(ok(callHessian(SNAP_SERVICE, "loadSnapInfo", snapId)).getAsJsonObject().get("hasSaveSnapshotPermission").getAsBoolean());
	}
}
