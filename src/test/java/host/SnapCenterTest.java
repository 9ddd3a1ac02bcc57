/*
 * Tests the snapshot-centre endpoint for groups and for the snapshots in them, using the
 * SnapshotTestBase helpers. Those helpers save groups, publish reports, take snapshots and switch
 * between the OWNER and OTHER users. Group type "A" is listed to other users, while type "B" stays
 * with its owner, as the listing checks show. Several tests build state as one user and then check
 * it as another, so the order of asUser calls matters.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The snapshot center (/qing_rpt/snapcenter.do): snapshot groups and the snapshots in them.
 */
class SnapCenterTest extends SnapshotTestBase {

	/**
	 * Keeps the names in the order the endpoint lists them, because several tests assert on that
	 * order.
	 */
	private List<String> groupNames() {
		JsonObject data = ok(callDo(SNAPCENTER, "loadSnapGroupList", Map.of())).getAsJsonObject();
		List<String> names = new ArrayList<String>();
		for (JsonElement group : data.getAsJsonArray("snapGroupList")) {
			names.add(group.getAsJsonObject().get("extReportSnapGroupName").getAsString());
		}
		return names;
	}

	private static String errorMsg(JsonObject reply) {
		assertFalse(reply.get("success").getAsBoolean(), reply.toString());
		return reply.get("errorMsg").getAsString();
	}

	@Test
	void firstListingCreatesTheDefaultGroupThenSavedGroupsFollow() {
		// Before any group is saved, the listing holds only the default group.
		assertEquals(List.of("默认目录"), groupNames());
		snapGroup("Monthly", "B");
		snapGroup("Shared", "A");
		assertEquals(List.of("默认目录", "Monthly", "Shared"), groupNames());
		asUser(OTHER);
		// OTHER sees the owner's type A group, ahead of its own default group, and never sees the
		// owner's type B Monthly.
		assertEquals(List.of("Shared", "默认目录"), groupNames());
	}

	@Test
	void groupNameIsUniquePerTypeAndOwner() {
		snapGroup("Monthly", "B");
		// The same name, type and owner is refused. Lines below show that changing the type or the
		// user lets the name through.
		JsonObject duplicate = callDo(SNAPCENTER, "saveOrUpdateSnapGroup", Map.of("model",
				GSON.toJson(Map.of("extReportSnapGroupName", "Monthly", "extReportSnapGroupType", "B"))));
		assertTrue(errorMsg(duplicate).contains("NameDuplicate"), duplicate.toString());
		snapGroup("Monthly", "A");
		asUser(OTHER);
		snapGroup("Monthly", "B");
	}

	@Test
	void publicGroupsNeedTheEditPermission() {
		// The deny property removes one named permission. Only the save of a type A group is
		// refused.
		System.setProperty("qing.permission.deny", "qing_rpt_snapcenter/2JN0/YXOJ8+C");
		JsonObject refused = callDo(SNAPCENTER, "saveOrUpdateSnapGroup", Map.of("model",
				GSON.toJson(Map.of("extReportSnapGroupName", "Shared", "extReportSnapGroupType", "A"))));
		// the save wraps the refusal in the management exception
		assertEquals(9088000, refused.get("errorCode").getAsInt(), refused.toString());
		assertTrue(errorMsg(refused).contains("SnapGroupNoPermission"), refused.toString());
		// A type B group still saves without that permission, and the listing then reports
		// editPublicSnapPerm as false.
		snapGroup("Monthly", "B");
		JsonObject list = ok(callDo(SNAPCENTER, "loadSnapGroupList", Map.of())).getAsJsonObject();
		assertFalse(list.get("editPublicSnapPerm").getAsBoolean());
	}

	@Test
	void savedOrderSortsTheList() {
		String monthly = snapGroup("Monthly", "B");
		snapGroup("Weekly", "B");
		// The order model holds one item that gives Monthly the orderID 3. After it is saved,
		// Monthly is listed first, ahead of the default group, and the save reply's data is 1.
		JsonArray order = new JsonArray();
		JsonObject item = new JsonObject();
		item.addProperty("extReportSnapGroupID", monthly);
		item.addProperty("orderID", 3);
		item.addProperty("extReportSnapGroupType", "B");
		order.add(item);
		JsonObject model = new JsonObject();
		model.add("snapGroupList", order);
		assertEquals(1, ok(callDo(SNAPCENTER, "saveOrderSnapGroup", Map.of("snapGroupList", model.toString()))).getAsInt());
		assertEquals("Monthly", groupNames().get(0));
	}

	@Test
	void snapshotIsListedUnderItsReportAndKeepsItsGroup() throws Exception {
		String reportId = publishedReport("Orders");
		String group = snapGroup("Monthly", "B");
		String snapId = snapshot(group, reportId, "Jan", new byte[] { 1, 2, 3 });
		// Snapshots are listed grouped by report: snapInfoList holds one entry per report, and
		// each entry's snapInfoVOList holds that report's snapshots.
		JsonObject report = ok(callDo(SNAPCENTER, "loadSnapInfoListByGroupID", Map.of("snapGroupID", group)))
				.getAsJsonObject().getAsJsonArray("snapInfoList").get(0).getAsJsonObject();
		assertEquals("Orders", report.get("reportName").getAsString());
		assertTrue(report.get("hasPerm").getAsBoolean());
		assertEquals(snapId, report.getAsJsonArray("snapInfoVOList").get(0).getAsJsonObject().get("snapId").getAsString());
		assertTrue(ok(callDo(SNAPCENTER, "checkExistsOthersSnapInGroup", Map.of("snapGroupID", group))).getAsBoolean());
		// Deleting a group that still holds a snapshot is refused with 9010003.
		assertEquals(9010003, callDo(SNAPCENTER, "deleteSnapGroup", Map.of("snapGroupID", group)).get("errorCode").getAsInt());
	}

	@Test
	void groupHoldingOthersSnapshotsIsNotDeleted() throws Exception {
		String reportId = publishedReport("Orders");
		// OTHER is granted the report so that it can snapshot into the owner's shared group. The
		// owner's delete is then refused with 9010008, a different code from the one for a
		// non-empty group.
		grantReport(reportId, OTHER);
		String shared = snapGroup("Shared", "A");
		asUser(OTHER);
		snapshot(shared, reportId, "Jan", new byte[] { 1 });
		asUser(OWNER);
		assertEquals(9010008, callDo(SNAPCENTER, "deleteSnapGroup", Map.of("snapGroupID", shared)).get("errorCode").getAsInt());
	}

	@Test
	void emptyGroupIsDeleted() {
		snapGroup("Monthly", "B");
		String weekly = snapGroup("Weekly", "B");
		assertTrue(ok(callDo(SNAPCENTER, "deleteSnapGroup", Map.of("snapGroupID", weekly))).getAsBoolean());
		// The default group is not listed here, where groups already existed before the first
		// listing.
		assertEquals(List.of("Monthly"), groupNames());
	}

	@Test
	void updateRenamesAndMovesButRefusesADuplicateName() throws Exception {
		String reportId = publishedReport("Orders");
		String monthly = snapGroup("Monthly", "B");
		String weekly = snapGroup("Weekly", "B");
		String jan = snapshot(monthly, reportId, "Jan", new byte[] { 1 });
		snapshot(weekly, reportId, "Feb", new byte[] { 2 });
		// Moving Jan into Weekly under the name Feb clashes with the Feb already there, so the
		// update is refused. A distinct name lets the same move through.
		JsonObject duplicate = callDo(SNAPCENTER, "updateSnapInfo", Map.of("model", GSON.toJson(
				Map.of("snapId", jan, "snapName", "Feb", "snapGroupId", weekly, "reportId", reportId))));
		assertFalse(duplicate.get("success").getAsBoolean(), duplicate.toString());
		ok(callDo(SNAPCENTER, "updateSnapInfo", Map.of("model", GSON.toJson(
				Map.of("snapId", jan, "snapName", "January", "snapGroupId", weekly, "reportId", reportId)))));
		assertEquals(0, snapsIn(monthly).size());
		assertEquals(2, snapsIn(weekly).size());
	}

	@Test
	void deleteRemovesTheSnapshotAndItsContent() throws Exception {
		String reportId = publishedReport("Orders");
		String group = snapGroup("Monthly", "B");
		String snapId = snapshot(group, reportId, "Jan", new byte[] { 1, 2, 3 });
		// arrSnapID is a JSON array of ids. Once the snapshot is deleted, the group can be deleted
		// too.
		ok(callDo(SNAPCENTER, "deleteSnapInfo", Map.of("arrSnapID", GSON.toJson(List.of(snapId)))));
		assertEquals(0, snapsIn(group).size());
		JsonObject content = callHessian("extReportSnapService", "findSnapContentById", snapId);
		// The Hessian reply's data is the text null, which shows that the content went with the
		// snapshot.
		assertEquals("null", ok(content).getAsString());
		assertTrue(ok(callDo(SNAPCENTER, "deleteSnapGroup", Map.of("snapGroupID", group))).getAsBoolean());
	}

	@Test
	void usersWithoutTheReportCannotDeleteOrUseOthersSnapshots() throws Exception {
		String reportId = publishedReport("Orders");
		String shared = snapGroup("Shared", "A");
		String snapId = snapshot(shared, reportId, "Jan", new byte[] { 1 });
		// A permitted check returns the snapshot id itself, while OTHER gets the word
		// noPermission.
		assertEquals(snapId, ok(callDo(SNAPCENTER, "checkSnapPermission", Map.of("snapId", snapId))).getAsString());
		asUser(OTHER);
		assertEquals("noPermission", ok(callDo(SNAPCENTER, "checkSnapPermission", Map.of("snapId", snapId))).getAsString());
		JsonObject refused = callDo(SNAPCENTER, "deleteSnapInfo", Map.of("arrSnapID", GSON.toJson(List.of(snapId))));
		// Without the report, OTHER's delete is refused with 9010006. Once the report is granted,
		// the same delete goes through, and the owner then finds the group empty.
		assertEquals(9010006, refused.get("errorCode").getAsInt(), refused.toString());
		grantReport(reportId, OTHER);
		ok(callDo(SNAPCENTER, "deleteSnapInfo", Map.of("arrSnapID", GSON.toJson(List.of(snapId)))));
		asUser(OWNER);
		assertEquals(0, snapsIn(shared).size());
	}
}
