package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.UUID;

class HostRunnerTest {

	@TempDir
	Path dataDir;

	private HostRunner runner;

	@BeforeEach
	void start() throws Exception {
		System.setProperty("qing.data.dir", dataDir.toString());
		System.setProperty("qing.db.url", "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
		System.setProperty("qing.user.id", "user1");
		runner = new HostRunner();
	}

	private JsonObject call(String line) {
		return JsonParser.parseString(runner.handle(line)).getAsJsonObject();
	}

	@Test
	void savedGroupIsListed() {
		JsonObject saved = call("/qing_rpt/manage.do saveOrUpdateExtReportGroup {\"model\":\"{\\\"extReportGroupName\\\":\\\"Sales\\\"}\"}");
		assertTrue(saved.get("success").getAsBoolean(), saved.toString());
		JsonObject listed = call("/qing_rpt/manage.do loadExtReportGroups {}");
		JsonObject group = listed.getAsJsonObject("data").getAsJsonArray("extreportGroupList").get(0).getAsJsonObject();
		assertEquals("Sales", group.get("extReportGroupName").getAsString());
		assertEquals(saved.get("data").getAsString(), group.get("extReportGroupID").getAsString());
	}

	@Test
	void unknownMethodGivesTheDispatchError() {
		JsonObject reply = call("/qing_rpt/manage.do noSuchMethod {}");
		assertEquals(false, reply.get("success").getAsBoolean());
	}
}
