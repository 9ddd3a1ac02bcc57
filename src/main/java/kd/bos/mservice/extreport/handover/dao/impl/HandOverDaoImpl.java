/*
 * Records ownership handovers of extended reports, data sets and their publishes, and moves
 * ownership to the new user. A handover writes one operation row, then source rows that carry the
 * operation id, then publish rows that carry the source row id. The update methods change the
 * creator or owner columns on the business tables. The query methods list what a user owns and can
 * hand over, or list past handovers with user ids resolved to names.
 */
package kd.bos.mservice.extreport.handover.dao.impl;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.filesystem.manager.model.ResourceFromType;
import com.dornemex.bos.qing.handover.model.HandOverOpeation;
import com.dornemex.bos.qing.handover.model.HandOverPublish;
import com.dornemex.bos.qing.handover.model.HandOverRecordVO;
import com.dornemex.bos.qing.handover.model.HandOverSource;
import com.dornemex.bos.qing.handover.model.HandOverVO;
import com.dornemex.bos.qing.handover.model.PublishTypeEnum;
import com.dornemex.bos.qing.publish.target.AbstractPublishTargetDomain;
import com.dornemex.bos.qing.publish.target.PublishTargetDomainFactory;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.handover.dao.HandOverDao;

/**
 * Each method builds a positional parameter array and runs one or two statements through the
 * shared executor. No transaction is opened here, so grouping related writes is up to the caller.
 */
public class HandOverDaoImpl implements HandOverDao {
  /**
   * Used only in fixHandOverNames, to build the publish target domain that resolves publish path
   * names.
   */
  private QingContext qingContext;
  
  private IDBExcuter dbExcuter;
  
  public HandOverDaoImpl(QingContext qingContext, IDBExcuter dbExcuter) {
    this.qingContext = qingContext;
    this.dbExcuter = dbExcuter;
  }
  
  /**
   * Generates the row id from the operation table's sequence and returns it. Callers put that id
   * on HandOverSource as the operation id, which links each source row to this operation.
   */
  public String insertHandOverOperation(HandOverOpeation handOverOpeation) throws AbstractQingIntegratedException, SQLException {
    Object[] params = new Object[5];
    String id = this.dbExcuter.genStringId("T_QING_HO_OPERATION");
    int idx = 0;
    params[idx++] = id;
    params[idx++] = handOverOpeation.getToUserId();
    params[idx++] = handOverOpeation.getFromUserId();
    params[idx++] = handOverOpeation.getCreatorId();
    // The creation time comes from the application clock, not the database. The record queries
    // sort on this value, newest first.
    params[idx++] = new Date();
    this.dbExcuter.execute("INSERT INTO T_QING_HO_OPERATION (FID, FTOUSERID, FFROMUSERID, FCREATORID, FCREATETIME) VALUES(?, ?, ?, ?, ?)", params);
    return id;
  }
  
  /**
   * The returned id is the handover source row id. insertHandOverPublish stores it as FHOSOURCEID,
   * and queryHandOverRecordsByHOSourceId looks records up by it.
   */
  public String insertHandOverSource(HandOverSource handOverSource) throws AbstractQingIntegratedException, SQLException {
    Object[] params = new Object[8];
    String id = this.dbExcuter.genStringId("T_QING_HO_SOURCE");
    int idx = 0;
    params[idx++] = id;
    params[idx++] = handOverSource.getSourceId();
    params[idx++] = handOverSource.getSourceOldName();
    params[idx++] = handOverSource.getSourceNewName();
    params[idx++] = handOverSource.getSourceType();
    params[idx++] = handOverSource.getSourcePathId();
    params[idx++] = handOverSource.getSourcePathName();
    params[idx++] = handOverSource.getOperationId();
    this.dbExcuter.execute("INSERT INTO T_QING_HO_SOURCE (FID, FSOURCEID, FSOURCEOLDNAME, FSOURCENEWNAME, FSOURCETYPE, FSOURCEPATHID, FSOURCEPATHNAME, FOPERATIONID) VALUES(?, ?, ?, ?, ?, ?, ?, ?)", params);
    return id;
  }
  
  /**
   * Renames the data set, moves it to the new group and sets the new creator in one statement. The
   * array order must match the SET columns followed by the WHERE key.
   */
  public void updateDataSetUserIdByID(String dataSetID, String dataSetGroupId, String newDataSetName, String userId) throws AbstractQingIntegratedException, SQLException {
    Object[] params = new Object[4];
    int idx = 0;
    params[idx++] = newDataSetName;
    params[idx++] = dataSetGroupId;
    params[idx++] = userId;
    params[idx++] = dataSetID;
    this.dbExcuter.execute("UPDATE T_QING_DATASET_INFO SET FNAME = ?, FGROUPID = ?, FCREATORID = ? WHERE FID = ?", params);
  }
  
  /**
   * Reassigns filter schemes for one report, which is passed in as dataSetID and matched against
   * FREPORTID. Only rows still owned by ownerUserId change, so other users' schemes on the same
   * report stay as they are.
   */
  public void updateReportFilterSchemeUserIdById(String dataSetID, String ownerUserId, String toUserId) throws AbstractQingIntegratedException, SQLException {
    Object[] params = new Object[4];
    // The first statement sets both owner and creator to the new user, so indexes 0 and 1 hold the
    // same value.
    params[0] = toUserId;
    params[1] = toUserId;
    params[2] = dataSetID;
    params[3] = ownerUserId;
    this.dbExcuter.execute("UPDATE T_QING_EXTRPT_SCHEME SET FOWNERID = ?, FCREATORID = ? WHERE FREPORTID = ? AND FOWNERID = ? ", params);
    // A fresh three-slot array is needed for the second statement because its placeholder count
    // differs.
    params = new Object[3];
    params[0] = toUserId;
    params[1] = dataSetID;
    params[2] = ownerUserId;
    this.dbExcuter.execute("UPDATE T_QING_EXTRPT_SC_REL SET FUSERID = ? WHERE FREPORTID = ? AND FUSERID = ? ", params);
  }
  
  /**
   * Works like updateDataSetUserIdByID, but on the extended report table.
   */
  public void updateExtReportUserIdByID(String extReportID, String groupID, String extReportName, String userId) throws AbstractQingIntegratedException, SQLException {
    Object[] params = new Object[4];
    int idx = 0;
    params[idx++] = extReportName;
    params[idx++] = groupID;
    params[idx++] = userId;
    params[idx++] = extReportID;
    this.dbExcuter.execute("UPDATE T_QING_EXTRPT_INFO SET FNAME = ?, FGROUPID = ?, FCREATORID = ? WHERE FID = ?", params);
  }
  
  /**
   * Unlike the other updates, the creator comes first here, then path and name, matching this
   * statement's SET order.
   */
  public void updatePublishedUserIdById(String publishId, String publishPathId, String publishName, String userId) throws AbstractQingIntegratedException, SQLException {
    Object[] params = new Object[4];
    int idx = 0;
    params[idx++] = userId;
    params[idx++] = publishPathId;
    params[idx++] = publishName;
    params[idx++] = publishId;
    this.dbExcuter.execute("UPDATE T_QING_PUBLISH SET FCREATORID=?, FPATH=?, FNAME=? WHERE FID=?", params);
  }
  
  /**
   * The generated id is not returned, because nothing links to publish handover rows. They point
   * back to their source row through FHOSOURCEID.
   */
  public void insertHandOverPublish(HandOverPublish handOverPublish) throws AbstractQingIntegratedException, SQLException {
    Object[] params = new Object[9];
    String id = this.dbExcuter.genStringId("T_QING_HO_PUBLISH");
    int idx = 0;
    params[idx++] = id;
    params[idx++] = handOverPublish.getPubId();
    params[idx++] = handOverPublish.getPubOldName();
    params[idx++] = handOverPublish.getPubNewName();
    params[idx++] = handOverPublish.getPubType();
    params[idx++] = handOverPublish.getPubPath();
    params[idx++] = handOverPublish.getPubPathName();
    params[idx++] = handOverPublish.getPublishToType();
    params[idx++] = handOverPublish.getHoSourceId();
    this.dbExcuter.execute("INSERT INTO T_QING_HO_PUBLISH (FID, FPUBID, FPUBOLDNAME, FPUBNEWNAME, FPUBTYPE, FPUBPATH, FPUBPATHNAME, FPUBLISHTOTYPE, FHOSOURCEID) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)", params);
  }
  
  /**
   * Calls the name lookup once per distinct id. Because the input is a Set, each repeated user
   * costs one call only.
   */
  private Map<String, String> collectUserNameMap(Set<String> userIds) throws IntegratedRuntimeException {
    Map<String, String> userNameMap = new HashMap<String, String>(32);
    for (String userId : userIds) {
      String userName = IntegratedHelper.getUserName(userId);
      userNameMap.put(userId, userName);
    } 
    return userNameMap;
  }
  
  // Own ext reports with their publishes, own data sets, and own ext report publishes whose report no longer exists.
  public List<HandOverVO> queryExtReportDataSetAndPublishInfoByUserId(final String userId) throws AbstractQingIntegratedException, SQLException {
    // Resolved once and copied onto every row, since each UNION branch selects only rows created
    // by this user.
    final String userName = IntegratedHelper.getUserName(userId);
    // Three UNION branches. Type '4' covers the user's extended reports, with one row per publish,
    // or one row with null publish columns if there is none. Type '5' covers the user's data sets,
    // always with null publish columns. Type '3' covers the user's extreport publishes whose
    // report row no longer exists. The four parameters fill the creator filters in that order.
    // PUBTYPE is the literal 'PUBLISH' in every branch.
    return (List)this.dbExcuter.query("SELECT T.FID AS SOURCEID, T.FNAME AS SOURCENAME, G.FNAME AS SOURCEPATHNAME, G.FID AS SOURCEPATHID, T.FTYPE AS SOURCETYPE, T.FCREATORID AS SOURCECREATORID, P.FSOURCE AS PUBSOURCETYPE, P.FNAME AS PUBNAME, P.FTYPE AS PUBLISHTOTYPE, 'PUBLISH' AS PUBTYPE, P.FPATH AS PUBPATH, P.FID AS FPUBID FROM (SELECT FID,FCREATORID,FNAME,'4' AS FTYPE,FGROUPID FROM T_QING_EXTRPT_INFO WHERE FCREATORID = ?) T LEFT JOIN (SELECT FID,FSOURCE,FTAGID,FTYPE,FNAME,FPATH FROM T_QING_PUBLISH WHERE FCREATORID = ? AND FSOURCE = 'extreport') P ON T.FID = P.FTAGID LEFT JOIN T_QING_EXTRPT_GROUP G ON T.FGROUPID = G.FID UNION SELECT T.FID AS SOURCEID, T.FNAME AS SOURCENAME, G.FNAME AS SOURCEPATHNAME, G.FID AS SOURCEPATHID, T.FTYPE AS SOURCETYPE, T.FCREATORID AS SOURCECREATORID, null AS PUBSOURCETYPE, null AS PUBNAME, null AS PUBLISHTOTYPE, 'PUBLISH' AS PUBTYPE, null AS PUBPATH, null AS FPUBID FROM (SELECT FID,FCREATORID,FNAME,'5' AS FTYPE,FGROUPID FROM t_qing_dataset_info  WHERE FCREATORID = ?) T LEFT JOIN T_QING_EXTRPT_GROUP G ON T.FGROUPID = G.FID UNION SELECT   P.FTAGID AS SOURCEID,  T.FNAME AS SOURCENAME,  null AS SOURCEPATHNAME,  null AS SOURCEPATHID,  '3' AS SOURCETYPE,  P.FCREATORID AS SOURCECREATORID,  P.FSOURCE AS PUBSOURCETYPE,  P.FNAME AS PUBNAME,  P.FTYPE AS PUBLISHTOTYPE,  'PUBLISH' AS PUBTYPE,  P.FPATH AS PUBPATH,  P.FID AS FPUBID  FROM  (SELECT P.FTAGID, P.FCREATORID, P.FSOURCE, P.FNAME, P.FTYPE, P.FPATH, P.FID FROM T_QING_PUBLISH P WHERE P.FCREATORID = ? AND P.FSOURCE = 'extreport') P  LEFT JOIN T_QING_EXTRPT_INFO T ON  T.FID = P.FTAGID  WHERE  T.FID IS NULL", new Object[] { userId, userId, userId, userId }, new ResultHandler<List<HandOverVO>>() {
          public List<HandOverVO> handle(ResultSet rs) throws SQLException {
            List<HandOverVO> handOverVOs = new ArrayList<HandOverVO>(10);
            while (rs.next()) {
              HandOverVO handOverVO = new HandOverVO();
              handOverVO.setSourceCreatorName(userName);
              handOverVO.setSourceId(rs.getString("SOURCEID"));
              handOverVO.setSourceName(rs.getString("SOURCENAME"));
              handOverVO.setSourcePathName(rs.getString("SOURCEPATHNAME"));
              handOverVO.setSourcePathId(rs.getString("SOURCEPATHID"));
              handOverVO.setSourceType(rs.getString("SOURCETYPE"));
              // Falls back to the queried user when the creator column comes back empty.
              handOverVO.setSourceCreatorId(StringUtils.isEmpty(rs.getString("SOURCECREATORID")) ? userId : rs.getString("SOURCECREATORID"));
              handOverVO.setPubSourceType(rs.getString("PUBSOURCETYPE"));
              handOverVO.setPubName(rs.getString("PUBNAME"));
              handOverVO.setPubId(rs.getString("FPUBID"));
              handOverVO.setPubType(rs.getString("PUBTYPE"));
              handOverVO.setPublishToType(rs.getString("PUBLISHTOTYPE"));
              handOverVO.setPubPath(rs.getString("PUBPATH"));
              // Orphan publish rows (type '3') always have a null name, because their report join
              // found no match. A single space replaces a blank name.
              if (StringUtils.isBlank(handOverVO.getSourceName()))
                handOverVO.setSourceName(" "); 
              // Runs once per row, so each published row may cost an extra path-name lookup
              // through its target domain.
              HandOverDaoImpl.this.fixHandOverNames(handOverVO);
              handOverVOs.add(handOverVO);
            } 
            return handOverVOs;
          }
        });
  }
  
  /**
   * Fills pubPathName only for rows that have a publish path. Data set rows and unpublished
   * reports have a null path and are skipped. The publish target type column is parsed as an
   * integer to choose the domain.
   */
  private void fixHandOverNames(HandOverVO handOverVO) throws SQLException {
    if (PublishTypeEnum.PUBLISH.name().equals(handOverVO.getPubType()) && StringUtils.isNotBlank(handOverVO.getPubPath())) {
      AbstractPublishTargetDomain publishTargetDomain = PublishTargetDomainFactory.createPublishTargetDomain(this.qingContext, null, this.dbExcuter, null, 
          Integer.valueOf(handOverVO.getPublishToType()));
      if (publishTargetDomain != null)
        try {
          String pubPathName = publishTargetDomain.loadPathNameByPath(handOverVO.getPubPath(), handOverVO.getPubId());
          handOverVO.setPubPathName(pubPathName);
        } catch (AbstractQingIntegratedException e) {
          // ResultHandler.handle may throw only SQLException, so the domain's checked exception is
          // wrapped to leave the result handler.
          throw new SQLException(e);
        }  
    } 
  }
  
  /**
   * Returns every handover source row that recorded this publish. The Set removes duplicate ids if
   * several rows carry the same value.
   */
  public Set<String> queryHOSourceId(String pubId, String pubType) throws AbstractQingIntegratedException, SQLException {
    return (Set<String>)this.dbExcuter.query("SELECT FHOSOURCEID FROM T_QING_HO_PUBLISH WHERE FPUBID=? AND FPUBTYPE=?", new Object[] {
          pubId, pubType }, new ResultHandler<Set<String>>() {
          public Set<String> handle(ResultSet rs) throws SQLException {
            Set<String> hoSourceIds = new HashSet<String>(16);
            while (rs.next())
              hoSourceIds.add(rs.getString("FHOSOURCEID")); 
            return hoSourceIds;
          }
        });
  }
  
  public void updateFileResourceUserId(String sourceId, ResourceFromType resourceFromType, String toUserId) throws AbstractQingIntegratedException, SQLException {
    Object[] params = new Object[3];
    params[0] = toUserId;
    params[1] = sourceId;
    // The enum is turned into its stored form, so it matches what FFROMTYPE holds.
    params[2] = resourceFromType.toPersistance();
    this.dbExcuter.execute("UPDATE T_QING_FILE_RESOURCE SET FUSERID=? WHERE FFROMID=? AND FFROMTYPE=?", params);
  }
  
  /**
   * Finds every operation that ever handed over this business source id, newest first. GROUP BY
   * merges repeated rows when one operation has several source rows for the same id.
   */
  public List<HandOverRecordVO> queryHandOverRecordsBySourceId(String sourceId) throws AbstractQingIntegratedException, SQLException {
    return queryHandOverRecords("SELECT O.FCREATETIME, O.FCREATORID, O.FTOUSERID, O.FFROMUSERID FROM (SELECT FOPERATIONID FROM T_QING_HO_SOURCE WHERE FSOURCEID =?) S LEFT JOIN T_QING_HO_OPERATION O ON O.FID = S.FOPERATIONID GROUP BY FCREATETIME, FCREATORID, FTOUSERID, FFROMUSERID ORDER BY FCREATETIME DESC", new Object[] { sourceId });
  }
  
  /**
   * Looks up by the handover source row's own FID, so it finds at most one operation.
   */
  public List<HandOverRecordVO> queryHandOverRecordsByHOSourceId(String hoSourceId) throws AbstractQingIntegratedException, SQLException {
    return queryHandOverRecords("SELECT O.FCREATETIME, O.FCREATORID, O.FTOUSERID, O.FFROMUSERID FROM (SELECT FOPERATIONID FROM T_QING_HO_SOURCE WHERE FID =?) S LEFT JOIN T_QING_HO_OPERATION O ON O.FID = S.FOPERATIONID GROUP BY FCREATETIME, FCREATORID, FTOUSERID, FFROMUSERID ORDER BY FCREATETIME DESC", new Object[] { hoSourceId });
  }
  
  /**
   * Works in two phases. First it reads the rows and gathers every user id they mention. Then it
   * resolves each distinct id to a name once and fills in the names.
   */
  private List<HandOverRecordVO> queryHandOverRecords(String sql, Object[] params) throws AbstractQingIntegratedException, SQLException {
    final Set<String> userIds = new HashSet<String>();
    List<HandOverRecordVO> result = (List<HandOverRecordVO>)this.dbExcuter.query(sql, params, new ResultHandler<List<HandOverRecordVO>>() {
          public List<HandOverRecordVO> handle(ResultSet rs) throws SQLException {
            List<HandOverRecordVO> handOverRecords = new ArrayList<HandOverRecordVO>(10);
            while (rs.next()) {
              String toUserId = rs.getString("FTOUSERID");
              HandOverRecordVO handOverRecord = new HandOverRecordVO();
              // Stored as epoch milliseconds on the record.
              handOverRecord.setCreateTime(rs.getTimestamp("FCREATETIME").getTime());
              handOverRecord.setCreatorId(rs.getString("FCREATORID"));
              handOverRecord.setToUserId(toUserId);
              handOverRecord.setFromUserId(rs.getString("FFROMUSERID"));
              // Creator, recipient and sender all go into one set. For example, two records with
              // creator A, from A and to B give the set {A, B}, which means two name lookups
              // instead of six.
              userIds.add(handOverRecord.getCreatorId());
              userIds.add(handOverRecord.getToUserId());
              userIds.add(handOverRecord.getFromUserId());
              handOverRecords.add(handOverRecord);
            } 
            return handOverRecords;
          }
        });
    try {
      Map<String, String> userNameMap = collectUserNameMap(userIds);
      for (HandOverRecordVO handOverRecordVO : result) {
        handOverRecordVO.setCreatorName(userNameMap.get(handOverRecordVO.getCreatorId()));
        handOverRecordVO.setToUserName(userNameMap.get(handOverRecordVO.getToUserId()));
        handOverRecordVO.setFromUserName(userNameMap.get(handOverRecordVO.getFromUserId()));
      } 
      return result;
    } catch (IntegratedRuntimeException e) {
      throw new SQLException(e);
    } 
  }
}
