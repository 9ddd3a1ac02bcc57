/*
 * Stores a filter scheme's serialized content as numbered chunks of at most BLOB_SIZE bytes and
 * rebuilds it on read. A write splits the byte array into rows holding a generated UUID, the
 * scheme id, the chunk index and the chunk bytes, and sends them as one batch. An update deletes
 * all chunks for the scheme, then inserts afresh. A read joins the chunk bytes in the order the
 * rows are returned. The IDBExcuter passed in is the only shared state.
 */
package kd.bos.mservice.extreport.designer.dao;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class FlterSchemeContentDao {

    /**
     * Maximum bytes per stored chunk. Reads just join whatever chunks are stored, so changing this
     * affects only new writes.
     */
    private static final int BLOB_SIZE = 4000;

    private IDBExcuter dbExcuter;


    public FlterSchemeContentDao(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    public void insertFilterScheme(String fid, byte[] content) throws AbstractQingIntegratedException, SQLException {
        String contentSql = FilterSchemeSqlContant.T_QING_EXTRPT_SC_CONT_INSERT;
        //过滤方案保存
        writeBlock(contentSql, fid, content);

    }


    // 按BLOB_SIZE分块批量写入内容
    private void writeBlock(String blockSql, String extreportID, byte[] blockData)
            throws AbstractQingIntegratedException, SQLException {

        Integer length = blockData.length;
        if (length.intValue() > 0) {
            // Ceiling division: 9000 bytes gives 9000/4000 = 2, plus 1 for the remainder, so 3
            // chunks; 8000 bytes gives exactly 2.
            int count = ((length % BLOB_SIZE == 0) ? (length / BLOB_SIZE) : (length / BLOB_SIZE + 1));
            int contentSize = 0;
            int offset = 0;
            ArrayList<Object[]> params = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Every chunk is full except possibly the last: for 9000 bytes the sizes are 4000,
                // 4000 and 9000 - 8000 = 1000.
                contentSize = (((length - i * BLOB_SIZE) > BLOB_SIZE) ? BLOB_SIZE : (length - i * BLOB_SIZE));
                int index = 0;
                Object[] reParams = new Object[4];
                reParams[(index++)] = this.dbExcuter.genUUID();
                reParams[(index++)] = extreportID;
                reParams[(index++)] = Integer.valueOf(i);
                reParams[index] = this.dbExcuter.createSqlParameterBytes(blockData, offset, contentSize);
                // Advancing by the size just used makes each chunk start where the previous one
                // ended.
                offset += contentSize;
                params.add(reParams);
            }
            // All chunks go in a single batch. A zero-length array never gets here, so empty
            // content stores no rows and later reads back as null.
            this.dbExcuter.executeBatch(blockSql, params);
        }
    }

    public void deleteFilterSchemeContentById(String schemeId) throws AbstractQingIntegratedException, SQLException {
        this.dbExcuter.execute(FilterSchemeSqlContant.T_QING_EXTRPT_SC_CONT_DELETE_BY_ID, new Object[]{schemeId});
    }

    public void updateFilterScheme(String schemeId, byte[] content) throws AbstractQingIntegratedException, SQLException {
        // Deleting first means that leftover chunks of the old content, such as index 2 when the
        // new content needs only 2 chunks, are not read back with the new ones.
        deleteFilterSchemeContentById(schemeId);
        insertFilterScheme(schemeId, content);
    }

    public byte[] findFilterSchemeContentById(String schemeId) throws AbstractQingIntegratedException, SQLException {

        return readBlock(FilterSchemeSqlContant.T_QING_EXTRPT_SC_CONT_QUERY_BY_ID, schemeId);

    }

    // 按块序号拼接内容，跳过序号小于已读块数的重复块
    private byte[] readBlock(String sql, String extreportID)
            throws AbstractQingIntegratedException, SQLException {

        return (byte[]) this.dbExcuter.query(sql, new Object[]{extreportID}, new ResultHandler<byte[]>() {
            @Override
            public byte[] handle(ResultSet rs) throws SQLException {
                ByteArrayOutputStream os = null;
                int iCurrentIdx = 0;
                while (rs.next()) {
                    if (os == null) {
                        os = new ByteArrayOutputStream();
                    }
                    try {
                        // A row whose index is below the count of chunks already appended is
                        // skipped as a repeat: indices 0, 0, 1 append the first 0, skip the second
                        // because the counter is 1, then append 1. Out-of-order rows or gaps are
                        // not detected, so rows must arrive in ascending index order.
                        if (iCurrentIdx > rs.getInt("FCONTENTINDEX")) {
                            continue;
                        }
                        os.write(rs.getBytes("FCONTENT"));
                        iCurrentIdx++;
                    } catch (IOException e) {
                        LogUtil.error(e.getMessage(), e);
                    }

                }
                // os stays null only when the query returned no rows, so missing content gives
                // null rather than an empty array.
                if (os != null) {
                    return os.toByteArray();
                }
                return null;
            }
        });
    }
}
