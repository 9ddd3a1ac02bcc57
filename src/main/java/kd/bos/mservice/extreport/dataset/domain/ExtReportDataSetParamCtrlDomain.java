/*
 * Backs the parameter-control dialogs of the report dataset designer: the group menu and paged
 * dataset lists for importing parameters, the parameters and output columns of a dataset,
 * candidate values for F7-style controls, and the checking of macro and system-variable defaults.
 * Every collaborator (designer domains, DAOs, checkers, the macro domain) is created lazily from
 * the same context, executor and transaction manager given to the constructor, and is then reused.
 * Value loading resolves a bind source into a processor, runs it into a JDBC ResultSet, and
 * reshapes the rows into a TableRowSet of tree entries with a header, field permissions and an
 * optional tree structure. Most public methods wrap failures in a DataSetException carrying their
 * own error code.
 */
package kd.bos.mservice.extreport.dataset.domain;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry.MacroUtil;
import com.dornemex.bos.datawizard.edd.web.vo.TableRowSet;
import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.macro.domain.MacroManageDomain;
import com.dornemex.bos.qing.macro.exception.QingMacroException;
import com.dornemex.bos.qing.macro.model.vo.Macro;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.pagination.PaginationRequestData;
import com.dornemex.bos.qing.util.pagination.PaginationUtil;
import com.dornemex.cosmic.ctrl.ext.ui.wizards.formula.config.Function;
import com.dornemex.cosmic.ctrl.ext.util.formula.FormulaUtils;
import com.dornemex.cosmic.ctrl.ext.util.formula.SyntaxCheckResult;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.DataSetModeCheckInfo;
import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.constant.ParamF7TreeType;
import kd.bos.mservice.extreport.dataset.constant.ReportGroupType;
import kd.bos.mservice.extreport.dataset.ctrl.F7ParameterSupplier;
import kd.bos.mservice.extreport.dataset.dao.ExtReportDataSetParamCtrlDao;
import kd.bos.mservice.extreport.dataset.datasource.DataSourceFactory;
import kd.bos.mservice.extreport.dataset.datasource.param.InnerParam;
import kd.bos.mservice.extreport.dataset.datasource.param.InnerParamHelper;
import kd.bos.mservice.extreport.dataset.datasource.processor.IDataSourceProcessor;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.DataFormatterUtil;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.bo.TreeNodeEntry;
import kd.bos.mservice.extreport.dataset.model.bo.resultSet.IPermissionResultSet;
import kd.bos.mservice.extreport.dataset.model.bo.resultSet.MacroResultSet;
import kd.bos.mservice.extreport.dataset.model.bo.resultSet.SysVarResultSet;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckResult;
import kd.bos.mservice.extreport.dataset.model.check.ParameterCheckerChain;
import kd.bos.mservice.extreport.dataset.model.check.impl.DataSourceCheckerFactory;
import kd.bos.mservice.extreport.dataset.model.check.impl.ParamCtrlBindSourceChecker;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.outputcolumn.OutputColumn;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractLinkageCtrl;
import kd.bos.mservice.extreport.dataset.model.vo.DataSetTableVO;
import kd.bos.mservice.extreport.dataset.model.vo.ImportParamMenuVO;
import kd.bos.mservice.extreport.dataset.model.vo.LinkageVO;
import kd.bos.mservice.extreport.dataset.model.vo.ParameterModelVO;
import kd.bos.mservice.extreport.designer.domain.DataSetDesignerDomain;
import kd.bos.mservice.extreport.manage.dao.IDataSetDao;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportGroupDaoImpl;
import kd.bos.mservice.extreport.manage.domain.ExtReportGroupDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.util.StringUtils;

public class ExtReportDataSetParamCtrlDomain {

    /**
     * Context, transaction manager and executor come from the constructor; every lazily built
     * collaborator below is created from these three values.
     */
    private QingContext qingContext;
    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;
    private DataSetDesignerDomain dataSetDesignerDomain;
    private ExtReportGroupDomain extReportGroupDomain;
    private ExtReportDataSetParamCtrlDao extReportDataSetParamCtrlDao;
    private ExtReportDataSetDesignerDomain extReportDataSetDesignerDomain;

    /**
     * Built on first use and then reused, so all callers share one designer domain.
     */
    private ExtReportDataSetDesignerDomain getExtReportDataSetDesignerDomain() {
        if (extReportDataSetDesignerDomain == null) {
            extReportDataSetDesignerDomain = new ExtReportDataSetDesignerDomain(qingContext, dbExcuter, tx);
        }
        return extReportDataSetDesignerDomain;
    }

    private ParameterCheckerChain parameterCheckerChain;
    private ExtReportGroupDaoImpl extReportGroupDao;
    private IDataSetDao dataSetDao;
    private MacroManageDomain macroManageDomain;
    private ParamCtrlBindSourceChecker paramCtrlBindSourceChecker;

    /**
     * loadVariableValue uses these prefixes to route an id: "@" to the inner system parameters and
     * "$" to a macro uid.
     */
    private static final String MACRO_PREFIX = "$";
    private static final String SYSTEM_PREFIX = "@";

    public ExtReportDataSetParamCtrlDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        this.qingContext = qingContext;
        this.tx = tx;
        this.dbExcuter = dbExcuter;
    }

    /**
     * Each getter below creates its collaborator on the first call and returns the same instance
     * afterwards.
     */
    private ExtReportGroupDaoImpl getExtReportGroupDao() {
        if (extReportGroupDao == null) {
            extReportGroupDao = new ExtReportGroupDaoImpl(dbExcuter);
        }
        return extReportGroupDao;
    }

    /**
     * Unlike the other collaborators, this domain has a no-argument constructor, so its executor,
     * transaction and context are set through setters before it is returned.
     */
    private DataSetDesignerDomain getDataSetDesignerDomain() {
        if (dataSetDesignerDomain == null) {
            dataSetDesignerDomain = new DataSetDesignerDomain();
            dataSetDesignerDomain.setDbExcuter(dbExcuter);
            dataSetDesignerDomain.setTx(tx);
            dataSetDesignerDomain.setQingContext(qingContext);
        }
        return dataSetDesignerDomain;
    }

    public ExtReportGroupDomain getExtReportGroupDomain() {
        if (extReportGroupDomain == null) {
            extReportGroupDomain = new ExtReportGroupDomain(qingContext, tx, dbExcuter);
        }
        return extReportGroupDomain;
    }

    private ExtReportDataSetParamCtrlDao getExtReportDataSetParamCtrlDao() {
        if (extReportDataSetParamCtrlDao == null) {
            extReportDataSetParamCtrlDao = new ExtReportDataSetParamCtrlDao(qingContext, dbExcuter);
        }
        return extReportDataSetParamCtrlDao;
    }

    private IDataSetDao getDataSetDao() {
        if (dataSetDao == null) {
            dataSetDao = new DataSetDaoImpl(dbExcuter);
        }
        return dataSetDao;
    }

    private ParameterCheckerChain getParameterCheckerChain() {
        if (parameterCheckerChain == null) {
            parameterCheckerChain = new ParameterCheckerChain(qingContext, tx, dbExcuter);
        }
        return parameterCheckerChain;
    }

    private MacroManageDomain getMacroManageDomain() {
        if (macroManageDomain == null) {
            macroManageDomain = new MacroManageDomain(dbExcuter, qingContext, tx);
        }
        return macroManageDomain;
    }

    private ParamCtrlBindSourceChecker getParamCtrlBindSourceChecker() {
        if (paramCtrlBindSourceChecker == null) {
            paramCtrlBindSourceChecker = new ParamCtrlBindSourceChecker(qingContext, tx, dbExcuter);
        }
        return paramCtrlBindSourceChecker;
    }


    /**
     * Lists report groups and drops every group whose subtree holds no matching dataset;
     * countInMap carries the per-group dataset counts, keyed by group id, for the menu.
     */
    public ImportParamMenuVO loadDataSetMenu(String dataSetName, Integer datasetType, Integer groupType)
            throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
        ImportParamMenuVO menuVO = new ImportParamMenuVO();
        String userId;
        List<ExtReportGroupVO> groupVOS;
        // The preset group type switches the owner to the preset user, so the group list and
        // dataset counts both belong to that user and not to the caller.
        if (groupType != null && ReportGroupType.PRESET.getType() == groupType) {
            userId = IntegratedHelper.getPresetUserId();
            groupVOS = getExtReportGroupDomain().listExtReportGroup(userId);
        } else {
            userId = qingContext.getUserId();
            groupVOS = getExtReportGroupDomain().listExtReportGroup(userId);
        }
        menuVO.setGroups(groupVOS);
        // 根据数据集名称、数据集类型加载数据集数目
        Map<String, Integer> countInGroup = getExtReportDataSetParamCtrlDao().getDataSetCountInGroup(
                dataSetName, datasetType, userId);
        // Filtering runs after setGroups on the same list object, removing top-level groups in
        // place through the iterator.
        Iterator<ExtReportGroupVO> iterator = groupVOS.iterator();
        while (iterator.hasNext()) {
            ExtReportGroupVO groupVO = iterator.next();
            if (!filterMenuByDataSet(groupVO, countInGroup)) {
                iterator.remove();
            }
        }
        menuVO.setCountInMap(countInGroup);
        return menuVO;
    }


    /**
     * Recursive and depth-first: children that return false are removed from their parent's child
     * list, so the tree is pruned in place. Example: group A has child B with 3 datasets and A has
     * none; B is kept, which makes bKeepParent true for A, so A survives too.
     */
    private boolean filterMenuByDataSet(ExtReportGroupVO groupVO, Map<String, Integer> countInGroup) {
        boolean bKeepParent = false;
        if (CollectionUtils.isNotEmpty(groupVO.getChildren())) {
            Iterator<ExtReportGroupVO> groupVOIterator = groupVO.getChildren().iterator();
            while (groupVOIterator.hasNext()) {
                if (!filterMenuByDataSet(groupVOIterator.next(), countInGroup)) {
                    groupVOIterator.remove();
                } else {
                    bKeepParent = true;
                }
            }
        }
        // A group with its own count entry is kept even when all its children were pruned.
        if (countInGroup.get(groupVO.getExtReportGroupID()) != null) {
            bKeepParent = true;
        }
        return bKeepParent;
    }


    public boolean checkPresetManagePermission() {
        return getExtReportGroupDomain().checkPresetManagePermission();
    }


    /**
     * Pages the datasets of one group; the preset-manage permission flag is passed to every DAO
     * query so it can widen or narrow what is counted and listed.
     */
    public DataSetTableVO loadDatasetByGroupId(String groupId, String dataSetName, String dataSetId, Integer datasetType,
                                               Integer pageSize, Integer targetPage) throws DataSetException {
        DataSetTableVO tableVO = new DataSetTableVO();
        boolean permission = getExtReportGroupDomain().checkPresetManagePermission();
        try {
            Integer count = getExtReportDataSetParamCtrlDao().getCountByGroupId(groupId, dataSetName,
                    datasetType, permission);
            // No matching datasets yields null, not an empty table, so callers must handle null.
            if (count == 0) {
                return null;
            }

            // Without a dataset id the requested page is first clamped against the total by
            // PaginationUtil, and the corrected page size and offset drive the query.
            if (StringUtils.isEmpty(dataSetId)) {
                PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(count, targetPage, pageSize);
                Integer offset = requestData.getOffSet();
                List<DataSetVO> voList = getExtReportDataSetParamCtrlDao().queryDataSetByGroupId(groupId,
                        dataSetName, datasetType, requestData.getPageSize(), offset, permission);

                tableVO.setTotalRow(count);
                tableVO.setArrDataSetVO(voList);
                return tableVO;
            } else {
                DataSetTableVO vo = getExtReportDataSetParamCtrlDao().queryDataSetAndPageInfo(pageSize, groupId, dataSetId, permission,
                        datasetType, dataSetName);
                vo.setTotalRow(count);
                return vo;
            }
        } catch (Exception e) {
            throw new DataSetException(DataSetErrorCodeEnum.QUERY_DATASET_BY_GROUP_EXCEPTION, e);
        }
    }


    /**
     * Returns the dataset's parameters together with a check result map; when the dataset has no
     * parameters the VO comes back with neither field set.
     */
    public ParameterModelVO loadParameterByDataSetId(String dataSetId) throws Exception {
        ParameterModelVO parameterModelVO = new ParameterModelVO();
        try {
            AbstractDataSetModel model = getExtReportDataSetDesignerDomain().initDataSetModel(dataSetId);
            List<Parameter> parameters = model.getParameters();
            if (CollectionUtils.isNotEmpty(parameters)) {
                // not need linkage params
                for (Parameter parameter : parameters) {
                    AbstractCtrl ctrl = parameter.getCtrl();
                    if (ParamCtrlType.isLinkageCtrl(ctrl.getCtrlType())) {
                        AbstractLinkageCtrl linkageCtrl = (AbstractLinkageCtrl) ctrl;
                        linkageCtrl.setLinkageParams(null);
                    }
                }
                DataSetModelBO modelBO = getExtReportDataSetDesignerDomain().initDataSetModelBO(dataSetId, model);
                //参数配置检查
                Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResult = new EnumMap<>(DataSetModelCheckType.class);
                // 基本参数检查
                getParameterCheckerChain().checkModel(modelBO, checkResult);

                parameterModelVO.setParameters(parameters);
                parameterModelVO.setCheckResult(checkResult);

            }
            return parameterModelVO;
        } catch (Exception e) {
            throw new DataSetException(DataSetErrorCodeEnum.QUERY_PARAM_BY_DATASET_EXCEPTION, e);
        }
    }


    /**
     * With a group id the dataset is resolved by group, name, data source and owner, and the
     * result also carries its group path, ids, name and the preset permission flag; without one
     * only the output columns are returned.
     */
    public Map<String, Object> loadTableFieldsByDataSetId(String dataSetId, String groupId, String groupName,
                                                          String sDBSourceName, String datasetUserId) throws DataSetException, AbstractQingIntegratedException, SQLException {
        Map<String, Object> result = new HashMap<>(8);
        AbstractDataSetModel dataSetModel = null;
        if (StringUtils.isNotEmpty(groupId)) {
            DataSetVO dataSetVO = getExtReportDataSetDesignerDomain().loadDataSet(groupId, groupName, dataSetId,
                    sDBSourceName, datasetUserId);
            if (dataSetVO != null) {
                result.put("path", getExtReportGroupDao().loadExtReportGroupFullPathById(dataSetVO.getDataSetGroupID()));
                result.put("groupId", dataSetVO.getDataSetGroupID());
                result.put("datasetId", dataSetVO.getDataSetID());
                result.put("datasetName", dataSetVO.getDataSetName());
                dataSetModel = getExtReportDataSetDesignerDomain().initDataSetModel(dataSetVO);
                // only return table fields
                result.put("columns", dataSetModel.getOutputColumns());
            } else {
                result.put("error", DataSetModeCheckInfo.DATA_SOURCE_OUT_DB_NO_PERM1.getMsg().replace("#1", sDBSourceName));
            }
            result.put("permission", checkPresetManagePermission());
        } else {
            dataSetModel = getExtReportDataSetDesignerDomain().initDataSetModel(dataSetId);
            result.put("columns", dataSetModel.getOutputColumns());
        }
        return result;
    }


    /**
     * Returns one LinkageVO per dataset that could be resolved, holding its id and parameter list.
     */
    public List<LinkageVO> loadParameterByArrDataSetId(List<AbstractBindSourceCtrl.DataSetSource> arrDataSet) throws Exception {
        List<LinkageVO> voList = new ArrayList<>(arrDataSet.size());
        try {
            // Ids go into a set, so duplicate sources are loaded once and yield a single
            // LinkageVO.
            HashSet<String> dataSetIds = new HashSet<>(arrDataSet.size());
            for (int i = 0; i < arrDataSet.size(); i++) {
                dataSetIds.add(arrDataSet.get(i).getId());
            }
            Map<String, AbstractDataSetModel> modelMaps = getDataSetDesignerDomain().loadBatchDatasetContent(dataSetIds);
            // datasets missing from the batch result are looked up by name and group
            for (AbstractBindSourceCtrl.DataSetSource dataSetSource : arrDataSet) {
                // A missing batch entry falls back to a lookup by name and group id, then by name
                // and group name; the model found is stored under the requested id, so callers can
                // still match it. Sources found by neither lookup are left out of the result.
                if (!modelMaps.containsKey(dataSetSource.getId())) {
                    ExtReportVO extReportVO = getDataSetDao().loadInfoByNameAndGroupID(
                            dataSetSource.getName(), dataSetSource.getGroupId(), dataSetSource.getUserId());
                    if (extReportVO == null) {
                        extReportVO = getDataSetDao().loadInfoByNameAndGroupName(
                                dataSetSource.getName(), dataSetSource.getGroupName(), dataSetSource.getUserId());
                    }

                    if (extReportVO != null) {
                        DataSetVO dataSetVO = new DataSetVO();
                        dataSetVO.copyValue(extReportVO);
                        AbstractDataSetModel dataSetModel = getExtReportDataSetDesignerDomain().initDataSetModel(dataSetVO);
                        modelMaps.put(dataSetSource.getId(), dataSetModel);
                    }
                }
            }
            // Output order follows the iteration order of the map returned by the batch load, not
            // the order of arrDataSet.
            Iterator<Map.Entry<String, AbstractDataSetModel>> iterator =
                    modelMaps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AbstractDataSetModel> entry =
                        iterator.next();
                LinkageVO vo = new LinkageVO();
                vo.setDatasetId(entry.getKey());
                List<Parameter> parameters = entry.getValue().getParameters();
                vo.setParameters(parameters);
                voList.add(vo);
            }
            return voList;
        } catch (Exception e) {
            throw new DataSetException(DataSetErrorCodeEnum.QUERY_PARAM_LIST_BY_IDS_EXCEPTION, e);
        }
    }


    /**
     * Resolves candidate values for a parameter control from a macro, the system variables, or a
     * dataset, and returns them as a TableRowSet.
     */
    public TableRowSet getConstantValueFromSource(int bindSourceType, Map<String, String> params) throws Exception {
        ParamBindSourceType type = ParamBindSourceType.getSourceType(bindSourceType);
        // Insertion order matters: display field first, then the extra display fields, then the
        // value field, which sets the macro field order and the order of the result columns.
        Set<String> sortedFieldSet = new LinkedHashSet<>(8);
        Map<String, String> fieldNameAlias = new LinkedHashMap<>(8);
        // 取出需要的字段
        String valueField = params.get("sValueField");
        String displayField = params.get("sDisplayField");
        boolean keepValueField = true;
        sortedFieldSet.add(displayField);
        if (params.get("arrMoreDisplay") != null) {
            sortedFieldSet.addAll(JsonUtil.decodeFromStringToList(params.get("arrMoreDisplay"), String.class));
        }
        // keepValueField is false only when the value field is neither the display field nor one
        // of the extra display fields. Example: display "name", extra ["code"], value "id" gives
        // the set {name, code, id} and false, so "id" is queried but later hidden from the head
        // and rows.
        if (!sortedFieldSet.contains(valueField) && !valueField.equals(displayField)) {
            keepValueField = false;
        }
        sortedFieldSet.add(valueField);
        IDataSourceProcessor processor = null;
        ResultSet resultSet = null;
        switch (type) {
            // The macro processor asks only for the collected fields, in set order; the
            // system-variable processor takes no field list.
            case MACRO: {
                final String macroUid = params.get("sMacroUid");
                final List<String> fieldNames = new ArrayList<>(sortedFieldSet);
                processor = new IDataSourceProcessor() {
                    @Override
                    public ResultSet process(int rows) {
                        return new MacroResultSet(qingContext, rows, macroUid, fieldNames);
                    }
                };
                break;
            }
            case SYSTEM:
                processor = new IDataSourceProcessor() {
                    @Override
                    public ResultSet process(int rows) {
                        return new SysVarResultSet(rows, qingContext);
                    }
                };
                break;
            default: {
                // 1. 构建bindModelBO
                DataSetModelBO bindModelBO = getExtReportDataSetDesignerDomain().
                        initDataSetModelBO(params.get("dataSetId"));
                List<OutputColumn> columns = bindModelBO.getDataSetModel().getOutputColumns();
                for (OutputColumn column : columns) {
                    fieldNameAlias.put(column.getName().toLowerCase(), column.getAlias());
                }

                // 2. 生成执行参数
                F7ParameterSupplier supplier = new F7ParameterSupplier(qingContext, dbExcuter, tx, null, new HashMap<>(8));
                List<Parameter> parameterList = bindModelBO.getDataSetModel().getParameters();
                // One map is shared across the loop, so the first parameter with any bind-source
                // finding stops execution with an exception.
                Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkTypeSetMap = new HashMap<>(2);
                for (Parameter parameter : parameterList) {
                    getParamCtrlBindSourceChecker().checkParameter(parameter, bindModelBO, checkTypeSetMap);
                    if (!checkTypeSetMap.isEmpty()) {
                        throw new DataSetException(DataSetErrorCodeEnum.EXEC_BIND_SOURCE_EXCEPTION);
                    }
                }
                supplier.setExecuteParams(parameterList);
                List<ParameterBO> parameterBOS = supplier.produceParams();
                // When the supplier produces no parameters, the model's own parameter BOs are used
                // instead.
                if (parameterBOS.isEmpty()) {
                    parameterBOS = bindModelBO.getParameterBOList();
                }
                // 3. 从数据源中获取结果集
                processor = DataSourceFactory.getDataSetProcessor(qingContext, dbExcuter, tx, bindModelBO, parameterBOS, true);
                break;
            }
        }
        try {
            // Every source type goes through processor.process(-1); a failure here is reported
            // with the bind-source error code.
            resultSet = processor.process(-1);
        } catch (Exception e) {
            throw new DataSetException(DataSetErrorCodeEnum.EXEC_BIND_SOURCE_EXCEPTION, e);
        }
        // 4.宏定义与内置变量影响字段名称
        return buildKsqlRowSet(params, resultSet, sortedFieldSet, fieldNameAlias, type, keepValueField);
    }

    /**
     * Turns the result set into tree entries plus a header, keeping only columns named in
     * sortedFieldSet; column names are matched there exactly, including case.
     */
    private TableRowSet buildKsqlRowSet(Map<String, String> params, ResultSet resultSet, Set<String> sortedFieldSet,
                                        Map<String, String> fieldNameAlias, ParamBindSourceType type, boolean keepValueField) throws Exception {
        // 1. 获取resultSet字段信息
        Map<String, String> fieldAliasMap = new LinkedHashMap<>(8);
        TableRowSet tableRowSet = new TableRowSet();
        ResultSetMetaData metaData = resultSet.getMetaData();
        int columnCount = metaData.getColumnCount();
        List<Integer> validColumn = new ArrayList<>(8);
        for (int i = 1; i <= columnCount; i++) {
            String columnName = metaData.getColumnName(i);
            if (sortedFieldSet.contains(columnName)) {
                // Dataset columns are labelled with their output-column alias, or with the column
                // name when no alias is set; macro and system columns use the JDBC column label.
                if (type == ParamBindSourceType.DATA_SET) {
                    String sAlias = fieldNameAlias.get(columnName.toLowerCase());
                    fieldAliasMap.put(columnName, StringUtils.isEmpty(sAlias) ? columnName : sAlias);
                } else {
                    fieldAliasMap.put(columnName, metaData.getColumnLabel(i));
                }
                validColumn.add(i);
            }
        }

        // allFields lists the kept column names in result-set order, and the permission indexes
        // from an IPermissionResultSet are positions in this list.
        List<String> allFields = new ArrayList<>(fieldAliasMap.keySet());
        // 2.判断字段权限
        Set<String> noPermField = new HashSet<>(8);
        if (resultSet instanceof IPermissionResultSet) {
            List<Integer> noPermissions = ((IPermissionResultSet) resultSet).getNoPermissionIndex();
            if (noPermissions != null && !noPermissions.isEmpty()) {
                for (Integer index : noPermissions) {
                    noPermField.add(allFields.get(index));
                }
            }
        }

        // 3. 构建多列数据
        List<Map<String, Object>> resultList = buildRowList(resultSet, validColumn);

        List<TreeNodeEntry> entryList = new ArrayList<>(32);
        String valueField = params.get("sValueField");
        String displayField = params.get("sDisplayField");
        boolean removed = false;
        // Each entry takes its text from the display field and its value and default id from the
        // value field; the id may be replaced later by the tree step.
        for (Map<String, Object> row : resultList) {
            String text = StringUtils.getObjectString(row.get(displayField));
            String value = StringUtils.getObjectString(row.get(valueField));
            TreeNodeEntry entry = new TreeNodeEntry(value, text);
            // The hidden value field is dropped from the header and from the no-permission set
            // once, on the first row.
            if (!keepValueField) {
                if (!removed) {
                    noPermField.remove(valueField);
                    fieldAliasMap.remove(valueField);
                    removed = true;
                }
            }
            entry.setId(StringUtils.getObjectString(value));
            entry.setRows(row);
            entryList.add(entry);
        }
        // indexes of fields without permission
        List<Integer> noPermissionIndexs = new ArrayList<>(8);
        if (CollectionUtils.isNotEmpty(noPermField)) {
            List<String> headFields = new ArrayList<>(fieldAliasMap.keySet());
            for (int i = 0; i < headFields.size(); i++) {
                if (noPermField.contains(headFields.get(i))) {
                    noPermissionIndexs.add(i);
                }
            }
        }

        // 4.矫正树结构
        if (null != params.get("treeType")) {
            ParamF7TreeType treeType = ParamF7TreeType.getTreeType(Integer.parseInt(params.get("treeType")));
            arrDataToTree(params, treeType, resultList, entryList);
        }
        if (!keepValueField) {
            for (Map<String, Object> row : resultList) {
                row.remove(valueField);
            }
        }

        tableRowSet.setEntryList(entryList);
        tableRowSet.setNoPermFieldIndexs(noPermissionIndexs);
        tableRowSet.setHead(fieldAliasMap);
        return tableRowSet;
    }

    /**
     * Sets each entry's id and parent id from its row by position, so entryList and resultList
     * must stay index-aligned. The default tree type reads the value field as the node id and the
     * column "parentnodeid" as the parent.
     */
    private void arrDataToTree(Map<String, String> params, ParamF7TreeType treeType,
                               List<Map<String, Object>> resultList, List<TreeNodeEntry> entryList) throws DataSetException {
        String currentNodeIdName = params.get("sValueField");
        String parentNodeIdName = "parentnodeid";
        switch (treeType) {
            case PARENT_CHILD:
                // For a parent-child tree both column names come from the request, and only a
                // missing parent column is rejected.
                currentNodeIdName = params.get("currentField");
                parentNodeIdName = params.get("parentField");
                if (StringUtils.isEmpty(parentNodeIdName)) {
                    throw new DataSetException(DataSetErrorCodeEnum.F7_PARENT_EXCEPTION);
                }
                break;
            case LONG_NUMBER:
                // For a long-number tree, the rows first get derived node and parent columns,
                // written under the value-field name and "parentnodeid".
                String longNumberName = params.get("longfield");
                String nodeSeparator = params.get("separator");
                if (StringUtils.isEmpty(nodeSeparator)) {
                    throw new DataSetException(DataSetErrorCodeEnum.F7_SEPERATOR_EXCEPTION);
                }
                translateLongNumberTreeType(resultList, longNumberName, nodeSeparator, currentNodeIdName, parentNodeIdName);
                break;
            default:
                break;
        }
        for (int i = 0; i < entryList.size(); i++) {
            TreeNodeEntry entry = entryList.get(i);
            Map<String, Object> row = resultList.get(i);
            String currentValue = StringUtils.getObjectString(row.get(currentNodeIdName));
            String parentValue = StringUtils.getObjectString(row.get(parentNodeIdName));
            entry.setId(currentValue);
            entry.setParentId(parentValue);
            // 处理根节点的情况
            if (currentValue.equals(parentValue)) {
                entry.setParentId(null);
            }
        }

    }

    /**
     * Derives the node and parent ids from a hierarchical code by cutting it at the last
     * separator, taken literally and not as a regex. Example: "01.02.03" with "." gives node
     * "01.02.03" and parent "01.02"; "01" has no separator and gets parent "".
     */
    private void translateLongNumberTreeType(List<Map<String, Object>> resultList,
                                             String longeNumberField, String nodeSeparator,
                                             String currentNodeIdName, String parentNodeIdName) {
        if (CollectionUtils.isEmpty(resultList)) {
            return;
        }
        for (Map<String, Object> row : resultList) {
            String longNumber = StringUtils.getObjectString(row.get(longeNumberField));
            // 设置currentNodeIdName
            row.put(currentNodeIdName, longNumber);
            int lastIndex = longNumber.lastIndexOf(nodeSeparator);
            if (longNumber.lastIndexOf(nodeSeparator) < 0) {
                row.put(parentNodeIdName, "");
                continue;
            }
            String parentLongNumber = longNumber.substring(0, lastIndex);
            row.put(parentNodeIdName, parentLongNumber);
        }
    }

    /**
     * Reads every remaining row; each map holds only the kept columns, keyed by column name, with
     * every value converted to a string.
     */
    private List<Map<String, Object>> buildRowList(ResultSet resultSet, List<Integer> validColumn)
            throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        List<Map<String, Object>> resultList = new ArrayList<>(32);
        while (resultSet.next()) {
            Map<String, Object> row = new HashMap<>(metaData.getColumnCount());
            for (Integer index : validColumn) {
                String columnName = metaData.getColumnName(index);
                Object obj = resultSet.getObject(index);
                row.put(columnName, StringUtils.getObjectString(obj));
            }
            resultList.add(row);
        }
        return resultList;
    }

    /**
     * Checks that a "@" system variable or a "$" macro resolves to values valid for the given data
     * type, and returns its alias and a "valid" flag; any other prefix gives valid false.
     */
    public Map<String, Object> loadVariableValue(String sId, Integer dataType) throws ExtMacroException, AbstractQingIntegratedException,
            QingMacroException, DataSetException {
        Boolean isValid = Boolean.FALSE;
        Map<String, Object> result = new HashMap<>(8);
        ParamDataType type = ParamDataType.getDataType(dataType);
        if (sId.startsWith(SYSTEM_PREFIX)) {
            String sysVar = sId.substring(1);
            List<InnerParam> params = InnerParamHelper.getInnerParams(qingContext);
            // Every inner parameter with a matching id is checked, and the last match sets the
            // alias; an unmatched id leaves valid false.
            for (InnerParam param : params) {
                if (sysVar.equals(param.getId())) {
                    result.put("alias", param.getAlias());
                    // The value is split according to the data type, and a single bad piece fails
                    // the whole check with an exception, not with valid false.
                    List<String> values = DataFormatterUtil.splitString(StringUtils.getObjectString(param.getValue()), type);
                    for (String value : values) {
                        if (!type.isValid(value)) {
                            throw new DataSetException(DataSetErrorCodeEnum.DATASET_CHECK_EXCEPTION);
                        }
                    }
                    isValid = Boolean.TRUE;
                }
            }
        } else if (sId.startsWith(MACRO_PREFIX)) {
            String macroId = sId.substring(1);
            List<String> fields = MacroUtil.getMacroFieldsByUid(qingContext, macroId);
            // 返回查询的宏定义值
            if (CollectionUtils.isEmpty(fields)) {
                isValid = Boolean.TRUE;
            } else {
                List<String> field = new ArrayList<>(8);
                // Only the first macro field is loaded and checked; its column values are split
                // and validated one by one, as for system variables.
                field.add(fields.get(0));
                ExtMacroValue macroValue = MacroUtil.loadMacroValuesByFieldNames(qingContext, macroId, field, -1);
                List<Object> values = (List) macroValue.getAllColumnValues().get(0);
                for (int i = 0; i < values.size(); i++) {
                    List<String> stringValueList = DataFormatterUtil.splitString(StringUtils.getObjectString(values.get(i)), type);
                    for (int j = 0; j < stringValueList.size(); j++) {
                        if (!type.isValid(stringValueList.get(j))) {
                            throw new DataSetException(DataSetErrorCodeEnum.DATASET_CHECK_EXCEPTION);
                        }
                    }
                }
                isValid = Boolean.TRUE;
                Macro macro = getMacroManageDomain().loadMacrosByUid(macroId);
                result.put("alias", macro.getName());
            }
        }
        result.put("valid", isValid);
        return result;
    }

    /**
     * Rebuilds the alias string for default values joined by the 0xx1xx separator; system values
     * keep their stored alias, and macro values take the macro's current name, or the stored alias
     * when the macro no longer exists.
     */
    public String repairVariableAlias(String defaultValues, String defaultAlias)
            throws AbstractQingIntegratedException, QingMacroException {
        StringBuilder builder = new StringBuilder();
        // Values are split with the default limit, which drops trailing empty parts, while aliases
        // use -1 to keep them, so an empty alias still keeps its position.
        String[] arrValues = defaultValues.split("0xx1xx");
        String[] arrAlias = defaultAlias.split("0xx1xx", -1);
        for (int i = 0; i < arrValues.length; i++) {
            String currentValue = arrValues[i];
            if (currentValue.startsWith("@ExtRpt")) {
                builder.append(arrAlias[i]);
            } else if (currentValue.startsWith("$")) {
                String macroUid = currentValue.substring(1);
                Macro macro = getMacroManageDomain().loadMacrosByUid(macroUid);
                if (macro == null) {
                    builder.append(arrAlias[i]);
                } else {
                    builder.append(macro.getName());
                }
            }
            // The separator goes between positions only, so the output has as many parts as
            // arrValues.
            if (i != arrValues.length-1) {
                builder.append("0xx1xx");
            }
        }
        return builder.toString();
    }


    /**
     * Returns false when the DAO count for the dataset is zero, without building a model;
     * otherwise it returns true whenever the data source check throws nothing.
     */
    public boolean checkDataSourceById(String dataSetId) throws Exception {
        try {
            Integer total = getExtReportDataSetParamCtrlDao().checkDataSetContent(dataSetId);
            // check dataset
            if (total == 0) {
                return false;
            }
            DataSetModelBO bindModelBO = getExtReportDataSetDesignerDomain().initDataSetModelBO(dataSetId);
            // 检查数据源是否有效
            DataSourceCheckerFactory.checkDataSource(qingContext, tx, dbExcuter, bindModelBO);
            return true;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Date-time functions are listed for the locale of the current language manager.
     */
    public List<Function> loadDateTimeFunction(){
        Locale locale = qingContext.getIi18nContext().getLanManager().getLocale();
        return FormulaUtils.getDateTimeFunction(locale);
    }

    /**
     * The formula syntax check also uses the current language locale.
     */
    public SyntaxCheckResult checkFormula(String formulaStr){
        Locale locale = qingContext.getIi18nContext().getLanManager().getLocale();
        return FormulaUtils.checkFormula(formulaStr, locale);
    }
}
