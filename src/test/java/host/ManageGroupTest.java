/*
 * Covers report groups through manage.do: group creates a top-level group and saveGroup takes a
 * name, a parent id and, to rename, the group's own id. The tests check the group tree, the one
 * default group of a new user, name uniqueness among the children of one parent, saved order and
 * parent moves, and that deletion is refused for a group holding a report or a dataset.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Report groups: save (new, child, rename), list as a tree, order, delete.
 */
class ManageGroupTest extends ManageTestBase {

	@Test
	void groupsAreSavedNestedRenamedAndListedAsATree() {
		String sales = group("Sales");
		String east = saveGroup("East", sales, null).get("data").getAsString();
		// Saving with an existing id renames that group and returns the same id.
		assertEquals(east, saveGroup("East Coast", sales, east).get("data").getAsString());

		JsonObject root = groups().get(0).getAsJsonObject();
		assertEquals("Sales", root.get("extReportGroupName").getAsString());
		JsonObject child = root.getAsJsonArray("children").get(0).getAsJsonObject();
		assertEquals(List.of(east, "East Coast", sales), List.of(child.get("extReportGroupID").getAsString(),
				child.get("extReportGroupName").getAsString(), child.get("parentID").getAsString()));
	}

	@Test
	void aNewUserStartsWithTheDefaultGroup() {
		JsonArray groups = groups();
		assertEquals(1, groups.size());
		// A new user has exactly this one group.
		assertEquals("默认目录", groups.get(0).getAsJsonObject().get("extReportGroupName").getAsString());
	}

	@Test
	void aNameIsUniqueAmongTheChildrenOfOneParent() {
		String sales = group("Sales");
		String other = group("Other");
		saveGroup("East", sales, null);
		JsonObject duplicate = saveGroup("East", sales, null);
		assertFalse(duplicate.get("success").getAsBoolean());
		// A second "East" under the same parent is refused, but the same name under another parent
		// is saved.
		assertTrue(duplicate.get("errorMsg").getAsString().endsWith("ExtReportGroupNameDuplicateException"));
		assertTrue(saveGroup("East", other, null).get("success").getAsBoolean());
		assertFalse(saveGroup("Sales", null, null).get("success").getAsBoolean());
		// A second top-level "Sales" is refused, while saving "Sales" with its own id passes
		// because only the group itself holds the name.
		assertTrue(saveGroup("Sales", null, sales).get("success").getAsBoolean());
	}

	/**
	 * First gets order 1, Second order 2, and Third order 0 under Second; the reply's data counts
	 * the three saved groups.
	 */
	@Test
	void savedOrderSortsAndMovesGroups() {
		String first = group("First");
		String second = group("Second");
		String third = group("Third");
		JsonArray order = new JsonArray();
		order.add(orderOf(first, 1, null));
		order.add(orderOf(second, 2, null));
		order.add(orderOf(third, 0, second));
		JsonObject list = new JsonObject();
		list.add("extReportGroupList", order);
		assertEquals(3, manage("saveOrderExtReportGroup", Map.of("extReportGroupList", list.toString()))
				.get("data").getAsInt());

		JsonArray groups = groups();
		// The top level lists Second before First, and Third is now the only child of Second.
		assertEquals(List.of("Second", "First"), names(groups));
		assertEquals(List.of("Third"), names(groups.get(0).getAsJsonObject().getAsJsonArray("children")));

		// back at the top, sent without a parent, the group still holds its name there
		JsonObject top = orderOf(third, 3, null);
		// The parent key is left out entirely, not sent as the single-space value.
		top.remove("parentID");
		JsonArray back = new JsonArray();
		back.add(top);
		list.add("extReportGroupList", back);
		manage("saveOrderExtReportGroup", Map.of("extReportGroupList", list.toString()));
		assertFalse(saveGroup("Third", null, null).get("success").getAsBoolean());
	}

	@Test
	void onlyAnEmptyGroupIsDeleted() {
		String empty = group("Empty");
		String withReport = group("With report");
		String withDataSet = group("With dataset");
		save("Orders", "0", withReport);
		save("OrdersDS", "1", withDataSet);

		assertTrue(manage("deleteExtReportGroup", Map.of("extreportGroupID", empty)).get("success").getAsBoolean());
		// A group holding either a report or a dataset is refused with
		// ExtReportGroupNotEmptyException and stays listed.
		for (String group : List.of(withReport, withDataSet)) {
			JsonObject refused = manage("deleteExtReportGroup", Map.of("extreportGroupID", group));
			assertTrue(refused.get("errorMsg").getAsString().endsWith("ExtReportGroupNotEmptyException"), refused.toString());
		}
		assertEquals(List.of("With report", "With dataset"), names(groups()));
	}

	private JsonArray groups() {
		return manage("loadExtReportGroups", Map.of()).getAsJsonObject("data").getAsJsonArray("extreportGroupList");
	}

	private static JsonObject orderOf(String id, int orderId, String parentId) {
		JsonObject group = new JsonObject();
		group.addProperty("extReportGroupID", id);
		group.addProperty("orderID", orderId);
		// A top-level group is sent with a single space as its parent.
		group.addProperty("parentID", parentId == null ? " " : parentId);
		return group;
	}

	private static List<String> names(JsonArray groups) {
		List<String> names = new ArrayList<>();
		for (JsonElement group : groups) {
			names.add(group.getAsJsonObject().get("extReportGroupName").getAsString());
		}
		return names;
	}
}
