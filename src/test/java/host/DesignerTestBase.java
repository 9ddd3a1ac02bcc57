package host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.qing.common.context.QingContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;

/**
 * The designer's Hessian services: a data source database the tests fill, the platform's rows they set up, and
 * calls that must succeed.
 */
abstract class DesignerTestBase extends HostTestBase {

	/** Calls a Hessian service and returns the reply's data; the call must succeed. */
	protected JsonElement call(String service, String method, Object... args) {
		JsonObject reply = callHessian(service, method, args);
		// Must stay before reading "data"; on a failed call "data" may be absent, and the
		// assertion reports the reply instead of a null error.
		assertTrue(reply.get("success").getAsBoolean(), reply.toString());
		return reply.get("data");
	}

	/** Calls a Hessian service that must fail; returns the error message. */
	protected String fails(String service, String method, Object... args) {
		JsonObject reply = callHessian(service, method, args);
		assertTrue(!reply.get("success").getAsBoolean(), reply.toString());
		return reply.get("errorMsg").getAsString();
	}

	/** Runs statements on the platform database (rows the platform's own parts keep). */
	protected void platformSql(String... statements) throws Exception {
		// This is the same URL the host opens, so these rows are what the host reads in the
		// current test.
		run(System.getProperty("qing.db.url"), statements);
	}

	private static void run(String url, String... statements) throws Exception {
		try (Connection conn = DriverManager.getConnection(url, "sa", ""); Statement st = conn.createStatement()) {
			for (String sql : statements) {
				st.execute(sql);
			}
		}
	}

	/**
	 * A database with table ORDERS (1 Ann 10.50, 2 Bob 20.00, 3 Cid 7.25), saved in the platform as the data
	 * connection "salesdb" of the given user.
	 */
	protected void salesDb(String ownerId) throws Exception {
		// A random name gives each call its own in-memory database. DB_CLOSE_DELAY=-1 keeps it
		// alive after run() closes its connection; without it the ORDERS table would be gone
		// before the host connects. MODE=MySQL matches the FDBTYPE 'MYSQL' stored below.
		String url = "jdbc:h2:mem:src" + UUID.randomUUID() + ";MODE=MySQL;DB_CLOSE_DELAY=-1";
		run(url, "CREATE TABLE ORDERS (ID INT PRIMARY KEY, CUSTOMER VARCHAR(40), AMOUNT DECIMAL(10,2))",
				"INSERT INTO ORDERS VALUES (1, 'Ann', 10.50), (2, 'Bob', 20.00), (3, 'Cid', 7.25)");
		// The FURL column points the platform at the database just filled. ownerId is pasted into
		// the SQL as text, so it must not contain a quote.
		platformSql("INSERT INTO T_QING_DBCONNECTION (FID, FNAME, FSOURCETYPE, FDBTYPE, FURL, FADDRESS, FPORT, FDBNAME, "
				+ "FUSERNAME, FPASSWORD, FCREATORID, FISPUBLIC) VALUES ('c1', 'salesdb', 1, 'MYSQL', '" + url
				+ "', 'localhost', '3306', 'sales', 'sa', '', '" + ownerId + "', '0')");
	}

	/** A report group of the current user; returns its id. */
	protected String group(String name) {
		JsonObject saved = callDo("/qing_rpt/manage.do", "saveOrUpdateExtReportGroup",
				Map.of("model", GSON.toJson(Map.of("extReportGroupName", name))));
		assertTrue(saved.get("success").getAsBoolean(), saved.toString());
		return saved.get("data").getAsString();
	}

	/** A SQL dataset on "salesdb" saved through dataSourceService; returns its id. */
	protected String sqlDataSet(String groupId, String name, String sql) {
		// OutDB must equal the connection name "salesdb" saved by salesDb. The SQL goes inside
		// CDATA, so it must not contain "]]>". The dataset declares the parameter minAmount with
		// default 8.
		String content = "<CommonQuery alias.zh_CN=\"" + name + "\"><Parameters><Parameter name=\"minAmount\" "
				+ "dataType=\"1\" defaultValue=\"8\"/></Parameters><Query OutDB=\"salesdb\" type=\"sql.custom\">"
				+ "<Content><![CDATA[" + sql + "]]></Content></Query></CommonQuery>";
		// The dataset XML travels as a byte array, UTF-8 encoded. The reply's data is the new
		// dataset's id.
		return call("dataSourceService", "saveOrUpdate", designerVO(List.of("fid", "fname", "ffoldermetaid", "ftype",
				"fdatasourcecontent"), List.of("", name, groupId, "1", bytes(content.getBytes(StandardCharsets.UTF_8)))))
				.getAsString();
	}

	/** A DesignerVO argument: names, values and their JDBC types taken from the values. */
	protected static Map<String, Object> designerVO(List<String> names, List<Object> values) {
		// The type codes are java.sql.Types values: INTEGER 4, BOOLEAN 16, ARRAY 2003, BINARY -2,
		// and VARCHAR 12 for anything else. Example: ("", name, groupId, "1", bytes(...)) gives
		// [12, 12, 12, 12, -2], because bytes() returns a Map.
		List<Integer> types = values.stream().map(v -> v instanceof Integer ? 4 : v instanceof Boolean ? 16
				: v instanceof List ? 2003 : v instanceof Map ? -2 : 12).toList();
		return Map.of("names", names, "values", values, "types", types);
	}

	/** A byte array argument. */
	protected static Map<String, String> bytes(byte[] data) {
		return Map.of("$base64", Base64.getEncoder().encodeToString(data));
	}

	/** A byte array of the reply (printed as its numbers). */
	protected static byte[] bytesOf(JsonElement element) {
		// Each number must fit in a byte (-128 to 127); getAsByte is applied to every element.
		JsonArray numbers = element.getAsJsonArray();
		byte[] data = new byte[numbers.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = numbers.get(i).getAsByte();
		}
		return data;
	}

	/** The values of a DesignerVO in the reply, by column name. */
	protected static JsonElement field(JsonElement designerVO, String name) {
		JsonObject vo = designerVO.getAsJsonObject();
		// names and values are parallel arrays. The first matching name wins, and a missing one
		// fails the test with the whole VO shown.
		List<JsonElement> names = vo.getAsJsonArray("names").asList();
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).getAsString().equals(name)) {
				return vo.getAsJsonArray("values").get(i);
			}
		}
		throw new AssertionError("no field " + name + " in " + designerVO);
	}

	@AfterEach
	void endSession() {
		// The current context would otherwise carry one test's user and session into the next.
		QingContext.setCurrent(null);
	}

	/** From now on the host answers another user (a new session on the same database). */
	protected void asUser(String userId) throws Exception {
		// The property and the cleared context must both be in place before the new runner is
		// built, so that it takes up the new user id. qing.db.url is untouched, so the new session
		// sees the same data.
		System.setProperty("qing.user.id", userId);
		QingContext.setCurrent(null);
		runner = new HostRunner();
	}
}
