package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import java.util.Map;

class HostRunnerTest extends HostTestBase {

	@Test
	void savedGroupIsListed() {
		JsonObject saved = callDo("/qing_rpt/manage.do", "saveOrUpdateExtReportGroup",
				Map.of("model", GSON.toJson(Map.of("extReportGroupName", "Sales"))));
		assertTrue(saved.get("success").getAsBoolean(), saved.toString());
		JsonObject listed = callDo("/qing_rpt/manage.do", "loadExtReportGroups", Map.of());
		JsonObject group = listed.getAsJsonObject("data").getAsJsonArray("extreportGroupList").get(0).getAsJsonObject();
		assertEquals("Sales", group.get("extReportGroupName").getAsString());
		assertEquals(saved.get("data").getAsString(), group.get("extReportGroupID").getAsString());
	}

	@Test
	void unknownMethodGivesTheDispatchError() {
		assertFalse(callDo("/qing_rpt/manage.do", "noSuchMethod", Map.of()).get("success").getAsBoolean());
	}
}
