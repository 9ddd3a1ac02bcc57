/*
 * Turns the data sets of a report Book into a design-time Box model. getExtDataSets copies the
 * book's data sets into a list. buildBoxFromDataSets then makes one RptDataSource and one Entity
 * per data set, and collectProperties turns each column into a Property typed by
 * trans2DesignDataType. fastExecuteDataSet separately runs a data set with default parameter
 * values to get a ResultSet for field info, and trans2DataType gives a coarser mapping of the same
 * type codes. Every method is static and no state is kept between calls.
 */
package kd.bos.mservice.extreport.data.util;

import com.dornemex.bos.datawizard.edd.ctrlreport.bo.KSQLReportBO;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignDataExecutor;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.data.model.designtime.AbstractEntity;
import com.dornemex.bos.qing.data.model.designtime.Box;
import com.dornemex.bos.qing.data.model.designtime.DesigningDataType;
import com.dornemex.bos.qing.data.model.designtime.Entity;
import com.dornemex.bos.qing.data.model.designtime.Property;
import com.dornemex.bos.qing.workbench.model.gpt.DataType;
import com.dornemex.cosmic.ctrl.extcommon.util.SortedObjectArray;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtColumn;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetManager;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.mservice.extreport.data.exception.RptDataExeException;
import kd.bos.mservice.extreport.data.model.RptDataSource;

public class RptSourceUtil {

    /**
     * Private so the class is never instantiated; all members are static.
     */
    private RptSourceUtil() {

    }

    /**
     * Builds a name-to-alias map in column order. If two columns share a name, the later alias
     * replaces the earlier one because HashMap.put overwrites.
     */
    public static Map<String, String> collectAlias(ExtDataSet dataSet) {
        int len = dataSet.getColumnCount();
        SortedObjectArray columns = dataSet.getColumns();
        Map<String, String> ret = new HashMap<>(len);
        for ( int i = 0; i < len; i++ ) {
            ExtColumn extColumn = (ExtColumn) columns.get(i);
            ret.put(extColumn.getName(), extColumn.getAlias());
        }
        return ret;
    }

    /**
     * 为了获取报表数据的字段信息,快速执行数据集
     * @throws RptDataExeException 执行失败时
     */
    public static ResultSet fastExecuteDataSet(QingContext qingContext, String dataSetId) throws RptDataExeException {
        try{
            CtrlDesignQueryModel dsQuery = KSQLReportBO.initModel(qingContext, dataSetId, null);
            // 取缺省值并执行SQL,非ExtRpt参数置空
            Map<String, DesignParameter> mapDesignParam = RunReportParam.getParamDefalutValue(qingContext, dsQuery);
            // Changes the DesignParameter objects in the map in place before they reach execute.
            // Only names starting with "ExtRpt" keep their defaults, so "ExtRptYear" keeps its
            // value while "orgId" gets "".
            for(Iterator<Map.Entry<String, DesignParameter>> it = mapDesignParam.entrySet().iterator(); it.hasNext();){
                Map.Entry<String,DesignParameter> entry = it.next();
                String name = entry.getKey();
                DesignParameter p = entry.getValue();
                if (!name.startsWith("ExtRpt")) {
                    p.setDefaultValue("");
                }
            }
            // The rows are read from the result map under the key below. If that key is absent,
            // get returns null, the cast yields null, and the caller receives null.
            Map mapResult = CtrlDesignDataExecutor.execute(qingContext, dsQuery, mapDesignParam, null, 0, 0, false, null);
            return (ResultSet) mapResult.get("6xx8xxRowset");
        } catch (Exception e) {
            throw new RptDataExeException(e);
        }
    }

    public static Box buildBoxFromBook(Book book) {
        return buildBoxFromDataSets(getExtDataSets(book));
    }

    public static Box buildBoxFromDataSets(List<ExtDataSet> dataSets) {
        List<AbstractEntity> entities = new ArrayList<>(4);
        RptDataSource dataSource = new RptDataSource();
        // A random UUID gives each box its own source name. Every entity is then pointed at this
        // one source, which replaces the name that buildEntity set.
        dataSource.setName(UUID.randomUUID().toString());
        for ( ExtDataSet dataSet : dataSets ) {
            Entity entity = buildEntity(dataSet);
            entity.setSource(dataSource.getName()); // 全部使用一个ds
            entities.add(entity);
        }
        Box box = new Box();
        box.setSources(Collections.singletonList(dataSource));
        box.setEntities(entities);
        return box;
    }

    public static Entity buildEntity(ExtDataSet dataSet) {
        String define = dataSet.getDefine();
        DataSetDefineModel dataSetDefineModel = DataSetDefineModel.parseDefine(define);
        // The assert only runs when assertions are enabled. Otherwise a null model fails with a
        // NullPointerException at getId.
        assert dataSetDefineModel != null;
        String dataSetId = dataSetDefineModel.getId();

        Entity entity = new Entity();
        // This millisecond-based source is overwritten when the entity is built through
        // buildBoxFromDataSets.
        entity.setSource("s" + System.currentTimeMillis());
        // Name and associate name both come from the id parsed out of the define string; the alias
        // comes from the data set itself.
        entity.setName(dataSetId);
        entity.setAlias(dataSet.getAlias());
        entity.setAssociateName(dataSetId);

        List<Property> properties = new ArrayList<>(8);
        collectProperties(dataSet, properties);
        entity.setProperties(properties);
        return entity;
    }

    private static void collectProperties(ExtDataSet dataSet, List<Property> properties) {
        int columnCount = dataSet.getColumnCount();
        SortedObjectArray columns = dataSet.getColumns();
        for ( int i = 0; i < columnCount; i++ ) {
            ExtColumn column = (ExtColumn) columns.get(i);
            Property property = new Property();
            String name = column.getName();
            property.setName(name);
            // The column name fills name, comment and associate name, so only the alias can
            // differ.
            property.setCommentInfo(name);
            property.setAssociateName(name);
            property.setAlias(column.getAlias());
            property.setHide(false);

            // For example, code 11 maps to NUMBER and the column is kept, while code 9 maps to
            // null and the column is skipped.
            int dataType = column.getDataType();
            DesigningDataType targetType = trans2DesignDataType(dataType);
            // 无法识别的类型不加入字段列表
            if ( targetType != null ) {
                property.setAppointedDataType(targetType);
                property.setDataType(targetType);
                properties.add(property);
            }
        }
    }

    /**
     * Codes with no case, such as 0 or 9, return null, and collectProperties reads null as "drop
     * this column".
     */
    public static DesigningDataType trans2DesignDataType(int rptDataType) {
        switch (rptDataType) {
            case 1:
            case 2:
            case 3:
                return DesigningDataType.INT;
            case 4:
            case 5:
            case 11:
                return DesigningDataType.NUMBER;
            case 6:
                return DesigningDataType.DATE;
            case 7:
                return DesigningDataType.DATETIME;
            case 8:
                return DesigningDataType.BOOLEAN;
            case 10:
                return DesigningDataType.STRING;
            default:
                return null;
        }
    }

    /**
     * Keeps the manager's index order. A manager with size 0 gives an empty list, and
     * buildBoxFromBook then returns a box with one source and no entities.
     */
    public static List<ExtDataSet> getExtDataSets(Book book) {
        ExtDataSetManager dataSetManager = book.getDataSetManager();
        int dataSetCount = dataSetManager.size();
        List<ExtDataSet> dataSets = new ArrayList<>(dataSetCount);
        for ( int i = 0; i < dataSetCount; i++ ) {
            dataSets.add(dataSetManager.getAt(i));
        }
        return dataSets;
    }

    /**
     * Coarser than trans2DesignDataType: the INT and NUMBER codes all merge into NUMBER, 6 and 7
     * both give DATE, and 8 and 10 give STRING. For example, code 8 yields BOOLEAN there but
     * STRING here. Unlisted codes return null.
     */
    public static DataType trans2DataType(int rptDataType) {
        switch (rptDataType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 11:
                return DataType.NUMBER;
            case 6:
            case 7:
                return DataType.DATE;
            case 8:
            case 10:
                return DataType.STRING;
            default:
                return null;
        }
    }
}
