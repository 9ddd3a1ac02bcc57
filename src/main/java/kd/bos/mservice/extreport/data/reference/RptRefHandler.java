/*
 * Handles workbench references that point at a published light report. It stores a reference's
 * filter values as versioned XML extension content, reads them back into the reference map, and
 * clears the report's schema records when a reference is deleted. It also builds the workbench
 * data source description from the report: one card for the reference and one table per data set
 * in the report's book, keeping only columns whose type can be mapped. The publish domain, report
 * domain and schema DAO are created lazily from the context, executor and transaction given to the
 * constructor.
 */
package kd.bos.mservice.extreport.data.reference;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.extreport.utils.StringUtils;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.core.exception.PersistentModelParseException;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.schema.dao.ExtReportSchemaManageDao;
import com.dornemex.bos.qing.workbench.model.ReferenceMap;
import com.dornemex.bos.qing.workbench.model.StatisticsInfo;
import com.dornemex.bos.qing.workbench.model.gpt.CardType;
import com.dornemex.bos.qing.workbench.model.gpt.DataType;
import com.dornemex.bos.qing.workbench.model.gpt.Field;
import com.dornemex.bos.qing.workbench.model.gpt.SceneType;
import com.dornemex.bos.qing.workbench.model.gpt.SourceTable;
import com.dornemex.bos.qing.workbench.model.gpt.SourceType;
import com.dornemex.bos.qing.workbench.model.gpt.WorkbenchCard;
import com.dornemex.bos.qing.workbench.model.gpt.WorkbenchDataSource;
import com.dornemex.bos.qing.workbench.reference.AbstractRefHandler;
import com.dornemex.cosmic.ctrl.extcommon.util.SortedObjectArray;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtColumn;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.data.exception.RptNoDataSetException;
import kd.bos.mservice.extreport.data.exception.RptPublishDeleteException;
import kd.bos.mservice.extreport.data.exception.RptReportDeleteException;
import kd.bos.mservice.extreport.data.model.RptDataRefrence;
import kd.bos.mservice.extreport.data.util.RptSourceUtil;
import kd.bos.mservice.extreport.designer.domain.ExtReportDomain;

/**
 * Description: 轻报表引用 处理类
 */
public class RptRefHandler extends AbstractRefHandler {

    /**
     * extReportSchemaManageDao
     */
    private ExtReportSchemaManageDao extReportSchemaManageDao;

    /**
     * extReportDomain
     */
    private ExtReportDomain extReportMetaDomain;

    /**
     * 发布域
     */
    private CommonPublishDomain publishDomain;

    /**
     * schemeSplitSign
     */
    private final String SCHEME_SPLIT_SIGN = "/";

    /**
     * RptRefHandler
     *
     * @param context context
     * @param dbExcuter dbExcuter
     * @param tx tx
     */
    public RptRefHandler(QingContext context, IDBExcuter dbExcuter, ITransactionManagement tx) {
        super(context, dbExcuter, tx);
    }

    public ExtReportSchemaManageDao getExtReportSchemaManageDao() {
        // Created on first use and reused for the handler's lifetime.
        if (extReportSchemaManageDao == null) {
            extReportSchemaManageDao = new ExtReportSchemaManageDao(this.dbExcuter);
        }
        return extReportSchemaManageDao;
    }

    public ExtReportDomain getExtReportMetaDomain() {
        // Same lazy pattern; the domain gets this handler's context, transaction and executor.
        if (extReportMetaDomain == null) {
            extReportMetaDomain = new ExtReportDomain();
            extReportMetaDomain.setQingContext(this.context);
            extReportMetaDomain.setTx(this.tx);
            extReportMetaDomain.setDbExcuter(this.dbExcuter);
        }
        return extReportMetaDomain;
    }

    private CommonPublishDomain getPublishDomain() {
        if (publishDomain == null) {
            publishDomain = new CommonPublishDomain(this.context, this.tx, this.dbExcuter);
        }
        return publishDomain;
    }

    @Override
    public void deleteReference(String workbenchId, ReferenceMap refMap)
            throws AbstractQingException, SQLException {
        super.deleteReference(workbenchId, refMap);
        // Schema records are keyed by workbench id and reference uid joined with a slash, for
        // example workbench w1 and uid u7 give w1/u7; this runs after the base deletion.
        getExtReportSchemaManageDao().clearExtRptSchemaInfos(workbenchId + SCHEME_SPLIT_SIGN + refMap.getUid());
    }

    @Override
    protected void readExtToRefMap(ReferenceMap referenceMap, byte[] content) throws AbstractQingException {
        ByteArrayInputStream stream = new ByteArrayInputStream(content);
        IXmlElement xmlNode;
        try {
            // Any load failure, including malformed XML, is rethrown as
            // PersistentModelParseException.
            xmlNode = XmlUtil.loadRootElement(stream);
        } catch (Exception e) {
            throw new PersistentModelParseException(e);
        }
        RptDataRefrence dataRefrence = new RptDataRefrence();
        // Rejects content whose version attribute is missing or differs from the current one.
        dataRefrence.fromXml(xmlNode);

        // The value may be null when the stored XML has no Filter node.
        referenceMap.put("filterValues", dataRefrence.getFilterValues());
    }

    @Override
    protected byte[] writeExtFromRefMap(ReferenceMap referenceMap) throws AbstractQingException {
        String filterValues = (String) referenceMap.get("filterValues");
        // A null or empty filter produces null instead of XML bytes, so only references with a
        // filter carry extension content.
        if (StringUtils.isEmpty(filterValues)) {
            return null;
        }
        RptDataRefrence dataRefrence = new RptDataRefrence();
        dataRefrence.setFilterValues(filterValues);
        return XmlUtil.toByteArray(dataRefrence.toXml());
    }

    @Override
    public StatisticsInfo getStatisticsInfo(ReferenceMap referenceMap) throws AbstractQingException {
        Map<String, Set<Object>> distinctValueMap = new HashMap<String, Set<Object>>(16);
        Map<String, StatisticsInfo.DateRange> dateRangeMap = new HashMap<String, StatisticsInfo.DateRange>(16);
        // No distinct values or date ranges are collected for this source type; both maps are
        // returned empty.
        return new StatisticsInfo(distinctValueMap, dateRangeMap);
    }

    @Override
    protected List<WorkbenchDataSource> loadDataSourceFormBizSystem(ReferenceMap referenceMap)
            throws AbstractQingException, SQLException {
        // refToId holds the publish id the reference points to.
        String publishId = (String) referenceMap.get("refToId");

        // 1.找到发布信息
        PublishPO publishPO = getPublishDomain().loadPublishInfo(publishId);
        if (publishPO == null) {
            // A missing publish record is reported as the publish having been deleted, with its
            // own error code.
            throw new RptPublishDeleteException();
        }

        // 2.找到外接报表信息
        byte[] data = getExtReportMetaDomain().findReportContentByUuid(publishPO.getTagId());
        if (data == null) {
            // No stored content under the publish's tag id means the report itself is treated as
            // deleted.
            throw new RptReportDeleteException();
        }

        // 3.book解包
        Book book;
        try {
            book = BookIOUtil.unpack(data);
        } catch (Exception e) {
            // Unpack failures are not mapped to a source exception; they surface wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }

        // 4.创建业务数据源
        WorkbenchDataSource dataSource = new WorkbenchDataSource();
        dataSource.setSourceType(SourceType.rpt);
        dataSource.setSceneType(SceneType.workbench);
        // The data source is identified by the report's uuid, while its single card takes the
        // reference uid and the publish name.
        dataSource.setId(publishPO.getTagId());
        List<WorkbenchCard> cards = new ArrayList<WorkbenchCard>();
        WorkbenchCard card = new WorkbenchCard();
        card.setId(referenceMap.getUid());
        card.setName(publishPO.getName());
        card.setCardType(CardType.rpt);
        cards.add(card);

        dataSource.setCards(cards);

        // Tables from one report carry no relations between them.
        dataSource.setRelations(Collections.emptyList());

        // 4.1获取表结构
        List<SourceTable> tables = new ArrayList<SourceTable>(8);
        List<ExtDataSet> dataSetList = RptSourceUtil.getExtDataSets(book);
        if (dataSetList.isEmpty()) {
            // A report with no data sets would yield no tables, so it is refused here instead of
            // returning an empty source.
            throw new RptNoDataSetException();
        }
        for (ExtDataSet dataSet : dataSetList) {
            String define = dataSet.getDefine();
            // The table name is the id parsed from the data set's define text, and the alias is
            // the data set's own alias.
            DataSetDefineModel dataSetDefineModel = DataSetDefineModel.parseDefine(define);
            // parseDefine is expected to return a model; this check only runs when the JVM has
            // assertions enabled.
            assert dataSetDefineModel != null;
            String dataSetId = dataSetDefineModel.getId();
            SourceTable table = new SourceTable();
            table.setName(dataSetId);
            table.setAlias(dataSet.getAlias());

            // 4.1.1 列转换
            int columnCount = dataSet.getColumnCount();
            List<Field> fields = new ArrayList<Field>(columnCount);
            SortedObjectArray columns = dataSet.getColumns();
            // Columns are read by position, from 0 to columnCount minus one.
            for (int i = 0; i < columnCount; i++) {
                Field field = new Field();
                ExtColumn column = (ExtColumn) columns.getAt(i);
                DataType dataType = RptSourceUtil.trans2DataType(column.getDataType());
                // Columns whose type trans2DataType cannot map are dropped, so a data set with 5
                // columns, one of them unmapped, gives a table with 4 fields.
                if (dataType != null) {
                    field.setName(column.getName());
                    field.setAlias(column.getAlias());
                    field.setDataType(dataType);
                    fields.add(field);
                }
            }
            table.setFields(fields);
            tables.add(table);
        }
        dataSource.setTables(tables);

        // Always exactly one data source per reference.
        return Collections.singletonList(dataSource);
    }
}
