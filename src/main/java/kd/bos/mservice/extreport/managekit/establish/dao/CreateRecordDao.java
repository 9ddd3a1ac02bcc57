/*
 * Reads creation records of datasets, extended reports, publishes and snapshots as paged detail
 * lists, per-creator counts and total row counts. Each query method builds or picks an SQL
 * template, writes paging and sort text into it with String.format, binds creator ids and keyword
 * patterns in the order the template expects, and runs it through the shared IDBExcuter. Detail
 * rows become DetailDataModel objects. Publish rows are then completed by
 * FillModelInfoUtils.fixPublishPath, and report and dataset rows take a group path from the map
 * that queryExtReportGroupFullPathMap builds before the main query runs. List results pass through
 * FillModelInfoUtils.fixModelCreatorName before they are returned.
 */
package kd.bos.mservice.extreport.managekit.establish.dao;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.sqlcondition.InSqlConditionBuilder;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.manage.util.SqlUtils;
import kd.bos.mservice.extreport.managekit.constant.DataTypeMenu;
import kd.bos.mservice.extreport.managekit.establish.model.CreatorRecordModel;
import kd.bos.mservice.extreport.managekit.establish.model.DetailDataModel;
import kd.bos.mservice.extreport.managekit.util.FillModelInfoUtils;

/**
 * 查询数据的Dao类
 */
public class CreateRecordDao {

    /**
     * Runs every query in this class and is also passed to fixPublishPath.
     */
    private IDBExcuter idbExcuter;
    /**
     * Read only to pass it to fixPath and fixPublishPath.
     */
    private QingContext qingContext;

    public CreateRecordDao(IDBExcuter idbExcuter, QingContext qingContext) {
        this.idbExcuter = idbExcuter;
        this.qingContext = qingContext;
    }

    /**
     * 查询数据的方法
     *
     * @param list        筛选的数据类型id的集合
     * @param searchUsers 筛选的用户id集合
     * @return rst
     */
    public List<DetailDataModel> dynamicQueryTypeRecord(List<String> list, List<String> searchUsers, String keyWords, Integer offset, Integer pageSize, String filed, String order)
            throws AbstractQingIntegratedException, SQLException {
        // The returned SQL holds format slots, filled below, and ? markers that must match the
        // params list built after it.
        String sqlByFilter = CreateRecordSqlConstant.
                DynamicSqlBuilder.
                GetDataAspectDynamicSqlByFilter(list, searchUsers, keyWords);

        // pageSize, offset, filed and order are written into the text in that order rather than
        // bound, so filed and order must already be text the SQL accepts as a sort column and
        // direction.
        sqlByFilter = String.format(sqlByFilter, pageSize, offset, filed, order);
        // 如果筛选的数据类型的id没设定，按全部数据类型的数量填充参数
        int index = CollectionUtils.isEmpty(list) ? DataTypeMenu.NUMBER_OF_RPT_TYPE.getCode() : list.size();
        // searchUsers is read for its size before any emptiness check, so it must not be null; the
        // capacity allows one block per type of every user id plus one keyword slot.
        List<String> params = new ArrayList<>(index * (searchUsers.size() + 1));
        // The same filters repeat once per type, so users then the keyword pattern are appended
        // per pass; e.g. two types, users u1,u2 and keyword ab give u1,u2,%AB%,u1,u2,%AB%.
        for (int i = 0; i < index; i++) {
            if (CollectionUtils.isNotEmpty(searchUsers)) {

                params.addAll(searchUsers);
            }

            if (StringUtils.isNotEmpty(keyWords)) {

                // 模糊查询添加% %
                params.add("%" + keyWords.toUpperCase() + "%");
            }
        }

        // 查询扩展分析分组的id，名字
        Map<String, String> fullPathMap = queryExtReportGroupFullPathMap(searchUsers);

        // fullPathMap is already filled at this point because the handler reads it after the loop.
        List<DetailDataModel> dataModels = idbExcuter.query(sqlByFilter, params.toArray(), new ResultHandler<List<DetailDataModel>>() {
            @Override
            public List<DetailDataModel> handle(ResultSet resultSet) throws SQLException {
                List<DetailDataModel> rst = new ArrayList<>(16);
                List<DetailDataModel> arrPublish = new ArrayList<>(16);// 待遍历的发布数据列表
                List<DetailDataModel> arrExtReport = new ArrayList<>(16); // 待遍历的扩展分析数据列表

                while (resultSet.next()) {
                    DetailDataModel infoBO = new DetailDataModel();
                    infoBO.setFid(resultSet.getString("FID"));
                    infoBO.setPubName(resultSet.getString("FNAME"));

                    infoBO.setPubType(resultSet.getString("FTYPE"));
                    // The numeric FTYPE sets the translated label and decides which later path
                    // fix-up the row joins.
                    int ftype = resultSet.getInt("FTYPE");
                    infoBO.setPubType(DataTypeMenu.typeTranslate(ftype));
                    // Publish rows keep the raw FPATH as their publish group and are completed in
                    // one batch by fixPublishPath after the loop.
                    if (ftype == DataTypeMenu.PUBLISH.getCode()) {
                        arrPublish.add(infoBO);
                        infoBO.setPublishGroup(resultSet.getString("FPATH"));
                    } else {
                        // Other types get their path from fixPath. Only reports and datasets also
                        // wait for the group path map, so snapshot rows get no category path.
                        FillModelInfoUtils.fixPath(infoBO, resultSet.getString("FPATH"), ftype, resultSet.getString("FGROUPTYPER"), qingContext);
                        if (ftype == DataTypeMenu.REPORT.getCode() || ftype == DataTypeMenu.DATA_SET.getCode()) {
                            arrExtReport.add(infoBO);
                        }
                    }
                    // FCREATETIME is dereferenced directly, so a row with a null create time
                    // throws here.
                    infoBO.setCreateTime(resultSet.getTimestamp("FCREATETIME").getTime());
                    infoBO.setCreateFormatTime(IntegratedHelper.formatDateTime(resultSet.getTimestamp("FCREATETIME")));
                    // The owner comes from FOWNER here, while queryDetailsByOneCreator reads
                    // FCREATORID.
                    infoBO.setUserId(resultSet.getString("FOWNER"));
                    infoBO.setGroupId(resultSet.getString("FGROUPID"));

                    rst.add(infoBO);
                }

                // 填补发布的路径信息
                FillModelInfoUtils.fixPublishPath(arrPublish, qingContext, idbExcuter);

                // 填补扩展分析,分组路径
                FillModelInfoUtils.fixCategoryPath(arrExtReport, fullPathMap);

                return rst;
            }
        });

        // 填充模型创建人姓名
        return FillModelInfoUtils.fixModelCreatorName(dataModels);
    }

    /**
     * 查询数据总条数
     *
     * @param list
     * @param searchUsers
     * @return Integer
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public Integer queryTypeRecordTotalRows(List<String> list, List<String> searchUsers, String keyWords) throws AbstractQingIntegratedException, SQLException {

        //数据集和扩分析的查询是动态sql查询，sql需要进行拼接
        String sql = CreateRecordSqlConstant.
                DynamicSqlBuilder.
                getDataAspectTotalRows(list, searchUsers, keyWords);

        //避免不输入查询类型，list为空的情况
        int index = list.size() == 0 ? DataTypeMenu.NUMBER_OF_RPT_TYPE.getCode() : list.size();
        // Unlike the paged query, list.size() is called directly, so a null list throws. The
        // parameters are built the same way so the count uses the same filters as the page.
        ArrayList<String> params = new ArrayList<>(index * (searchUsers.size() + 1));
        for (int i = 0; i < index; i++) {

            if (CollectionUtils.isNotEmpty(searchUsers)) {

                params.addAll(searchUsers);
            }

            if (StringUtils.isNotEmpty(keyWords)) {

                //模糊查询添加% %
                params.add("%" + keyWords.toUpperCase() + "%");
            }
        }
        Integer result = idbExcuter.query(sql, params.toArray(), new ResultHandler<Integer>() {
            @Override
            public Integer handle(ResultSet resultSet) throws SQLException {
                // An empty result set counts as zero rows.
                return resultSet.next() ? resultSet.getInt("TOTAL") : 0;
            }
        });

        return result;
    }

    /**
     * 用户动态分析记录
     *
     * @param creatorIDS 用户列表
     * @return List<CreatorRecordModel>
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public List<CreatorRecordModel> queryRecordModelByIDs(List<String> creatorIDS, Integer pageIndex, Integer pageSize, String filed, String order) throws AbstractQingIntegratedException, SQLException {

        // recordModelSqlWithIn fills this list, and its order must match the ? markers it writes.
        List<String> params = new ArrayList<>(creatorIDS.size() * 4);
        // Replaces the creator markers in the template and appends one copy of the ids per marker.
        String sql = recordModelSqlWithIn(creatorIDS, CreateRecordSqlConstant.CREATOR_RECORD_BY_IDS, params);

        // Here the second slot gets pageIndex, which the template receives as text.
        String querySql = String.format(sql, pageSize, pageIndex, filed, order);

        List<CreatorRecordModel> recordModels = idbExcuter.query(querySql, params.toArray(), new ResultHandler<List<CreatorRecordModel>>() {
            @Override
            public List<CreatorRecordModel> handle(ResultSet resultSet) throws SQLException {
                // Each row holds one creator's counts by type and their total.
                List<CreatorRecordModel> result = new ArrayList<>(creatorIDS.size());
                while (resultSet.next()) {

                    CreatorRecordModel model = new CreatorRecordModel();
                    model.setUserId(resultSet.getString("FCREATORID"));
                    model.setDataSetNum(resultSet.getInt("DATASET"));
                    model.setReportNum(resultSet.getInt("REPORT"));
                    model.setPublishNum(resultSet.getInt("PUBLISH"));
                    model.setSnapshotNum(resultSet.getInt("SNAPSHOT"));
                    model.setTotalNum(resultSet.getInt("TOTAL"));

                    result.add(model);
                }

                return result;
            }
        });

        // 填充模型创建人姓名
        return FillModelInfoUtils.fixModelCreatorName(recordModels);
    }

    /**
     * 点击单个用户的编辑链展示明细
     *
     * @param creatorID 创建人id
     * @param type      用户的编辑链的编辑类型
     */
    public List<DetailDataModel> queryDetailsByOneCreator(String creatorID, String type, Integer offset, Integer pageSize, String filed, String order) throws AbstractQingIntegratedException, SQLException {

        String sql = "";
        Object[] params = null;

        // type must be a decimal integer, because Integer.parseInt throws NumberFormatException
        // otherwise.
        int index = Integer.parseInt(type);
        if (index == DataTypeMenu.RPT_ALL_DATA_TYPE.getCode()) {

            sql = CreateRecordSqlConstant.T_QING_RPT_ALL_INFO_QUERY_BY_CREATORID;
            // The all-types query binds the creator once per type subquery. The array has four
            // slots, and the loop fills NUMBER_OF_RPT_TYPE of them.
            params = new Object[4];
            for (int i = 0; i < DataTypeMenu.NUMBER_OF_RPT_TYPE.getCode(); i++) {
                params[i] = creatorID;
            }
        } else {

            // Each single-type query binds the creator once.
            params = new Object[]{creatorID};
            if (index == DataTypeMenu.DATA_SET.getCode()) {
                sql = CreateRecordSqlConstant.T_QING_DATASET_INFO_QUERY_BY_FID;
            } else if (index == DataTypeMenu.REPORT.getCode()) {
                sql = CreateRecordSqlConstant.T_QING_EXTRPT_INFO_QUERY_BY_FID;
            } else if (index == DataTypeMenu.PUBLISH.getCode()) {
                sql = CreateRecordSqlConstant.T_QING_PUBLISH_QUERY_BY_FID;
            } else if (index == DataTypeMenu.SNAP_SHOT.getCode()) {
                sql = CreateRecordSqlConstant.T_QING_RPT_SNAP_INFO_QUERY_BY_FID;
            }
        }

        List<String> userList = new ArrayList<>(1);
        userList.add(creatorID);

        // 查询扩展分析分组的id，名字
        Map<String, String> fullPathMap = queryExtReportGroupFullPathMap(userList);

        // The same slot order as the other paged queries: page size, offset, sort column,
        // direction.
        sql = String.format(sql, pageSize, offset, filed, order);

        List<DetailDataModel> detailDataModelList = idbExcuter.query(sql, params, new ResultHandler<List<DetailDataModel>>() {

            @Override
            public List<DetailDataModel> handle(ResultSet resultSet) throws SQLException {
                List<DetailDataModel> rst = new ArrayList<>(16);
                List<DetailDataModel> arrPublish = new ArrayList<>(16);// 待遍历的发布数据列表
                List<DetailDataModel> arrExtReport = new ArrayList<>(16); // 待遍历的扩展分析数据列表

                while (resultSet.next()) {
                    DetailDataModel detailDataModel = new DetailDataModel();
                    detailDataModel.setFid(resultSet.getString("FID"));
                    detailDataModel.setPubName(resultSet.getString("FNAME"));

                    int ftype = resultSet.getInt("FTYPE");
                    detailDataModel.setPubType(DataTypeMenu.typeTranslate(ftype));



                    // Path handling matches dynamicQueryTypeRecord: publish rows are batched for
                    // fixPublishPath, and reports and datasets are batched for fixCategoryPath.
                    if (ftype == DataTypeMenu.PUBLISH.getCode()) {
                        arrPublish.add(detailDataModel);
                        detailDataModel.setPublishGroup(resultSet.getString("FPATH"));
                    } else {
                        FillModelInfoUtils.fixPath(detailDataModel, resultSet.getString("FPATH"), ftype, resultSet.getString("FGROUPTYPER"), qingContext);
                        if (ftype == DataTypeMenu.REPORT.getCode() || ftype == DataTypeMenu.DATA_SET.getCode()) {
                            arrExtReport.add(detailDataModel);
                        }
                    }

                    detailDataModel.setCreateTime(resultSet.getTimestamp("FCREATETIME").getTime());
                    detailDataModel.setCreateFormatTime(IntegratedHelper.formatDateTime(resultSet.getTimestamp("FCREATETIME")));
                    // The creator column here is FCREATORID, not FOWNER.
                    detailDataModel.setUserId(resultSet.getString("FCREATORID"));
                    detailDataModel.setGroupId(resultSet.getString("FGROUPID"));

                    rst.add(detailDataModel);
                }

                FillModelInfoUtils.fixPublishPath(arrPublish, qingContext, idbExcuter);
                FillModelInfoUtils.fixCategoryPath(arrExtReport, fullPathMap);

                return rst;
            }
        });

        // 填充模型创建人姓名
        return FillModelInfoUtils.fixModelCreatorName(detailDataModelList);
    }

    /**
     * 查询扩展分析分组的路径
     *
     * @param creatorIDS 创建人ID
     * @return rst
     */
    public Map<String, String> queryExtReportGroupFullPathMap(List<String> creatorIDS) throws AbstractQingIntegratedException, SQLException {

        // IN-list placeholders for the creator ids, appended only when creatorIDS is non-empty.
        String sqlInStr = SqlUtils.getListParamStrInSQL(creatorIDS);
        // 查询的表名
        String QUERY_TABLE = " T_QING_EXTRPT_GROUP ";
        // 路径分隔符
        String pathDelimiter = "/";

        // 分级查询，逐级拼接
        StringBuilder buffer = new StringBuilder();
        // G1 is the group itself and G2 to G4 its parent, grandparent and great-grandparent, so at
        // most four names are joined and higher ancestors are left out.
        buffer.append("SELECT G1.FID AS FID, G1.FCREATORID AS FCREATORID, G1.FNAME AS PARENT1, G2.FNAME AS PARENT2, G3.FNAME AS PARENT3, G4.FNAME AS PARENT4 ");
        buffer.append(" FROM ");
        buffer.append(QUERY_TABLE).append(" AS G1");
        buffer.append(" LEFT JOIN ");
        buffer.append(QUERY_TABLE).append(" AS G2").append(" ON G1.FPARENTID = G2.FID ");
        buffer.append(" LEFT JOIN ");
        buffer.append(QUERY_TABLE).append(" AS G3").append(" ON G2.FPARENTID = G3.FID ");
        buffer.append(" LEFT JOIN ");
        buffer.append(QUERY_TABLE).append(" AS G4").append(" ON G3.FPARENTID = G4.FID ");

        // 填补参数
        ArrayList<Object> queryValue = new ArrayList<>();
        // With no creator ids the WHERE is skipped, so every group in the table is mapped.
        if (CollectionUtils.isNotEmpty(creatorIDS)) {
            queryValue.addAll(creatorIDS);
            buffer.append(" WHERE G1.FCREATORID IN (" + sqlInStr + ") ");
        }

        return idbExcuter.query(buffer.toString(), queryValue.toArray(), new ResultHandler<Map<String, String>>() {
            @Override
            public Map<String, String> handle(ResultSet resultSet) throws SQLException {
                // 返回参数的配置
                Map<String, String> fullPathMap = new HashMap<>(16);
                String fullPath = "";
                while (resultSet.next()) {
                    String groupId = resultSet.getString("FID");
                    String parent1 = resultSet.getString("PARENT1");
                    String parent2 = resultSet.getString("PARENT2");
                    String parent3 = resultSet.getString("PARENT3");
                    String parent4 = resultSet.getString("PARENT4");
                    // 根据是否是已存在的父级目录进行相应的路径拼接
                    // G1父级
                    if (StringUtils.isNotEmpty(parent1)) {
                        fullPath = parent1;
                    }
                    // G2 父级
                    if (StringUtils.isNotEmpty(parent2)) {
                        // The path grows from the group's own name outward, and each ancestor is
                        // prepended with a slash: G1 Sales, G2 East, G3 null gives East/Sales.
                        fullPath = parent2 + pathDelimiter + fullPath;
                    }
                    // G3父级
                    if (StringUtils.isNotEmpty(parent3)) {
                        fullPath = parent3 + pathDelimiter + fullPath;
                    }
                    // G4父级
                    if (StringUtils.isNotEmpty(parent4)) {
                        fullPath = parent4 + pathDelimiter + fullPath;
                    }

                    // Keyed by group FID; fixCategoryPath receives the whole map.
                    fullPathMap.put(groupId, fullPath);
                }

                return fullPathMap;
            }
        });

    }

    /**
     * 用户记录的总条数
     *
     * @param creatorIDS
     * @return Integer
     */
    public Integer queryRecordModelTotalRows(List<String> creatorIDS) throws AbstractQingIntegratedException, SQLException {

        // Filled by recordModelSqlWithIn in marker order, as in queryRecordModelByIDs.
        List<String> params = new ArrayList<>(creatorIDS.size() * 4);
        String sql = recordModelSqlWithIn(creatorIDS, CreateRecordSqlConstant.TOTAL_CREATOR_RECORD, params);
        return idbExcuter.query(sql, params.toArray(), new ResultHandler<Integer>() {
            @Override
            public Integer handle(ResultSet resultSet) throws SQLException {
                // An empty result set counts as zero rows.
                return resultSet.next() ? resultSet.getInt("TOTAL") : 0;
            }
        });
    }

    /**
     * 查询单个编辑链的明细条数
     *
     * @param creator
     * @param type
     * @return Integer
     */
    public Integer queryCreateDetailTotalRows(String creator, String type) throws AbstractQingIntegratedException, SQLException {
        String sql = null;
        Object[] params = null;
        // As in queryDetailsByOneCreator, the all-types count binds the creator once per type.
        if (Integer.parseInt(type) == DataTypeMenu.RPT_ALL_DATA_TYPE.getCode()) {
            sql = CreateRecordSqlConstant.T_QING_RPT_ALL_INFO_QUERY_BY_CREATORID_TOTALROWS;
            params = new Object[4];
            for (int i = 0; i < DataTypeMenu.NUMBER_OF_RPT_TYPE.getCode(); i++) {

                params[i] = creator;
            }
        } else {
            // #1 is replaced by the text TypeToTableName returns for the type, and the creator is
            // bound as the only parameter.
            sql = "SELECT COUNT(1) as TOTAL FROM #1 ";
            sql = sql.replace("#1", CreateRecordSqlConstant.DynamicSqlBuilder.TypeToTableName(type));
            params = new Object[]{creator};
        }
        return idbExcuter.query(sql, params, new ResultHandler<Integer>() {
            @Override
            public Integer handle(ResultSet resultSet) throws SQLException {
                return resultSet.next() ? resultSet.getInt("TOTAL") : 0;
            }
        });

    }

    /**
     * 用户记录查询包含in语句
     *
     * @param creatorIDS
     * @param sql        sql
     * @param params     in列表
     * @return String
     */

    public String recordModelSqlWithIn(List<String> creatorIDS, String sql, List<String> params) {
        // The number of ids sizes the IN condition, and zero selects the no-filter path.
        Integer number = creatorIDS.size();

        StringBuilder builder = new StringBuilder(sql);
        //说明in语句不存在
        if (number == 0) {
            // With no ids both markers are deleted and params stays unchanged, so the template
            // must still be valid SQL without them.
            return builder.toString().replaceAll("@Users", "").replaceAll("@PublishUser", "");
        }
        // One IN condition sized for all the ids is reused for every marker.
        InSqlConditionBuilder inParams = new InSqlConditionBuilder(number);

        // Each @Users marker becomes a WHERE on FCREATORID and adds one full copy of the ids, so
        // the bound values follow the order of the markers.
        while (builder.indexOf("@Users") != -1) {
            builder.replace(builder.indexOf("@Users"), builder.indexOf("@Users") + "@Users".length(), " WHERE " + inParams.build(" FCREATORID "));
            params.addAll(creatorIDS);
        }

        // Only the first @PublishUser is replaced, with AND, and its ids are appended after every
        // @Users copy, so the marker must come after them in the template. If it is missing,
        // indexOf gives -1 and replace throws. Example: two ids and two @Users markers give six
        // params: u1,u2,u1,u2,u1,u2.
        builder.replace(builder.indexOf("@PublishUser"), builder.indexOf("@PublishUser") + "@PublishUser".length(), " AND " + inParams.build(" FCREATORID "));
        params.addAll(creatorIDS);

        return builder.toString();
    }

}
