/*
 * Persists a schedule's filter-scheme content, a byte array, in table T_QING_RPT_SNAP_SCH_FS. The
 * content is cut into chunks of at most BLOB_SIZE bytes, one row per chunk, each with a zero-based
 * FCONTENTINDEX. Saving deletes the schedule's old chunks and batch-inserts the new ones; loading
 * reads the chunks in index order and concatenates them back into one array.
 */
package kd.bos.mservice.extreport.snapschedule.dao.impl;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kd.bos.mservice.extreport.snapschedule.dao.IExtReportFilterSchemeContentDao;

/**
 * 筛选方案内容数据库操作
 */
public class ExtReportFilterSchemeContentDaoImpl implements IExtReportFilterSchemeContentDao {
    /**
     * Chunk size in bytes: a 9000-byte content is stored as three rows of 4000, 4000 and 1000
     * bytes.
     */
    private final static int BLOB_SIZE = 4000;
    private IDBExcuter dbExcuter;

    public ExtReportFilterSchemeContentDaoImpl(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }
    /**
     * 保存筛选方案内容
     * @param scheduleId
     * @param content
     */
    public void saveFilterSchemeContent(String scheduleId, byte[] content) throws AbstractQingIntegratedException, SQLException {

        // Old chunks must go first. With indexes 0..3 left over from an earlier save and 0..1 new,
        // the load would skip the duplicate 0 and 1 but still append old chunks 2 and 3.
        deleteFilterSchemeContent(scheduleId);
        String contentSql = "INSERT INTO T_QING_RPT_SNAP_SCH_FS (FID, FSCHEDULEID, FCONTENTINDEX, FCONTENT) VALUES(?,?,?,?)";

        writeBlock(contentSql, scheduleId, content);
    }
    /**
     * 删除筛选方案内容
     * @param scheduleId
     */
    public void deleteFilterSchemeContent(String scheduleId) throws AbstractQingIntegratedException, SQLException {
        this.dbExcuter.execute(
                "DELETE FROM T_QING_RPT_SNAP_SCH_FS WHERE FSCHEDULEID = ?", new Object[]{scheduleId});
    }
    /**
     * 获取筛选方案内容
     * @param scheduleId
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public byte[] loadFilterSchemeContent(String scheduleId) throws AbstractQingIntegratedException, SQLException {
        return readBlock("SELECT FCONTENT, FCONTENTINDEX FROM T_QING_RPT_SNAP_SCH_FS WHERE FSCHEDULEID = ? " +
                "ORDER BY FCONTENTINDEX ASC", scheduleId);
    }
    /**
     * 读取 block
     * @param sql
     * @param scheduleId
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    private byte[] readBlock(String sql, final String scheduleId)
            throws AbstractQingIntegratedException, SQLException {
        return dbExcuter.query(sql, new Object[] { scheduleId }, new ResultHandler<byte[]>() {
            public byte[] handle(ResultSet rs) throws SQLException {
                ByteArrayOutputStream os = null;
                int iCurrentIdx = 0;
                while (rs.next()) {
                    // The stream is created only on the first row, so a schedule with no rows
                    // yields null rather than an empty array.
                    if (os == null) {
                        os = new ByteArrayOutputStream();
                    }
                    try {
                        // iCurrentIdx counts the chunks already written, and a row whose index is
                        // below it is skipped. For indexes 0, 0, 1, the second 0 is dropped and
                        // the result is chunk 0 followed by chunk 1.
                        if (iCurrentIdx > rs.getInt("FCONTENTINDEX")) {
                            continue;
                        }
                        os.write(rs.getBytes("FCONTENT"));
                        iCurrentIdx++;
                    } catch (IOException e) {
                        // ByteArrayOutputStream.write is declared to throw IOException. Here it is
                        // logged, and reading continues with the next row.
                        LogUtil.error(e.getMessage(), e);
                    }
                }
                if (os != null) {
                    return os.toByteArray();
                }
                return null;
            }
        });
    }

    /**
     * 写入block
     * @param blockSql
     * @param scheduleId
     * @param blockData
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    private void writeBlock(String blockSql, String scheduleId, byte[] blockData)
            throws AbstractQingIntegratedException, SQLException {

        int length = blockData.length;
        // Empty content writes no rows, so a later load of that schedule returns null.
        if (length > 0) {
            // Ceiling division: 8000 bytes give 2 chunks, and 8001 bytes give 3.
            int count = length % BLOB_SIZE == 0 ? (length / BLOB_SIZE) : (length / BLOB_SIZE + 1);

            int index, contentSize;
            int offset = 0;
            List<Object[]> params = new ArrayList<Object[]>();
            for (int i = 0; i < count; i++) {
                // Every chunk is BLOB_SIZE bytes except possibly the last, which takes the
                // remainder.
                contentSize = Math.min(length - i * BLOB_SIZE, BLOB_SIZE);
                index = 0;

                Object[] reParams = new Object[4];
                // Each row gets its own random UUID as FID. The loop counter i becomes
                // FCONTENTINDEX, which is the order readBlock reassembles by.
                reParams[index++] = UUID.randomUUID().toString();
                reParams[index++] = scheduleId;
                reParams[index++] = i;
                // The chunk parameter is made from contentSize bytes starting at offset. The
                // offset then advances by the same amount, so the next chunk starts where this one
                // ended.
                reParams[index] = dbExcuter.createSqlParameterBytes(blockData, offset, contentSize);

                offset += contentSize;
                params.add(reParams);
            }

            dbExcuter.executeBatch(blockSql, params);
        }
    }
}
