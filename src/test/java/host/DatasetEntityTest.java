package host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** The platform's entities offered to the dataset designer, and their data. */
class DatasetEntityTest extends DatasetTestBase {

	private static final String ORDER_PATH = "c_scm\u0001a_sal\u0001sal_order";

	@BeforeEach
	void salesOrders() throws Exception {
		Files.writeString(dataDir.resolve("platform-meta.json"), "{\"clouds\":[{\"id\":\"c_scm\",\"number\":\"scm\",\"name\":"
				+ "\"Supply chain\"}],\"apps\":[{\"id\":\"a_sal\",\"number\":\"sal\",\"name\":\"Sales\",\"cloudId\":\"c_scm\"}],"
				+ "\"entities\":[{\"number\":\"sal_order\",\"name\":\"Sales order\",\"appId\":\"a_sal\",\"table\":\"T_SAL_ORDER\","
				+ "\"pk\":\"FID\",\"fields\":[{\"key\":\"billno\",\"name\":\"Bill no\",\"column\":\"FBILLNO\",\"type\":\"text\","
				+ "\"dbType\":12,\"analysis\":true},{\"key\":\"qty\",\"name\":\"Quantity\",\"column\":\"FQTY\",\"type\":\"integer\","
				+ "\"dbType\":4,\"analysis\":true}]},{\"number\":\"sal_quote\",\"name\":\"Quotation\",\"appId\":\"a_sal\","
				+ "\"table\":\"T_SAL_ORDER\",\"pk\":\"FID\",\"fields\":[]},{\"number\":\"sal_draft\",\"name\":\"Draft\","
				+ "\"appId\":\"a_sal\",\"table\":\"T_SAL_ORDER\",\"pk\":\"FID\",\"fields\":[]}]}", StandardCharsets.UTF_8);
		platformSql("CREATE TABLE T_SAL_ORDER (FID BIGINT PRIMARY KEY, FBILLNO VARCHAR(50), FQTY INT)",
				"INSERT INTO T_SAL_ORDER VALUES (1,'SO-001',5), (2,'SO-002',7), (3,'SO-003',9)");
	}

	@Test
	void usableEntitiesAreThePermittedOnesForAnalysisByCloudAndApp() throws Exception {
		platformSql("INSERT INTO T_META_MAINENTITYINFO (FID, FISQINGANALYSIS) VALUES ('sal_draft', '0')");
		setting("qing.permission.deny", "sal_quote");
		JsonObject cloud = data(designer("getUsableEntities", Map.of())).getAsJsonObject().getAsJsonArray("children").get(0)
				.getAsJsonObject();
		assertEquals("Supply chain", cloud.get("displayName").getAsString());
		JsonObject app = cloud.getAsJsonArray("children").get(0).getAsJsonObject();
		assertEquals("c_scm\u0001a_sal", app.get("name").getAsString());
		JsonArray entities = app.getAsJsonArray("children");
		assertEquals(1, entities.size());
		assertEquals(ORDER_PATH, entities.get(0).getAsJsonObject().get("name").getAsString());
		assertEquals("Sales order", entities.get(0).getAsJsonObject().get("displayName").getAsString());
	}

	@Test
	void entityPreviewHasItsKeyAndAnalysisFields() {
		JsonObject preview = data(designer("getEntityPreviewData", Map.of("tableName", ORDER_PATH))).getAsJsonObject();
		assertEquals(ORDER_PATH, preview.get("tableName").getAsString());
		assertEquals("[{\"name\":\"id\",\"displayName\":\"PK\",\"dataType\":\"STRING\"},{\"name\":\"billno\",\"displayName\":"
				+ "\"Bill no\",\"dataType\":\"STRING\"},{\"name\":\"qty\",\"displayName\":\"Quantity\",\"dataType\":\"STRING\"}]",
				preview.getAsJsonArray("fields").toString());
		assertEquals("[[\"1\",\"SO-001\",\"5\"],[\"2\",\"SO-002\",\"7\"],[\"3\",\"SO-003\",\"9\"]]",
				preview.getAsJsonArray("data").toString());
	}

	@Test
	void entityDataIsCountedOnlyForAnEntityPath() {
		assertEquals(3, data(designer("getEntityDataCount", Map.of("tableName", ORDER_PATH))).getAsLong());
		assertEquals(0, data(designer("getEntityDataCount", Map.of("tableName", "sal_order"))).getAsLong());
	}

	@Test
	void oqlDataSetsTableViewIsItsEntityWithItsFields() {
		String oql = GSON.toJson(map("dataSetType", "9", "entityName", "sal_order", "oql", "select billno, qty from sal_order"));
		JsonObject entity = data(designer("getUsableTableObject", Map.of("dataSetId", newDataSet("orders"), "model", oql)))
				.getAsJsonObject().getAsJsonObject("tableNode").getAsJsonArray("children").get(0).getAsJsonObject();
		assertEquals("sal_order", entity.get("name").getAsString());
		assertEquals(3, entity.getAsJsonObject("fieldNode").getAsJsonArray("children").size());
	}
}
