/*
 * Builds the table and field descriptions for business entities that a dataset designer uses, and
 * reads preview rows or a row count for one entity. getUsableEntities turns a user's permission
 * JSON into a folder/leaf tree through the recursive parseUsableTable, and drops entities that a
 * metadata query marks as not for analysis. getEntityMeta gathers entries and columns through
 * getQingMeta, which calls parseEntity and then parseField, nests entry nodes by parent key, and
 * hangs field nodes under them. queryEntityData picks the primary key and up to fifty analysis
 * fields, queryList runs the ORM query (with an optional join of multi-basedata columns from
 * queryMulBaseData), and processRowData converts the rows. Every member is static and no state is
 * kept between calls.
 */
package kd.bos.mservice.extreport.dataset.model.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornemex.bos.qing.data.model.vo.AbstractNode;
import com.dornemex.bos.qing.data.model.vo.FolderNode;
import com.dornemex.bos.qing.data.model.vo.LeafNode;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.NameUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.bos.qing.util.SystemPropertyUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.qing.AnalysisField;
import kd.bos.entity.qing.EntryEntity;
import kd.bos.entity.qing.Field;
import kd.bos.entity.qing.QingFieldType;
import kd.bos.entity.qing.QingMeta;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.vo.FieldNode;
import kd.bos.mservice.qing.macro.model.DbTypes;
import kd.bos.mservice.qing.macro.model.EntityRowMetaData;
import kd.bos.mservice.qing.macro.process.EntityPreviewDataProcessor;
import kd.bos.mservice.qing.macro.process.ITableRowDataProcessor;
import kd.bos.mservice.qing.util.DatasetUtil;
import kd.bos.orm.ORM;
import kd.bos.orm.impl.ORMImpl;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithEntityEntryDistinctable;
import kd.bos.service.metadata.MetadataServiceImpl;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 描述：构建数据集的表和字段---获取数据集表信息的工具类
 */
public class EntityHelper {

    /**
     * Entry key that parseEntity skips; because parseField only keeps fields of entities recorded
     * in entityNameMap, that entry's fields are left out as well.
     */
    public static final String NAME_VERSION = "name$version";

    /**
     * 节点路径的分隔符
     */
    public static final char SPLIT_CHAR = (char) 0x1;

    /**
     * Returns the FID of every main entity whose FISQINGANALYSIS column is '0'. parseUsableTable
     * compares these values with the "id" of leaf elements. Duplicate FIDs collapse in the set,
     * and any failure, SQL errors included, is rethrown as a DataSetException.
     */
    public static Set<String> getAllNotSupportQingAnalysis() throws DataSetException {
        try {
            return DB.query(DBRoute.meta, "SELECT FID FROM T_META_MAINENTITYINFO WHERE FISQINGANALYSIS = '0'", new ResultSetHandler<Set<String>>() {
                @Override
                public Set<String> handle(ResultSet rs) throws SQLException {
                    HashSet<String> fids = new HashSet<>();
                    while (rs.next()) {
                        String fid = rs.getString("FID");
                        fids.add(fid);
                    }
                    return fids;
                }
            });
        } catch (Exception e) {
            throw new DataSetException(DataSetErrorCodeEnum.USABLE_ENTITIES_PARSE_EXCEPTION, e);
        }
    }

    /**
     * 获取用户有权限的实体列表
     *
     * @param userId 用户ID
     * @return AbstractNode
     * @throws DataSetException 异常
     */
    public static AbstractNode getUsableEntities(String userId) throws DataSetException {
        FolderNode root = new FolderNode();
        String oUsableEntities = null;
        try {
            // userId must parse as a long; a NumberFormatException is wrapped with the same error
            // code as a permission lookup failure.
            oUsableEntities = PermissionServiceHelper.getUsableEntitiesInfo(Long.valueOf(userId));
        } catch (Exception e) {
            throw new DataSetException(DataSetErrorCodeEnum.USABLE_ENTITIES_PARSE_EXCEPTION, e);
        }
        try {
            // The excluded set is loaded once and passed down through every level of recursion, so
            // the tree is built with a single metadata query.
            Set<String> isNotQingAnalysis = getAllNotSupportQingAnalysis();
            // If the parsed JSON is not an array, parseUsableTable adds nothing and the caller
            // gets an empty root folder.
            JsonElement jsonElement = JsonParser.parseString(oUsableEntities);
            // The walk starts with an empty path, so top-level nodes are named by their own id
            // alone.
            parseUsableTable(new ArrayList(), root, jsonElement, isNotQingAnalysis);
            return root;
        } catch (Exception e) {
            throw new DataSetException(DataSetErrorCodeEnum.USABLE_ENTITIES_PARSE_EXCEPTION, e);
        }
    }

    public static boolean isSupportQingAnalysis(String entityNumber) throws DataSetException {
        try {
            MetadataServiceImpl metadataServiceImpl = new MetadataServiceImpl();
            // Loads a runtime metadata string for the entity. It is read as a JSON map whose
            // "qingAnalysis" key decides the result.
            String businessControlValue = metadataServiceImpl.loadEntityRuntimeMeta(entityNumber, 21, entityNumber);
            // Missing metadata, an undecodable map or an absent key all default to true, so only
            // an explicit false disables analysis.
            if (businessControlValue == null) {
                return true;
            }
            Map businessControl = JsonUtil.decodeFromString(businessControlValue, Map.class);
            if (businessControl == null) {
                return true;
            }
            Object qingAnalysis = businessControl.get("qingAnalysis");
            if (qingAnalysis == null) {
                return true;
            }
            // A value that is not a Boolean causes a ClassCastException here, which the catch
            // below wraps.
            return (Boolean) qingAnalysis;
        } catch (Exception e) {
            throw new DataSetException(DataSetErrorCodeEnum.USABLE_ENTITIES_PARSE_EXCEPTION, e);
        }
    }

    public static boolean hasPermission(long userId, String entityNumber) throws DataSetException {
        try {
            String appId = null;
            // appId stays null when the entity is unknown or when the app lookup below fails, and
            // the permission check still runs with that null app id.
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
            if (dataEntityType != null) {
                try {
                    // getAppId yields the app number, which is the key for AppMetadataCache. The
                    // id stored on the AppInfo is what the permission check needs.
                    String appNumber = dataEntityType.getAppId();
                    AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
                    appId = appInfo.getId();
                } catch (Exception e) {
                    // 取不到应用信息时按无应用ID校验权限
                }
            }
            // Asks whether the user holds one fixed permission item on this entity inside the
            // resolved app.
            return PermissionServiceHelper.hasSpecificPerm(userId, appId, entityNumber, "47150e89000000ac");
        } catch (Exception e) {
            throw new DataSetException(DataSetErrorCodeEnum.USABLE_ENTITIES_PARSE_EXCEPTION, e);
        }
    }

    /**
     * 递归获取表
     *
     * @param nodePaths node的key（全路径，空字符分割）
     * @param root  qing的root
     * @param jsonElement 有权限的实体列表
     * @param isNotQingAnalysis 不支持轻分析的实体
     */
    private static void parseUsableTable(List<String> nodePaths, FolderNode root, JsonElement jsonElement, Set<String> isNotQingAnalysis) {
        // Only arrays are walked, so any other JSON at a given level contributes no children. Each
        // element must be an object with "name" and "id"; a missing key throws, and
        // getUsableEntities wraps that exception.
        if (jsonElement.isJsonArray()) {
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            for (int cloudIndex = 0; cloudIndex < jsonArray.size(); cloudIndex++) {
                JsonObject jsonObject = jsonArray.get(cloudIndex).getAsJsonObject();
                String name = jsonObject.get("name").getAsString();
                String id = jsonObject.get("id").getAsString();
                // Each element gets its own copy of the path so that siblings never share or
                // extend one another's list.
                List<String> newNodePaths = new ArrayList<>(nodePaths);
                newNodePaths.add(id);
                AbstractNode node;
                //children屬性
                if (jsonObject.has("children")) {
                    JsonElement children = jsonObject.get("children");
                    FolderNode folderNode = new FolderNode();
                    parseUsableTable(newNodePaths, folderNode, children, isNotQingAnalysis);
                    // Empty folders are dropped, and this cascades upward. If every leaf below a
                    // folder is excluded, the folder and any ancestors left with no children
                    // disappear too.
                    if (folderNode.getChildCount() == 0) {
                        //不添加空文件夹
                        continue;
                    }
                    node = folderNode;
                } else {
                    //不支持轻分析的实体不传
                    if (isNotQingAnalysis.contains(id)) {
                        continue;
                    }
                    node = new LeafNode();
                    ((LeafNode) node).setType("entity");
                }
                // The name is the full id path, for example ids "a" then "b" give "a", the
                // separator, then "b", so it stays unique even when an id repeats under different
                // folders.
                node.setName(StringUtils.join(newNodePaths.toArray(new String[0]), SPLIT_CHAR));
                node.setDisplayName(name);
                // The comment info holds the element's own id, while the name holds the whole
                // path.
                node.setCommentInfo(id);
                root.addChild(node);
            }
        }
    }

    /**
     * 根据动态实体的name获取相应的数据
     *
     * @param count 是否是获取数量
     * @return EntityPreviewData
     * @throws DataSetException 查询异常
     */
    public static EntityPreviewData queryEntityData(String entityName, boolean count) throws DataSetException {
        DataSet dataSet = null;
        try {
            // entityName is matched against entry keys below, so it selects one entry (the main
            // entity or a child entry) of the metadata type.
            IDataEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityName);
            Field priKeyField = null;
            List<EntryEntityDto> entryEntityDtos = EntityTypeUtil.getEntryEntitiesForForQing((EntityType) dataEntityType);
            // Only the DTO whose key equals entityName and that has a primary key name is used. If
            // several match, the last one wins.
            for (EntryEntityDto entryEntityDto : entryEntityDtos) {
                if (entryEntityDto.isDBIgnore()) {
                    continue;
                }
                String entityKey = entryEntityDto.getKey();
                if (!entityName.equals(entityKey)) {
                    continue;
                }
                String parentKey = entryEntityDto.getParentKey();
                String pkFieldName = entryEntityDto.getPkFieldName();
                if (pkFieldName == null || pkFieldName.isEmpty()) {
                    continue;
                }

                // Top-level entities keep only the part after the first dot. For example "head.id"
                // becomes "id", and a name without a dot is kept whole because indexOf returns -1
                // and the substring starts at 0.
                if (parentKey == null || parentKey.isEmpty()) {
                    pkFieldName = pkFieldName.substring(pkFieldName.indexOf('.') + 1);
                }

                priKeyField = new Field();
                priKeyField.setEntity(entityKey);
                priKeyField.setFieldType(QingFieldType.String.toNumber());
                priKeyField.setHide(false);
                priKeyField.setKey(pkFieldName);
                priKeyField.setName(new LocaleString("PK"));
            }
            // An entity with no usable primary key produces empty preview data and no query runs.
            if (priKeyField == null) {
                return new EntityPreviewData();
            }

            // The preview holds at most 11 rows. processRowData enforces this limit while reading,
            // not the ORM query.
            int topRows = 11;
            List<AnalysisField> filterFields = EntityTypeUtil.getInstance().getAnalysisField(dataEntityType);
            if (filterFields == null || filterFields.isEmpty()) {
                return new EntityPreviewData();
            }
            int colCount = 0;
            String priKey = null;
            List<kd.bos.mservice.qing.macro.model.EntityField> entityFields = new ArrayList<>(filterFields.size());
            List<String> mulSelectedFields = new ArrayList<>(8);
            List<String> selectedFields = new ArrayList<>(8);
            Map<String, Integer> filedNameRepeatTimeMap = new HashMap<>(8);
            // The primary key is always the first column and is built with a null analysis field,
            // which makes createEntityField take its short branch.
            priKey = priKeyField.getKey();
            selectedFields.add(priKey);
            entityFields.add(createEntityField(filedNameRepeatTimeMap, null, priKeyField));
            colCount++;
            // Fields are kept only if they are marked for analysis, belong to this exact entry and
            // are supported by the ORM. The key column counts toward the cap, so at most 49 of
            // these fields follow it.
            for (AnalysisField filterField : filterFields) {
                if (!filterField.isAnalysis()) {
                    continue;
                }
                Field field = filterField.buildField();
                String fieldKey = field.getKey();
                String fieldEntity = field.getEntity();
                if (!entityName.equals(fieldEntity)) {
                    continue;
                }
                if (!field.isSupportOrm()) {
                    continue;
                }
                // Multi-basedata fields go into a separate list so that queryList can fetch them
                // in their own queries and join them on the key.
                if (field.getCustomInfo("MulBaseData") != null) {
                    mulSelectedFields.add(fieldKey);
                } else {
                    selectedFields.add(fieldKey);
                }
                entityFields.add(createEntityField(filedNameRepeatTimeMap, filterField, field));
                colCount++;
                if (colCount >= 50) {
                    break;
                }
            }
            // -1 is handed to the ORM as the row limit. The 11-row cap is applied afterwards in
            // processRowData.
            dataSet = queryList(entityName, priKey, -1, selectedFields, mulSelectedFields);
            return processRowData(dataEntityType, topRows, count, dataSet, entityFields);
        } catch (Exception e) {
            throw new DataSetException(DataSetErrorCodeEnum.USABLE_ENTITIES_PARSE_EXCEPTION, e);
        } finally {
            // The data set is closed whether or not processing succeeds. The returned preview only
            // holds the arrays that were copied out of it.
            if (dataSet != null) {
                dataSet.close();
            }
        }
    }

    /**
     * 处理数据
     *
     * @param dataEntityType 实体类型
     * @param processRows 处理行数
     * @param count 是否只统计行数
     * @param dataSet 数据源
     * @param queryFields 需要处理的字段
     * @return EntityPreviewData
     */
    private static EntityPreviewData processRowData(IDataEntityType dataEntityType,
                                                    int processRows,
                                                    boolean count,
                                                    DataSet dataSet,
                                                    List<kd.bos.mservice.qing.macro.model.EntityField> queryFields) {
        // The processor receives the field list and the entity type before any row, under the keys
        // "selected_entity_fields" and "dataEntityType", and it may then rewrite values in dataMap
        // row by row.
        ITableRowDataProcessor tableRowDataProcessor = new EntityPreviewDataProcessor();
        Map<String, Object> rowDataProcessorParams = new HashMap<>(16);
        rowDataProcessorParams.put("selected_entity_fields", queryFields);
        rowDataProcessorParams.put("dataEntityType", dataEntityType);
        tableRowDataProcessor.prepareParamDatas(rowDataProcessorParams);
        List<Object[]> rowDatas = new ArrayList<>(12);
        RowMeta rowMeta = dataSet.getRowMeta();
        int colCount = queryFields.size();
        Map<String, Object> dataMap = new HashMap<>();
        int rowCount = 0;
        // In count mode every row is read and counted but none is converted. Otherwise rowCount
        // goes up before the limit check, so with a limit of 11 the 12th row causes the break and
        // a limit of zero or less reads no row.
        while (dataSet.hasNext()) {
            Row rowData = dataSet.next();
            rowCount++;
            if (count) {
                continue;
            }
            if (processRows <= 0 || rowCount > processRows) {
                break;
            }
            // One map is reused for every row and cleared first, so a column missing from this row
            // cannot keep the previous row's value.
            dataMap.clear();
            Object[] data = new Object[colCount];
            // 当前行数据读取到Map中
            flushDataToMap(queryFields, rowMeta, rowData, colCount, dataMap);
            // 处理被预览的数据行
            tableRowDataProcessor.processRow(rowData, rowMeta, dataMap);
            // 组装预览的单行数据，供预览使用
            for (int i = 0; i < colCount; i++) {
                EntityRowMetaData rowMetaData = (EntityRowMetaData) queryFields.get(i);
                // Cells are filled in field order by full field name, so a field the map does not
                // hold gives null in that position.
                data[i] = dataMap.get(rowMetaData.getFullFieldName());
                // Long values are sent as their decimal text, for example 1001 becomes "1001".
                // This matches the STRING type given to every column below.
                if (data[i] instanceof Long) {
                    data[i] = data[i].toString();
                }
            }
            rowDatas.add(data);
        }

        EntityPreviewData entityPreviewData = new EntityPreviewData();
        // Count mode returns only the total row count, with no fields and no data.
        if (count) {
            entityPreviewData.setTotalRowCount(rowCount);
        } else {
            List<EntityField> fields = new ArrayList<>(queryFields.size());
            for (kd.bos.mservice.qing.macro.model.EntityField selectedField : queryFields) {
                // Every column is declared STRING, whatever its database type.
                fields.add(new EntityField(selectedField.getFullFieldName(), selectedField.getDisplayName(), EntityDataType.STRING));
            }
            entityPreviewData.setData(rowDatas);
            entityPreviewData.setFields(fields);
        }
        return entityPreviewData;
    }

    /**
     * 刷新数据到Map中
     *
     * @param selectedFields 字段列表
     * @param rowMeta rowMeta
     * @param rowData rowData
     * @param colCount colCount
     * @param dataMap map
     */
    private static void flushDataToMap(List<kd.bos.mservice.qing.macro.model.EntityField> selectedFields,
                                       RowMeta rowMeta,
                                       Row rowData,
                                       int colCount,
                                       Map<String, Object> dataMap) {
        // Only the first colCount fields are read. A field is put into the map only when the row
        // meta returns a non-null field for its full name, so columns that the query did not
        // return are skipped.
        for (int i = 0; i < colCount; i++) {
            kd.bos.mservice.qing.macro.model.EntityField entityField = selectedFields.get(i);
            if (rowMeta.getField(entityField.getFullFieldName(), false) != null) {
                dataMap.put(entityField.getFullFieldName(), covertRowDataType(entityField, rowMeta, rowData));
            }
        }
    }

    /**
     * 根据字段类型获取字段值
     *
     * @param entityField 字段
     * @param rowMeta rowMeta
     * @param rowData ORM获取的数据
     * @return 字段值
     */
    private static Object covertRowDataType(kd.bos.mservice.qing.macro.model.EntityField entityField, RowMeta rowMeta, Row rowData) {
        // The full field name is also the column alias in the data set, so it is the key used for
        // every read.
        String srcAlias = entityField.getFullFieldName();
        // Flex, multi-basedata, multi-combo, admin-division and item-class fields are always read
        // as strings, whatever their column type.
        if (entityField.isFlexField() || entityField.isMulBaseData() || entityField.isMulCombo() || entityField.isAdminDivision() || entityField.isItemClass()) {
            return rowData.getString(srcAlias);
        }
        // When the alias is missing from the row meta, the value is treated as a string.
        Object dataType = DataType.StringType;
        if (rowMeta.getField(srcAlias) != null) {
            dataType = rowMeta.getField(srcAlias).getDataType();
        }

        // Integer SQL types become Long and numeric or floating types become Double. TIME is read
        // as a timestamp; binary, null, CLOB and NCLOB columns are read as strings, and any other
        // type falls back to the untyped get.
        switch (((DataType) dataType).getSqlType()) {
            case Types.LONGNVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
                return rowData.getString(srcAlias);
            case Types.BIT:
            case Types.BOOLEAN:
                return rowData.getBoolean(srcAlias);
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
                return rowData.getLong(srcAlias);
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.BLOB:
                return rowData.getString(srcAlias);
            case Types.NULL:
                return rowData.getString(srcAlias);
            case Types.NUMERIC:
            case Types.DECIMAL:
                return rowData.getDouble(srcAlias);
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return rowData.getDouble(srcAlias);
            case Types.DATE:
                return rowData.getDate(srcAlias);
            case Types.TIME:
                return rowData.getTimestamp(srcAlias);
            case Types.TIMESTAMP:
                return rowData.getTimestamp(srcAlias);
            case Types.CLOB:
            case Types.NCLOB:
                return rowData.getString(srcAlias);
            default:
                return rowData.get(srcAlias);
        }
    }

    /**
     * 创建一个 EntityField
     *
     * @param filedNameRepeatTimeMap 记录别名的重复出现的次数
     * @param filterField 分析字段
     * @param field 字段
     * @return EntityField
     */
    private static kd.bos.mservice.qing.macro.model.EntityField createEntityField(Map<String, Integer> filedNameRepeatTimeMap,
                                                                                  AnalysisField filterField,
                                                                                  Field field) {
        kd.bos.mservice.qing.macro.model.EntityField entityField = new kd.bos.mservice.qing.macro.model.EntityField();
        // The primary-key path takes only the key, the display name ("PK" as set by
        // queryEntityData) and a VARCHAR type, and sets no analysis field or flags.
        if (filterField == null) {
            String fieldKey = field.getKey();
            // The same repeat map is passed for every field of one query, so getPureName sees each
            // name that came before this one.
            String name = NameUtil.getPureName(fieldKey, filedNameRepeatTimeMap);
            entityField.setFieldName(name);
            entityField.setFullFieldName(field.getKey());
            entityField.setFieldType(DbTypes.VARCHAR.name());
            entityField.setDisplayName(field.getName().getLocaleValue());
            return entityField;
        }
        entityField.setAnalysisField(filterField);
        entityField.setTableName(filterField.getEntityKey());
        String name = NameUtil.getPureName(filterField.getFullFieldName(), filedNameRepeatTimeMap);
        entityField.setFieldName(name);
        entityField.setFullFieldName(filterField.getFullFieldName());
        entityField.setSrcFieldPropName(filterField.getSrcFieldProp().getName());
        // The database type comes from the field property through IFieldHandle, and a code that
        // DbTypes does not know becomes VARCHAR.
        DbTypes dbTypes = DbTypes.get(((IFieldHandle) filterField.getFieldProp()).getDbType());
        if (dbTypes != null) {
            entityField.setFieldType(dbTypes.name());
        } else {
            entityField.setFieldType(DbTypes.VARCHAR.name());
        }

        if (field.getName() != null) {
            entityField.setDisplayName(field.getName().getLocaleValue());
        }

        IDataEntityProperty srcFieldProp = filterField.getSrcFieldProp();
        // Composite property kinds are reset to BLOB after the lookup above, which overrides
        // whatever type the property reported.
        if (srcFieldProp instanceof FlexProp
                || srcFieldProp instanceof MulBasedataProp
                || srcFieldProp instanceof ItemClassProp
                || srcFieldProp instanceof MulComboProp
                || srcFieldProp instanceof AdminDivisionProp) {
            entityField.setFieldType(DbTypes.BLOB.name());
        }

        if (field.getCustomInfo("MulBaseData") != null) {
            entityField.setMulBaseData(true);
        }
        entityField.setOrmSupported(field.isSupportOrm());
        // These flags are what covertRowDataType checks when it decides to read a value as a plain
        // string.
        if (filterField.isAnalysis() && filterField.getSrcFieldProp() != null && filterField.getSrcFieldProp() instanceof FlexProp) {
            entityField.setFlexField(true);
        }

        if (filterField.isAnalysis() && filterField.getSrcFieldProp() != null && filterField.getSrcFieldProp() instanceof AdminDivisionProp) {
            entityField.setAdminDivision(true);
        }

        if (filterField.isAnalysis() && filterField.getSrcFieldProp() != null && filterField.getSrcFieldProp() instanceof ItemClassProp) {
            entityField.setItemClass(true);
        }

        if (filterField.isAnalysis() && filterField.getSrcFieldProp() != null && filterField.getSrcFieldProp() instanceof MulComboProp) {
            entityField.setMulCombo(true);
        }

        // Combo items become a map from stored value to localized name that is kept on the field.
        if (CollectionUtils.isNotEmpty(filterField.getComboItems())) {
            Map<String, LocaleString> enumItemMap = new HashMap<>(16);
            List<ValueMapItem> comboItems = filterField.getComboItems();
            for (ValueMapItem valueMapItem : comboItems) {
                enumItemMap.put(valueMapItem.getValue(), valueMapItem.getName());
            }
            entityField.setEnumItemMap(enumItemMap);
        }
        return entityField;
    }

    /**
     * 描述：获取数据库表的数据
     *
     * @param entityNumber 动态实体的number
     * @param topRows 最多显示多少行
     * @return DataSet
     */
    private static DataSet queryList(String entityNumber,
                                     String priKey,
                                     int topRows,
                                     List<String> selectedFields,
                                     List<String> mulSelectedFields) {
        // The multi-basedata join runs only when the tenant property "qing.field.mulBasedata"
        // parses as true and a key exists. Otherwise the multi-basedata fields are not queried at
        // all, and flushDataToMap skips them because they are absent from the row meta.
        boolean isOpenMulBasedata = Boolean.parseBoolean(SystemPropertyUtil.getTenantProperty("qing.field.mulBasedata"));
        if (priKey == null) {
            isOpenMulBasedata = false;
        }
        List<QFilter> qFilters = new ArrayList<>(0);
        // One random key is created per call and shared by the main query and every multi-basedata
        // query.
        String algoKey = UUID.randomUUID().toString().replace("-", "");
        ORM orm = new ORMImpl();
        orm.optimization().setRoleOnCostThreshold(500);

        DataSet dataSet = null;
        DataSet mulBaseDataSet = null;
        try {
            // Thread read mode is opened before the queries run and is always ended in the finally
            // block, even when a query throws.
            DB.beginThreadRead("qing");
            LogUtil.info("orm.queryDataSet beginThreadRead start.");
            if (isOpenMulBasedata && !mulSelectedFields.isEmpty()) {
                // The key must be in the main select, because the left join below matches on it.
                if (!selectedFields.contains(priKey)) {
                    selectedFields.add(priKey);
                }
                dataSet = orm.queryDataSet(algoKey, entityNumber, StringUtils.join(selectedFields.toArray(new String[0]), ","), qFilters.toArray(new QFilter[0]), "", topRows, WithEntityEntryDistinctable.get());
                LogUtil.info("orm.queryDataSet start (MulBasedata).");
                mulBaseDataSet = queryMulBaseData(algoKey, entityNumber, mulSelectedFields, qFilters, priKey);
                LogUtil.info("orm.queryDataSet end (MulBasedata).");
                String[] selectFieldsArr = selectedFields.toArray(new String[0]);
                String[] mulBasedataSelectFieldArr = new String[mulSelectedFields.size()];
                mulBasedataSelectFieldArr = mulSelectedFields.toArray(mulBasedataSelectFieldArr);
                // The left join keeps every main row. The select takes the ordinary fields from
                // the main set and the multi-basedata fields from the joined set.
                dataSet = dataSet.leftJoin(mulBaseDataSet).on(priKey, priKey).select(selectFieldsArr, mulBasedataSelectFieldArr).finish();
            } else {
                dataSet = orm.queryDataSet(algoKey, entityNumber,
                        StringUtils.join(selectedFields.toArray(new String[0]), ","),
                        qFilters.toArray(new QFilter[0]),
                        "", topRows, WithEntityEntryDistinctable.get()
                );
            }
            LogUtil.info("orm.queryDataSet beginThreadRead end.");
        } finally {
            DB.endThreadReadWrite();
            // The multi-basedata set is closed once the joined data set has been built from it;
            // the joined set is returned open for the caller to close.
            if (mulBaseDataSet != null) {
                mulBaseDataSet.close();
            }
        }
        return dataSet;
    }

    private static DataSet queryMulBaseData(String algoKey, String entityName, List<String> multiSelectFieldList, List<QFilter> qFilters, String priKey) {
        ORMImpl orm = new ORMImpl();
        List<DataSet> dataSets = new ArrayList<>(10);
        for (String multiSelectField : multiSelectFieldList) {
            // Each multi-basedata field is queried on its own together with the key, with an
            // 11-row limit, and then passed with the key to DatasetUtil.reduceMultiBasedata.
            String singleFieldName = priKey + "," + multiSelectField;
            DataSet multiRowsDemo1 = orm.queryDataSet(algoKey, entityName, singleFieldName, qFilters.toArray(new QFilter[0]), "", 11);
            DataSet rows1 = DatasetUtil.reduceMultiBasedata(multiRowsDemo1, priKey);
            dataSets.add(rows1);
        }
        // The per-field sets are full-joined on the key one after another. For example, sets (pk,
        // m1) and (pk, m2) become pk, m1, m2.
        DataSet firstDatasets = dataSets.get(0);
        for (int i = 1; i < dataSets.size(); i++) {
            // The column list is rebuilt each round because the joined set gains a column every
            // time.
            Set<String> singleSelectFieldList = new HashSet<>(Arrays.asList(firstDatasets.getRowMeta().getFieldNames()));
            // Index 1 is taken from the next set because its select was "key,field", which puts
            // the field's column second.
            String[] fieldName = {dataSets.get(i).getRowMeta().getFieldName(1)};
            firstDatasets = firstDatasets.fullJoin(dataSets.get(i)).on(priKey, priKey).select(singleSelectFieldList.toArray(new String[0]), fieldName).finish();
        }
        return firstDatasets;
    }

    /**
     * 描述：获取实体的所有信息
     *
     * @param entityNumber 实体编码
     * @return EntityMeta
     */
    public static EntityMeta getEntityMeta(String entityNumber) {
        EntityMeta entityMeta = new EntityMeta();
        QingMeta qingMeta = getQingMeta(entityNumber);
        List<EntryEntity> entryEntityList = qingMeta.getEntryEntities();
        // One repeat map covers all entry names, so getPureName sees each name earlier in the list
        // when it builds a display alias.
        Map<String, Integer> entityAliasRepeatTimeMap = new HashMap<>(8);
        //key：实体Key，value：EntityNode[实体作为表的相关信息]
        Map<String, EntityNode> nodeMap = new HashMap<>(entryEntityList.size());
        for (EntryEntity entryEntity : entryEntityList) {
            EntityNode node = new EntityNode();
            String entityKey = entryEntity.getKey();
            node.setName(entityKey);
            LocaleString name = entryEntity.getName();
            String alias = NameUtil.getPureName(name.getLocaleValue(), entityAliasRepeatTimeMap);
            node.setDisplayName(alias);
            String parentKey = entryEntity.getParentKey();
            node.setParentName(parentKey);
            nodeMap.put(node.getName(), node);
        }
        FolderNode rootNode = new FolderNode();
        //解析实体关系
        parseEntryEntityToFolderNode(rootNode, nodeMap);
        entityMeta.setTableNode(rootNode);

        List<Field> fieldList = qingMeta.getColumns();
        Map<String, Integer> filedAliasRepeatTimeMap = new HashMap<>(64);
        for (Field field : fieldList) {
            String entityName = field.getEntity();
            String alias = NameUtil.getPureName(field.getAlias(), filedAliasRepeatTimeMap);
            // A field whose de-duplicated alias contains "FK" is left out of the tree.
            if (alias.contains("FK")) {
                continue;
            }
            FieldNode fieldNode = new FieldNode();
            fieldNode.setTableName(entityName);
            // getFieldFullTableName requires entityName and each of its ancestors to be keys in
            // nodeMap.
            fieldNode.setFullTableName(getFieldFullTableName(entityName, nodeMap));
            String fieldKey = field.getKey();
            // The table prefix and the character after it are removed. For example, entity "entry"
            // and key "entry.qty" give beginIndex 0 + 5 + 1 = 6 and the name "qty".
            if (fieldKey.contains(entityName)) {
                //去掉字段Key中的表名前缀
                int beginIndex = fieldKey.indexOf(entityName) + entityName.length() + 1;
                fieldNode.setName(fieldKey.substring(beginIndex));
            } else {
                fieldNode.setName(fieldKey);
            }
            fieldNode.setDisplayName(alias);
            fieldNode.setCommentInfo(alias);
            fieldNode.setType(EntityDataType.getByType(field.getFieldType()).name());

            // A field whose entity has no node is dropped. The field folder of a table is created
            // when its first field arrives.
            EntityNode tableNode = nodeMap.get(entityName);
            if (tableNode != null) {
                if (tableNode.getFieldNode() == null) {
                    tableNode.setFieldNode(new FolderNode());
                }
                tableNode.getFieldNode().addChild(fieldNode);
            }
        }
        return entityMeta;
    }

    /**
     * A node with an empty parent name goes under the root, and one whose parent key is missing
     * from the map is not attached anywhere. HashMap iteration sets the order of the children.
     */
    private static void parseEntryEntityToFolderNode(FolderNode root, Map<String, EntityNode> nodeMap) {
        Collection<EntityNode> nodeList = nodeMap.values();
        for (EntityNode node : nodeList) {
            if (StringUtils.isNotEmpty(node.getParentName())) {
                EntityNode parentNode = nodeMap.get(node.getParentName());
                if (parentNode != null) {
                    parentNode.addChild(node);
                }
            } else {
                root.addChild(node);
            }
        }
    }

    /**
     * Walks up through the parent names and prepends each one. For example, a table "sub" under
     * "entry" under "head" gives "head.entry.sub".
     */
    private static String getFieldFullTableName(String tableName, Map<String, EntityNode> nodeMap) {
        StringBuilder fullTableNameSb = new StringBuilder(tableName);
        EntityNode tableNode = nodeMap.get(tableName);
        String parentTableName = tableNode.getParentName();
        while (StringUtils.isNotEmpty(parentTableName)) {
            fullTableNameSb.insert(0, parentTableName + ".");
            tableNode = nodeMap.get(parentTableName);
            parentTableName = tableNode.getParentName();
        }
        return fullTableNameSb.toString();
    }

    /**
     * 描述：根据实体 entityNumber 获取数据表描述信息
     *
     * @param entityNumber 动态实体编码
     * @return QingMeta
     */
    private static QingMeta getQingMeta(String entityNumber) {
        IDataEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        // An unknown or database-ignored entity yields an empty QingMeta, so getEntityMeta returns
        // a tree without tables or fields.
        if (dataEntityType == null || dataEntityType.isDbIgnore()) {
            return new QingMeta();
        }
        QingMeta qingMeta = new QingMeta();
        // 记录已添加的主键字段
        Set<String> pks = new HashSet<>();
        //key:表的key，value:表的名称
        Map<String, String> entityNameMap = new HashMap<>();
        //主从表
        parseEntity(qingMeta, entityNameMap, pks, dataEntityType);
        //字段
        Set<String> ignoredFieldKeys = null;
        // With a null ignore set, isIgnoredField filters nothing.
        parseField(qingMeta, entityNameMap, pks, dataEntityType, ignoredFieldKeys);
        return qingMeta;
    }

    /**
     * 描述：解析实体
     * [解析主表和子表，为每个表添加主键字段，子表再添加指向父表的外键字段]
     *
     * @param qingMeta 轻分析元数据
     * @param entityNameMap 存储实体 Key 和Name
     * @param pks 存储主键
     * @param dataEntityType 动态实体对象
     */
    private static void parseEntity(QingMeta qingMeta,
                                    Map<String, String> entityNameMap,
                                    Set<String> pks,
                                    IDataEntityType dataEntityType) {
        List<EntryEntityDto> entryEntityDtos = EntityTypeUtil.getEntryEntitiesForForQing((EntityType) dataEntityType);
        int defaultFieldType = QingFieldType.String.toNumber();
        Map<String, String> pkMap = new HashMap<>();
        // A child entry is kept only if its parent was recorded earlier in this loop, so DTOs must
        // come parent before child. An entry whose parent was skipped is skipped too.
        for (EntryEntityDto entryEntityDto : entryEntityDtos) {
            if (entryEntityDto.isDBIgnore()) {
                continue;
            }
            String parentKey = entryEntityDto.getParentKey();
            if (parentKey != null && !parentKey.isEmpty()) {
                if (!entityNameMap.containsKey(parentKey)) {
                    continue;
                }
            }

            if (NAME_VERSION.equals(entryEntityDto.getKey())) {
                continue;
            }

            EntryEntity entryEntity = new EntryEntity();
            String entityKey = entryEntityDto.getKey();
            entryEntity.setKey(entityKey);
            LocaleString entityName = entryEntityDto.getName();
            entryEntity.setName(entityName);
            entityNameMap.put(entityKey, entityName.getLocaleValue());

            String pkFieldName = entryEntityDto.getPkFieldName();
            if (pkFieldName != null && !pkFieldName.isEmpty()) {

                // As in queryEntityData, only top-level entities drop the text up to the first dot
                // of their key name.
                if (parentKey == null || parentKey.isEmpty()) {
                    pkFieldName = pkFieldName.substring(pkFieldName.indexOf('.') + 1);
                }

                // pkMap keeps the resolved key name of each entity, so that later child entries
                // can name their foreign-key column after it.
                pkMap.put(entityKey, pkFieldName);

                entryEntity.setPkFieldName(pkFieldName);
                Field field = new Field();
                field.setEntity(entityKey);
                field.setFieldType(defaultFieldType);
                field.setHide(false);
                field.setKey(pkFieldName);
                field.setName(new LocaleString("PK"));
                // Keys are recorded as "entity.key" so that parseField does not add the same key
                // column a second time.
                pks.add(entityKey + "." + pkFieldName);
                qingMeta.addColumn(field);
            }

            // A child entry gets an extra column that has the parent's key name, belongs to the
            // child entity and is named with the parent name plus "FK".
            if (parentKey != null && !parentKey.isEmpty()) {
                entryEntity.setParentKey(parentKey);
                String parentPkFieldName = pkMap.get(parentKey);
                String parentEntityName = entityNameMap.get(parentKey);
                Field field = new Field();
                field.setEntity(entityKey);
                field.setFieldType(defaultFieldType);
                field.setHide(false);
                field.setKey(parentPkFieldName);
                field.setName(new LocaleString(parentEntityName + "FK"));
                qingMeta.addColumn(field);
            }
            qingMeta.addEntryEntity(entryEntity);
        }
    }

    /**
     * 描述：解析字段
     *
     * @param qingMeta 轻分析元数据
     * @param entityNameMap 存储实体 Key 和Name
     * @param pks 存储主键
     * @param dataEntityType 动态实体对象
     */
    private static void parseField(QingMeta qingMeta,
                                   Map<String, String> entityNameMap,
                                   Set<String> pks,
                                   IDataEntityType dataEntityType,
                                   Set<String> ignoredFieldKeys) {
        List<AnalysisField> filterFields = EntityTypeUtil.getInstance().getAnalysisField(dataEntityType);
        // Multi-basedata fields are kept only when the tenant property "qing.field.mulBasedata"
        // parses as true.
        boolean isOpenMulBasedata = Boolean.parseBoolean(SystemPropertyUtil.getTenantProperty("qing.field.mulBasedata"));
        for (AnalysisField filterField : filterFields) {
            if (!filterField.isAnalysis()) {
                continue;
            }

            Field field = filterField.buildField();
            if (field.getCustomInfo("MulBaseData") != null && !isOpenMulBasedata) {
                continue;
            }

            if (isIgnoredField(field, ignoredFieldKeys)) {
                continue;
            }

            // Fields of entries that parseEntity skipped or never reached are dropped here.
            if (!entityNameMap.containsKey(field.getEntity())) {
                continue;
            }

            // Key columns that parseEntity already added are not added twice.
            if (pks.contains(field.getEntity() + "." + field.getKey())) {
                continue;
            }

            qingMeta.addColumn(field);
        }
    }

    /**
     * Matching is by substring. For example, an ignore key "amount" also hides a field keyed
     * "billamount". A null or empty set ignores nothing.
     */
    private static boolean isIgnoredField(Field field, Set<String> ignoredFieldKeys) {
        boolean ignored = false;
        if (ignoredFieldKeys == null || ignoredFieldKeys.isEmpty()) {
            return ignored;
        }
        String fieldKey = field.getKey();
        Object[] ignoredKeys = ignoredFieldKeys.toArray();
        for (Object key : ignoredKeys) {
            if (fieldKey.contains((String) key)) {
                ignored = true;
                break;
            }
        }
        return ignored;
    }
}
