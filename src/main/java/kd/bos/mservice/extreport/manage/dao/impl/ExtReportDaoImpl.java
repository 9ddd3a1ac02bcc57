/*
 * Stores and reads the user's report-plugin records in T_QING_EXTRPT_INFO through an injected
 * IDBExcuter, and lists them alongside dataset records from T_QING_DATASET_INFO as one merged
 * view. Most reads are limited to one creator, and the "union preset" variants widen this to the
 * preset user's rows as well. Listing queries mark each row with a literal type flag: '0' for
 * report rows and '1' for dataset rows. They share extReportResultHandle to turn rows into
 * ExtReportVO objects. Lookups by path or name first resolve a group id through the lazily created
 * group DAO, then search by name within that group. Writes check for duplicate names before they
 * touch the table.
 */
package kd.bos.mservice.extreport.manage.dao.impl;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportGroupDao;
import kd.bos.mservice.extreport.manage.exception.ExtReportNameDuplicateException;
import kd.bos.mservice.extreport.manage.model.ExtReportPO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;
import kd.bos.mservice.extreport.manage.util.SqlUtils;

public class ExtReportDaoImpl implements IExtReportDao {
    /**
     * Executor that runs every query and statement here except getBillModelTypeMap. It is also
     * handed to the group DAO, so both DAOs work against the same executor.
     */
    private IDBExcuter dbExcuter;
    /**
     * The executor is required, because every method except getBillModelTypeMap dereferences it
     * without a null check.
     */
    public ExtReportDaoImpl(IDBExcuter dbExcuter) {
        this.dbExcuter= dbExcuter;
    }

    /**
     * Built only on first use by getExtReportGroupDao. Code inside this class should read it
     * through that getter, never directly.
     */
    private IExtReportGroupDao extReportGroupDao;

    /**
     * Creates the group DAO on the first call, passing it this class's executor, and returns that
     * same instance on later calls. Path-based lookups such as getReportIdByCreatorAndPath rely on
     * it to turn a group path into a group id.
     */
    public IExtReportGroupDao getExtReportGroupDao() {
        if (extReportGroupDao == null) {
            extReportGroupDao = new ExtReportGroupDaoImpl(dbExcuter);
        }
        return extReportGroupDao;
    }

    @Override
    public List<ExtReportVO> listExtReports(final List<String> groupIDList, String userID)
            throws AbstractQingIntegratedException, SQLException {
        // The same placeholder fragment is placed in both halves of the UNION. The bound values
        // therefore hold the group ids twice, each set followed by the user id, in the order the
        // '?' marks appear.
        String sqlInGroupID = SqlUtils.getListParamStrInSQL(groupIDList);
        // Value order must match the SQL. For groups [g1,g2] and user u, the values are
        // g1,g2,u,g1,g2,u.
        ArrayList<Object> queryValue = new ArrayList<Object>();
        queryValue.addAll(groupIDList);
        queryValue.add(userID); // FCREATORID
        queryValue.addAll(groupIDList);
        queryValue.add(userID);// FCREATORID

        // UNION without ALL drops rows that are identical across both halves. The outer ORDER BY
        // puts the newest creations first over the merged set. Report rows get an empty
        // FDATASETTYPE, and dataset rows get an empty FTEMPLATETYPE, so both halves have the same
        // columns.
        String sql = "SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, "
                + "FTEMPLATETYPE, FGROUPID, FEXTRPTTYPE, FDATASETTYPE FROM ( "
                + " SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, "
                + "FTEMPLATETYPE, FGROUPID, '0' AS FEXTRPTTYPE, '' AS FDATASETTYPE "
                + " FROM T_QING_EXTRPT_INFO " + " WHERE FGROUPID IN (" + sqlInGroupID
                + ") AND FCREATORID = ? "
                + " UNION SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, "
                + "'' AS FTEMPLATETYPE, FGROUPID, '1' AS FEXTRPTTYPE , FTYPE AS FDATASETTYPE "
                + " FROM T_QING_DATASET_INFO " + " WHERE FGROUPID IN (" + sqlInGroupID
                + ") AND FCREATORID = ? ) T "
                + " ORDER BY T.FCREATEDATE DESC ";

        return dbExcuter.query(sql, queryValue.toArray(), new ResultHandler<List<ExtReportVO>>() {
            @Override
            public List<ExtReportVO> handle(ResultSet rs) throws SQLException {
                return extReportResultHandle(rs);
            }
        });
    }

    /**
     * Shared row mapper for the merged report/dataset listings. It expects every column of the
     * outer SELECT, including FEXTRPTTYPE and FDATASETTYPE.
     */
    private List<ExtReportVO> extReportResultHandle(ResultSet rs) throws SQLException {
        // Rows are appended in cursor order, so the list keeps the ORDER BY of the calling query.
        List<ExtReportVO> voList = new ArrayList<ExtReportVO>(10);
        while (rs.next()) {
            ExtReportVO vo = new ExtReportVO();
            vo.setExtReportID(rs.getString("FID"));
            vo.setExtReportName(rs.getString("FNAME"));
            vo.setDescription(rs.getString("FDESCRIPTION"));
            vo.setExtReportGroupID(rs.getString("FGROUPID"));
            vo.setTemplateType(rs.getString("FTEMPLATETYPE"));
            // Timestamps become epoch milliseconds. Both date columns are read without a null
            // check.
            vo.setCreateTime(rs.getTimestamp("FCREATEDATE").getTime());
            vo.setModifyTime(rs.getTimestamp("FMODIFYDATE").getTime());
            vo.setExtRptType(rs.getString("FEXTRPTTYPE"));
            vo.setDataSetType(rs.getString("FDATASETTYPE"));
            // A row counts as preset when its creator equals the preset user id. The call is made
            // on the preset id, so a null FCREATORID simply yields false.
            vo.setPreset(IntegratedHelper.getPresetUserId()
                    .equals(rs.getString("FCREATORID")));
            voList.add(vo);
        }
        return voList;
    }

    /**
     * Returns the current user's and the preset user's items, keyed by group id. Within each key,
     * items are in descending creation order. When hasDataSet is false, dataset records are left
     * out entirely.
     */
    @Override
    public Map<String, List<ExtReportVO>> loadGroupExtReports(final String userID,
                                                              final boolean hasDataSet) throws AbstractQingIntegratedException, SQLException {
        // Values are added in step with each pair of creator placeholders appended to the SQL.
        // That keeps the binding order right whether or not the dataset branch is included.
        ArrayList<String> queryValue = new ArrayList<String>();
        StringBuilder querySql = new StringBuilder();
        querySql.append(" SELECT FID, FNAME, FDESCRIPTION, "
                + "FCREATORID, FCREATEDATE, FMODIFYDATE, "
                + "FTEMPLATETYPE, FGROUPID, FEXTRPTTYPE, FDATASETTYPE ");
        querySql.append(" FROM (");
        querySql.append(" SELECT G1.FID AS FGROUPID , I1.FID, I1.FNAME, I1.FDESCRIPTION, I1.FCREATORID, " +
                "I1.FCREATEDATE, I1.FMODIFYDATE, ");
        querySql.append(" I1.FTEMPLATETYPE, '0' AS FEXTRPTTYPE, '' AS FDATASETTYPE ");
        // The LEFT JOIN takes the group id from the group table. A report whose group row no
        // longer exists still comes back, with a null FGROUPID.
        querySql.append(" FROM T_QING_EXTRPT_INFO I1 "
                + "LEFT JOIN T_QING_EXTRPT_GROUP G1 ON I1.FGROUPID = G1.FID ");
        // The OR is unparenthesised, but it is the only condition in this WHERE, so the meaning is
        // "owned by the user or by the preset user".
        querySql.append(" WHERE I1.FCREATORID = ? OR I1.FCREATORID = ? ");
        queryValue.add(userID);
        queryValue.add(IntegratedHelper.getPresetUserId());
        // UNION ALL keeps every dataset row, even one that duplicates another row. The extra pair
        // of bound values is added only together with this branch.
        if (hasDataSet) {
            querySql.append(" UNION ALL ");
            querySql.append(" SELECT G2.FID AS FGROUPID, I2.FID, I2.FNAME, I2.FDESCRIPTION, I2.FCREATORID, " +
                    "I2.FCREATEDATE, I2.FMODIFYDATE, ");
            querySql.append(" '' AS FTEMPLATETYPE, '1' AS FEXTRPTTYPE, FTYPE AS FDATASETTYPE ");
            querySql.append(" FROM T_QING_DATASET_INFO I2 LEFT JOIN "
                    + "T_QING_EXTRPT_GROUP G2 ON I2.FGROUPID = G2.FID ");
            querySql.append(" WHERE I2.FCREATORID = ? OR I2.FCREATORID = ? ");
            queryValue.add(userID);
            queryValue.add(IntegratedHelper.getPresetUserId());
        }
        // Sorting the whole derived table before grouping means each per-group list below comes
        // out newest first.
        querySql.append(" ) T ORDER BY T.FCREATEDATE DESC ");

        return dbExcuter.query(querySql.toString(), queryValue.toArray(),
                new ResultHandler<Map<String, List<ExtReportVO>>>() {

                    @Override
                    public Map<String, List<ExtReportVO>> handle(ResultSet rs)
                            throws SQLException {
                        // The map's key order does not follow the query order; only the lists keep
                        // it. HashMap accepts the null group id produced by the LEFT JOIN.
                        Map<String, List<ExtReportVO>> res = new HashMap<>(16);
                        while (rs.next()) {
                            // The group id comes from the joined group table, not from the report
                            // row. The VO's group id is therefore null for orphaned items.
                            String groupId = rs.getString("FGROUPID");
                            ExtReportVO vo = new ExtReportVO();
                            vo.setExtReportID(rs.getString("FID"));
                            vo.setExtReportName(rs.getString("FNAME"));
                            vo.setDescription(rs.getString("FDESCRIPTION"));
                            vo.setExtReportGroupID(groupId);
                            vo.setTemplateType(rs.getString("FTEMPLATETYPE"));
                            vo.setCreateTime(rs.getTimestamp("FCREATEDATE").getTime());
                            vo.setModifyTime(rs.getTimestamp("FMODIFYDATE").getTime());
                            vo.setExtRptType(rs.getString("FEXTRPTTYPE"));
                            vo.setDataSetType(rs.getString("FDATASETTYPE"));
                            vo.setPreset(IntegratedHelper.getPresetUserId()
                                    .equals(rs.getString("FCREATORID")));
                            // The first row for a group creates its list. Later rows for that
                            // group are appended to the existing list.
                            if (null != res.get(groupId)) {
                                List<ExtReportVO> voList = res.get(groupId);
                                voList.add(vo);
                            } else {
                                List<ExtReportVO> groupExtReports = new ArrayList<ExtReportVO>(16);
                                groupExtReports.add(vo);
                                res.put(groupId, groupExtReports);
                            }
                        }
                        return res;
                    }
                });
    }

    /**
     * Updates the report when it carries a non-blank id, and inserts a new row otherwise. Either
     * way it returns the report id, generated in the insert case.
     */
    @Override
    public String saveOrUpdate(ExtReportPO extreportPO, final String userID)
            throws ExtReportNameDuplicateException, AbstractQingIntegratedException, SQLException {
        String extreportID = extreportPO.getExtReportID();
        String groupID = extreportPO.getExtReportGroupID();
        String extreportName = extreportPO.getExtReportName();
        Date updateTime = extreportPO.getUpdateTime();
        String description = extreportPO.getDescription();

        // The name check runs before any write. A name already used in the same group by the same
        // creator aborts the save with ExtReportNameDuplicateException, and nothing is written.
        if (checkNameExist(extreportID, extreportName, groupID, userID)) {
            String messageContent = MserviceRptMessages.getMLS("duplicateNameExtReportInCategory","存在同名报表。");
            throw new ExtReportNameDuplicateException(messageContent);
        }

        String sql = null;
        List<Object> params = new ArrayList<Object>();
        // A blank id such as "  " counts as new, so it takes the insert path and gets a generated
        // id.
        if (extreportID != null && !extreportID.trim().isEmpty()) {
            // The update changes only name and description. It matches on id, group and creator,
            // so it touches no row unless the report is in the given group and belongs to userID.
            // Moving between groups is done by moveExtReport.
            sql = "UPDATE T_QING_EXTRPT_INFO SET FNAME = ?, FDESCRIPTION = ? WHERE FID=? "
                    + "AND FGROUPID = ? AND FCREATORID = ?";
            params.add(extreportName);
            params.add(description);
            params.add(extreportID);
            params.add(groupID);
            params.add(userID);
        } else {
            sql = "INSERT INTO T_QING_EXTRPT_INFO ("
                    + "FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, FGROUPID, "
                    + "FTEMPLATETYPE) VALUES(?,?,?,?,?,?,?,?)";
            // The id comes from the executor's generator for this table. It is assigned before the
            // values are bound because it is both the first bound value and the return value.
            extreportID = dbExcuter.genStringId("T_QING_EXTRPT_INFO");
            params.add(extreportID);
            params.add(extreportName);
            params.add(description);
            params.add(userID);
            // A new row gets the same updateTime as both its creation and modification date.
            params.add(updateTime);
            params.add(updateTime);
            params.add(groupID);
            params.add(extreportPO.getTemplateType());
        }
        dbExcuter.execute(sql, params.toArray());
        return extreportID;
    }

    /**
     * Reports a name clash within a group for one creator. An item that keeps its own name is not
     * a clash, because it is recognised by its id.
     */
    @Override
    public boolean checkNameExist(final String extreportID, final String extreportName, final String groupID,
                                  String userID) throws AbstractQingIntegratedException, SQLException {
        // Only the first matching row is examined. The check does not look at T_QING_DATASET_INFO,
        // so a dataset with the same name does not count.
        String sql = "SELECT FID FROM T_QING_EXTRPT_INFO "
                + "WHERE FGROUPID = ? AND FNAME = ? AND FCREATORID = ?";
        return dbExcuter.query(sql, new Object[] { groupID, extreportName, userID },
                new ResultHandler<Boolean>() {
                    @Override
                    public Boolean handle(ResultSet rs) throws SQLException {
                        if (rs.next()) {
                            // With no id (a new report), any existing row with the name is a
                            // duplicate.
                            if (extreportID == null) {
                                return Boolean.TRUE;
                            }
                            // Otherwise the clash holds only when the found row is a different
                            // report. Renaming report r1 to the name it already has finds FID r1
                            // and returns false. A blank id never matches a FID, so any hit
                            // counts.
                            return !rs.getString("FID").equals(extreportID);
                        }
                        return Boolean.FALSE;
                    }
                });

    }

    /**
     * Loads one report owned by userID, or returns null when none matches. This overload does not
     * fill in creation or modification times. It always marks the result as an EXT_REPORT type.
     */
    @Override
    public ExtReportVO loadExtReportByID(String extreportId, String userID)
            throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE,  "
                + "FMODIFYDATE, FGROUPID, FTEMPLATETYPE "
                + "FROM T_QING_EXTRPT_INFO WHERE FID = ? AND FCREATORID = ? ORDER BY FCREATEDATE DESC";
        return dbExcuter.query(sql, new Object[] { extreportId, userID },
                new ResultHandler<ExtReportVO>() {
                    @Override
                    public ExtReportVO handle(ResultSet rs) throws SQLException {
                        ExtReportVO extreportVO = null;
                        // Only the first row is mapped. ORDER BY FCREATEDATE DESC makes that the
                        // newest row if more than one matches.
                        if (rs.next()) {
                            extreportVO = new ExtReportVO();
                            extreportVO.setExtReportID(rs.getString("FID"));
                            extreportVO.setExtReportName(rs.getString("FNAME"));
                            extreportVO.setDescription(rs.getString("FDESCRIPTION"));
                            extreportVO.setExtReportGroupID(rs.getString("FGROUPID"));
                            extreportVO.setTemplateType(rs.getString("FTEMPLATETYPE"));
                            extreportVO.setCreatorId(rs.getString("FCREATORID"));
                            extreportVO.setExtRptType(ExtRptTypeEnum.EXT_REPORT.getType());
                        }
                        return extreportVO;
                    }
                });
    }
    
    /**
     * Unlike the overload above, this one skips the ownership check and fills in both timestamps.
     * It returns null when the id is unknown.
     */
    @Override
    public ExtReportVO loadExtReportByID(String extreportId)
            throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE,  "
                + "FMODIFYDATE, FGROUPID, FTEMPLATETYPE "
                + "FROM T_QING_EXTRPT_INFO WHERE FID = ?";
        return dbExcuter.query(sql, new Object[] { extreportId},
                new ResultHandler<ExtReportVO>() {
                    @Override
                    public ExtReportVO handle(ResultSet rs) throws SQLException {
                        ExtReportVO extreportVO = null;
                        if (rs.next()) {
                            extreportVO = new ExtReportVO();
                            extreportVO.setExtReportID(rs.getString("FID"));
                            extreportVO.setExtReportName(rs.getString("FNAME"));
                            extreportVO.setDescription(rs.getString("FDESCRIPTION"));
                            extreportVO.setExtReportGroupID(rs.getString("FGROUPID"));
                            extreportVO.setTemplateType(rs.getString("FTEMPLATETYPE"));
                            extreportVO.setCreatorId(rs.getString("FCREATORID"));
                            extreportVO.setCreateTime(rs.getTimestamp("FCREATEDATE").getTime());
                            extreportVO.setModifyTime(rs.getTimestamp("FMODIFYDATE").getTime());
                            extreportVO.setExtRptType(ExtRptTypeEnum.EXT_REPORT.getType());
                        }
                        return extreportVO;
                    }
                });
    }

    /**
     * Bulk load without a creator filter. A null or empty id set returns an empty immutable list
     * without querying, which also avoids building an empty IN ().
     */
    @Override
    public List<ExtReportVO> loadExtReportByIDS(Set<String> extreportIds)
            throws AbstractQingIntegratedException, SQLException {
        if (extreportIds == null || extreportIds.isEmpty()) {
            return Collections.emptyList();
        }
        // The bound values and the placeholder fragment both come from the same set. The ids are
        // bound in the set's iteration order, one per placeholder.
        Object[] ids=extreportIds.toArray();
        String idParams=SqlUtils.getListParamStrInSQL(extreportIds);
        String sql = "SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE,  "
                + "FMODIFYDATE, FGROUPID, FTEMPLATETYPE "
                + "FROM T_QING_EXTRPT_INFO WHERE FID IN (" + idParams
                + ")";
        return dbExcuter.query(sql, ids, new ResultHandler<List<ExtReportVO>>() {
            @Override
            public List<ExtReportVO> handle(ResultSet rs) throws SQLException {
                // Rows come back in whatever order the database returns, since the SQL has no
                // ORDER BY. Ids that match no row are simply missing from the list.
                List<ExtReportVO> extReportVOList = new ArrayList<ExtReportVO>(16);
                ExtReportVO extreportVO = null;
                while (rs.next()) {
                    extreportVO = new ExtReportVO();
                    extreportVO.setExtReportID(rs.getString("FID"));
                    extreportVO.setExtReportName(rs.getString("FNAME"));
                    extreportVO.setDescription(rs.getString("FDESCRIPTION"));
                    extreportVO.setExtReportGroupID(rs.getString("FGROUPID"));
                    extreportVO.setTemplateType(rs.getString("FTEMPLATETYPE"));
                    extreportVO.setCreatorId(rs.getString("FCREATORID"));
                    extreportVO.setCreateTime(rs.getTimestamp("FCREATEDATE").getTime());
                    extreportVO.setModifyTime(rs.getTimestamp("FMODIFYDATE").getTime());
                    extreportVO.setExtRptType(ExtRptTypeEnum.EXT_REPORT.getType());
                    extReportVOList.add(extreportVO);
                }
                return extReportVOList;
            }
        });
    }

    /**
     * A null or blank id makes this a no-op, with no query sent. Otherwise only the row owned by
     * userID is deleted, and nothing happens if the report belongs to someone else.
     */
    @Override
    public void deleteExtReport(String extreportID, String userID)
            throws AbstractQingIntegratedException, SQLException {
        if (StringUtils.isNotBlank(extreportID)) {
            String sql = "DELETE FROM T_QING_EXTRPT_INFO WHERE FID = ? AND FCREATORID = ?";
            dbExcuter.execute(sql, new Object[] { extreportID, userID });
        }
    }

    /**
     * Moves a report into another group but keeps its name. The name must be free in the target
     * group.
     */
    @Override
    public void moveExtReport(ExtReportGroupVO extReportGroupVO,
                              ExtReportPO extreportPO, String userID)
            throws AbstractQingIntegratedException, SQLException,
            ExtReportNameDuplicateException {
        String extreportID = extreportPO.getExtReportID();
        String extreportName = extreportPO.getExtReportName();
        String groupID = extReportGroupVO.getExtReportGroupID();

        // The check runs against the target group. Moving r1 into a group that already holds
        // another report with r1's name throws before the update.
        if (checkNameExist(extreportID, extreportName, groupID, userID)) {
            String messageContent = MserviceRptMessages.getMLS("duplicateNameExtReportInCategory","存在同名报表。");
            throw new ExtReportNameDuplicateException(messageContent);
        }

        // Matching on creator means a report belonging to someone else is left where it is, and no
        // error is raised.
        String sql = "UPDATE T_QING_EXTRPT_INFO SET FGROUPID = ? "
                + "WHERE FID = ? AND FCREATORID = ?";
        dbExcuter.execute(sql, new Object[] { groupID, extreportID, userID });
    }

    /**
     * Builds the export record for one report owned by userID, or returns null. The group's name
     * is joined in so that import can later find the group by name.
     */
    @Override
    public ImExportExtReportVO loadExportExtReport(final String extReportID, final String userID)
            throws AbstractQingIntegratedException, SQLException {
        // Column aliases such as FEXTREPORTID keep the report and group FID/FNAME columns apart.
        // The handler reads the aliases, not the raw names.
        String sql = "SELECT T.FID FEXTREPORTID, T.FNAME FEXTREPORTNAME, T.FTEMPLATETYPE, "
                + "T.FDESCRIPTION,  G.FID FGROUPID, G.FNAME FEXTREPORTGROUPNAME  FROM "
                + "T_QING_EXTRPT_INFO T  LEFT JOIN T_QING_EXTRPT_GROUP G "
                + "ON G.FID = T.FGROUPID WHERE T.FID = ? AND T.FCREATORID = ?";
        return dbExcuter.query(sql, new Object[]{extReportID, userID}, new ResultHandler<ImExportExtReportVO>() {

            @Override
            public ImExportExtReportVO handle(ResultSet rs) throws SQLException {
                ImExportExtReportVO exportExtReportVO = null;
                if (rs.next()) {
                    exportExtReportVO = new ImExportExtReportVO();
                    exportExtReportVO.setExtreportID(rs.getString("FEXTREPORTID"));
                    exportExtReportVO.setExtreportName(rs.getString("FEXTREPORTNAME"));
                    exportExtReportVO.setTemplateType(rs.getString("FTEMPLATETYPE"));
                    exportExtReportVO.setDescription(rs.getString("FDESCRIPTION"));
                    exportExtReportVO.setExtreportGroupID(rs.getString("FGROUPID"));
                    exportExtReportVO.setExtreportGroupName(rs.getString("FEXTREPORTGROUPNAME"));
                }
                return exportExtReportVO;
            }
        });
    }

    /**
     * Finds a report by exact name within one group for one creator, or returns null. Template
     * type and report type are not selected, so they stay unset on the result.
     */
    @Override
    public ExtReportVO loadInfoByNameAndGroupID(final String extreportName, final String extreportGroupID,
                                                String userID) throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE,  "
                + "FMODIFYDATE, FGROUPID FROM T_QING_EXTRPT_INFO "
                + "WHERE FNAME = ? AND FGROUPID = ? AND FCREATORID = ?";
        return dbExcuter.query(sql, new Object[]{extreportName, extreportGroupID, userID},
                new ResultHandler<ExtReportVO>() {
                    @Override
                    public ExtReportVO handle(ResultSet rs) throws SQLException {
                        ExtReportVO vo = null;
                        if (rs.next()) {
                            vo = new ExtReportVO();
                            vo.setExtReportID(rs.getString("FID"));
                            vo.setExtReportName(rs.getString("FNAME"));
                            vo.setDescription(rs.getString("FDESCRIPTION"));
                            vo.setExtReportGroupID(rs.getString("FGROUPID"));
                            vo.setCreateTime(rs.getTimestamp("FCREATEDATE").getTime());
                            vo.setModifyTime(rs.getTimestamp("FMODIFYDATE").getTime());
                        }
                        return vo;
                    }
                });
    }

    /**
     * Resolves a slash-separated path alias to a report id. The last segment is the report name,
     * the middle segments form the group path, and the first segment chooses whose reports to
     * search. Returns null when no report is found.
     */
    @Override
    public String getReportIdByCreatorAndPath(String pathAlias, String creatorId)
            throws AbstractQingIntegratedException, SQLException {
        String sGroupId = "";
        ExtReportVO extReportVO = null;
        String[] pathAndReportName = StringUtils.split(pathAlias, '/');
        StringBuilder fullPath = new StringBuilder();
        // The report name is always the last segment, even when the alias has only one segment.
        String reportName = pathAndReportName[pathAndReportName.length - 1];
        // With three or more segments, the first and last are dropped and the middle ones are
        // re-joined. "X/A/B/R" gives group path "A/B" and name "R". With fewer segments, the first
        // segment itself is the group path: "A/R" gives "A", and "R" gives "R".
        if (pathAndReportName.length >= 3) {
            for (int i = 1; i < pathAndReportName.length - 1; i++) {
                fullPath.append(pathAndReportName[i]);
                if (i != pathAndReportName.length - 2) {
                    fullPath.append("/");
                }
            }
        } else {
            fullPath.append(pathAndReportName[0]);
        }
        // A first segment equal to the preset-directory literal means the group and report are
        // looked up as owned by the preset user, not creatorId.
        if ("预置目录".equals(pathAndReportName[0])) {
            sGroupId = getExtReportGroupDao()
                    .loadExtReportGroupIdByFullPath(fullPath.toString(),
                            IntegratedHelper.getPresetUserId());
            extReportVO = loadInfoByNameAndGroupID(reportName, sGroupId,
                    IntegratedHelper.getPresetUserId());
        } else {
            sGroupId = getExtReportGroupDao()
                    .loadExtReportGroupIdByFullPath(fullPath.toString(), creatorId);
            extReportVO = loadInfoByNameAndGroupID(reportName, sGroupId, creatorId);
        }
        if (null != extReportVO) {
            return extReportVO.getExtReportID();
        } else {
            return null;
        }
    }

    /**
     * Turns a group full path into a group id for userID, then searches for the report by name
     * inside that group.
     */
    @Override
    public ExtReportVO loadExtReportInfoByNameAndGroupName(final String extreportName,
            final String extreportGroupName, String userID)
            throws AbstractQingIntegratedException, SQLException {
        final String sGroupId = getExtReportGroupDao()
                .loadExtReportGroupIdByFullPath(extreportGroupName, userID);
        return loadInfoByNameAndGroupID(extreportName, sGroupId, userID);
    }

    /**
     * Locates the plugin report behind a report opened from the report engine. It tries three
     * lookups in turn and returns the first hit, or null if all three fail.
     */
    @Override
    public ExtReportVO findExtReport(String sourceExtReportID, String userID,
            ReportProperties reportProperties) throws AbstractQingIntegratedException, SQLException{
        String reportID = reportProperties.getId();
        String isolateTag = reportProperties.getDomain();
        // 从预置目录打开的预置报表，按预置用户查询
        if(StringUtils.isNotEmpty(isolateTag) && reportProperties.getPathAlias().contains("预置目录")) {
            if (IntegratedHelper.getPresetUserId().equals(isolateTag)) {
                userID = isolateTag;
            }
        }

        // 1.通过报表引擎传入的id检索插件表
        ExtReportVO extReportVO = loadExtReportByID(reportID, userID);
        // A hit on the engine-supplied id ends the search. The later lookups run only on a miss.
        if (extReportVO != null) {
            return extReportVO;
        }
        // 2.通过报表名称、分组id检索报表
        String extreportName = reportProperties.getAlias();
        // Here the properties' path is used directly as a group id.
        String groupID = reportProperties.getPath();
        extReportVO = loadInfoByNameAndGroupID(extreportName, groupID, userID);
        if (extReportVO != null) {
            return extReportVO;
        }
        // 3.通过报表名称、报表组名称检索报表
        // PathAlias属性包含路径名称和报表名称
        String pathAlias = reportProperties.getPathAlias();
        // Builds the group path the same way as getReportIdByCreatorAndPath. "X/A/B/R" gives
        // "A/B", and fewer than three segments give the first segment. The report name used
        // afterwards is the alias, not the last path segment.
        String[] pathAndReportName = StringUtils.split(pathAlias, '/');
        StringBuilder sb = new StringBuilder();
        // With fewer than three segments the loop body never runs and the built string is unused.
        for (int n = 1; n < pathAndReportName.length - 1; n++) {
            sb.append(pathAndReportName[n]);
            if (n != pathAndReportName.length - 2) {
                sb.append("/");
            }
        }
        String extreportGroupName;
        if (pathAndReportName.length >= 3) {
            extreportGroupName = sb.toString();
        } else {
            extreportGroupName = pathAndReportName[0];
        }
        extReportVO = loadExtReportInfoByNameAndGroupName(extreportName, extreportGroupName,
                userID);
        if (extReportVO != null) {
            return extReportVO;
        }
        return null;
    }

    /**
     * Same merged listing as listExtReports, but each half also accepts rows created by the preset
     * user. Each half therefore has its group placeholders followed by two creator placeholders.
     */
    @Override
    public List<ExtReportVO> listExtReportsUnionPreset(final List<String> groupIDList, String userID)
            throws AbstractQingIntegratedException, SQLException {
        String sqlInGroupID = SqlUtils.getListParamStrInSQL(groupIDList);
        // For groups [g1] and user u, the values are g1,u,preset,g1,u,preset, matching the two
        // "(FCREATORID=? or FCREATORID=?)" clauses in order.
        ArrayList<Object> queryValue = new ArrayList<Object>();
        queryValue.addAll(groupIDList);
        queryValue.add(userID); // FCREATORID
        queryValue.add(IntegratedHelper.getPresetUserId());
        queryValue.addAll(groupIDList);
        queryValue.add(userID);// FCREATORID
        queryValue.add(IntegratedHelper.getPresetUserId());

        String sql = "SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, "
                + "FTEMPLATETYPE, FGROUPID, FEXTRPTTYPE, FDATASETTYPE FROM ( "
                + " SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, "
                + "FTEMPLATETYPE, FGROUPID, '0' AS FEXTRPTTYPE, '' AS FDATASETTYPE "
                + " FROM T_QING_EXTRPT_INFO " + " WHERE FGROUPID IN (" + sqlInGroupID
                + ") AND (FCREATORID=? or FCREATORID=?) "
                + " UNION SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, "
                + "'' AS FTEMPLATETYPE, FGROUPID, '1' AS FEXTRPTTYPE , FTYPE AS FDATASETTYPE "
                + " FROM T_QING_DATASET_INFO " + " WHERE FGROUPID IN (" + sqlInGroupID
                + ") AND (FCREATORID=? or FCREATORID=?) ) T "
                + " ORDER BY T.FCREATEDATE DESC ";

        return dbExcuter.query(sql, queryValue.toArray(), new ResultHandler<List<ExtReportVO>>() {
            @Override
            public List<ExtReportVO> handle(ResultSet rs) throws SQLException {
                return extReportResultHandle(rs);
            }
        });
    }

    /**
     * Lists one group's reports and datasets owned by userID, sorted by name or creation date. The
     * sort field and order are concatenated into the SQL, so they are chosen only from fixed
     * literals.
     */
    @Override
    public List<ExtReportVO> loadSortedExtReport(final String extreportGroupID,
                                                 final String sSortField, final String sSortOrder,
                                                 String userID)
            throws AbstractQingIntegratedException, SQLException {
        // Any sort field other than exactly "createTime", including null, sorts by FNAME.
        String sFiled = "FNAME";
        if ("createTime".equals(sSortField)) {
            sFiled = "FCREATEDATE";
        }
        // Only "ASC" in any letter case gives ascending order. Anything else, including null,
        // gives DESC.
        String sOrder = "DESC";
        if ("ASC".equalsIgnoreCase(sSortOrder)) {
            sOrder = "ASC";
        }
        // The values are group then user for each UNION ALL half, in placeholder order.
        ArrayList<String> queryValue = new ArrayList<String>();
        queryValue.add(extreportGroupID);
        queryValue.add(userID); // FCREATORID
        queryValue.add(extreportGroupID);
        queryValue.add(userID); // FCREATORID

        StringBuilder buffer = new StringBuilder();
        buffer.append("SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, ");
        buffer.append("FTEMPLATETYPE, FGROUPID, FEXTRPTTYPE, FDATASETTYPE ");
        buffer.append("FROM ( ");
        buffer.append(
                " SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, "
                        + "FTEMPLATETYPE, FGROUPID, '0' AS FEXTRPTTYPE, '' AS FDATASETTYPE ");
        buffer.append(" FROM T_QING_EXTRPT_INFO ");
        buffer.append(" WHERE FGROUPID = ? AND FCREATORID = ? ");
        buffer.append(" UNION ALL ");
        buffer.append(
                " SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, "
                        + "'' AS FTEMPLATETYPE, FGROUPID, '1' AS FEXTRPTTYPE , FTYPE AS FDATASETTYPE ");
        buffer.append(" FROM T_QING_DATASET_INFO ");
        buffer.append(" WHERE FGROUPID = ? AND FCREATORID = ? ");
        buffer.append(" ) T ");
        buffer.append(" ORDER BY T.").append(sFiled).append(" ").append(sOrder);

        return dbExcuter.query(buffer.toString(), queryValue.toArray(),
                new ResultHandler<List<ExtReportVO>>() {
                    @Override
                    public List<ExtReportVO> handle(ResultSet rs) throws SQLException {
                        return extReportResultHandle(rs);
                    }
                });
    }

    /**
     * Same as loadSortedExtReport, but each half also includes rows created by the preset user.
     */
    @Override
    public List<ExtReportVO> loadSortedExtReportUnionPreset(final String extreportGroupID,
                                                            final String sSortField,
                                                            final String sSortOrder, String userID)
            throws AbstractQingIntegratedException, SQLException {
        // Both branches below overwrite this initial value. The result is again FCREATEDATE only
        // for "createTime" and FNAME otherwise.
        String sFiled = "FCREATEDATE";
        if ("createTime".equals(sSortField)) {
            sFiled = "FCREATEDATE";
        } else {
            sFiled = "FNAME";
        }
        String sOrder = "DESC";
        if ("ASC".equalsIgnoreCase(sSortOrder)) {
            sOrder = "ASC";
        }
        // The values per half are group, user, preset user, matching the "FGROUPID = ? AND
        // (FCREATORID= ? or FCREATORID= ? )" clauses.
        ArrayList<String> queryValue = new ArrayList<String>();
        queryValue.add(extreportGroupID);
        queryValue.add(userID); // FCREATORID
        queryValue.add(IntegratedHelper.getPresetUserId());
        queryValue.add(extreportGroupID);
        queryValue.add(userID); // FCREATORID
        queryValue.add(IntegratedHelper.getPresetUserId());

        StringBuilder buffer = new StringBuilder();
        buffer.append("SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, ");
        buffer.append("FTEMPLATETYPE, FGROUPID, FEXTRPTTYPE, FDATASETTYPE ");
        buffer.append("FROM ( ");
        buffer.append(
                " SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, "
                        + "FTEMPLATETYPE, FGROUPID, '0' AS FEXTRPTTYPE, '' AS FDATASETTYPE ");
        buffer.append(" FROM T_QING_EXTRPT_INFO ");
        buffer.append(" WHERE FGROUPID = ? AND (FCREATORID= ? or FCREATORID= ? ) ");
        buffer.append(" UNION ALL ");
        buffer.append(
                " SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE, FMODIFYDATE, "
                        + "'' AS FTEMPLATETYPE, FGROUPID, '1' AS FEXTRPTTYPE , FTYPE AS FDATASETTYPE ");
        buffer.append(" FROM T_QING_DATASET_INFO ");
        buffer.append(" WHERE FGROUPID = ? AND (FCREATORID = ? or FCREATORID= ? ) ");
        buffer.append(" ) T ");
        buffer.append(" ORDER BY T.").append(sFiled).append(" ").append(sOrder);

        return dbExcuter.query(buffer.toString(), queryValue.toArray(),
                new ResultHandler<List<ExtReportVO>>() {
                    @Override
                    public List<ExtReportVO> handle(ResultSet rs) throws SQLException {
                        return extReportResultHandle(rs);
                    }
                });
    }

    /**
     * Looks up the model type of each entity id in T_META_ENTITYDESIGN through the meta DB route,
     * not the injected executor. It returns a map from id to model type.
     */
    @Override
    public HashMap<String, String> getBillModelTypeMap(final List<String> fidList) {
        String sql =
                "SELECT FID, FMODELTYPE FROM T_META_ENTITYDESIGN" + " WHERE FID";
        // Builds one placeholder per id: the first '?' is written unconditionally, then ",?" for
        // each further id. Three ids give "?,?,?".
        StringBuilder sqlInQuestionBuilder = new StringBuilder();
        sqlInQuestionBuilder.append('?');
        for (int i = 1; i < fidList.size(); i++) {
            sqlInQuestionBuilder.append(",?");
        }
        String sqlInQuestion = sqlInQuestionBuilder.toString();
        sql = sql + " IN (" + sqlInQuestion + ") ";
        ArrayList<Object> queryValue = new ArrayList<Object>(fidList);
        return DB.query(DBRoute.meta, sql, queryValue.toArray(),
                new ResultSetHandler<HashMap<String, String>>() {
                    @Override
                    public HashMap<String, String> handle(ResultSet rs) throws SQLException {
                        // Ids with no matching row are absent from the map. A repeated FID keeps
                        // the last type read.
                        HashMap<String, String> map = new HashMap<String, String>(fidList.size());
                        while (rs.next()) {
                            String fid = rs.getString("FID");
                            String type = rs.getString("FMODELTYPE");
                            map.put(fid, type);
                        }
                        return map;
                    }
                });
    }

    /**
     * Loads the given reports owned by userId, newest first. Ids that belong to other creators or
     * do not exist are dropped from the result.
     */
    @Override
    public List<ExtReportVO> loadExtReportByIDs(Set<String> extReportIds, String userId)
            throws AbstractQingIntegratedException, SQLException {
        String sqlInStr = SqlUtils.getListParamStrInSQL(extReportIds);
        ArrayList<Object> queryValue = new ArrayList<Object>();
        // The ids are bound before the user id because the IN list comes before "FCREATORID = ?"
        // in the SQL.
        queryValue.addAll(extReportIds);
        queryValue.add(userId);

        String sql =
                "SELECT FID, FNAME, FDESCRIPTION, FCREATORID, FCREATEDATE,  FMODIFYDATE,"
                        + " FGROUPID, FTEMPLATETYPE FROM T_QING_EXTRPT_INFO WHERE FID IN(#1)"
                        + " AND FCREATORID = ? ORDER BY FCREATEDATE DESC";

        // The "#1" token is replaced with the placeholder fragment built from the same set whose
        // values were bound above.
        sql = sql.replace("#1", sqlInStr);
        return dbExcuter.query(sql, queryValue.toArray(), new ResultHandler<List<ExtReportVO>>() {

            @Override
            public List<ExtReportVO> handle(ResultSet rs) throws SQLException {
                List<ExtReportVO> voList = new ArrayList<ExtReportVO>(10);
                while (rs.next()) {
                    ExtReportVO extreportVO = new ExtReportVO();
                    extreportVO.setExtReportID(rs.getString("FID"));
                    extreportVO.setExtReportName(rs.getString("FNAME"));
                    extreportVO.setDescription(rs.getString("FDESCRIPTION"));
                    extreportVO.setExtReportGroupID(rs.getString("FGROUPID"));
                    extreportVO.setTemplateType(rs.getString("FTEMPLATETYPE"));
                    extreportVO.setCreatorId(rs.getString("FCREATORID"));
                    // Every row is marked as an EXT_REPORT type. The creation and modification
                    // times are not filled in here.
                    extreportVO.setExtRptType(ExtRptTypeEnum.EXT_REPORT.getType());
                    voList.add(extreportVO);
                }
                return voList;
            }
        });
    }
}
