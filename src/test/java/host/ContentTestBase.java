package host;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Saves report groups, reports and datasets through the manage service, as the current user.
 */
abstract class ContentTestBase extends HostTestBase {

	/**
	 * Returns the id of the new group.
	 */
	protected String saveGroup(String name) {
		return ok(callDo("/qing_rpt/manage.do", "saveOrUpdateExtReportGroup",
				Map.of("model", GSON.toJson(Map.of("extReportGroupName", name))))).get("data").getAsString();
	}

	/** extRptType "0" a report, "1" a dataset; returns its id. */
	protected String saveReport(String name, String groupId, String extRptType) {
		JsonObject saved = ok(callDo("/qing_rpt/manage.do", "saveOrUpdateExtReport", Map.of("model", GSON.toJson(
				Map.of("extReportName", name, "extReportGroupID", groupId, "extRptType", extRptType)))));
		return saved.getAsJsonObject("data").get("extReportID").getAsString();
	}

	/**
	 * Fails the test at the first call that reports no success and shows the full reply. It
	 * returns the reply so calls can be chained.
	 */
	protected static JsonObject ok(JsonObject reply) {
		if (!reply.get("success").getAsBoolean()) {
			throw new AssertionError("request failed: " + reply);
		}
		return reply;
	}
}
