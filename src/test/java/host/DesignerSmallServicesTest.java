/*
 * Covers several small designer services through call, with each test seeding its own inputs. The
 * inputs are macro rows in the platform tables, image rows plus image files under the data folder,
 * a hyperlink accessor class defined here, system properties for session values, a prompt
 * properties file, platform metadata JSON, and a lock taken in a separate runner process. Every
 * system property a test sets is cleared in a finally block so that later tests do not see it.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.qing.api.customtable.interfaces.CustomHyperLinkAccessor;
import com.dornemex.bos.qing.api.customtable.model.CustomHyperParam;
import com.dornemex.bos.qing.common.session.QingSessionUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.runtime.domain.PageManager;

import org.junit.jupiter.api.Test;

/**
 * The designer's smaller Hessian services: macros, image library, hyperlinks, system variables, web preview,
 * language, clouds and apps, the current user and resource locks.
 */
class DesignerSmallServicesTest extends DesignerTestBase {

	/**
	 * m1 is a multivalued SQL macro on salesdb returning two rows ordered by ID. m2 names database
	 * nodb, for which no connection exists.
	 */
	private void macros() throws Exception {
		salesDb("user1");
		platformSql("INSERT INTO T_QING_MACRO (FID, FUID, FNAME, FTYPE, FCONTENT, FDBNAME, FMULTIVALUED, FCREATORID) "
				+ "VALUES ('m1', 'custs', 'Customers', 'SQL', 'select CUSTOMER, AMOUNT from ORDERS where AMOUNT > 8 "
				+ "order by ID', 'salesdb', '1', 'user1')",
				"INSERT INTO T_QING_MACRO (FID, FUID, FNAME, FTYPE, FCONTENT, FDBNAME, FMULTIVALUED, FCREATORID) "
				+ "VALUES ('m2', 'lost', 'Lost', 'SQL', 'select 1', 'nodb', '0', 'user1')");
	}

	@Test
	void macroValuesComeFromItsQuery() throws Exception {
		macros();
		JsonArray all = call("macroService", "loadAllMacros").getAsJsonObject().getAsJsonArray("extMacroList");
		// Of the two macros, only one is listed; m2 is not.
		assertEquals(1, all.size());
		// FMULTIVALUED '1' gives the value type MULTIPLE.
		assertEquals("MULTIPLE", all.get(0).getAsJsonObject().get("valueType").getAsString());
		assertEquals("[\"CUSTOMER\",\"AMOUNT\"]", call("macroService", "getMacroFieldsByUid", "custs").toString());
		// A limit of -1 returns all rows but only the first column, so the result is one column
		// array holding Ann and Bob.
		assertEquals("[[\"Ann\",\"Bob\"]]", call("macroService", "loadFirstFieldMacroValues", "custs", -1)
				.getAsJsonObject().get("allColumnValues").toString());
		// Values are grouped by column, not by row: a limit of 1 keeps only Ann's row, giving one
		// array per column, [Ann] and [10.50].
		assertEquals("[[\"Ann\"],[10.50]]", call("macroService", "loadMacroValuesByUid", "custs", 1).getAsJsonObject()
				.get("allColumnValues").toString());
		// Only the named AMOUNT column is returned, with the decimal scale kept, as in 20.00.
		assertEquals("[[10.50,20.00]]", call("macroService", "loadMacroValuesByFieldNames", "custs", List.of("AMOUNT"),
				-1).getAsJsonObject().get("allColumnValues").toString());
		// The preview looks the macro up by its FID, m1, not by its uid.
		JsonObject preview = call("macroService", "loadPreviewMacroValue", "m1", Map.of("name", "SQL")).getAsJsonObject();
		assertEquals(2, preview.getAsJsonArray("rows").size());
	}

	@Test
	void macroErrorsNameTheMissingPart() throws Exception {
		macros();
		// The error names the field that is not in the macro's query.
		assertTrue(fails("macroService", "loadMacroValuesByFieldNames", "custs", List.of("NOPE"), -1).contains("NOPE"));
		// m2 fails because its database nodb has no data connection.
		assertTrue(fails("macroService", "getMacroFieldsByUid", "lost").contains("data connection"));
		assertTrue(fails("macroService", "loadMacroValuesByUid", "none", -1).contains("none does not exist"));
	}

	/**
	 * cat1 is public and cat2 private, both of user1; cat3 is private to user2. logo.png sits in
	 * cat1, and report r1's cell img-cell refers to it.
	 */
	private void images() throws Exception {
		platformSql("INSERT INTO T_QING_IMG_CATEGORY (FID, FNAME, FUSERID, FISPUBLIC, FISPRESET, FISGALLERY) VALUES "
				+ "('cat1', 'Logos', 'user1', '1', '0', '0'), ('cat2', 'Mine', 'user1', '0', '0', '0'), "
				+ "('cat3', 'Theirs', 'user2', '0', '0', '0')",
				"INSERT INTO T_QING_IMG (FID, FCATEGORYID, FIMAGENAME, FIMAGEFILENAME, FTHUMBNAILFILENAME, FWIDTH, FHEIGHT, "
				+ "FUSERID, FISPRESET) VALUES ('i1', 'cat1', 'logo', 'logo.png', 'logo_t.png', 10, 5, 'user1', '0')",
				"INSERT INTO T_QING_EXTRPT_REF (FID, FREFFROMID, FREFFROMUID, FREFTOID, FUSERID) "
				+ "VALUES ('ref1', 'r1', 'img-cell', 'logo.png', 'user1')");
		// The rows name files that must exist under imagelibrary in the data folder: a 3-byte
		// image and a 1-byte thumbnail.
		Path dir = Files.createDirectories(dataDir.resolve("imagelibrary"));
		Files.write(dir.resolve("logo.png"), new byte[] { 1, 2, 3 });
		Files.write(dir.resolve("logo_t.png"), new byte[] { 9 });
	}

	@Test
	void imageLibraryShowsTheUsersCategoriesAndLoadsImages() throws Exception {
		images();
		JsonArray categories = call("imageLibraryService", "getAllCategory").getAsJsonArray();
		// user2's private category is left out, leaving the two categories of user1.
		assertEquals(2, categories.size());
		// The tree runs root, then public and private nodes, then an uploaded node, then the
		// categories.
		JsonElement root = call("imageLibraryService", "getSubSystemTree").getAsJsonArray().get(0);
		JsonArray publicAndPrivate = field(root, "children").getAsJsonArray();
		JsonElement publicUploaded = field(publicAndPrivate.get(0), "children").getAsJsonArray().get(0);
		assertEquals("Logos", field(field(publicUploaded, "children").getAsJsonArray().get(0), "name").getAsString());
		JsonElement privateUploaded = field(publicAndPrivate.get(1), "children").getAsJsonArray().get(0);
		assertEquals("Mine", field(field(privateUploaded, "children").getAsJsonArray().get(0), "name").getAsString());
		JsonObject image = call("imageLibraryService", "getAllImageOfCategory", "cat1", false).getAsJsonArray().get(0)
				.getAsJsonObject();
		assertEquals("logo", image.get("imageName").getAsString());
		// The thumbnail bytes come from the file named in FTHUMBNAILFILENAME.
		assertArrayEquals(new byte[] { 9 }, bytesOf(image.get("thumbnailContent")));
		assertArrayEquals(new byte[] { 1, 2, 3 }, bytesOf(call("imageLibraryService", "loadImageByFileName", "logo.png")
				.getAsJsonObject().get("imageData")));
		// The full path returned here is accepted back by loadImageByFullPath.
		String fullPath = call("imageLibraryService", "loadImageFullPathByFileName", "logo.png").getAsString();
		assertEquals("logo.png", call("imageLibraryService", "loadImageByFullPath", fullPath).getAsJsonObject()
				.get("imageFileName").getAsString());
		// The image is resolved through the reference row from report r1 and cell uid img-cell.
		assertEquals("logo.png", call("imageLibraryService", "loadImageByUid", "r1", "img-cell").getAsJsonObject()
				.get("imageFileName").getAsString());
		assertEquals("null", call("imageLibraryService", "loadImageByUid", "r1", "other").getAsString());
		// Loading a missing file fails with an error naming that file.
		assertTrue(fails("imageLibraryService", "loadImageByFileName", "gone.png").contains("gone.png"));
	}

	/** A report's custom hyperlink: one parameter. */
	public static class OrderLink implements CustomHyperLinkAccessor {
		@Override
		public Map<String, CustomHyperParam> initParams() {
			Map<String, CustomHyperParam> params = new LinkedHashMap<>();
			params.put("orderId", new CustomHyperParam("orderId", "Order", true));
			return params;
		}

		@Override
		public void jump(Map<String, CustomHyperParam> parameters, Map<String, Object> context) {
		}
	}

	@Test
	void customHyperlinkClassesAreCheckedAndTheirParametersCached() {
		// A valid accessor yields an empty object. Other classes, or names that cannot be found,
		// yield an ERROR entry.
		assertEquals("{}", call("hyperLinkService", "checkClassName", OrderLink.class.getName()).toString());
		assertTrue(call("hyperLinkService", "checkClassName", "java.lang.String").getAsJsonObject().get("ERROR")
				.getAsString().contains("CustomHyperLinkAccessor"));
		assertTrue(call("hyperLinkService", "checkClassName", "no.Such").getAsJsonObject().get("ERROR").getAsString()
				.contains("no.Such"));
		JsonObject param = call("hyperLinkService", "initCustomHyperLinkParams", OrderLink.class.getName())
				.getAsJsonObject().getAsJsonObject("orderId");
		assertEquals("Order", param.get("alias").getAsString());
		assertFalse(param.get("nullable").getAsBoolean());
		// The parameters are stored as JSON in the session under the returned key.
		String key = call("hyperLinkService", "cacheCustomHyperLinkParams", Map.of("orderId",
				Map.of("name", "orderId", "alias", "Order", "dataType", 0, "value", "42"))).getAsString();
		assertTrue(QingSessionUtil.get(key).contains("\"value\":\"42\""), QingSessionUtil.get(key));
		String idsKey = call("hyperLinkService", "cacheBillIds", List.of("7", "8")).getAsString();
		// The bill ids are stored as the list's text form.
		assertEquals("[7, 8]", QingSessionUtil.get(idsKey));
	}

	@Test
	void systemVariablesCarryTheSessionValues() throws Exception {
		// These properties supply the session values: the name of user 1001, the org id, and a
		// comma-separated list of department ids.
		System.setProperty("qing.user.name.1001", "Alice");
		System.setProperty("qing.org.id", "100");
		System.setProperty("qing.sysvar.DEPARTMENT_IDS", "7,8");
		try {
			asUser("1001");
			assertEquals("Alice", call("sysVarService", "getSysVarStringValue", "ExtRptCurrentUserInfoName")
					.getAsString());
			assertEquals("null", call("sysVarService", "getSysVarStringValue", "NoSuchVar").getAsString());
			JsonObject values = call("sysVarService", "getSysVarStringValues").getAsJsonObject();
			assertEquals("1001", values.get("ExtRptCurrentUserInfoID").getAsString());
			assertEquals("100", values.get("ExtRptCurrentOrgUnitID").getAsString());
			// The comma-separated department ids come back joined with '|'.
			assertEquals("7|8", values.get("ExtRptCurrentUserDepartmentIDS").getAsString());
			JsonArray vars = call("sysVarService", "getSysVars").getAsJsonArray();
			// The variable at index 4 has the LIST type, so this check depends on the order of
			// getSysVars.
			assertEquals("LIST", vars.get(4).getAsJsonObject().get("dataType").getAsString());
			JsonObject me = call("userService", "findMe").getAsJsonObject();
			assertEquals("Alice", me.get("userName").getAsString());
			assertEquals("100", me.get("orgID").getAsString());
			// The default locale is zh_CN, which also selects the prompt file in the language
			// test.
			assertEquals("zh_CN", call("userService", "syncDefaultLocale").getAsString());
		} finally {
			System.clearProperty("qing.user.name.1001");
			System.clearProperty("qing.org.id");
			System.clearProperty("qing.sysvar.DEPARTMENT_IDS");
		}
	}

	@Test
	void webPreviewCachesTheBook() throws Exception {
		String name = call("webPreviewService", "cacheBookData", bytes(new byte[] { 4, 5 })).getAsString();
		// The returned name is the key under which PageManager holds the cached bytes.
		assertArrayEquals(new byte[] { 4, 5 }, PageManager.getCachedExtData(name));
	}

	@Test
	void languageTextsComeFromThePromptFile() throws Exception {
		// With no prompt file present, the provider returns an empty object. The file name joins
		// the provider key and the locale.
		assertEquals("{}", call("langProviderService", "getLang", "qingRpt").toString());
		Files.createDirectories(dataDir.resolve("lang"));
		Files.writeString(dataDir.resolve("lang/qingRpt_zh_CN.properties"), "title=报表\n", StandardCharsets.UTF_8);
		assertEquals("{\"title\":\"报表\"}", call("langProviderService", "getLang", "qingRpt").toString());
	}

	@Test
	void cloudsAndAppsComeFromThePlatformMetadata() throws Exception {
		// One cloud c1 holding one app gl, which carries a description.
		Files.writeString(dataDir.resolve("platform-meta.json"), "{\"clouds\":[{\"id\":\"c1\",\"name\":\"Finance\"}],"
				+ "\"apps\":[{\"id\":\"a1\",\"number\":\"gl\",\"name\":\"Ledger\",\"cloudId\":\"c1\","
				+ "\"description\":\"books\"}]}", StandardCharsets.UTF_8);
		JsonElement root = call("bizCloudService", "getSubSystemTree").getAsJsonArray().get(0);
		assertEquals("Finance", field(field(root, "children").getAsJsonArray().get(0), "name").getAsString());
		JsonElement app = call("bizCloudService", "getAppsByCloudId", "c1").getAsJsonArray().get(0);
		assertEquals("gl", field(app, "number").getAsString());
		assertEquals("books", field(app, "description").getAsString());
		assertEquals("c1", field(call("bizCloudService", "getCloudByAppNumber", "gl"), "id").getAsString());
		assertEquals("Ledger", call("bizCloudService", "getAppName", "gl").getAsString());
		// An unknown app number gives no name.
		assertEquals("null", call("bizCloudService", "getAppName", "none").getAsString());
	}

	@Test
	void aResourceLockedInAnotherRunnerIsRefusedUntilUnlocked() throws Exception {
		// bos_user maps to T_SEC_USER, and the lock error message takes the holder's name from
		// that table.
		Files.writeString(dataDir.resolve("platform-meta.json"), "{\"entities\":[{\"number\":\"bos_user\",\"table\":"
				+ "\"T_SEC_USER\",\"pk\":\"FID\",\"fields\":[{\"key\":\"name\",\"column\":\"FNAME\",\"type\":\"text\"}]}]}",
				StandardCharsets.UTF_8);
		platformSql("CREATE TABLE T_SEC_USER (FID BIGINT PRIMARY KEY, FNAME VARCHAR(50))",
				"INSERT INTO T_SEC_USER VALUES (1001, 'Alice'), (1002, 'Bob')");
		// user 1001 locks rpt1 in a runner process of its own, on the same data folder
		assertTrue(runInOwnProcess("resourceLockService lock [\"rpt1\"]\n", "-Dqing.db.url=jdbc:h2:mem:other",
				"-Dqing.user.id=1001").contains("\"successed\":true"));
		asUser("1002");
		JsonObject refused = call("resourceLockService", "lock", "rpt1").getAsJsonObject();
		assertFalse(refused.get("successed").getAsBoolean());
		// The refusal names the holder, Alice (user 1001), at the start of its message.
		assertTrue(refused.get("errorMessage").getAsString().startsWith("Alice "), refused.toString());
		asUser("1001");
		// Once the holder unlocks from this process, the lock taken in the other process is
		// released.
		call("resourceLockService", "unLock", "rpt1");
		asUser("1002");
		assertTrue(call("resourceLockService", "lock", "rpt1").getAsJsonObject().get("successed").getAsBoolean());
	}
}
