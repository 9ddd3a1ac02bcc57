/*
 * Stores a snapshot's binary content as numbered rows of at most 4000 bytes each and reads it
 * back. A save first deletes the snapshot's existing rows and then inserts all new rows in one
 * batch, so it replaces the content rather than adding to it. Loading passes the by-id query to
 * ExtReportContentDaoImpl.readBlocks. loadSnapContents finds snapshot ids by four names plus a
 * type and loads each snapshot's content in turn.
 */
package kd.bos.mservice.extreport.snapcenter.dao.impl;

import com.dornemex.bos.extreport.snap.model.ExtReportSnapGroupType;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.manage.dao.impl.ExtReportContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportSqlContant;
import kd.bos.mservice.extreport.snapcenter.dao.IExtReportSnapContentDao;

/**
 * 快照内容，按块存储在T_QING_RPT_SNAP_CONTENT
 */
public class ExtReportSnapContentImpl implements IExtReportSnapContentDao {

    /**
     * 数据块大小
     */
    private static final int BLOB_SIZE = 4000;

    private IDBExcuter dbExcuter;

    public ExtReportSnapContentImpl(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    @Override
    public void saveSnapContent(String snapId, byte[] content) throws AbstractQingIntegratedException, SQLException {
        // The delete runs even for null or empty content, so saving empty content clears the
        // stored bytes instead of leaving the old rows in place.
        deleteSnapContent(snapId);
        if (content == null || content.length == 0) {
            return;
        }
        List<Object[]> params = new ArrayList<Object[]>();
        // Chunks by offset: 9000 bytes give rows with index 0 (4000 bytes), 1 (4000) and 2 (1000),
        // and each row's last column holds its own length.
        for (int offset = 0, index = 0; offset < content.length; offset += BLOB_SIZE, index++) {
            int size = Math.min(BLOB_SIZE, content.length - offset);
            params.add(new Object[]{this.dbExcuter.genUUID(), snapId, Integer.valueOf(index),
                    this.dbExcuter.createSqlParameterBytes(content, offset, size), Integer.valueOf(size)});
        }
        this.dbExcuter.executeBatch(ExtReportSqlContant.T_QING_RPT_SNAP_CONTENT_INSERT, params);
    }

    @Override
    public byte[] loadSnapContent(String snapId) throws AbstractQingIntegratedException, SQLException {
        return ExtReportContentDaoImpl.readBlocks(this.dbExcuter, ExtReportSqlContant.T_QING_RPT_SNAP_CONTENT_QUERY_BY_ID,
                snapId);
    }

    @Override
    public void deleteSnapContent(String snapId) throws AbstractQingIntegratedException, SQLException {
        this.dbExcuter.execute(ExtReportSqlContant.T_QING_RPT_SNAP_CONTENT_DELETE_BY_ID, new Object[]{snapId});
    }

    @Override
    public List<byte[]> loadSnapContents(String userId, String reportGroupName, String reportName, String snapType,
                                         String snapGroupName, String snapName) throws AbstractQingIntegratedException, SQLException {
        // Besides the five names, the snapshot group's type must equal snapType and must also be
        // the public value unless the creator is userId. For the public type, every matching
        // snapshot is returned; for any other type, only userId's own are returned. Results come
        // newest modification first.
        String sql = "SELECT S.FID FROM T_QING_RPT_SNAP_INFO S"
                + " INNER JOIN T_QING_EXTRPT_SNAP_GROUP SG ON S.FSNAPGROUPID = SG.FID"
                + " INNER JOIN T_QING_EXTRPT_INFO R ON S.FREPORTID = R.FID"
                + " INNER JOIN T_QING_EXTRPT_GROUP RG ON R.FGROUPID = RG.FID"
                + " WHERE RG.FNAME = ? AND R.FNAME = ? AND SG.FTYPE = ? AND SG.FNAME = ? AND S.FNAME = ?"
                + " AND (SG.FTYPE = ? OR S.FCREATORID = ?) ORDER BY S.FMODIFYDATE DESC";
        Object[] params = new Object[]{reportGroupName, reportName, snapType, snapGroupName, snapName,
                String.valueOf(ExtReportSnapGroupType.PUBLIC.getValue()), userId};
        List<String> snapIds = this.dbExcuter.query(sql, params, new ResultHandler<List<String>>() {
            @Override
            public List<String> handle(ResultSet rs) throws SQLException {
                List<String> ids = new ArrayList<String>();
                while (rs.next()) {
                    ids.add(rs.getString("FID"));
                }
                return ids;
            }
        });
        // Each id is loaded with its own query, and content that loads as null is skipped, so the
        // list can be shorter than the id list but keeps the newest-first order.
        List<byte[]> contents = new ArrayList<byte[]>(snapIds.size());
        for (String snapId : snapIds) {
            byte[] content = loadSnapContent(snapId);
            if (content != null) {
                contents.add(content);
            }
        }
        return contents;
    }
}
