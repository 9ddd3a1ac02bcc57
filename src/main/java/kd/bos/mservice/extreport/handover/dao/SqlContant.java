/*
 * Holds the SQL text, with ? placeholders, that backs the handover data access. Three INSERT
 * statements record an operation, the sources it moved and the publish records tied to a source.
 * The UPDATE statements move ownership of datasets, reports, filter schemes, scheme relations,
 * publish records and file resources to the new user, renaming or regrouping where the statement
 * sets those columns. Two history queries read operations through the source table, and one query
 * lists everything a user can hand over. Callers must bind parameters in exactly the order the
 * placeholders appear.
 */
package kd.bos.mservice.extreport.handover.dao;

/**
 * The listing query has four placeholders, each a creator id, so the same user id is bound four
 * times. Its first branch returns the user's external reports as source type '4', left joined to
 * the user's 'extreport' publish records: a report with no publish gives null publish columns, and
 * one with two publishes gives two rows. The second branch returns datasets as type '5' with all
 * publish columns null. The third returns publish records whose tag matches no report, as type
 * '3', with a null source name. UNION drops duplicate rows, and every row carries PUBTYPE
 * 'PUBLISH'. The history queries group identical operation rows into one and sort newest first.
 */
public class SqlContant {
	//插入交接操作记录
	public static final String INSERT_HAND_OVER_OPEATION = "INSERT INTO T_QING_HO_OPERATION (FID, FTOUSERID, FFROMUSERID, FCREATORID, FCREATETIME) VALUES(?, ?, ?, ?, ?)";
	//插入交接操作源记录
	public static final String INSERT_HAND_OVER_SOURCE = "INSERT INTO T_QING_HO_SOURCE (FID, FSOURCEID, FSOURCEOLDNAME, FSOURCENEWNAME, FSOURCETYPE, FSOURCEPATHID, FSOURCEPATHNAME, FOPERATIONID) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
	//修改T_QING_DATASET_INFO用户和组ID
	public static final String UPDATE_DATASET_INFO_NAME_GROUPID_USERID_BY_ID = "UPDATE T_QING_DATASET_INFO SET FNAME = ?, FGROUPID = ?, FCREATORID = ? WHERE FID = ?";
	//修改T_QING_EXTRPT_SCHEME用户ID
	public static final String UPDATE_REPORT_FILTER_SCHEME_USERID_BY_ID = "UPDATE T_QING_EXTRPT_SCHEME SET FOWNERID = ?, FCREATORID = ? WHERE FREPORTID = ? AND FOWNERID = ? ";
	//修改T_QING_EXTRPT_SC_REL用户ID
	public static final String UPDATE_REPORT_FILTER_SC_REL_USERID_BY_ID = "UPDATE T_QING_EXTRPT_SC_REL SET FUSERID = ? WHERE FREPORTID = ? AND FUSERID = ? ";
	//修改T_QING_EXTRPT_INFO用户ID和组ID
	public static final String UPDATE_EXTRPT_INFO_NAME_GROUPID_USERID_BY_ID = "UPDATE T_QING_EXTRPT_INFO SET FNAME = ?, FGROUPID = ?, FCREATORID = ? WHERE FID = ?";
	//修改T_QING_PUBLISH用户ID
	public static final String UPDATE_PUBLISHED_USERID_BY_ID = "UPDATE T_QING_PUBLISH SET FCREATORID=?, FPATH=?, FNAME=? WHERE FID=?";
	//插入T_QING_HO_PUBLISH
	public static final String INSERT_HAND_OVER_PUBLISH = "INSERT INTO T_QING_HO_PUBLISH (FID, FPUBID, FPUBOLDNAME, FPUBNEWNAME, FPUBTYPE, FPUBPATH, FPUBPATHNAME, FPUBLISHTOTYPE, FHOSOURCEID) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	//根据sourceId流转记录
	public static final String QUERY_HAND_OVER_RECORDS = "SELECT O.FCREATETIME, O.FCREATORID, O.FTOUSERID, O.FFROMUSERID FROM (SELECT FOPERATIONID FROM T_QING_HO_SOURCE WHERE FSOURCEID =?) S LEFT JOIN T_QING_HO_OPERATION O ON O.FID = S.FOPERATIONID GROUP BY FCREATETIME, FCREATORID, FTOUSERID, FFROMUSERID ORDER BY FCREATETIME DESC";
	//根据hoSourceId流转记录
	public static final String QUERY_HAND_OVER_RECORDS_BY_HOSOUCEID = "SELECT O.FCREATETIME, O.FCREATORID, O.FTOUSERID, O.FFROMUSERID FROM (SELECT FOPERATIONID FROM T_QING_HO_SOURCE WHERE FID =?) S LEFT JOIN T_QING_HO_OPERATION O ON O.FID = S.FOPERATIONID GROUP BY FCREATETIME, FCREATORID, FTOUSERID, FFROMUSERID ORDER BY FCREATETIME DESC";
	//根据发布Id和发布类型获取hoSourceId
	public static final String QUERY_HOSOURCEID = "SELECT FHOSOURCEID FROM T_QING_HO_PUBLISH WHERE FPUBID=? AND FPUBTYPE=?";

	
	/****************分界线 以下是查数据用的*************************/
	public static final String QUERY_REPORT_DATASET_PUBLISH_BY_USERID_SQL = 
			/**
			 * Step1:查用户的报表发布记录
			 */
			"SELECT T.FID AS SOURCEID, "
                  + "T.FNAME AS SOURCENAME,"
                  + " G.FNAME AS SOURCEPATHNAME,"
                  + " G.FID AS SOURCEPATHID,"
                  + " T.FTYPE AS SOURCETYPE,"
                  + " T.FCREATORID AS SOURCECREATORID,"
                  + " P.FSOURCE AS PUBSOURCETYPE,"
                  + " P.FNAME AS PUBNAME,"
                  + " P.FTYPE AS PUBLISHTOTYPE, "
                  + "'PUBLISH' AS PUBTYPE, "
                  + "P.FPATH AS PUBPATH,"
                  + " P.FID AS FPUBID "
                  + "FROM"
                  + " (SELECT FID,FCREATORID,FNAME,'4' AS FTYPE,FGROUPID"
                  + " FROM "
                  + "T_QING_EXTRPT_INFO "
                  + "WHERE "
                  + "FCREATORID = ?) T "
                  + "LEFT JOIN (SELECT FID,FSOURCE,FTAGID,FTYPE,FNAME,FPATH FROM T_QING_PUBLISH "
                  + "WHERE FCREATORID = ? AND FSOURCE = 'extreport') P "
                  + "ON T.FID = P.FTAGID LEFT JOIN T_QING_EXTRPT_GROUP G ON T.FGROUPID = G.FID "
                  /**
                   * Step2:查数据集记录
                   */
                  + "UNION "
                  + "SELECT T.FID AS SOURCEID,"
                  + " T.FNAME AS SOURCENAME,"
                  + " G.FNAME AS SOURCEPATHNAME,"
                  + " G.FID AS SOURCEPATHID,"
                  + " T.FTYPE AS SOURCETYPE,"
                  + " T.FCREATORID AS SOURCECREATORID,"
                  + " null AS PUBSOURCETYPE,"
                  + " null AS PUBNAME,"
                  + " null AS PUBLISHTOTYPE,"
                  + " 'PUBLISH' AS PUBTYPE,"
                  + " null AS PUBPATH,"
                  + " null AS FPUBID "
                  + "FROM (SELECT FID,FCREATORID,FNAME,'5' AS FTYPE,FGROUPID FROM t_qing_dataset_info "
                  + " WHERE FCREATORID = ?) T "
                  + "LEFT JOIN T_QING_EXTRPT_GROUP G ON T.FGROUPID = G.FID "
                  /**
                   * Step3:查无对应报表的发布记录
                   */
                  + "UNION "
                  + "SELECT   P.FTAGID AS SOURCEID, "
                  + " T.FNAME AS SOURCENAME, "
                  + " null AS SOURCEPATHNAME, "
                  + " null AS SOURCEPATHID, "
                  + " '3' AS SOURCETYPE, "
                  + " P.FCREATORID AS SOURCECREATORID, "
                  + " P.FSOURCE AS PUBSOURCETYPE, "
                  + " P.FNAME AS PUBNAME, "
                  + " P.FTYPE AS PUBLISHTOTYPE, "
                  + " 'PUBLISH' AS PUBTYPE, "
                  + " P.FPATH AS PUBPATH, "
                  + " P.FID AS FPUBID "
                  + " FROM "
                  + " (SELECT P.FTAGID, P.FCREATORID, P.FSOURCE, P.FNAME, P.FTYPE, P.FPATH, P.FID FROM T_QING_PUBLISH P WHERE P.FCREATORID = ? AND P.FSOURCE = 'extreport'"
                  + ") P "
                  + " LEFT JOIN T_QING_EXTRPT_INFO T ON "
                  + " T.FID = P.FTAGID "
                  + " WHERE  T.FID IS NULL";
                
                  /**
                   * 更新资源的用户id
                   */
	public static final String UPDATE_FILE_RESOURCE_USERID = "UPDATE T_QING_FILE_RESOURCE SET FUSERID=? WHERE FFROMID=? AND FFROMTYPE=?";
}
