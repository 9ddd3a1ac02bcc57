/*
 * Reads and writes dataset records in T_QING_DATASET_INFO through an injected IDBExcuter, and ties
 * most statements to the creator's user id. Saving and moving first call checkNameExist and reject
 * a name already used in the target group. Lookups try the dataset id first, then fall back to the
 * name within a group. When needed, the group is resolved by full path through a lazily built
 * ExtReportGroupDaoImpl. toDataSetVO maps a result row for both the single-row and the list
 * handlers, while name lookups build an ExtReportVO and copy it into a DataSetVO.
 */
package kd.bos.mservice.extreport.manage.dao.impl;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.data.modal.DefObj;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.manage.dao.IDataSetDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportGroupDao;
import kd.bos.mservice.extreport.manage.exception.ExtReportNameDuplicateException;
import kd.bos.mservice.extreport.manage.model.DataSetPO;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;
import kd.bos.mservice.extreport.manage.util.SqlUtils;

/**
 * 数据集信息
 */
public class DataSetDaoImpl implements IDataSetDao {

    /**
     * Shared with the group DAO built in getExtReportGroupDao, so both run statements through the
     * same executor.
     */
    private IDBExcuter dbExcuter;

    private IExtReportGroupDao extReportGroupDao;

    public DataSetDaoImpl(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    /**
     * Built on first call and then cached; only loadDataSet and loadInfoByNameAndGroupName reach
     * it.
     */
    private IExtReportGroupDao getExtReportGroupDao() {
        if (extReportGroupDao == null) {
            extReportGroupDao = new ExtReportGroupDaoImpl(dbExcuter);
        }
        return extReportGroupDao;
    }

    /**
     * Throws ExtReportNameDuplicateException before writing anything if another dataset in the
     * group already has this name. A non-blank id updates the row, binding name, description, id,
     * group id and user id in that order. Otherwise a new string id is generated and the row is
     * inserted, with the same updateTime bound in both time positions. Returns the id that was
     * updated or generated.
     */
    @Override
    public String saveOrUpdate(DataSetPO dataSetPO, String userId)
            throws ExtReportNameDuplicateException, AbstractQingIntegratedException, SQLException {
        String dataSetID = dataSetPO.getDataSetID();
        String groupID = dataSetPO.getDataSetGroupID();
        if (checkNameExist(dataSetID, dataSetPO.getDataSetName(), groupID, userId)) {
            String messageContent = MserviceRptMessages.getMLS("duplicateNameDataSetInCategory", "存在同名数据集。");
            throw new ExtReportNameDuplicateException(messageContent);
        }
        if (StringUtils.isNotBlank(dataSetID)) {
            dbExcuter.execute(ExtReportSqlContant.T_QING_DATASET_INFO_UPDATE, new Object[]{dataSetPO.getDataSetName(),
                    dataSetPO.getDescription(), dataSetID, groupID, userId});
        } else {
            dataSetID = dbExcuter.genStringId(ExtReportSqlContant.T_QING_DATASET_INFO);
            Date updateTime = dataSetPO.getUpdateTime();
            dbExcuter.execute(ExtReportSqlContant.T_QING_DATASET_INFO_INSERT, new Object[]{dataSetID,
                    dataSetPO.getDataSetName(), dataSetPO.getDescription(), dataSetPO.getType(), userId, updateTime,
                    updateTime, groupID});
        }
        return dataSetID;
    }

    /**
     * A blank id is ignored and no statement runs; the delete is also bound to the user id.
     */
    @Override
    public void deleteDataSet(String dataSetID, String userId) throws AbstractQingIntegratedException, SQLException {
        if (StringUtils.isNotBlank(dataSetID)) {
            dbExcuter.execute(ExtReportSqlContant.T_QING_DATASET_INFO_DELETE_BY_ID, new Object[]{dataSetID, userId});
        }
    }

    /**
     * Maps the first row the user-scoped query returns, or returns null when it returns none.
     */
    @Override
    public DataSetVO loadDataSetByID(String dataSetID, String userId) throws AbstractQingIntegratedException, SQLException {
        return dbExcuter.query(ExtReportSqlContant.T_QING_DATASET_INFO_QUERY_BY_ID_USERID, new Object[]{dataSetID, userId},
                new DataSetHandler());
    }

    /**
     * Same mapping as the user-scoped overload, but only the id is bound.
     */
    @Override
    public DataSetVO loadDataSetByID(String dataSetID) throws AbstractQingIntegratedException, SQLException {
        return dbExcuter.query(ExtReportSqlContant.T_QING_DATASET_INFO_QUERY_BY_ID, new Object[]{dataSetID}, new DataSetHandler());
    }

    /**
     * 依次按数据集ID、名称与分组ID、名称与分组全路径查找数据集
     */
    @Override
    public DataSetVO loadDataSet(String groupID, String groupName, String dataSetID, String dataSetName, String userId)
            throws AbstractQingIntegratedException, SQLException {
        // An id that finds nothing does not end the search; the name lookups below still run.
        if (StringUtils.isNotBlank(dataSetID)) {
            DataSetVO dataSetVO = loadDataSetByID(dataSetID, userId);
            if (dataSetVO != null) {
                return dataSetVO;
            }
        }
        // Without a name no fallback is possible, so null is returned here.
        if (StringUtils.isBlank(dataSetName)) {
            return null;
        }
        DataSetVO dataSetVO = loadByNameAndGroupID(dataSetName, groupID, userId);
        // Only when the search by group id finds nothing is groupName read as a full group path.
        // For example, if name N is not under group id G, the path is resolved to another group id
        // and N is searched there.
        if (dataSetVO == null && StringUtils.isNotBlank(groupName)) {
            String groupIDByPath = getExtReportGroupDao().loadExtReportGroupIdByFullPath(groupName, userId);
            dataSetVO = loadByNameAndGroupID(dataSetName, groupIDByPath, userId);
        }
        return dataSetVO;
    }

    /**
     * Checks the name against the target group first, so a move into a group that already holds
     * the same name throws and leaves the row unchanged. Then a single statement renames and
     * regroups, bound as name, group id, dataset id and user id.
     */
    @Override
    public void moveDataSet(DataSetPO dataSetPO, String userId)
            throws AbstractQingIntegratedException, SQLException, ExtReportNameDuplicateException {
        if (checkNameExist(dataSetPO.getDataSetID(), dataSetPO.getDataSetName(), dataSetPO.getDataSetGroupID(), userId)) {
            String messageContent = MserviceRptMessages.getMLS("duplicateNameDataSetInCategory", "存在同名数据集。");
            throw new ExtReportNameDuplicateException(messageContent);
        }
        dbExcuter.execute(ExtReportSqlContant.T_QING_DATASET_INFO_MOVE_RENAME, new Object[]{dataSetPO.getDataSetName(),
                dataSetPO.getDataSetGroupID(), dataSetPO.getDataSetID(), userId});
    }

    /**
     * True when the group already holds a row of this name for this user that is not the dataset
     * itself. Parameters are bound as group, name and user, and only the first row is read.
     * dataSetID is final so the anonymous handler can read it.
     */
    @Override
    public boolean checkNameExist(final String dataSetID, String name, String groupId, String userId)
            throws AbstractQingIntegratedException, SQLException {
        return dbExcuter.query(ExtReportSqlContant.T_QING_DATASET_INFO_CHECK_EXISTS, new Object[]{groupId, name, userId},
                new ResultHandler<Boolean>() {
                    @Override
                    public Boolean handle(ResultSet rs) throws SQLException {
                        if (rs.next()) {
                            // A null dataSetID means a new dataset, so any match counts as a
                            // clash. Otherwise a row whose FID equals dataSetID is the same
                            // dataset being re-saved or renamed, and it does not count.
                            return dataSetID == null || !rs.getString("FID").equals(dataSetID);
                        }
                        return Boolean.FALSE;
                    }
                });
    }

    /**
     * Builds an export record from the dataset and its group. The LEFT JOIN keeps the dataset when
     * no group row matches, leaving group id and name null. Returns null when no dataset has this
     * id and this creator. The report type is fixed to DATA_SET.
     */
    @Override
    public ImExportExtReportVO loadExportDataSet(String dataSetID, String userId)
            throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT T.FID FDATASETID, T.FNAME FDATASETNAME, T.FTYPE, T.FDESCRIPTION, G.FID FGROUPID, "
                + "G.FNAME FGROUPNAME FROM T_QING_DATASET_INFO T LEFT JOIN T_QING_EXTRPT_GROUP G "
                + "ON G.FID = T.FGROUPID WHERE T.FID = ? AND T.FCREATORID = ?";
        return dbExcuter.query(sql, new Object[]{dataSetID, userId}, new ResultHandler<ImExportExtReportVO>() {
            @Override
            public ImExportExtReportVO handle(ResultSet rs) throws SQLException {
                ImExportExtReportVO exportVO = null;
                if (rs.next()) {
                    exportVO = new ImExportExtReportVO();
                    exportVO.setExtreportID(rs.getString("FDATASETID"));
                    exportVO.setExtreportName(rs.getString("FDATASETNAME"));
                    exportVO.setDataSetType(rs.getString("FTYPE"));
                    exportVO.setDescription(rs.getString("FDESCRIPTION"));
                    exportVO.setExtreportGroupID(rs.getString("FGROUPID"));
                    exportVO.setExtreportGroupName(rs.getString("FGROUPNAME"));
                    exportVO.setExtRptType(ExtRptTypeEnum.DATA_SET.getType());
                }
                return exportVO;
            }
        });
    }

    /**
     * Maps the first matching row into an ExtReportVO marked DATA_SET, and turns both timestamps
     * into epoch milliseconds. Parameters are bound as name, group id and user id, and the method
     * returns null when nothing matches.
     */
    @Override
    public ExtReportVO loadInfoByNameAndGroupID(String name, String groupId, String userId)
            throws AbstractQingIntegratedException, SQLException {
        return dbExcuter.query(ExtReportSqlContant.T_QING_DATASET_INFO_QUERY_BY_NAME_GROUPID,
                new Object[]{name, groupId, userId}, new ResultHandler<ExtReportVO>() {
                    @Override
                    public ExtReportVO handle(ResultSet rs) throws SQLException {
                        ExtReportVO vo = null;
                        if (rs.next()) {
                            vo = new ExtReportVO();
                            vo.setExtReportID(rs.getString("FID"));
                            vo.setExtReportName(rs.getString("FNAME"));
                            vo.setDescription(rs.getString("FDESCRIPTION"));
                            vo.setExtReportGroupID(rs.getString("FGROUPID"));
                            vo.setCreatorId(rs.getString("FCREATORID"));
                            vo.setDataSetType(rs.getString("FTYPE"));
                            vo.setCreateTime(rs.getTimestamp("FCREATEDATE").getTime());
                            vo.setModifyTime(rs.getTimestamp("FMODIFYDATE").getTime());
                            vo.setExtRptType(ExtRptTypeEnum.DATA_SET.getType());
                        }
                        return vo;
                    }
                });
    }

    /**
     * The group id found by full path goes straight to the id lookup; if the group DAO returns
     * null, null is what gets passed on.
     */
    @Override
    public ExtReportVO loadInfoByNameAndGroupName(String groupName, String userId, String dataSetName)
            throws AbstractQingIntegratedException, SQLException {
        String groupId = getExtReportGroupDao().loadExtReportGroupIdByFullPath(groupName, userId);
        return loadInfoByNameAndGroupID(dataSetName, groupId, userId);
    }

    /**
     * Stamps the current time as the modification date, only on the row whose creator is this
     * user.
     */
    @Override
    public void updateModifyDate(String dataSetID, String userId) throws AbstractQingIntegratedException, SQLException {
        dbExcuter.execute("UPDATE T_QING_DATASET_INFO SET FMODIFYDATE = ? WHERE FID = ? AND FCREATORID = ?",
                new Object[]{new Date(), dataSetID, userId});
    }

    /**
     * Passes the object's name as the dataset id and its alias as the dataset name, with no group.
     * The fallback therefore searches only with a null group id and never by path.
     */
    @Override
    public DataSetVO findDataSet(DefObj defObj, String userId, String fromId)
            throws AbstractQingIntegratedException, SQLException {
        return loadDataSet(null, null, defObj.getName(), defObj.getAliasName(), userId);
    }

    /**
     * Hands the model's group id, group name, id and name to loadDataSet in the order that method
     * expects.
     */
    @Override
    public DataSetVO findDataSet(DataSetDefineModel defineModel, String userId, String fromId)
            throws AbstractQingIntegratedException, SQLException {
        return loadDataSet(defineModel.getGroupID(), defineModel.getGroupName(), defineModel.getId(),
                defineModel.getName(), userId);
    }

    /**
     * Same lookup, taking its values from a bound-source dataset reference.
     */
    @Override
    public DataSetVO findDataSet(AbstractBindSourceCtrl.DataSetSource dataSetSource, String userId, String fromId)
            throws AbstractQingIntegratedException, SQLException {
        return loadDataSet(dataSetSource.getGroupId(), dataSetSource.getGroupName(), dataSetSource.getId(),
                dataSetSource.getName(), userId);
    }

    /**
     * A null or empty set returns an immutable empty list and runs no query. "#1" is replaced by
     * the text SqlUtils.getListParamStrInSQL builds from the set. The ids are bound in the set's
     * iteration order, followed by the user id, so the query text must put the user condition
     * after the id list; for ids {a, b} the parameters are a, b, user.
     */
    @Override
    public List<DataSetVO> loadDataSetByIDs(Set<String> dataSetIDs, String userId)
            throws AbstractQingIntegratedException, SQLException {
        if (dataSetIDs == null || dataSetIDs.isEmpty()) {
            return Collections.emptyList();
        }
        List<Object> params = new ArrayList<Object>(dataSetIDs);
        params.add(userId);
        String sql = ExtReportSqlContant.T_QING_DATASET_INFO_QUERY_BY_IDS_USERID.replace("#1",
                SqlUtils.getListParamStrInSQL(dataSetIDs));
        return dbExcuter.query(sql, params.toArray(), new DataSetListHandler());
    }

    /**
     * Same as the overload above without the user filter; the set's array becomes the parameter
     * list as it is.
     */
    @Override
    public List<DataSetVO> loadDataSetByIDs(Set<String> dataSetIDs) throws AbstractQingIntegratedException, SQLException {
        if (dataSetIDs == null || dataSetIDs.isEmpty()) {
            return Collections.emptyList();
        }
        String sql = ExtReportSqlContant.T_QING_DATASET_INFO_QUERY_BY_IDS.replace("#1",
                SqlUtils.getListParamStrInSQL(dataSetIDs));
        return dbExcuter.query(sql, dataSetIDs.toArray(), new DataSetListHandler());
    }

    /**
     * Converts the ExtReportVO from the name lookup into a DataSetVO through copyValue; strategy
     * stays unset and a miss stays null.
     */
    private DataSetVO loadByNameAndGroupID(String dataSetName, String groupID, String userId)
            throws AbstractQingIntegratedException, SQLException {
        ExtReportVO extReportVO = loadInfoByNameAndGroupID(dataSetName, groupID, userId);
        if (extReportVO == null) {
            return null;
        }
        DataSetVO dataSetVO = new DataSetVO();
        dataSetVO.copyValue(extReportVO);
        return dataSetVO;
    }

    /**
     * Reads the row at the cursor's current position, so callers must already have moved it with
     * next(); timestamps become epoch milliseconds.
     */
    private static DataSetVO toDataSetVO(ResultSet rs) throws SQLException {
        DataSetVO dataSetVO = new DataSetVO();
        dataSetVO.setDataSetID(rs.getString("FID"));
        dataSetVO.setDataSetName(rs.getString("FNAME"));
        dataSetVO.setDescription(rs.getString("FDESCRIPTION"));
        dataSetVO.setType(rs.getString("FTYPE"));
        dataSetVO.setCreatorId(rs.getString("FCREATORID"));
        dataSetVO.setCreateTime(rs.getTimestamp("FCREATEDATE").getTime());
        dataSetVO.setModifyTime(rs.getTimestamp("FMODIFYDATE").getTime());
        dataSetVO.setDataSetGroupID(rs.getString("FGROUPID"));
        return dataSetVO;
    }

    /**
     * Maps only the first row; further rows are ignored, and no row yields null.
     */
    private static class DataSetHandler implements ResultHandler<DataSetVO> {
        @Override
        public DataSetVO handle(ResultSet rs) throws SQLException {
            return rs.next() ? toDataSetVO(rs) : null;
        }
    }

    /**
     * Maps every row in result order; no rows yields an empty list, not null.
     */
    private static class DataSetListHandler implements ResultHandler<List<DataSetVO>> {
        @Override
        public List<DataSetVO> handle(ResultSet rs) throws SQLException {
            List<DataSetVO> list = new ArrayList<DataSetVO>();
            while (rs.next()) {
                list.add(toDataSetVO(rs));
            }
            return list;
        }
    }
}
