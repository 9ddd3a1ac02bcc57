/*
 * Stores a report's binary content as numbered blocks in T_QING_EXTRPT_CONTENT and reads them
 * back. A save deletes the old blocks first and then inserts the new ones in one batch. A load
 * joins the blocks through readBlocks, which takes its query as an argument and so can be reused.
 */
package kd.bos.mservice.extreport.manage.dao.impl;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.manage.dao.IExtReportContentDao;

/**
 * 外接报表内容，按块存储在T_QING_EXTRPT_CONTENT
 */
public class ExtReportContentDaoImpl implements IExtReportContentDao {

    /**
     * 数据块大小
     */
    private static final int BLOB_SIZE = 4000;

    private IDBExcuter dbExcuter;

    public ExtReportContentDaoImpl(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    /**
     * Deleting first makes every save a full replacement. Null or empty content leaves no blocks,
     * so a later load returns null. Each block row gets a new UUID, the report id, its index
     * counting from 0, and a slice of at most BLOB_SIZE bytes. For example, 9000 bytes become
     * blocks 0, 1 and 2 of 4000, 4000 and 1000 bytes.
     */
    @Override
    public void saveExtReportConent(String extReportID, byte[] content) throws AbstractQingIntegratedException,
            SQLException {
        deleteExtReportConent(extReportID);
        if (content == null || content.length == 0) {
            return;
        }
        List<Object[]> params = new ArrayList<Object[]>();
        for (int offset = 0, index = 0; offset < content.length; offset += BLOB_SIZE, index++) {
            int size = Math.min(BLOB_SIZE, content.length - offset);
            params.add(new Object[]{this.dbExcuter.genUUID(), extReportID, Integer.valueOf(index),
                    this.dbExcuter.createSqlParameterBytes(content, offset, size)});
        }
        this.dbExcuter.executeBatch(ExtReportSqlContant.T_QING_EXTRPT_CONTENT_INSERT, params);
    }

    @Override
    public void deleteExtReportConent(String extReportID) throws AbstractQingIntegratedException, SQLException {
        this.dbExcuter.execute(ExtReportSqlContant.T_QING_EXTRPT_CONTENT_DELETE_BY_ID, new Object[]{extReportID});
    }

    @Override
    public byte[] loadExtReportContent(String extReportID) throws AbstractQingIntegratedException, SQLException {
        return readBlocks(this.dbExcuter, ExtReportSqlContant.T_QING_EXTRPT_CONTENT_QUERY_BY_ID, extReportID);
    }

    /**
     * 按块序读出FCONTENT并拼接，没有块时返回null
     */
    public static byte[] readBlocks(IDBExcuter dbExcuter, String sql, String id)
            throws AbstractQingIntegratedException, SQLException {
        // The query takes the id as its only parameter and must return an FCONTENT column.
        return dbExcuter.query(sql, new Object[]{id}, new ResultHandler<byte[]>() {
            @Override
            public byte[] handle(ResultSet rs) throws SQLException {
                ByteArrayOutputStream os = null;
                // Blocks are appended in the order the rows arrive, so the query must order them
                // by index for the bytes to match what was saved.
                while (rs.next()) {
                    if (os == null) {
                        os = new ByteArrayOutputStream();
                    }
                    byte[] block = rs.getBytes("FCONTENT");
                    os.write(block, 0, block.length);
                }
                return os == null ? null : os.toByteArray();
            }
        });
    }
}
