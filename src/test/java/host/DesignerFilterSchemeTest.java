/*
 * Drives extFilterService through call() on one report, "r1", checking how filter schemes are
 * added, found, shared, updated and deleted, and which scheme each user last used. asUser switches
 * between user1, which owns the schemes added here, user2 and user3, so each test shows what one
 * user's call means for another. The per-user relation set by addOrUpdateExtFilterSchemeRelation
 * decides both nextDirectlyInto as a user sees it and what findLastUseFilterScheme returns.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** extFilterService: filter schemes of a report and the scheme each user last used. */
class DesignerFilterSchemeTest extends DesignerTestBase {

	/**
	 * As the tests show, a scheme saved with 0 is listed for every user and one saved with 1 only
	 * for its creator.
	 */
	private static final int ALL = 0;
	private static final int USER_ONLY = 1;

	private JsonObject add(String name, int shareStrategy, String content, boolean directlyInto) {
		// The returned scheme carries the uuid the server gave it, which the tests use to find,
		// update or delete it.
		return call("extFilterService", "addFilterScheme", Map.of("reportId", "r1", "name", name, "shareStrategy",
				shareStrategy, "content", content, "nextDirectlyInto", directlyInto)).getAsJsonObject();
	}

	/** A scheme as returned, to send back (its times are the server's). */
	private static Map<?, ?> withoutTimes(JsonObject scheme) {
		// Working on a copy leaves the caller's object intact, so it can be changed and sent
		// again; Gson turns what is left into a Map for call().
		JsonObject copy = scheme.deepCopy();
		copy.remove("createTime");
		copy.remove("lastUpdTime");
		return GSON.fromJson(copy, Map.class);
	}

	@Test
	void addedSchemeIsFoundWithItsContent() {
		String id = add("big", USER_ONLY, "AMOUNT>10", false).get("uuid").getAsString();
		JsonObject found = call("extFilterService", "findFilterScheme", id).getAsJsonObject();
		assertEquals("big", found.get("name").getAsString());
		assertEquals("AMOUNT>10", found.get("content").getAsString());
		assertEquals("user1", found.get("ownerId").getAsString());
		assertEquals("user1", found.get("creator").getAsString());
		// Lookup is by report, share strategy and name: "big" was saved as USER_ONLY, so asking
		// with ALL finds nothing.
		JsonArray byName = call("extFilterService", "findFilterSchemes", "r1", USER_ONLY, "big").getAsJsonArray();
		assertEquals(id, byName.get(0).getAsJsonObject().get("uuid").getAsString());
		assertEquals(0, call("extFilterService", "findFilterSchemes", "r1", ALL, "big").getAsJsonArray().size());
	}

	@Test
	void sharedSchemesAreSeenByOthersPersonalOnesAreNot() throws Exception {
		add("shared", ALL, "A", false);
		add("mine", USER_ONLY, "B", false);
		assertEquals(2, call("extFilterService", "findAllFilterSchemes", "r1", ALL).getAsJsonArray().size());
		asUser("user2");
		JsonArray seen = call("extFilterService", "findAllFilterSchemes", "r1", ALL).getAsJsonArray();
		assertEquals(1, seen.size());
		assertEquals("shared", seen.get(0).getAsJsonObject().get("name").getAsString());

		// users who enter the shared scheme directly see it once, and only they see it entered directly
		String shared = seen.get(0).getAsJsonObject().get("uuid").getAsString();
		// user2 and then user3 each mark the shared scheme as entered directly next time.
		call("extFilterService", "addOrUpdateExtFilterSchemeRelation", "r1", shared, true);
		asUser("user3");
		call("extFilterService", "addOrUpdateExtFilterSchemeRelation", "r1", shared, true);
		seen = call("extFilterService", "findAllFilterSchemes", "r1", ALL).getAsJsonArray();
		assertEquals(1, seen.size());
		// The shared scheme still appears once for user3, with the flag set by user3's own
		// relation.
		assertTrue(seen.get(0).getAsJsonObject().get("nextDirectlyInto").getAsBoolean());
		asUser("user1");
		seen = call("extFilterService", "findAllFilterSchemes", "r1", ALL).getAsJsonArray();
		// user1 sees both schemes again, and the shared one without the flag, since user1 set no
		// relation for it.
		assertEquals(2, seen.size());
		assertFalse(seen.get(0).getAsJsonObject().get("nextDirectlyInto").getAsBoolean());
		assertFalse(call("extFilterService", "findFilterScheme", shared).getAsJsonObject().get("nextDirectlyInto").getAsBoolean());
		assertEquals(1, call("extFilterService", "findFilterSchemes", "r1", ALL, "shared").getAsJsonArray().size());
	}

	@Test
	void updateChangesContentOnlyWhenAskedAndOnlyForTheCreator() throws Exception {
		JsonObject scheme = add("big", ALL, "AMOUNT>10", false);
		String id = scheme.get("uuid").getAsString();
		scheme.addProperty("content", "AMOUNT>20");
		// With false the stored content stays "AMOUNT>10"; only true writes the new content.
		call("extFilterService", "updateFilterScheme", withoutTimes(scheme), false);
		assertEquals("AMOUNT>10", call("extFilterService", "findFilterScheme", id).getAsJsonObject().get("content")
				.getAsString());
		call("extFilterService", "updateFilterScheme", withoutTimes(scheme), true);
		assertEquals("AMOUNT>20", call("extFilterService", "findFilterScheme", id).getAsJsonObject().get("content")
				.getAsString());
		asUser("user2");
		scheme.addProperty("content", "AMOUNT>30");
		// user2 did not create the scheme, so the content stays "AMOUNT>20".
		call("extFilterService", "updateFilterScheme", withoutTimes(scheme), true);
		assertEquals("AMOUNT>20", call("extFilterService", "findFilterScheme", id).getAsJsonObject().get("content")
				.getAsString());
	}

	@Test
	void lastUsedSchemeFollowsTheRelationOfTheUser() throws Exception {
		// Adding with nextDirectlyInto true makes "first" the scheme user1 last used.
		String first = add("first", ALL, "A", true).get("uuid").getAsString();
		String second = add("second", ALL, "B", false).get("uuid").getAsString();
		assertEquals(first, call("extFilterService", "findLastUseFilterScheme", "r1").getAsJsonObject().get("uuid")
				.getAsString());
		call("extFilterService", "addOrUpdateExtFilterSchemeRelation", "r1", second, true);
		assertEquals("B", call("extFilterService", "findLastUseFilterScheme", "r1").getAsJsonObject().get("content")
				.getAsString());
		// The id "0" stands for the built-in scheme, whose name is checked as the server returns
		// it.
		call("extFilterService", "addOrUpdateExtFilterSchemeRelation", "r1", "0", true);
		assertEquals("默认方案", call("extFilterService", "findLastUseFilterScheme", "r1").getAsJsonObject().get("name")
				.getAsString());
		call("extFilterService", "addOrUpdateExtFilterSchemeRelation", "r1", "0", false);
		// Turning the relation off leaves no last used scheme, and the reply reads as the text
		// "null"; a null report id gives the same reply.
		assertEquals("null", call("extFilterService", "findLastUseFilterScheme", "r1").getAsString());
		assertEquals("null", call("extFilterService", "addOrUpdateExtFilterSchemeRelation", null, second, true)
				.getAsString());
		asUser("user2");
		// user2 set no relation on "r1", so has no last used scheme.
		assertEquals("null", call("extFilterService", "findLastUseFilterScheme", "r1").getAsString());
	}

	@Test
	void onlyTheCreatorDeletesAScheme() throws Exception {
		String id = add("big", ALL, "A", true).get("uuid").getAsString();
		asUser("user2");
		// user2's delete leaves the scheme in place, as it is still found by user1's id.
		call("extFilterService", "deleteFilterSchemeById", id);
		assertEquals("big", call("extFilterService", "findFilterScheme", id).getAsJsonObject().get("name").getAsString());
		asUser("user1");
		call("extFilterService", "deleteFilterSchemeById", id);
		assertEquals("null", call("extFilterService", "findFilterScheme", id).getAsString());
		// Deleting the scheme also drops it as user1's last used scheme and from the report's
		// list.
		assertEquals("null", call("extFilterService", "findLastUseFilterScheme", "r1").getAsString());
		assertTrue(call("extFilterService", "findAllFilterSchemes", "r1", ALL).getAsJsonArray().isEmpty());
	}
}
