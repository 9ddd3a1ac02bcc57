/*
 * Takes each handler or provider that initialize() registers from its own factory and calls it
 * directly. It covers the dataset's connection-reference detail, the workbench reference handler,
 * the box generator, the business data source, the client-close listener and the preset-package
 * import during group listing. The setup makes 1001 the current user, the same creator id the
 * publishes here use. saveContentWithDataSet stores a book whose dataset columns cover four JDBC
 * types. refHandler and reference give the workbench handler and an empty reference for a card
 * uid.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.framework.manage.ClientStateListenerMgr;
import com.dornemex.bos.qing.common.session.QingSessionUtil;
import com.dornemex.bos.qing.data.domain.source.SourceDomainFactory;
import com.dornemex.bos.qing.data.model.designtime.Entity;
import com.dornemex.bos.qing.data.model.vo.FolderNode;
import com.dornemex.bos.qing.data.util.SourceFactory;
import com.dornemex.bos.qing.dbmanage.model.DBRefInfo;
import com.dornemex.bos.qing.dbmanage.model.DBRefInfoVO;
import com.dornemex.bos.qing.dbmanage.model.RefFromType;
import com.dornemex.bos.qing.dbmanage.reference.DBRefDetailProviderFactory;
import com.dornemex.bos.qing.publish.exception.PublishNotFoundException;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.workbench.model.RefHandlerType;
import com.dornemex.bos.qing.workbench.model.ReferenceMap;
import com.dornemex.bos.qing.workbench.model.gpt.DataType;
import com.dornemex.bos.qing.workbench.model.gpt.Field;
import com.dornemex.bos.qing.workbench.model.gpt.SourceTable;
import com.dornemex.bos.qing.workbench.model.gpt.SourceType;
import com.dornemex.bos.qing.workbench.model.gpt.WorkbenchDataSource;
import com.dornemex.bos.qing.workbench.reference.AbstractRefHandler;
import com.dornemex.bos.qing.workbench.reference.RefHandlerFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtColumn;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.mservice.extreport.data.RptSourceProvider;
import kd.bos.mservice.extreport.data.exception.RptPublishDeleteException;
import kd.bos.mservice.extreport.data.exception.RptReportDeleteException;
import kd.bos.mservice.extreport.data.model.RptDataSource;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportContentDaoImpl;
import kd.bos.mservice.extreport.runtime.model.bo.ExtReportCache;
import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;
import kd.bos.mservice.qingshared.common.db.TransactionManagementImpl;
import kd.bos.mservice.qingshared.workbench.preparedata.BoxExtractDataInfo;
import kd.bos.mservice.qingshared.workbench.preparedata.BoxGeneratorFactory;

/**
 * What initialize() registers beside the services, each taken from the registry that hands it out.
 */
class RegisteredHandlersTest extends ContentTestBase {

	@BeforeEach
	void owner() {
		PlatformRows.asUser("1001");
	}

	@Test
	void dataConnectionReferenceOfADatasetNamesItsPath() throws Exception {
		String dataset = saveReport("OrdersDS", saveGroup("Sales"), "1");

		// The detail echoes the create time as milliseconds, 5000, and builds the full path as
		// group name, slash, dataset name.
		DBRefInfoVO detail = DBRefDetailProviderFactory.getProvider(RefFromType.Extreport, QingContext.getCurrent())
				.getDBRefDetail(new DBRefInfo("conn1", dataset, RefFromType.Extreport, "1001", new Date(5000L)));

		assertEquals("OrdersDS", detail.getName());
		assertEquals("Sales/OrdersDS", detail.getFullPath());
		assertEquals(5000L, detail.getCreateTime());
		// A dataset id with no stored dataset gives a null detail.
		assertNull(DBRefDetailProviderFactory.getProvider(RefFromType.Extreport, QingContext.getCurrent())
				.getDBRefDetail(new DBRefInfo("conn1", "deleted", RefFromType.Extreport, "1001", new Date())),
				"a deleted dataset has no detail");
	}

	@Test
	void workbenchReferenceKeepsItsFilterValuesAndDropsItsSchemes() throws Exception {
		AbstractRefHandler handler = refHandler();
		ReferenceMap saved = reference("card1");
		// The filter values are saved with the reference and come back unchanged from
		// loadReference.
		saved.put("filterValues", "{\"region\":\"north\"}");
		handler.saveReference("wb1", saved);

		ReferenceMap loaded = reference("card1");
		assertTrue(handler.loadReference("wb1", loaded));
		assertEquals("{\"region\":\"north\"}", loaded.get("filterValues"));

		// The scheme row's report id is the workbench id and the card uid joined by a slash, and
		// deleteReference removes it with the reference.
		PlatformRows.exec("INSERT INTO T_QING_EXTRPT_SCHEME (FID, FREPORTID) VALUES ('s1', 'wb1/card1')");
		handler.deleteReference("wb1", loaded);
		assertFalse(handler.loadReference("wb1", reference("card1")));
		assertEquals("0", PlatformRows.queryString("SELECT COUNT(1) FROM T_QING_EXTRPT_SCHEME"));
	}

	@Test
	void workbenchReferenceToAGonePublishOrReportFails() {
		ReferenceMap toGonePublish = reference("card1");
		// With no publish of that id, loading fails with the publish-deleted exception.
		toGonePublish.put("refToId", "QingAnalysisGone");
		assertThrows(RptPublishDeleteException.class, () -> refHandler().loadDataSources(toGonePublish));

		// The publish exists but tags a report id with no report, so loading fails with the
		// report-deleted exception instead.
		PlatformRows.appMenuPublish("QingAnalysisP1", "Orders menu", "deletedReport", "1001", "c1", "a1", "m1");
		ReferenceMap toGoneReport = reference("card2");
		toGoneReport.put("refToId", "QingAnalysisP1");
		assertThrows(RptReportDeleteException.class, () -> refHandler().loadDataSources(toGoneReport));
	}

	@Test
	void boxOfAGonePublishIsRefused() {
		RptSourceProvider generator = (RptSourceProvider) BoxGeneratorFactory.getGenerator(SourceType.rpt,
				QingContext.getCurrent(), DBExcuterImpl.getInstance(), TransactionManagementImpl.getInstance());

		// The generator rethrows the missing-publish failure wrapped in a RuntimeException, so the
		// check looks at its cause.
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> generator.generate(Map.of("refToId", "QingAnalysisGone", "filterValues", "")));
		assertInstanceOf(PublishNotFoundException.class, e.getCause());
	}

	@Test
	void publishedReportWithADatasetIsAWorkbenchSourceABoxAndAQingRptSource() throws Exception {
		String report = saveReport("Orders", saveGroup("Sales"), "0");
		saveContentWithDataSet(report);
		PlatformRows.appMenuPublish("QingAnalysisP1", "Orders menu", report, "1001", "c1", "a1", "m1");

		ReferenceMap card = reference("card1");
		card.put("refToId", "QingAnalysisP1");
		// The source id is the report id and the card name is the publish name. The table name
		// "orders" comes from the id in the dataset define, not the dataset name "ds1", and the
		// alias comes from setAlias.
		WorkbenchDataSource source = refHandler().loadDataSources(card).get(0);
		assertEquals(report, source.getId());
		assertEquals("Orders menu", source.getCards().get(0).getName());
		SourceTable table = source.getTables().get(0);
		assertEquals("orders", table.getName());
		assertEquals("Orders", table.getAlias());
		// DECIMAL maps to NUMBER, VARCHAR to STRING and TIMESTAMP to DATE. The BLOB column PHOTO
		// has no counterpart and is dropped.
		assertEquals(List.of("AMOUNT", "CUSTOMER", "ORDERED"), table.getFields().stream().map(Field::getName).toList(),
				"a column of a type without a counterpart is left out");
		assertEquals(List.of(DataType.NUMBER, DataType.STRING, DataType.DATE),
				table.getFields().stream().map(Field::getDataType).toList());

		BoxExtractDataInfo box = BoxGeneratorFactory.getGenerator(SourceType.rpt, QingContext.getCurrent(),
				DBExcuterImpl.getInstance(), TransactionManagementImpl.getInstance())
				.generate(Map.of("refToId", "QingAnalysisP1", "filterValues", "{}"));
		// The box belongs to the publish's creator, and its entity also has three properties, so
		// the picture column is left out here too.
		assertEquals("1001", box.getOwnerId());
		RptDataSource boxSource = (RptDataSource) box.getBox().getSources().get(0);
		assertEquals("QingAnalysisP1", boxSource.getPublishId());
		assertEquals(3, ((Entity) box.getBox().getEntities().get(0)).getProperties().size());

		RptDataSource qingRpt = (RptDataSource) SourceFactory.createBizMetaSource("QingRpt");
		qingRpt.setPublishId("QingAnalysisP1");
		FolderNode entities = (FolderNode) SourceDomainFactory.getBizMetaSourceDomainImp("QingRpt")
				.getUsableEntities(QingContext.getCurrent(), qingRpt);
		assertEquals("orders", entities.getChildren().get(0).getId());
		assertEquals("Orders", entities.getChildren().get(0).getDisplayName());
	}

	@Test
	void closingAClientDropsTheReportPageItOpened() throws Exception {
		String report = saveReport("Orders", saveGroup("Sales"), "0");
		// Opening the report for client "web1" caches the page in the session under a key derived
		// from the returned page id.
		String pageId = ok(callDo("/qing_rpt/runtime.do", "loadExtReportInfo", Map.of("extReportId", report,
				"clientID", "web1"))).getAsJsonObject("data").get("pageId").getAsString();
		String cacheKey = ExtReportCache.getCacheKey(pageId);
		assertNotNull(QingSessionUtil.getCache(cacheKey, ExtReportCache.class));

		ClientStateListenerMgr.getInstance().fireClientClosed(QingContext.getCurrent(), "web1");

		// The clean-up after the close may finish later than the call, so this polls every 20 ms
		// for up to 5 seconds before the final check.
		long until = System.currentTimeMillis() + 5000;
		while (QingSessionUtil.getCache(cacheKey, ExtReportCache.class) != null && System.currentTimeMillis() < until) {
			Thread.sleep(20);
		}
		assertNull(QingSessionUtil.getCache(cacheKey, ExtReportCache.class));
	}

	@Test
	void presetPackagesAreImportedForThePresetUserWhenGroupsAreListed() throws Exception {
		String report = saveReport("Orders", saveGroup("Sales"), "0");
		// Builds the same export selection the client sends. The reply's data is the name of the
		// file written under temp/export.
		JsonObject exported = new JsonObject();
		JsonArray list = new JsonArray();
		JsonObject item = new JsonObject();
		item.addProperty("extreportID", report);
		item.addProperty("extreportName", "Orders");
		item.addProperty("extRptType", "0");
		item.addProperty("extreportGroupName", "Sales");
		list.add(item);
		exported.add("exportExtReportList", list);
		String file = ok(callDo("/qing_rpt/manage.do", "confirmExportExtReport", Map.of("extReportList",
				exported.toString(), "withPublish", "false"))).get("data").getAsString();
		// The exported file is copied into a preset folder together with a config.xml listing it
		// as a package at version 1.
		Path presetDir = Files.createDirectories(dataDir.resolve("preset/finance"));
		Files.copy(dataDir.resolve("temp/export/" + file), presetDir.resolve("sales.zip"));
		Files.writeString(presetDir.resolve("config.xml"), "<config><package fileName=\"sales.zip\" version=\"1\"/></config>");
		// The group listing runs under a new random account id.
		QingContext.getCurrent().setAccountId(UUID.randomUUID().toString());
		JsonArray groups = ok(callDo("/qing_rpt/manage.do", "loadExtReportGroups", Map.of()))
				.getAsJsonObject("data").getAsJsonArray("extreportGroupList");

		// The listing holds two groups, with the imported preset "Sales" first and flagged as
		// preset. The report inside it is stored as created by the preset user.
		assertEquals(2, groups.size(), groups.toString());
		JsonObject preset = groups.get(0).getAsJsonObject();
		assertTrue(preset.get("preset").getAsBoolean());
		assertEquals("Sales", preset.get("extReportGroupName").getAsString());
		assertEquals("1", PlatformRows.queryString("SELECT COUNT(1) FROM T_QING_EXTRPT_INFO WHERE FNAME = 'Orders' "
				+ "AND FCREATORID = ?", IntegratedHelper.getPresetUserId()));
	}

	// report content as the designer saves it: a book holding one SQL dataset with a number, a text, a time and a
	// picture column, each made with its JDBC type as the designer's fetched dataset makes it
	private static void saveContentWithDataSet(String reportId) throws Exception {
		Book book = new Book();
		// The define id "orders" is what becomes the source table name, and the alias "Orders"
		// becomes its display name.
		ExtDataSet dataSet = new ExtDataSet(book, "ds1", "sql:{\"id\":\"orders\"}", ExtDataSetType.SQL_KSQL);
		dataSet.setAlias("Orders");
		dataSet.addColumn(new ExtColumn(dataSet, "AMOUNT", 0, Types.DECIMAL));
		dataSet.addColumn(new ExtColumn(dataSet, "CUSTOMER", 1, Types.VARCHAR));
		dataSet.addColumn(new ExtColumn(dataSet, "ORDERED", 2, Types.TIMESTAMP));
		dataSet.addColumn(new ExtColumn(dataSet, "PHOTO", 3, Types.BLOB));
		book.getDataSetManager().add(dataSet);
		new ExtReportContentDaoImpl(DBExcuterImpl.getInstance()).saveExtReportConent(reportId, BookIOUtil.pack(book));
	}

	private static AbstractRefHandler refHandler() {
		// The handler is obtained fresh on each call, bound to the current context and the shared
		// DB and transaction singletons.
		return RefHandlerFactory.getRefHandler(RefHandlerType.rpt, QingContext.getCurrent(), DBExcuterImpl.getInstance(),
				TransactionManagementImpl.getInstance());
	}

	private static ReferenceMap reference(String uid) {
		// Only the uid is set; tests add refToId or filterValues as each case needs.
		ReferenceMap map = new ReferenceMap();
		map.setUid(uid);
		return map;
	}
}
