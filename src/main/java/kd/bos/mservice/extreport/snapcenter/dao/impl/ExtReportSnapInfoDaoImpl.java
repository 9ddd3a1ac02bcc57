/*
 * Reads and writes snapshot records in the T_QING_RPT_SNAP_INFO table through one injected
 * IDBExcuter. Every value is bound as a positional parameter, and anonymous ResultHandler
 * callbacks turn each result set into a string, boolean, set or ExtReportSnapInfoPO objects.
 * Saving first resolves name clashes within a snap group and report, then either updates an
 * existing row or inserts one under a freshly generated id. The listing queries build IN clauses
 * from caller-supplied id collections and append those values to the parameter list in placeholder
 * order, so the SQL text and the values must always change together. Name-clash checks go through
 * getSameNameSnapId, which leaves the snapshot's own row out of the check once its id is known.
 */
package kd.bos.mservice.extreport.snapcenter.dao.impl;

import com.dornemex.bos.extreport.snap.model.ExtReportSnapPeriodType;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapSaveInfo;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.mservice.extreport.manage.util.SqlUtils;
import kd.bos.mservice.extreport.runtime.exception.SnapErrorCodeEnum;
import kd.bos.mservice.extreport.runtime.exception.SnapInvalidParamException;
import kd.bos.mservice.extreport.snapcenter.dao.IExtReportSnapInfoDao;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapInfoPO;

public class ExtReportSnapInfoDaoImpl implements IExtReportSnapInfoDao {

    /**
     * Runs every statement and generates new row ids; the DAO keeps no other state.
     */
    private IDBExcuter dbExcuter;

    public ExtReportSnapInfoDaoImpl(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    /**
     * Returns the names of all snapshots the user created. The set drops duplicates, so two
     * snapshots in different groups with the same name give one entry, and a user with no
     * snapshots gets an empty set.
     */
    @Override
    public Set<String> getSnapNameByUserId(String userId) throws AbstractQingIntegratedException, SQLException{
        String sql = "SELECT FNAME FROM T_QING_RPT_SNAP_INFO WHERE FCREATORID = ?";

        return dbExcuter.query(sql, new Object[]{userId}, new ResultHandler<Set<String>>() {
            @Override
            public Set<String> handle(ResultSet rs) throws SQLException {
                Set<String> snapNames = new HashSet<String>(10);
                while (rs.next()) {
                    snapNames.add(rs.getString("FNAME"));
                }
                return snapNames;
            }
        });
    }

    /**
     * With overwrite, snapId is replaced by the id of another snapshot that has the same group,
     * report and name, or by null when there is none. Without overwrite, such a clash throws
     * SNAP_NAME_EXIST_EXCEPTION. The resulting snapId then decides between UPDATE and INSERT, and
     * the final id is returned.
     */
    @Override
    public String saveOrUpdateSnapInfo(ExtReportSnapSaveInfo extReportSnapSaveInfo)
            throws AbstractQingIntegratedException, SQLException, SnapInvalidParamException {

        if(extReportSnapSaveInfo.isOverwrite()){
            extReportSnapSaveInfo.setSnapId(getSameNameSnapId(extReportSnapSaveInfo.getSnapGroupId(), extReportSnapSaveInfo.getReportId(),
                    extReportSnapSaveInfo.getSnapName(), extReportSnapSaveInfo.getSnapId()));
        }else if(checkSnapNameExist(extReportSnapSaveInfo.getSnapGroupId(), extReportSnapSaveInfo.getReportId(),
                extReportSnapSaveInfo.getSnapName(),extReportSnapSaveInfo.getSnapId())){
            throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_NAME_EXIST_EXCEPTION);
        }

        // A missing period is stored as the EMPTY type's value, so FREPORTPERIOD is never bound
        // from a null enum; the value is used only on insert.
        ExtReportSnapPeriodType periodType = extReportSnapSaveInfo.getReportPeriod() == null ? ExtReportSnapPeriodType.EMPTY : extReportSnapSaveInfo.getReportPeriod();

        List<Object> params = new ArrayList<>(16);
        String sql;

        // A non-blank id means an existing row is changed. Only the name, group and modifier
        // fields are written, so the report, period, week start and date range keep their stored
        // values. Example: an overwrite that finds a same-name row "s9" sets snapId to "s9", and
        // that row is updated.
        if(extReportSnapSaveInfo.getSnapId() != null && !extReportSnapSaveInfo.getSnapId().trim().isEmpty()){
            sql ="UPDATE T_QING_RPT_SNAP_INFO SET FNAME = ?, FSNAPGROUPID = ?, FMODIFIERID = ?, FMODIFYDATE = ? WHERE FID=?";
            params.add(extReportSnapSaveInfo.getSnapName());
            params.add(extReportSnapSaveInfo.getSnapGroupId());
            params.add(extReportSnapSaveInfo.getModifierId());
            params.add(extReportSnapSaveInfo.getModifyDate());
            // The id comes last to match WHERE FID = ?, after the four SET placeholders.
            params.add(extReportSnapSaveInfo.getSnapId());
        }else{
            sql = "INSERT INTO T_QING_RPT_SNAP_INFO (FID, FNAME, FSNAPGROUPID, FREPORTID, FREPORTPERIOD, FWEEKBEGIN, FBEGINDATE, FENDDATE, FCREATORID, " +
                    "FCREATEDATE, FMODIFIERID, FMODIFYDATE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            // The id is generated before the parameters are built because it is both the first
            // bound value and the method's return value.
            extReportSnapSaveInfo.setSnapId(dbExcuter.genStringId("T_QING_RPT_SNAP_INFO"));

            // These twelve values follow the INSERT column list exactly; reordering one without
            // the other shifts data into the wrong columns.
            params.add(extReportSnapSaveInfo.getSnapId());
            params.add(extReportSnapSaveInfo.getSnapName());
            params.add(extReportSnapSaveInfo.getSnapGroupId());
            params.add(extReportSnapSaveInfo.getReportId());
            params.add(periodType.getValue());
            params.add(extReportSnapSaveInfo.getWeekBegin());
            params.add(extReportSnapSaveInfo.getBeginDate());
            params.add(extReportSnapSaveInfo.getEndDate());
            params.add(extReportSnapSaveInfo.getCreatorId());
            params.add(extReportSnapSaveInfo.getCreateDate());
            params.add(extReportSnapSaveInfo.getModifierId());
            params.add(extReportSnapSaveInfo.getModifyDate());
        }
        dbExcuter.execute(sql, params.toArray());

        return extReportSnapSaveInfo.getSnapId();
    }

    /**
     * Returns the first matching row, or null when the id is unknown. getInt reads an SQL NULL
     * week start as 0, and getDate yields java.sql.Date values rather than timestamps.
     */
    @Override
    public ExtReportSnapInfoPO getSnapInfoById(String snapId) throws AbstractQingIntegratedException, SQLException{
        String sql = "SELECT FID, FNAME, FSNAPGROUPID, FREPORTID, FREPORTPERIOD, FWEEKBEGIN, FBEGINDATE, FENDDATE, FCREATORID, FCREATEDATE," +
                " FMODIFIERID, FMODIFYDATE FROM T_QING_RPT_SNAP_INFO WHERE FID = ?";
        return dbExcuter.query(sql, new Object[]{snapId}, new ResultHandler<ExtReportSnapInfoPO>() {
            @Override
            public ExtReportSnapInfoPO handle(ResultSet rs) throws SQLException {
                if(rs.next()){
                    ExtReportSnapInfoPO snapInfoPO = new ExtReportSnapInfoPO();
                    snapInfoPO.setId(rs.getString("FID"));
                    snapInfoPO.setName(rs.getString("FNAME"));
                    snapInfoPO.setSnapGroupId(rs.getString("FSNAPGROUPID"));
                    snapInfoPO.setReportId(rs.getString("FREPORTID"));
                    snapInfoPO.setReportPeriod(rs.getString("FREPORTPERIOD"));
                    snapInfoPO.setWeekBegin(rs.getInt("FWEEKBEGIN"));
                    snapInfoPO.setBeginDate(rs.getDate("FBEGINDATE"));
                    snapInfoPO.setEndDate(rs.getDate("FENDDATE"));
                    snapInfoPO.setCreatorId(rs.getString("FCREATORID"));
                    snapInfoPO.setCreateDate(rs.getDate("FCREATEDATE"));
                    snapInfoPO.setModifierId(rs.getString("FMODIFIERID"));
                    snapInfoPO.setModifyDate(rs.getDate("FMODIFYDATE"));
                    return snapInfoPO;
                }else{
                    return null;
                }

            }
        });
    }

    /**
     * Lists snapshots in the given groups whose report meets one of two conditions. Either it is
     * published with source "extreport" and is visible to the user as a viewer, through one of the
     * user's roles, through FTYPE 2, or as its publisher. Or it is an ext report created by the
     * user, or by the preset user when the caller has preset-manage permission, that already has
     * snapshots in these groups. Results are ordered newest first by creation date.
     */
    @Override
    public List<ExtReportSnapInfoPO> listExtReportSnapInfoByGroupId(String userId, List<String> groupIds) throws AbstractQingIntegratedException, SQLException {
        String groupIdsStr = SqlUtils.getListParamStrInSQL(groupIds);

        // Role ids extend the viewer IN list; when there are none, the list holds only the user's
        // placeholder.
        Set<String> roleIds = IntegratedHelper.getUserRoleIds();
        String roleIdsStr = "";
        if (null != roleIds && !roleIds.isEmpty()) {
            roleIdsStr = "," + SqlUtils.getListParamStrInSQL(roleIds);
        }

        String sql = "SELECT SNAP.FID, SNAP.FNAME, SNAP.FSNAPGROUPID, SNAP.FREPORTID, SNAP.FREPORTPERIOD, " +
                "SNAP.FBEGINDATE, SNAP.FENDDATE, SNAP.FCREATORID, SNAP.FCREATEDATE, " +
                "SNAP.FMODIFIERID, SNAP.FMODIFYDATE FROM T_QING_RPT_SNAP_INFO SNAP WHERE SNAP.FREPORTID IN ( " +
                "SELECT PUB.FTAGID " +
                "FROM T_QING_PUBLISH PUB " +
                "LEFT JOIN T_QING_PERMPUBLISH PERM ON PUB.FID = PERM.FPUBLISHID " +
                "WHERE PUB.FSOURCE = ? " +
                "AND (PERM.FVIEWERID IN (? "+ roleIdsStr +") OR PERM.FTYPE = ? OR PUB.FCREATORID = ?) " +
                "GROUP BY PUB.FTAGID " +
                "UNION " +
                "SELECT RPT.FID FROM T_QING_EXTRPT_INFO RPT " +
                "INNER JOIN T_QING_RPT_SNAP_INFO SNAP ON RPT.FID = SNAP.FREPORTID ";
        // The permission is checked twice, here for the SQL text and again below for the values.
        // Both checks must agree, or the number of placeholders and the number of values will
        // differ.
        if(IntegratedHelper.checkExtReportPresetManagePermission(QingContext.getCurrent())){
            sql += "WHERE (RPT.FCREATORID = ? OR RPT.FCREATORID = ?)";
        }else{
            sql += "WHERE RPT.FCREATORID = ?";
        }
        sql += " AND SNAP.FSNAPGROUPID IN (" + groupIdsStr + ") GROUP BY  RPT.FID ) " +
                "AND SNAP.FSNAPGROUPID IN (" + groupIdsStr + ") ORDER BY FCREATEDATE DESC";
        // Values are added in placeholder order. Example: user "u1", roles {r1,r2}, groups [g1]
        // and no preset permission give extreport, u1, r1, r2, "2", u1, u1, g1, g1, which is nine
        // values for nine placeholders.
        ArrayList<String> queryValue = new ArrayList<String>();
        queryValue.add("extreport");
        queryValue.add(userId);
        if (roleIds != null) {
            queryValue.addAll(roleIds);
        }
        queryValue.add(String.valueOf(2));
        queryValue.add(userId);
        queryValue.add(userId);

        if(IntegratedHelper.checkExtReportPresetManagePermission(QingContext.getCurrent())) {
            queryValue.add(IntegratedHelper.getPresetUserId());
        }

        // groupIds is added twice, once for the inner union branch and once for the outer
        // SNAP.FSNAPGROUPID filter.
        queryValue.addAll(groupIds);
        queryValue.addAll(groupIds);

        return dbExcuter.query(sql, queryValue.toArray(), new ResultHandler<List<ExtReportSnapInfoPO>>() {
            @Override
            public List<ExtReportSnapInfoPO> handle(ResultSet rs) throws SQLException {
                // Each object gets only the id, name, group, report, creator, modifier and the two
                // timestamps. getTimestamp keeps the time of day, unlike the getDate reads in
                // getSnapInfoById.
                List<ExtReportSnapInfoPO> poList = new ArrayList<ExtReportSnapInfoPO>(10);
                while (rs.next()) {
                    ExtReportSnapInfoPO po = new ExtReportSnapInfoPO();

                    po.setId(rs.getString("FID"));
                    po.setName(rs.getString("FNAME"));
                    po.setSnapGroupId(rs.getString("FSNAPGROUPID"));
                    po.setReportId(rs.getString("FREPORTID"));
                    po.setCreatorId(rs.getString("FCREATORID"));
                    po.setModifierId(rs.getString("FMODIFIERID"));
                    po.setCreateDate(rs.getTimestamp("FCREATEDATE"));
                    po.setModifyDate(rs.getTimestamp("FMODIFYDATE"));

                    poList.add(po);
                }
                return poList;
            }
        });
    }

    /**
     * Returns the snapshots the user created in the given groups, optionally skipping the reports
     * in excludeReportIds. A null or empty exclude set adds no NOT IN clause. There is no ORDER
     * BY, so row order is left to the database.
     */
    @Override
    public List<ExtReportSnapInfoPO> listSnapInfoByUserId(String userId, List<String> groupIds, Set<String> excludeReportIds)
            throws AbstractQingIntegratedException, SQLException {
        ArrayList<String> queryValue = new ArrayList<String>();
        String groupIdsStr = SqlUtils.getListParamStrInSQL(groupIds);

        String sql = "SELECT SNAP.FID, SNAP.FNAME, SNAP.FSNAPGROUPID, SNAP.FREPORTID, SNAP.FREPORTPERIOD, " +
                "SNAP.FBEGINDATE, SNAP.FENDDATE, SNAP.FCREATORID, SNAP.FCREATEDATE, " +
                "SNAP.FMODIFIERID, SNAP.FMODIFYDATE FROM T_QING_RPT_SNAP_INFO SNAP WHERE "
                +" SNAP.FCREATORID = ?"+" AND SNAP.FSNAPGROUPID IN (" + groupIdsStr + ")";

        queryValue.add(userId);
        queryValue.addAll(groupIds);

        // The NOT IN values go after the user and group values because their placeholders are
        // appended at the end of the WHERE clause.
        if(excludeReportIds != null && !excludeReportIds.isEmpty()) {
            String excludeReportIdsStr = SqlUtils.getListParamStrInSQL(excludeReportIds);
            sql += " AND SNAP.FREPORTID NOT IN (" + excludeReportIdsStr + ")";
            queryValue.addAll(excludeReportIds);
        }

        return dbExcuter.query(sql, queryValue.toArray(), new ResultHandler<List<ExtReportSnapInfoPO>>() {
            @Override
            public List<ExtReportSnapInfoPO> handle(ResultSet rs) throws SQLException {
                List<ExtReportSnapInfoPO> poList = new ArrayList<>(10);
                while (rs.next()) {
                    ExtReportSnapInfoPO po = new ExtReportSnapInfoPO();

                    po.setId(rs.getString("FID"));
                    po.setName(rs.getString("FNAME"));
                    po.setSnapGroupId(rs.getString("FSNAPGROUPID"));
                    po.setReportId(rs.getString("FREPORTID"));
                    po.setCreatorId(rs.getString("FCREATORID"));
                    po.setModifierId(rs.getString("FMODIFIERID"));
                    po.setCreateDate(rs.getTimestamp("FCREATEDATE"));
                    po.setModifyDate(rs.getTimestamp("FMODIFYDATE"));

                    poList.add(po);
                }
                return poList;
            }
        });
    }

    /**
     * Returns every snapshot in one group, unordered, with the same subset of fields as the other
     * list methods; the list is empty when the group has no snapshots.
     */
    @Override
    public List<ExtReportSnapInfoPO> listSnapInfoByGroupId(String groupId) throws AbstractQingIntegratedException,SQLException{
        String sql = "SELECT FID, FNAME, FSNAPGROUPID, FREPORTID, FREPORTPERIOD, FWEEKBEGIN," +
                " FBEGINDATE, FENDDATE, FCREATORID, FCREATEDATE, FMODIFIERID, FMODIFYDATE" +
                " FROM T_QING_RPT_SNAP_INFO WHERE FSNAPGROUPID = ?";
        List  params = new ArrayList(1);
        params.add(groupId);

        return dbExcuter.query(sql, params.toArray(), new ResultHandler<List<ExtReportSnapInfoPO>>() {
            @Override
            public List<ExtReportSnapInfoPO> handle(ResultSet rs) throws SQLException {
                List<ExtReportSnapInfoPO> poList = new ArrayList<>(10);
                while(rs.next()){
                    ExtReportSnapInfoPO po = new ExtReportSnapInfoPO();

                    po.setId(rs.getString("FID"));
                    po.setName(rs.getString("FNAME"));
                    po.setSnapGroupId(rs.getString("FSNAPGROUPID"));
                    po.setReportId(rs.getString("FREPORTID"));
                    po.setCreatorId(rs.getString("FCREATORID"));
                    po.setModifierId(rs.getString("FMODIFIERID"));
                    po.setCreateDate(rs.getTimestamp("FCREATEDATE"));
                    po.setModifyDate(rs.getTimestamp("FMODIFYDATE"));

                    poList.add(po);
                }
                return poList;
            }
        });
    }

    /**
     * True as soon as one snapshot row refers to the group; only the first row is read.
     */
    @Override
    public boolean existsExtReportSnapInGroup(String snapGroupID) throws AbstractQingIntegratedException, SQLException{
        String sql = "SELECT 1 FROM T_QING_RPT_SNAP_INFO WHERE FSNAPGROUPID = ?";
        List params = new ArrayList(2);
        params.add(snapGroupID);

        return dbExcuter.query(sql, params.toArray(), new ResultHandler<Boolean>() {
            @Override
            public Boolean handle(ResultSet rs) throws SQLException {
                return rs.next();
            }
        });
    }

    /**
     * Reports whether any snapshot in the group and report already uses the name, without leaving
     * out any id, so a snapshot also clashes with itself here.
     */
    @Override
    public boolean checkSnapNameExist(String snapGroupId, String reportId, String snapName) throws SQLException, AbstractQingIntegratedException {
        String sql = "SELECT FID FROM T_QING_RPT_SNAP_INFO WHERE FSNAPGROUPID = ? AND FREPORTID = ? AND FNAME = ?";

        return dbExcuter.query(sql, new Object[]{snapGroupId, reportId, snapName}, new ResultHandler<Boolean>() {
            @Override
            public Boolean handle(ResultSet rs) throws SQLException {
                if(rs.next()){
                    return Boolean.TRUE;
                }else{
                    return Boolean.FALSE;
                }
            }
        });
    }

    /**
     * Delegates to getSameNameSnapId. A blank snapId checks all rows, while a non-blank one
     * ignores the snapshot's own row, so keeping a snapshot's current name is not counted as a
     * clash.
     */
    @Override
    public boolean checkSnapNameExist(String snapGroupId, String reportId, String snapName, String snapId)
            throws SQLException, AbstractQingIntegratedException {
        String sameNameSnapId = getSameNameSnapId(snapGroupId, reportId, snapName, snapId);

        if(sameNameSnapId != null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns the id of a row with that group, report and name, or null. If several rows match,
     * only the first one the database returns is used.
     */
    @Override
    public String existSnapName(String snapGroupId, String reportId, String snapName) throws SQLException, AbstractQingIntegratedException {
        String sql = "SELECT FID FROM T_QING_RPT_SNAP_INFO WHERE FSNAPGROUPID = ? AND FREPORTID = ? AND FNAME = ?";

        return dbExcuter.query(sql, new Object[]{snapGroupId, reportId, snapName}, new ResultHandler<String>() {
            @Override
            public String handle(ResultSet rs) throws SQLException {
                if(rs.next()){
                    return rs.getString("FID");
                }else{
                    return null;
                }
            }
        });
    }

    /**
     * Records the modifier and the current time on one row and changes nothing else; an unknown id
     * updates no rows and raises no error.
     */
    @Override
    public void updateSnapModifyInfo(String userId, String snapId) throws AbstractQingIntegratedException, SQLException{
        String sql = "UPDATE T_QING_RPT_SNAP_INFO SET FMODIFIERID = ?, FMODIFYDATE = ? WHERE FID=?";
        Object [] param = {userId, new Date(), snapId};
        dbExcuter.execute(sql, param);
    }

    /**
     * A blank userId deletes by id alone. Otherwise the row is deleted only if that user created
     * it, so another user's snapshot is left in place without an error.
     */
    @Override
    public void deleteSnapInfo(String userId, String snapId) throws AbstractQingIntegratedException, SQLException{
        String sql = "DELETE FROM T_QING_RPT_SNAP_INFO WHERE FID = ? ";
        Object [] param = {snapId};

        if (StringUtils.isNotBlank(userId)) {
            // The AND clause relies on the trailing space in the base SQL to stay separate from
            // the id placeholder.
            sql += "AND FCREATORID = ?";
            param = new Object[] { snapId, userId };
        }

        dbExcuter.execute(sql, param);
    }

    /**
     * snapId为空时按分组、报表和名称查询同名快照；
     * snapId不为空时查询除自身以外的同名快照。
     * 返回同名快照的id，不存在时返回null。
     * @throws SQLException
     */
    private String  getSameNameSnapId(String snapGroupId, String reportId, String snapName, String snapId)
            throws SQLException, AbstractQingIntegratedException {
        if(StringUtils.isBlank(snapId)){
            return existSnapName(snapGroupId, reportId, snapName);
        }
        // Example: saving "s1" under the name "Q1" while "s2" in the same group and report is also
        // named "Q1" returns "s2". Because s1 itself is left out, saving s1 with its own name
        // returns null.
        String sql ="SELECT FID FROM T_QING_RPT_SNAP_INFO WHERE FSNAPGROUPID = ? AND FREPORTID = ? AND FNAME = ? AND FID != ?";

        return dbExcuter.query(sql, new Object[]{snapGroupId, reportId, snapName, snapId}, new ResultHandler<String>() {
            @Override
            public String handle(ResultSet rs) throws SQLException {
                if(rs.next()){
                    return rs.getString("FID");
                }else{
                    return null;
                }
            }
        });
    }
}
