/*
 * Stores and reads snapshot groups, which act as folders, in table T_QING_EXTRPT_SNAP_GROUP
 * through the injected IDBExcuter. Each query binds its values as parameters and maps rows through
 * an anonymous ResultHandler. A group is either personal, tied to its creator through FCREATORID,
 * or public and visible to all users. The delete, the name-duplicate check and the lookup by type
 * and name limit rows to the creator only for non-public types. Both listing methods create a
 * default personal group when the user has none, through initDefaultGroup and then
 * saveOrUpdateExtReportSnapGroup, which inserts when the group ID is null and otherwise renames.
 */
package kd.bos.mservice.extreport.snapcenter.dao.impl;

import com.dornemex.bos.extreport.snap.model.ExtReportSnapFolderVO;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapGroupType;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.snapcenter.dao.IExtReportSnapGroupDao;
import kd.bos.mservice.extreport.snapcenter.exception.ExtReportSnapGroupNameDuplicateException;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapGroupPO;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapGroupVO;

public class ExtReportSnapGroupDaoImpl implements IExtReportSnapGroupDao {
    /**
     * Executor that runs every statement in this DAO; the constructor supplies it and nothing here
     * replaces it.
     */
    private IDBExcuter dbExcuter;

    /**
     * Parent ID for top-level groups: used when a saved group has no parent ID, and for the
     * default personal group.
     */
    public static final String SNAP_GROUP_ROOT_ID = "0";


    public ExtReportSnapGroupDaoImpl(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    @Override
    public List<ExtReportSnapGroupVO> listExtReportSnapGroup(String userID) throws AbstractQingIntegratedException, SQLException {
        // Returns the user's own groups of any type plus every public group, ordered by FORDERID
        // descending and then by creation date ascending.
        List<ExtReportSnapGroupVO> groupList = loadExtReportSnapGroupByUserID(userID);
        // The loop stops at the first personal group, because one is enough to skip creating the
        // default.
        Boolean existsPersonalGroup = false;
        for (ExtReportSnapGroupVO snapGroupVO : groupList) {
            if (ExtReportSnapGroupType.PERSONAL.getValue().equalsIgnoreCase(snapGroupVO.getExtReportSnapGroupType())) {
                existsPersonalGroup = true;
                break;
            }
        }
        if (existsPersonalGroup) {
            return groupList;
        }
        // A default group is created only when the user has no personal group. Its VO is appended
        // to the end of the list, so it does not follow the SQL ordering.
        try {
            ExtReportSnapGroupVO snapGroupVO = initDefaultGroup(userID);
            groupList.add(snapGroupVO);
        } catch (ExtReportSnapGroupNameDuplicateException e) {
            // 默认目录已存在时忽略
        }

        return groupList;
    }

    /**
     * Builds a personal group with the localized default name, order 0 and the root parent, then
     * saves it. The returned VO carries only the name, the type and the generated ID. It throws
     * the duplicate exception when a personal group with that name already exists for the user.
     */
    private ExtReportSnapGroupVO initDefaultGroup(String userID) throws AbstractQingIntegratedException, SQLException, ExtReportSnapGroupNameDuplicateException {
        ExtReportSnapGroupPO extReportSnapGroupPO = new ExtReportSnapGroupPO();
        extReportSnapGroupPO.setExtreportSnapGroupName(MserviceRptMessages.getMLS("defaultDirectory", "默认目录"));
        extReportSnapGroupPO.setType(ExtReportSnapGroupType.PERSONAL.getValue());
        extReportSnapGroupPO.setCreatorID(userID);
        extReportSnapGroupPO.setCreateDate(new Date());
        extReportSnapGroupPO.setOrderID(0);
        extReportSnapGroupPO.setParentID(SNAP_GROUP_ROOT_ID);
        // The PO has no group ID, so this call always takes the insert branch and returns a new
        // generated ID.
        String extReportGroupID = saveOrUpdateExtReportSnapGroup(extReportSnapGroupPO, userID);
        ExtReportSnapGroupVO extReportSnapGroupVO = new ExtReportSnapGroupVO();
        extReportSnapGroupVO.setExtReportSnapGroupName(MserviceRptMessages.getMLS("defaultDirectory", "默认目录"));
        extReportSnapGroupVO.setExtReportSnapGroupType(ExtReportSnapGroupType.PERSONAL.getValue());
        extReportSnapGroupVO.setExtReportSnapGroupID(extReportGroupID);
        return extReportSnapGroupVO;
    }


    private List<ExtReportSnapGroupVO> loadExtReportSnapGroupByUserID(String userID)
            throws AbstractQingIntegratedException, SQLException {
        // The OR means a public group created by this user matches both conditions but still
        // appears only once as a row.
        String sql = "SELECT FID, FNAME, FORDERID, FTYPE FROM T_QING_EXTRPT_SNAP_GROUP WHERE FCREATORID = ? OR FTYPE = ? ORDER BY FORDERID DESC, FCREATEDATE ASC";
        return ((List<ExtReportSnapGroupVO>) dbExcuter.query(sql, new Object[]{userID, ExtReportSnapGroupType.
                PUBLIC.getValue()}, new ResultHandler<List<ExtReportSnapGroupVO>>() {
            @Override
            public List<ExtReportSnapGroupVO> handle(ResultSet rs) throws SQLException {
                List<ExtReportSnapGroupVO> voList = new ArrayList(10);
                while (rs.next()) {
                    ExtReportSnapGroupVO vo = new ExtReportSnapGroupVO();
                    vo.setExtReportSnapGroupID(rs.getString("FID"));
                    vo.setExtReportSnapGroupName(rs.getString("FNAME"));
                    vo.setExtReportSnapGroupType(rs.getString("FTYPE"));
                    vo.setOrderID(rs.getInt("FORDERID"));
                    voList.add(vo);
                }
                return voList;
            }
        }));
    }

    /**
     * With a null userID the lookup is by ID only. Otherwise a group created by someone else gives
     * null, even a public one. A missing row also gives null.
     */
    public ExtReportSnapGroupVO loadExtReportSnapGroupByGroupId(String groupID, String userID)
            throws AbstractQingIntegratedException, SQLException {
        String sql;
        Object[] params;
        if (userID == null) {
            sql = "SELECT FID, FNAME, FTYPE FROM T_QING_EXTRPT_SNAP_GROUP WHERE FID = ?";
            params = new Object[]{groupID};
        } else {
            sql = "SELECT FID, FNAME, FTYPE FROM T_QING_EXTRPT_SNAP_GROUP WHERE FID = ? AND  FCREATORID = ?";
            params = new Object[]{groupID, userID};
        }

        return ((ExtReportSnapGroupVO) dbExcuter.query(sql, params, new ResultHandler<ExtReportSnapGroupVO>() {
            @Override
            public ExtReportSnapGroupVO handle(ResultSet rs) throws SQLException {
                ExtReportSnapGroupVO vo = null;
                // Reads at most the first row; FID is expected to identify a single group.
                if (rs.next()) {
                    vo = new ExtReportSnapGroupVO();
                    vo.setExtReportSnapGroupID(rs.getString("FID"));
                    vo.setExtReportSnapGroupName(rs.getString("FNAME"));
                    vo.setExtReportSnapGroupType(rs.getString("FTYPE"));
                }
                return vo;
            }
        }));
    }

    /**
     * Matches the name only among groups created by userID, whatever their type. The VO gets the
     * ID and name but not the type, even though FTYPE is selected.
     */
    public ExtReportSnapGroupVO loadExtReportSnapGroupByGroupName(String ExtReportGroupName, String userID)
            throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT FID, FNAME, FTYPE FROM T_QING_EXTRPT_SNAP_GROUP WHERE FNAME = ? AND  FCREATORID = ?";

        return ((ExtReportSnapGroupVO) dbExcuter.query(sql, new Object[]{ExtReportGroupName, userID}, new ResultHandler<ExtReportSnapGroupVO>() {
            @Override
            public ExtReportSnapGroupVO handle(ResultSet rs) throws SQLException {
                ExtReportSnapGroupVO vo = null;
                if (rs.next()) {
                    vo = new ExtReportSnapGroupVO();
                    vo.setExtReportSnapGroupID(rs.getString("FID"));
                    vo.setExtReportSnapGroupName(rs.getString("FNAME"));
                }
                return vo;
            }
        }));
    }


    /**
     * Returns the group's ID: a newly generated one on insert, or the PO's own ID on update. The
     * duplicate check runs first, so a clashing name throws before any write.
     */
    public String saveOrUpdateExtReportSnapGroup(ExtReportSnapGroupPO extReportSnapGroupPO, String userID) throws ExtReportSnapGroupNameDuplicateException, AbstractQingIntegratedException, SQLException {
        String extreportGroupName = extReportSnapGroupPO.getExtreportSnapGroupName();
        String extreportSnapGroupID = extReportSnapGroupPO.getExtreportSnapGroupID();
        String extreportSnapType = extReportSnapGroupPO.getType();
        // A blank or null parent ID falls back to the root ID "0". The parent is written only on
        // insert.
        String parentId = SNAP_GROUP_ROOT_ID;
        if (StringUtils.isNotBlank(extReportSnapGroupPO.getParentID())) {
            parentId = extReportSnapGroupPO.getParentID();
        }
        // The name check passes the current ID, so renaming a group to its own name is not treated
        // as a duplicate.
        if (checkExtReportGroupNameExist(extreportSnapGroupID, extreportGroupName, extreportSnapType, userID)) {
            throw new ExtReportSnapGroupNameDuplicateException();
        }
        String sql = null;
        List<Object> params = new ArrayList();
        // A null ID means a new group. An empty string would take the update branch and match no
        // row.
        if (extreportSnapGroupID == null) {
            sql = "INSERT INTO T_QING_EXTRPT_SNAP_GROUP (FID, FNAME, FCREATORID, FCREATEDATE, FMODIFYDATE, FTYPE, FPARENTID) VALUES(?,?,?,?,?,?,?)";
            // The ID is generated before the insert so that it can be both bound as FID and
            // returned.
            extreportSnapGroupID = this.dbExcuter.genStringId("T_QING_EXTRPT_SNAP_GROUP");
            params.add(extreportSnapGroupID);
            params.add(extreportGroupName);
            params.add(userID);
            // Creation and modification dates both get the current time, from two separate Date
            // objects.
            params.add(new Date());
            params.add(new Date());
            params.add(extreportSnapType);
            params.add(parentId);
        } else {
            // Only the name and the modification date change on update. Type, parent, creator and
            // order keep their stored values.
            sql = "UPDATE T_QING_EXTRPT_SNAP_GROUP SET FNAME = ?, FMODIFYDATE = ? WHERE FID = ?";
            params.add(extreportGroupName);
            params.add(new Date());
            params.add(extreportSnapGroupID);
        }
        this.dbExcuter.execute(sql, params.toArray());
        return extreportSnapGroupID;
    }

    /**
     * 删除快照时需要区分快照类型
     *
     * @param snapGroupType
     * @param groupID
     * @param userID
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public void deleteExtReportSnapGroup(String snapGroupType, String groupID, String userID)
            throws AbstractQingIntegratedException, SQLException {
        // A blank groupID skips the statement entirely, so nothing is deleted.
        if (StringUtils.isNotBlank(groupID)) {
            String sql = "DELETE FROM T_QING_EXTRPT_SNAP_GROUP WHERE FID = ?";
            List Params = new ArrayList(2);
            Params.add(groupID);
            // Public groups are deleted by ID for any user. Any other type, including an
            // unrecognized one, also requires FCREATORID to match userID.
            if (!ExtReportSnapGroupType.isPublic(snapGroupType)) {
                sql = sql + "AND FCREATORID = ?";
                Params.add(userID);
            }
            this.dbExcuter.execute(sql, Params.toArray());
        }
    }

    /**
     * True when another group with the same name and type exists in scope: any creator for a
     * public type, only userID's groups otherwise. The check looks at the first returned row only.
     */
    private boolean checkExtReportGroupNameExist(final String extreportSnapGroupID, String extreportGroupName,
                                                 String extreportGroupType,
                                                 String userID) throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT FID FROM T_QING_EXTRPT_SNAP_GROUP WHERE FNAME = ? AND  FTYPE = ? ";
        List Params = new ArrayList(3);
        Params.add(extreportGroupName);
        Params.add(extreportGroupType);
        // The type is bound as a value, so only groups of the same type clash. A personal and a
        // public group may share a name.
        if (!ExtReportSnapGroupType.isPublic(extreportGroupType)) {
            sql = sql + "AND  FCREATORID = ?";
            Params.add(userID);
        }

        return ((Boolean) this.dbExcuter.query(sql, Params.toArray(), new ResultHandler<Boolean>() {
            @Override
            public Boolean handle(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    // With no ID this is an insert, so any match is a duplicate.
                    if (extreportSnapGroupID == null) {
                        return Boolean.valueOf(true);
                    }
                    // For an update, a match counts as a duplicate only when it is a different
                    // group. For example, renaming X to "Sales" when a row with FID X and name
                    // "Sales" comes back gives false.
                    if (!rs.getString("FID").equals(extreportSnapGroupID)) {
                        return Boolean.valueOf(true);
                    }
                }
                return Boolean.valueOf(false);
            }
        })).booleanValue();
    }

    /**
     * Sets FORDERID and the modification date for one group. A blank userID leaves out the creator
     * condition, so any creator's group can be reordered.
     */
    public void updateExtReportSnapGroupForOrder(ExtReportSnapGroupPO extReportGroupPO, String userID)
            throws AbstractQingIntegratedException, SQLException {
        List<Object> params = new ArrayList();
        String sql = "UPDATE T_QING_EXTRPT_SNAP_GROUP SET FORDERID = ?, FMODIFYDATE =?  WHERE FID= ?";
        // The order value comes from the PO; higher values sort first in the listing queries.
        params.add(Integer.valueOf(extReportGroupPO.getOrderID()));
        params.add(new Date());
        params.add(extReportGroupPO.getExtreportSnapGroupID());
        if (StringUtils.isNotBlank(userID)) {
            sql = sql + "AND FCREATORID=?";
            params.add(userID);
        }
        this.dbExcuter.execute(sql, params.toArray());
    }

    @Override
    public String loadExtReportSnapGroupNameByGroupId(String groupID) throws AbstractQingIntegratedException, SQLException {
        // Returns the name of the group with this ID, or null when no row matches. There is no
        // creator restriction.
        return (String) this.dbExcuter
                .query("SELECT FNAME FROM T_QING_EXTRPT_SNAP_GROUP WHERE FID = ?", new Object[]{groupID}, new ResultHandler<String>() {
                    public String handle(ResultSet rs) throws SQLException {
                        if (rs.next()) {
                            return rs.getString("FNAME");
                        }
                        return null;
                    }
                });
    }

    @Override
    public List<ExtReportSnapFolderVO> loadExtReportSnapGroupTreeInfo(String folderType, String userId) throws AbstractQingIntegratedException, SQLException {
        String sql;
        Object[] param;
        if (folderType == null) {
            sql = "SELECT FID, FNAME, FPARENTID, FTYPE, FORDERID FROM T_QING_EXTRPT_SNAP_GROUP " +
                    "WHERE ( FCREATORID = ? AND FTYPE = ? ) OR ( FTYPE = ? ) ORDER BY FORDERID DESC, FCREATEDATE ASC";
            param = new Object[]{
                    userId,
                    ExtReportSnapGroupType.PERSONAL.getValue(),
                    ExtReportSnapGroupType.PUBLIC.getValue()
            };
        } else if (ExtReportSnapGroupType.isPublic(folderType)) {
            //公共文件夹，查看所有公共文件夹，不限制创建人
            sql = "SELECT FID, FNAME, FPARENTID, FTYPE, FORDERID FROM T_QING_EXTRPT_SNAP_GROUP " +
                    "WHERE FTYPE = ? ORDER BY FORDERID DESC, FCREATEDATE ASC";
            param = new Object[]{ExtReportSnapGroupType.PUBLIC.getValue()};
        } else {
            //个人文件夹，只限制创建人
            sql = "SELECT FID, FNAME, FPARENTID, FTYPE, FORDERID FROM T_QING_EXTRPT_SNAP_GROUP " +
                    "WHERE ( FCREATORID = ? AND FTYPE = ? ) ORDER BY FORDERID DESC, FCREATEDATE ASC";
            param = new Object[]{
                    userId,
                    ExtReportSnapGroupType.PERSONAL.getValue()
            };
        }

        // The handler maps every row in query order into a fresh list, which the default-folder
        // step below may append to.
        List<ExtReportSnapFolderVO> snapFolderVOList = this.dbExcuter.query(sql, param, new ResultHandler<List<ExtReportSnapFolderVO>>() {
            @Override
            public List<ExtReportSnapFolderVO> handle(ResultSet rs) throws SQLException {
                List<ExtReportSnapFolderVO> extReportSnapFolderVOS = new ArrayList<ExtReportSnapFolderVO>(10);
                while (rs.next()) {
                    ExtReportSnapFolderVO extReportSnapFolderVO = new ExtReportSnapFolderVO();
                    extReportSnapFolderVO.setId(rs.getString("FID"));
                    extReportSnapFolderVO.setName(rs.getString("FNAME"));
                    extReportSnapFolderVO.setParentId(rs.getString("FPARENTID"));
                    extReportSnapFolderVO.setType(rs.getString("FTYPE"));
                    extReportSnapFolderVO.setOrder(rs.getInt("FORDERID"));
                    extReportSnapFolderVOS.add(extReportSnapFolderVO);
                }
                return extReportSnapFolderVOS;
            }
        });

        // 没有个人目录时创建默认目录
        if (folderType == null || ExtReportSnapGroupType.isPersonal(folderType)) {
            boolean existsPersonalGroup = false;
            for (ExtReportSnapFolderVO snapFolderVO : snapFolderVOList) {
                if (ExtReportSnapGroupType.isPersonal(snapFolderVO.getType())) {
                    existsPersonalGroup = true;
                    break;
                }
            }

            // Any exception from creating the default group, including the name-duplicate one, is
            // logged and dropped, and the list is returned without it.
            if (!existsPersonalGroup) {
                try {
                    ExtReportSnapGroupVO snapGroupVO = initDefaultGroup(userId);
                    ExtReportSnapFolderVO snapFolderVO = new ExtReportSnapFolderVO();
                    snapFolderVO.setId(snapGroupVO.getExtReportSnapGroupID());
                    snapFolderVO.setName(snapGroupVO.getExtReportSnapGroupName());
                    // The default group always sits at the root. Its order is read from the
                    // returned VO, which initDefaultGroup does not set.
                    snapFolderVO.setParentId(SNAP_GROUP_ROOT_ID);
                    snapFolderVO.setType(snapGroupVO.getExtReportSnapGroupType());
                    snapFolderVO.setOrder(snapGroupVO.getOrderID());
                    snapFolderVOList.add(snapFolderVO);
                } catch (Exception e) {
                    // 吞掉异常，不影响原有逻辑
                    LogUtil.error("初始化个人默认目录异常", e);
                }
            }

        }

        return snapFolderVOList;
    }

    @Override
    public boolean existSnapGroup(String snapGroupId) throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT 1 FROM T_QING_EXTRPT_SNAP_GROUP WHERE FID = ?";
        return this.dbExcuter.query(sql, new Object[]{
                snapGroupId
        }, new ResultHandler<Boolean>() {
            @Override
            public Boolean handle(ResultSet rs) throws SQLException {
                return rs.next();
            }
        });
    }

    @Override
    public String findSnapGroupByTypeAndName(String userId,
                                             String snapGroupType,
                                             String snapGroupName)
            throws AbstractQingIntegratedException, SQLException {
        // The type is looked up by its description, so snapGroupType is the description form, not
        // the stored FTYPE value.
        String sql = null;
        Object[] param = null;
        // Public names are searched across all creators. Any other type restricts the search to
        // userId's groups.
        if (ExtReportSnapGroupType.isPublic(snapGroupType)) {
            sql = "SELECT FID FROM T_QING_EXTRPT_SNAP_GROUP WHERE ( FTYPE = ? AND FNAME = ?)";
            param = new Object[]{
                    ExtReportSnapGroupType.getValueByDesc(snapGroupType),
                    snapGroupName
            };
        } else {
            sql = "SELECT FID FROM T_QING_EXTRPT_SNAP_GROUP WHERE ( FCREATORID = ? AND FTYPE = ? AND FNAME = ?)";
            param = new Object[]{
                    userId,
                    ExtReportSnapGroupType.getValueByDesc(snapGroupType),
                    snapGroupName
            };
        }

        return this.dbExcuter.query(sql, param, new ResultHandler<String>() {
            @Override
            public String handle(ResultSet rs) throws SQLException {
                // Returns the first matching FID, or null when there is none.
                if (rs.next()) {
                    return rs.getString("FID");
                }
                return null;
            }
        });
    }

    @Override
    public Map<String, ExtReportSnapGroupVO> loadSnapGroups(Set<String> groupIds) throws AbstractQingIntegratedException, SQLException {
        // A null or empty set returns an empty map without a query, which also avoids an empty IN
        // clause.
        if (CollectionUtils.isEmpty(groupIds)) {
            return new HashMap<String, ExtReportSnapGroupVO>(0);
        }

        final Map<String, ExtReportSnapGroupVO> groupIdToVOMap = new HashMap<String, ExtReportSnapGroupVO>(groupIds.size());
        String sql = "SELECT FID, FNAME, FTYPE FROM T_QING_EXTRPT_SNAP_GROUP WHERE FID IN";
        StringBuilder sqlInParamBuilder = new StringBuilder();
        sqlInParamBuilder.append(" ( ?");
        // Adds one placeholder per ID. For three IDs the loop runs twice, giving " ( ?,?,?) ".
        for (int i = 1; i < groupIds.size(); i++) {
            sqlInParamBuilder.append(",?");
        }
        sqlInParamBuilder.append(") ");
        String sqlIn = sqlInParamBuilder.toString();
        sql = sql + sqlIn;
        // The array comes from the same set whose size set the placeholder count, so the counts
        // always match.
        Object[] params = groupIds.toArray();

        return this.dbExcuter.query(sql, params, new ResultHandler<Map<String, ExtReportSnapGroupVO>>() {
            @Override
            public Map<String, ExtReportSnapGroupVO> handle(ResultSet rs) throws SQLException {
                while (rs.next()) {
                    ExtReportSnapGroupVO snapGroupVO = new ExtReportSnapGroupVO();
                    snapGroupVO.setExtReportSnapGroupID(rs.getString("FID"));
                    snapGroupVO.setExtReportSnapGroupName(rs.getString("FNAME"));
                    snapGroupVO.setExtReportSnapGroupType(rs.getString("FTYPE"));
                    groupIdToVOMap.put(snapGroupVO.getExtReportSnapGroupID(), snapGroupVO);
                }
                return groupIdToVOMap;
            }
        });
    }
}
