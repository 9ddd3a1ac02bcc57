/*
 * Stores and reads a per-user tree of report groups in T_QING_EXTRPT_GROUP, where each row has an
 * FID, is owned through FCREATORID and points to its parent through FPARENTID, with a single space
 * marking a top-level group. Every call goes through the injected IDBExcuter, whose query method
 * hands the ResultSet to an anonymous ResultHandler that builds the returned value. Groups owned
 * by the preset user id are shared and flagged as preset. Slash-separated name paths are turned
 * into ids by one nested SQL query, and ids are turned back into paths by a four-level self join.
 */
package kd.bos.mservice.extreport.manage.dao.impl;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.manage.dao.IExtReportGroupDao;
import kd.bos.mservice.extreport.manage.model.ExtReportGroupPO;

public class ExtReportGroupDaoImpl
  implements IExtReportGroupDao
{
  /**
   * Shared by every method for id generation, queries and updates; no method guards against it
   * being null.
   */
  private IDBExcuter dbExcuter;

  public ExtReportGroupDaoImpl(IDBExcuter dbExcuter)
  {
    this.dbExcuter = dbExcuter;
  }

  /**
   * Gives a user a top-level group with the localized default name only when no row at all is
   * owned by that user, so repeated calls add nothing.
   */
  public void initDefaultGroup(String userID) throws AbstractQingIntegratedException, SQLException {
    boolean existsGroup = ((Boolean) this.dbExcuter.query("SELECT 1 FROM T_QING_EXTRPT_GROUP WHERE FCREATORID = ? ", new Object[] { userID }, new ResultHandler<Boolean>()
    {
      public Boolean handle(ResultSet rs) throws SQLException
      {
        return Boolean.valueOf(rs.next());
      }
    })).booleanValue();

    if (!existsGroup) {
      ExtReportGroupPO extReportGroupPO = new ExtReportGroupPO();
      extReportGroupPO
        .setExtReportGroupName(MserviceRptMessages.getMLS("defaultCategory", "默认目录"));
      // The new PO has no id or parent, so this inserts a fresh row whose parent is a single
      // space.
      saveOrUpdateExtReportGroup(extReportGroupPO, userID);
    }
  }

  /**
   * Sorted by FORDERID descending, then by creation date ascending for groups with the same order
   * value.
   */
  public List<ExtReportGroupVO> listExtReportGroup(String userID) throws AbstractQingIntegratedException, SQLException {
    String sql = "SELECT FID, FNAME, FPARENTID FROM T_QING_EXTRPT_GROUP WHERE FCREATORID = ? ORDER BY FORDERID DESC, FCREATEDATE ASC";
    return 
      (List)this.dbExcuter.query(sql, new Object[] { userID }, new ResultHandler<List<ExtReportGroupVO>>()
      {
        public List<ExtReportGroupVO> handle(ResultSet rs) throws SQLException {
          List<ExtReportGroupVO> voList = new ArrayList(10);
          while (rs.next()) {
            ExtReportGroupVO vo = new ExtReportGroupVO();
            vo.setExtReportGroupID(rs.getString("FID"));
            vo.setExtReportGroupName(rs.getString("FNAME"));
            // The preset flag depends only on the caller's userID, so every row in one result gets
            // the same value.
            vo.setPreset(IntegratedHelper.getPresetUserId().equals(userID));
            vo.setParentID(rs.getString("FPARENTID"));
            voList.add(vo);
          }
          return voList;
        }
      });
  }

  /**
   * Returns a group that is owned by the caller or by the preset user, or null when neither
   * matches.
   */
  public ExtReportGroupVO loadExtReportGroupByGroupId(String groupID, String userID) throws AbstractQingIntegratedException, SQLException {
    String sql = "SELECT FID, FNAME, FCREATORID, FPARENTID FROM T_QING_EXTRPT_GROUP WHERE FID = ? AND  (FCREATORID = ? OR FCREATORID = ?)";
    return 
      (ExtReportGroupVO)this.dbExcuter.query(sql, new Object[] { groupID, userID, IntegratedHelper.getPresetUserId() }, new ResultHandler<ExtReportGroupVO>()
      {
        public ExtReportGroupVO handle(ResultSet rs)
          throws SQLException
        {
          ExtReportGroupVO vo = null;
          if (rs.next()) {
            vo = new ExtReportGroupVO();
            vo.setExtReportGroupID(rs.getString("FID"));
            vo.setExtReportGroupName(rs.getString("FNAME"));
            // Unlike the list query, the preset flag here comes from the row's own creator column.
            vo.setPreset(IntegratedHelper.getPresetUserId().equals(rs.getString("FCREATORID")));
            vo.setParentID(rs.getString("FPARENTID"));
          }
          return vo;
        }
      });
  }

  /**
   * The path is resolved only among groups owned by userID, but the id lookup that follows also
   * accepts preset-owned groups.
   */
  public ExtReportGroupVO loadExtReportGroupByFullPath(String groupNameFullPath, String userID) throws AbstractQingIntegratedException, SQLException {
    String groupId = loadExtReportGroupIdByFullPath(groupNameFullPath, userID);

    return loadExtReportGroupByGroupId(groupId, userID);
  }

  /**
   * Builds the slash path from the top ancestor down to the group, covering at most four levels,
   * with no owner filter.
   */
  public String loadExtReportGroupFullPathById(String groupId) throws AbstractQingIntegratedException, SQLException {
    String QUERY_TABLE = " T_QING_EXTRPT_GROUP ";
    String pathDelimiter = "/";
    StringBuilder buffer = new StringBuilder();
    buffer.append("SELECT G1.FID AS FID, G1.FNAME AS PARENT1, G2.FNAME AS PARENT2, G3.FNAME AS PARENT3, G4.FNAME AS PARENT4 ");
    buffer.append(" FROM ");
    buffer.append(QUERY_TABLE).append(" AS G1");
    buffer.append(" LEFT JOIN ");
    buffer.append(QUERY_TABLE).append(" AS G2").append(" ON G1.FPARENTID = G2.FID ");
    buffer.append(" LEFT JOIN ");
    buffer.append(QUERY_TABLE).append(" AS G3").append(" ON G2.FPARENTID = G3.FID ");
    buffer.append(" LEFT JOIN ");
    buffer.append(QUERY_TABLE).append(" AS G4").append(" ON G3.FPARENTID = G4.FID ");
    buffer.append(" WHERE G1.FID = ? ");

    return 
      (String)this.dbExcuter.query(buffer.toString(), 
      new Object[] { groupId }, new ResultHandler<String>()
    {
      public String handle(ResultSet rs) throws SQLException
      {
        String fullPath = "";
        // If the id matches several rows, the path from the last row wins; with no row the result
        // is an empty string.
        while (rs.next()) {
          String parent1 = rs.getString("PARENT1");
          String parent2 = rs.getString("PARENT2");
          String parent3 = rs.getString("PARENT3");
          String parent4 = rs.getString("PARENT4");

          // Each ancestor that is found is put in front of the path. For example, C with parent B
          // under top-level A gives "C", then "B/C", then "A/B/C".
          if (StringUtils.isNotEmpty(parent1))
            fullPath = parent1;
          if (StringUtils.isNotEmpty(parent2))
            fullPath = parent2 + pathDelimiter + fullPath;
          if (StringUtils.isNotEmpty(parent3))
            fullPath = parent3 + pathDelimiter + fullPath;
          if (StringUtils.isNotEmpty(parent4)) {
            fullPath = parent4 + pathDelimiter + fullPath;
          }
        }
        return fullPath;
      }
    });
  }

  public String loadExtReportGroupIdByFullPath(String groupNameFullPath, String userID) throws AbstractQingIntegratedException, SQLException {
    if (groupNameFullPath == null) {
      return null;
    }

    // Each path segment must name one level, counted from the top-level group down.
    String[] groupNames = groupNameFullPath.split("/");
    Object[] param = new Object[groupNames.length * 2];
    // Each level wraps the previous level's query as its parent id subquery
    String templateSql = "(SELECT G#1.FID FROM T_QING_EXTRPT_GROUP AS G#1 WHERE G#1.FPARENTID = #2 AND G#1.FNAME = ? AND G#1.FCREATORID = ?)";
    String querySql = "";
    String temp = "";
    for (int i = 0; i < groupNames.length; i++) {
      temp = templateSql;
      param[(i * 2)] = groupNames[i];
      param[(i * 2 + 1)] = userID;
      temp = temp.replace("#1", String.valueOf(i));
      if (i == 0)
        temp = temp.replace("#2", "' ' ");
      else {
        // The query so far is pasted in as this level's parent id, and "#1" gives every level its
        // own alias. For "A/B" the final SQL selects G1.FID where G1.FPARENTID is the result of
        // the G0 query for A.
        temp = temp.replace("#2", querySql);
      }
      querySql = temp;
    }

    // Inner placeholders come first in the SQL text, so the parameter order (A, user, B, user)
    // matches. A missing segment makes the result null.
    return 

      (String)this.dbExcuter.query(querySql, param, new ResultHandler<String>()
      {
        public String handle(ResultSet rs)
          throws SQLException
        {
          if (rs.next())
          {
            return rs.getString("FID");
          }
          return null;
        }
      });
  }

  /**
   * Returns the group's id, either the newly generated one or the one passed in.
   */
  public String saveOrUpdateExtReportGroup(ExtReportGroupPO extReportGroupPO, String userID) throws AbstractQingIntegratedException, SQLException
  {
    String extreportGroupName = extReportGroupPO.getExtReportGroupName();
    String extreportGroupID = extReportGroupPO.getExtReportGroupID();
    // A null parent is stored as a single space, the top-level marker that the path and name
    // checks rely on.
    String parentID = extReportGroupPO.getParentID() == null ? " " : 
      extReportGroupPO.getParentID();
    String sql = null;
    List params = new ArrayList();
    // A null id means a new group. Any other id updates only the name and the modify date of a row
    // owned by userID, and the parent stays as it is.
    if (extreportGroupID == null) {
      sql = "INSERT INTO T_QING_EXTRPT_GROUP (FID, FNAME, FCREATORID, FCREATEDATE,  FMODIFYDATE, FPARENTID) VALUES(?,?,?,?,?,?)";
      extreportGroupID = this.dbExcuter
        .genStringId("T_QING_EXTRPT_GROUP");
      params.add(extreportGroupID);
      params.add(extreportGroupName);
      params.add(userID);
      params.add(new Date());
      params.add(new Date());
      params.add(parentID);
    } else {
      sql = "UPDATE T_QING_EXTRPT_GROUP SET FNAME = ?, FMODIFYDATE = ? WHERE FID = ? AND FCREATORID = ?";
      params.add(extreportGroupName);
      params.add(new Date());
      params.add(extreportGroupID);
      params.add(userID);
    }
    this.dbExcuter.execute(sql, params.toArray());
    return extreportGroupID;
  }

  public void deleteExtReportGroup(String groupID, String userID) throws AbstractQingIntegratedException, SQLException {
    // A blank id is ignored, and only a row owned by userID is deleted.
    if (StringUtils.isNotBlank(groupID)) {
      String sql = "DELETE FROM T_QING_EXTRPT_GROUP WHERE FID = ? AND FCREATORID = ?";
      this.dbExcuter.execute(sql, new Object[] { groupID, userID });
    }
  }

  /**
   * Tells whether a sibling with the same name already exists under the same parent for this user,
   * ignoring the group that is being renamed.
   */
  public boolean checkExtReportGroupNameExist(String extreportGroupID, String extreportGroupName, String parentID, String userID)
    throws AbstractQingIntegratedException, SQLException
  {
    String sql = "SELECT FID, FNAME FROM T_QING_EXTRPT_GROUP WHERE FPARENTID = ? AND FNAME = ? AND FCREATORID = ?";
    parentID = parentID == null ? " " : parentID;
    List params = new ArrayList();
    params.add(parentID);
    params.add(extreportGroupName);
    params.add(userID);
    return 
      ((Boolean)this.dbExcuter.query(sql, params.toArray(), new ResultHandler<Boolean>()
    {
      public Boolean handle(ResultSet rs) throws SQLException
      {
        if (rs.next()) {
          // The first matching row decides. Renaming group X to its own name finds X and returns
          // false, while a different row with that name returns true.
          return Boolean.valueOf(!rs.getString("FID").equals(extreportGroupID));
        }
        return Boolean.valueOf(false);
      }
    })).booleanValue();
  }

  /**
   * Lists the preset user's groups by name, and every group is marked preset.
   */
  public List<ExtReportGroupVO> listPresetExtReportGroup() throws AbstractQingIntegratedException, SQLException {
    String sql = "SELECT FID, FNAME, FPARENTID FROM T_QING_EXTRPT_GROUP WHERE FCREATORID = ? ORDER BY FNAME";
    return 
      (List)this.dbExcuter
      .query(sql, new Object[] { IntegratedHelper.getPresetUserId() }, 
      new ResultHandler<List<ExtReportGroupVO>>()
    {
      public List<ExtReportGroupVO> handle(ResultSet rs)
        throws SQLException
      {
        List voList = new ArrayList(10);
        while (rs.next()) {
          ExtReportGroupVO vo = new ExtReportGroupVO();
          vo.setExtReportGroupID(rs.getString("FID"));
          vo.setExtReportGroupName(rs.getString("FNAME"));
          vo.setPreset(true);
          vo.setParentID(rs.getString("FPARENTID"));
          voList.add(vo);
        }
        return voList;
      }
    });
  }

  /**
   * Moves a group by saving its order value and parent, with null again meaning top level, and
   * changes only a row owned by userID.
   */
  public void updateExtReportGroupForOrder(ExtReportGroupPO extReportGroupPO, String userID) throws AbstractQingIntegratedException, SQLException
  {
    List params = new ArrayList();
    String sql = "UPDATE T_QING_EXTRPT_GROUP SET FORDERID = ?, FMODIFYDATE =?, FPARENTID = ?  WHERE FID= ? AND FCREATORID=?";
    params.add(Integer.valueOf(extReportGroupPO.getOrderID()));
    params.add(new Date());
    params.add(extReportGroupPO.getParentID() == null ? " " : extReportGroupPO.getParentID());
    params.add(extReportGroupPO.getExtReportGroupID());
    params.add(userID);
    this.dbExcuter.execute(sql, params.toArray());
  }

  /**
   * Returns true when the user has any report or any dataset in the group. Despite its name, the
   * flag below is true when a report was found.
   */
  public boolean isNotEmpty(String extreportGroupID, String userID) throws AbstractQingIntegratedException, SQLException
  {
    String sql = "SELECT 1 FROM T_QING_EXTRPT_INFO WHERE FGROUPID = ? AND FCREATORID = ?";
    boolean empty = ((Boolean)this.dbExcuter.query(sql, new Object[] { extreportGroupID, userID }, new ResultHandler<Boolean>()
    {
      public Boolean handle(ResultSet rs)
        throws SQLException
      {
        return Boolean.valueOf(rs.next());
      }
    })).booleanValue();
    // Found reports settle the answer, so the dataset table is queried only when the group holds
    // none.
    if (empty) {
      return true;
    }

    sql = "SELECT 1 FROM T_QING_DATASET_INFO WHERE FGROUPID = ? AND FCREATORID = ?";
    return 
      ((Boolean)this.dbExcuter.query(sql, new Object[] { extreportGroupID, userID }, new ResultHandler<Boolean>()
    {
      public Boolean handle(ResultSet rs)
        throws SQLException
      {
        return Boolean.valueOf(rs.next());
      }
    })).booleanValue();
  }
}
