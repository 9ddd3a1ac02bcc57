/*
 * Drives the hand-over requests of handover.do: queryDataByUserId lists a user's items, handOver
 * takes those items back with a receiver, and queryHandOverRecords looks up the records of one
 * item. Items go back to the service exactly as they were listed, each turned into its own JSON
 * text. Every test starts as user "1001", seeds reports, groups, publishes or reference rows,
 * hands everything to "1002", and then checks the platform rows by SQL and the listings of both
 * users. The permission switch is a JVM-wide system property, so it is cleared after each test.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.qing.common.namespace.NameSpace;
import com.dornemex.bos.qing.common.ref.model.PathModel;
import com.dornemex.bos.qing.message.domain.MessageDomain;
import com.dornemex.bos.qing.util.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hand-over (/qing_rpt/handover.do): a user's reports, datasets, groups and publishes move to another user.
 */
class HandOverTest extends ContentTestBase {

	private static final String PATH = "/qing_rpt/handover.do";

	@BeforeEach
	void owner() {
		PlatformRows.asUser("1001");
	}

	/**
	 * Without this, a test that denies the permission would leave it denied for every later test
	 * in the same JVM.
	 */
	@AfterEach
	void allowAgain() {
		System.clearProperty("qing.permission.deny");
	}

	/**
	 * The owner's report and dataset are listed with their group name and the report's publish,
	 * both move to the receiver, and each side of the move is recorded and announced.
	 */
	@Test
	void reportDatasetAndPublishMoveToTheReceiver() {
		String group = saveGroup("Sales");
		String report = saveReport("Orders", group, "0");
		String dataset = saveReport("OrdersDS", group, "1");
		// The three path parts given here come back joined by slashes as the item's pubPathName.
		PlatformRows.appMenuPublish("pub1", "Orders menu", report, "1001", "c1", "a1", "m1");

		// Only the report and the dataset are listed; the publish shows on the report's item
		// through pubId rather than as an item of its own.
		JsonArray owned = items("1001");
		assertEquals(2, owned.size(), owned.toString());
		JsonObject reportItem = find(owned, report);
		assertEquals("4", reportItem.get("sourceType").getAsString());
		assertEquals("Sales", reportItem.get("sourcePathName").getAsString());
		assertEquals("pub1", reportItem.get("pubId").getAsString());
		assertEquals("c1/a1/m1", reportItem.get("pubPathName").getAsString());
		assertEquals("5", find(owned, dataset).get("sourceType").getAsString());

		// The reply is not checked for success here; a failed hand-over has no boolean data and
		// fails the assertion.
		assertTrue(handOver(owned, "1002").get("data").getAsBoolean());

		assertEquals(0, items("1001").size());
		JsonArray received = items("1002");
		assertEquals(2, received.size());
		JsonObject moved = find(received, report);
		assertEquals("Sales", moved.get("sourcePathName").getAsString());
		// The group name stays "Sales" but the id differs, so the receiver's report sits in a
		// group row of the receiver's own.
		assertFalse(group.equals(moved.get("sourcePathId").getAsString()), "the receiver gets a group of his own");
		assertEquals("1002", PlatformRows.queryString("SELECT FCREATORID FROM T_QING_PUBLISH WHERE FID = 'pub1'"));

		// Records are looked up with the item as it was listed to the owner before the move.
		JsonObject record = records(reportItem).get(0).getAsJsonObject();
		assertEquals("1001", record.get("creatorId").getAsString());
		assertEquals("1001", record.get("fromUserId").getAsString());
		assertEquals("1002", record.get("toUserId").getAsString());
		// One message to the receiver must name both moved items in its title.
		assertTrue(MessageDomain.listMessages("1002").stream()
				.anyMatch(m -> m.getMessageTitle().contains("Orders") && m.getMessageTitle().contains("OrdersDS")));
	}

	/**
	 * The report's content is replaced with a book built by ReportBooks.linkedBook from the
	 * dataset, the group and the report's own id, and the hand-over must still succeed and empty
	 * the owner's list.
	 */
	@Test
	void aReportThatLinksToItselfIsHandedOver() throws Exception {
		String group = saveGroup("Sales");
		String report = saveReport("Orders", group, "0");
		String dataset = saveReport("OrdersDS", group, "1");
		ok(callHessian("extReportDesignerService", "saveReportData", Map.of("$class", "com.dornemex.bos.extreport.manage.model.ExtReportBO",
				"extReportVO", Map.of("extReportID", report, "extReportName", "Orders", "extReportGroupID", group),
				"data", ReportBooks.packed(ReportBooks.linkedBook(dataset, group, report)))));

		assertTrue(ok(handOver(items("1001"), "1002")).get("data").getAsBoolean());
		assertEquals(0, items("1001").size());
	}

	/**
	 * A link owned by the owner points at the report by id, and the receiver's links point at it
	 * by a user-namespace path Sales/Orders; in these rows a single space marks an empty column.
	 */
	@Test
	void linksToTheHandedReportSwitchBetweenIdAndPath() {
		String report = saveReport("Orders", saveGroup("Sales"), "0");
		PathModel path = new PathModel();
		path.setNameSpace(NameSpace.user.toPersistance());
		path.setGroupName("Sales");
		path.setName("Orders");
		PlatformRows.exec("INSERT INTO T_QING_EXTRPT_REF (FID, FREFFROMID, FREFFROMTYPE, FREFTOID, FREFTOFULLPATH, "
				+ "FREFTOTYPE, FUSERID) VALUES ('ownersLink', 'ownersOther', '0', ?, ' ', '0', '1001')", report);
		PlatformRows.exec("INSERT INTO T_QING_EXTRPT_REF (FID, FREFFROMID, FREFFROMTYPE, FREFTOID, FREFTOFULLPATH, "
				+ "FREFTOTYPE, FUSERID) VALUES ('receiversLink', 'receiversOwn', '0', ' ', ?, '0', '1002')",
				JsonUtil.encodeToString(path));
		// Same path as the receiver's report link, but FREFTOTYPE '1' instead of '0'.
		PlatformRows.exec("INSERT INTO T_QING_EXTRPT_REF (FID, FREFFROMID, FREFFROMTYPE, FREFTOID, FREFTOFULLPATH, "
				+ "FREFTOTYPE, FUSERID) VALUES ('receiversDataSet', 'receiversOwn', '0', ' ', ?, '1', '1002')",
				JsonUtil.encodeToString(path));

		handOver(items("1001"), "1002");

		// After the move the owner's link loses the id and gets a path naming group and report,
		// while the receiver's report link gets the id.
		assertEquals(" ", PlatformRows.queryString("SELECT FREFTOID FROM T_QING_EXTRPT_REF WHERE FID = 'ownersLink'"));
		String ownersPath = PlatformRows.queryString("SELECT FREFTOFULLPATH FROM T_QING_EXTRPT_REF WHERE FID = 'ownersLink'");
		assertTrue(ownersPath.contains("Orders") && ownersPath.contains("Sales"), ownersPath);
		assertEquals(report, PlatformRows.queryString("SELECT FREFTOID FROM T_QING_EXTRPT_REF WHERE FID = 'receiversLink'"));
		assertEquals(" ", PlatformRows.queryString("SELECT FREFTOID FROM T_QING_EXTRPT_REF WHERE FID = 'receiversDataSet'"),
				"a dataset reference of the same path is no report reference");
	}

	/**
	 * The receiver already owns a report "Orders" in a group "Sales" and a publish "Orders menu"
	 * before the owner's items with the same names arrive.
	 */
	@Test
	void namesTakenAtTheReceiverGetASuffix() {
		PlatformRows.asUser("1002");
		saveReport("Orders", saveGroup("Sales"), "0");
		PlatformRows.appMenuPublish("pub9", "Orders menu", "other", "1002", "c1", "a1", "m1");
		PlatformRows.asUser("1001");
		String report = saveReport("Orders", saveGroup("Sales"), "0");
		PlatformRows.appMenuPublish("pub1", "Orders menu", report, "1001", "c1", "a1", "m1");

		handOver(items("1001"), "1002");

		// Both clashing names get the suffix "_1", and the owner's "Sales" joins the receiver's
		// existing group instead of adding a second one.
		assertEquals("Orders_1", PlatformRows.queryString("SELECT FNAME FROM T_QING_EXTRPT_INFO WHERE FID = ?", report));
		assertEquals("Orders menu_1", PlatformRows.queryString("SELECT FNAME FROM T_QING_PUBLISH WHERE FID = 'pub1'"));
		assertEquals("1", PlatformRows.queryString("SELECT COUNT(1) FROM T_QING_EXTRPT_GROUP WHERE FCREATORID = '1002'"));
	}

	/**
	 * A publish pointing at the report id "gone", for which no report was saved, is listed as an
	 * item of its own with sourceType "3".
	 */
	@Test
	void publishWhoseReportIsGoneIsHandedOverAndItsRecordsFound() {
		PlatformRows.appMenuPublish("pub2", "Old menu", "gone", "1001", "c1", "a1", "m2");
		JsonArray owned = items("1001");
		assertEquals("3", owned.get(0).getAsJsonObject().get("sourceType").getAsString());

		handOver(owned, "1002");

		assertEquals("1002", PlatformRows.queryString("SELECT FCREATORID FROM T_QING_PUBLISH WHERE FID = 'pub2'"));
		// The records are still found through the item listed before the move.
		assertEquals("1002", records(owned.get(0).getAsJsonObject()).get(0).getAsJsonObject().get("toUserId").getAsString());
	}

	/**
	 * The listed item goes stale because every publish row is deleted between listing and
	 * hand-over, so the hand-over must fail.
	 */
	@Test
	void aPublishNoLongerThereIsNothingToHandOver() {
		PlatformRows.appMenuPublish("pub2", "Old menu", "gone", "1001", "c1", "a1", "m2");
		JsonArray owned = items("1001");
		PlatformRows.exec("DELETE FROM T_QING_PUBLISH");

		JsonObject reply = handOver(owned, "1002");

		assertEquals(2501003, reply.get("errorCode").getAsInt(), reply.toString());
	}

	/**
	 * A copy of the real item with an unknown sourceId is appended to the list.
	 */
	@Test
	void aMissingSourceUndoesTheWholeHandOver() {
		String report = saveReport("Orders", saveGroup("Sales"), "0");
		JsonArray owned = items("1001");
		JsonObject missing = owned.get(0).getAsJsonObject().deepCopy();
		missing.addProperty("sourceId", "no-such-report");
		owned.add(missing);

		JsonObject reply = handOver(owned, "1002");

		// The failure leaves the real report with its owner and writes no record for it, so
		// nothing of the hand-over is kept.
		assertEquals(2501002, reply.get("errorCode").getAsInt(), reply.toString());
		assertEquals("1001", PlatformRows.queryString("SELECT FCREATORID FROM T_QING_EXTRPT_INFO WHERE FID = ?", report));
		assertEquals(0, records(owned.get(0).getAsJsonObject()).size());
	}

	/**
	 * Denying "qing_rpt_handover" makes even the listing fail.
	 */
	@Test
	void withoutTheHandOverPermissionNothingIsListed() {
		System.setProperty("qing.permission.deny", "qing_rpt_handover");

		JsonObject reply = callDo(PATH, "queryDataByUserId", Map.of("userId", "1001"));

		assertEquals(2501001, reply.get("errorCode").getAsInt(), reply.toString());
	}

	/**
	 * Returns the listed items in the form handOver and records send back.
	 */
	private JsonArray items(String userId) {
		return ok(callDo(PATH, "queryDataByUserId", Map.of("userId", userId))).getAsJsonArray("data");
	}

	/**
	 * Returns the whole reply unchecked, so tests can read error codes of a refused hand-over.
	 */
	private JsonObject handOver(JsonArray items, String toUserId) {
		return callDo(PATH, "handOver", Map.of("handOvers", asStrings(items), "toUserId", toUserId));
	}

	/**
	 * One item is wrapped in an array because this request takes the same list format as handOver.
	 */
	private JsonArray records(JsonObject item) {
		JsonArray one = new JsonArray();
		one.add(item);
		return ok(callDo(PATH, "queryHandOverRecords", Map.of("handOver", asStrings(one)))).getAsJsonArray("data");
	}

	// the service takes a JSON list of JSON texts
	private static String asStrings(JsonArray items) {
		// Each item becomes its own JSON text and the list of texts is serialized again, e.g.
		// [{"a":1}] is sent as ["{\"a\":1}"].
		List<String> texts = new ArrayList<>();
		for (JsonElement item : items) {
			texts.add(item.toString());
		}
		return GSON.toJson(texts);
	}

	private static JsonObject find(JsonArray items, String sourceId) {
		for (JsonElement item : items) {
			if (sourceId.equals(item.getAsJsonObject().get("sourceId").getAsString())) {
				return item.getAsJsonObject();
			}
		}
		// A missing item fails the test with the whole list in the message.
		throw new AssertionError(sourceId + " not in " + items);
	}
}
