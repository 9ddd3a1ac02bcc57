/*
 * Runs the host runner end to end: a group saved through manage.do comes back in the group list
 * with the same id, a runner in its own process writes exactly one reply line per request even
 * after an export with nothing to export, and an unknown method gives a failure reply rather than
 * an exception.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

import java.util.List;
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
	void theStandardOutputHoldsOneReplyALineAfterAnExport() throws Exception {
		// Two requests separated by a newline; the first asks to export with export data "0" and
		// empty creator and head lists.
		List<String> lines = runInOwnProcess("/qing-rpt/createRecord.do exportExcel "
				+ GSON.toJson(Map.of("exportData", "0", "creatorIds", "[]", "tableHeads", "[]", "headAndFieldMapping", "{}"))
				+ "\n/qing_rpt/manage.do loadExtReportGroups {}\n").lines().toList();
		// Any extra output of the export on standard output would make more than two lines.
		assertEquals(2, lines.size(), lines.toString());
		assertEquals("no content can be exported", JsonParser.parseString(lines.get(0)).getAsJsonObject().get("errorMsg").getAsString());
	}

	@Test
	void unknownMethodGivesTheDispatchError() {
		assertFalse(callDo("/qing_rpt/manage.do", "noSuchMethod", Map.of()).get("success").getAsBoolean());
	}
}
