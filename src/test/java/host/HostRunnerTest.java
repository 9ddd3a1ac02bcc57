package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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
		Path requests = Files.writeString(dataDir.resolve("requests.txt"), "/qing-rpt/createRecord.do exportExcel "
				+ GSON.toJson(Map.of("exportData", "0", "creatorIds", "[]", "tableHeads", "[]", "headAndFieldMapping", "{}"))
				+ "\n/qing_rpt/manage.do loadExtReportGroups {}\n");
		Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Dqing.data.dir=" + dataDir, "host.HostRunner", requests.toString())
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		List<String> lines = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
		assertEquals(2, lines.size(), lines.toString());
		assertEquals("no content can be exported", JsonParser.parseString(lines.get(0)).getAsJsonObject().get("errorMsg").getAsString());
	}

	@Test
	void unknownMethodGivesTheDispatchError() {
		assertFalse(callDo("/qing_rpt/manage.do", "noSuchMethod", Map.of()).get("success").getAsBoolean());
	}
}
