/*
 * Sets up a published report whose book holds one SQL dataset, then uses the business data source
 * created for that publish. The setup saves a report in the group, stores a book with two text
 * columns, and publishes the report to an app menu as USER. Each test takes the source domain from
 * its factory under the same key and checks the row preview, the designtime entity and the publish
 * permission check. The entity name used throughout is the value from customers(), which is also
 * the id in the dataset's define.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.data.domain.source.SourceDomainFactory;
import com.dornemex.bos.qing.data.model.designtime.Entity;
import com.dornemex.bos.qing.data.model.designtime.EntityErrorState;
import com.dornemex.bos.qing.data.model.runtime.RuntimeEntity;
import com.dornemex.bos.qing.data.model.runtime.RuntimeProperty;
import com.dornemex.bos.qing.data.model.vo.PreviewDataModel;
import com.dornemex.bos.qing.data.util.SourceFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtColumn;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.data.model.RptDataSource;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportContentDaoImpl;
import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;

/**
 * The "QingRpt" business data source that initialize() registers: a published report's datasets as entities, their
 * rows previewed from the dataset's own data connection, and the publish's permission checked.
 */
class QingRptSourceTest extends DatasetTestBase {

	/**
	 * Returned by customers() and placed in the dataset define as its id. Entities and designtime
	 * lookups name the dataset by this value.
	 */
	private String customers;

	private RptDataSource source;

	@BeforeEach
	void publishedReportOnCustomers() throws Exception {
		customers = customers();
		String report = data(callDo("/qing_rpt/manage.do", "saveOrUpdateExtReport", Map.of("model", GSON.toJson(
				Map.of("extReportName", "Board", "extReportGroupID", groupId, "extRptType", "0")))))
				.getAsJsonObject().get("extReportID").getAsString();
		Book book = new Book();
		// The define carries only the id, and the alias "Customers" is set separately. Column
		// indexes 0 and 1 give the column order.
		ExtDataSet dataSet = new ExtDataSet(book, "customers", "sql:{\"id\":\"" + customers + "\"}", ExtDataSetType.SQL_KSQL);
		dataSet.setAlias("Customers");
		dataSet.addColumn(new ExtColumn(dataSet, "FNAME", 0, Types.VARCHAR));
		dataSet.addColumn(new ExtColumn(dataSet, "FREGION", 1, Types.VARCHAR));
		book.getDataSetManager().add(dataSet);
		new ExtReportContentDaoImpl(DBExcuterImpl.getInstance()).saveExtReportConent(report, BookIOUtil.pack(book));
		// The publish tags the saved report and is made by USER, who is therefore the publish's
		// creator in the permission test.
		PlatformRows.appMenuPublish("QingAnalysisP1", "Board menu", report, USER, "c1", "a1", "m1");
		source = (RptDataSource) SourceFactory.createBizMetaSource("QingRpt");
		source.setPublishId("QingAnalysisP1");
	}

	@Test
	void previewReadsTheDatasetsRows() throws Exception {
		RuntimeEntity entity = new RuntimeEntity();
		entity.setName(customers);
		entity.setSource(source);
		// The output properties ask for FREGION before FNAME, so each previewed row follows that
		// order: the first row is North, ACME.
		entity.setOutputProperties(List.of(new RuntimeProperty("FREGION"), new RuntimeProperty("FNAME")));

		PreviewDataModel preview = SourceDomainFactory.getBizMetaSourceDomainImp("QingRpt")
				.getPreviewData(QingContext.getCurrent(), entity, 2);

		// The preview was asked for at most 2 rows.
		assertEquals(2, preview.getData().size());
		assertArrayEquals(new Object[] { "North", "ACME" }, preview.getData().get(0));
	}

	@Test
	void designtimeEntityOfADatasetHasItsColumns() throws Exception {
		Entity entity = (Entity) SourceDomainFactory.getBizMetaSourceDomainImp("QingRpt")
				.getDesigntimeDataObject(QingContext.getCurrent(), source, customers).getEntities().get(0);

		assertEquals(2, entity.getProperties().size());
		// Asking for a dataset the book lacks returns null instead of throwing.
		assertNull(SourceDomainFactory.getBizMetaSourceDomainImp("QingRpt")
				.getDesigntimeDataObject(QingContext.getCurrent(), source, "noSuchDataSet"));
	}

	@Test
	void anotherUsersPublishWithoutAGrantMarksTheEntities() throws Exception {
		Entity entity = new Entity();
		entity.setName(customers);
		SourceDomainFactory.getBizMetaSourceDomainImp("QingRpt").checkSourceLegality(QingContext.getCurrent(), source,
				List.of(entity), null);
		assertNull(entity.getErrorInfo(), "the publish's creator may use it");

		// A user other than the publish's creator, with no grant, gets the no-permission error
		// state set on the entity.
		QingContext.getCurrent().setUserId("100002");
		SourceDomainFactory.getBizMetaSourceDomainImp("QingRpt").checkSourceLegality(QingContext.getCurrent(), source,
				List.of(entity), null);

		assertEquals(EntityErrorState.RPT_PUBLISH_NO_PERMISSION, entity.getErrorInfo().getErrorState());
	}
}
