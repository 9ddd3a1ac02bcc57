/*
 * Stores each data set's content in T_QING_DATASET_CONTENT as rows of at most 4000 bytes, keyed by
 * data set ID and numbered by FCONTENTINDEX from 0. Saving deletes all existing rows for the ID
 * and then batch-inserts the new chunks, so those two calls must stay in that order. Reading joins
 * the chunks back in index order, for one ID, for several IDs at once into a byte map, or into
 * AbstractDataSetModel objects whose class is chosen by each data set's type. All SQL goes through
 * the injected IDBExcuter.
 */
package kd.bos.mservice.extreport.manage.dao.impl;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.sqlcondition.InSqlConditionBuilder;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.kds.util.CloseUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.constant.DataSetType;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.DatSetModelFactory;
import kd.bos.mservice.extreport.manage.dao.IDataSetContentDao;
import kd.bos.mservice.extreport.manage.model.DataSetVO;

/**
 * 数据集内容
 */
public class DataSetContentDaoImpl
        implements IDataSetContentDao {

    /**
     * 数据块大小
     */
    private static final int BLOB_SIZE = 4000;

    /**
     * Executes all SQL and also supplies the row UUIDs and byte parameters used for chunk inserts.
     */
    private IDBExcuter dbExcuter;

    public DataSetContentDaoImpl(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    /**
     * 保存数据集文件
     *
     * @param dataSetID 数据集ID
     * @param content   数据集文件内容
     * @throws AbstractQingIntegratedException qing处理异常
     * @throws SQLException                    sql异常
     */
    @Override
    public void saveDataSetConent(String dataSetID, byte[] content) throws AbstractQingIntegratedException,
            SQLException {
        // Removing the old rows first stops a shorter new content from leaving stale higher-index
        // chunks that a later read would append.
        deleteDataSetConent(dataSetID);
        String contentSql = "INSERT INTO T_QING_DATASET_CONTENT(FID, FDATASETINFOID, FCONTENTINDEX, FCONTENT) "
                + "VALUES(?,?,?,?)";
        // Empty content writes no rows, so a later loadDataSetContent returns null rather than an
        // empty array.
        writeBlock(contentSql, dataSetID, content);
    }

    /**
     * 删除数据集文件内容
     *
     * @param dataSetID 数据集ID
     * @throws AbstractQingIntegratedException qing处理异常
     * @throws SQLException                    sql异常
     */
    @Override
    public void deleteDataSetConent(String dataSetID) throws AbstractQingIntegratedException, SQLException {
        this.dbExcuter.execute("DELETE FROM T_QING_DATASET_CONTENT WHERE FDATASETINFOID = ?",
                new Object[]{dataSetID});
    }

    /**
     * 读取数据集内容
     *
     * @param dataSetID 数据集ID
     * @return 数据集内容
     * @throws AbstractQingIntegratedException qing处理异常
     * @throws SQLException                    sql异常
     */
    @Override
    public byte[] loadDataSetContent(String dataSetID) throws AbstractQingIntegratedException,
            SQLException {
        // Ascending FCONTENTINDEX order lets readBlock append the chunks in sequence.
        return readBlock(
                "SELECT FCONTENT, FCONTENTINDEX FROM T_QING_DATASET_CONTENT WHERE FDATASETINFOID = ? ORDER BY FCONTENTINDEX ASC ",
                dataSetID);
    }

    /**
     * 根据数据集ID，批量读取数据集内容
     *
     * @param arrDataSet 数据集ID
     * @return 根据数据集ID, 数据集内容
     * @throws AbstractQingIntegratedException qing处理异常
     * @throws SQLException                    sql异常
     */
    @Override
    public Map<String, byte[]> loadBatchDataSetContent(List<String> arrDataSet) throws AbstractQingIntegratedException,
            SQLException {
        String sql =
                "SELECT FDATASETINFOID,FCONTENT FROM T_QING_DATASET_CONTENT WHERE #FDATASETINFOID ORDER BY"
                        + " FDATASETINFOID,FCONTENTINDEX ASC";

        // The IN condition is sized to the number of IDs, and the ID list is passed as the
        // parameter array in the same order.
        InSqlConditionBuilder builder = new InSqlConditionBuilder(arrDataSet.size());
        sql = sql.replace("#FDATASETINFOID", builder.build("FDATASETINFOID"));
        // Ordering by ID and then by index keeps each data set's chunks together and in sequence,
        // so the handler can flush its buffer whenever the ID changes.
        return (Map) dbExcuter.query(sql, arrDataSet.toArray(), new ResultHandler<Map<String, byte[]>>() {
            public Map<String, byte[]> handle(ResultSet rs) throws SQLException {
                Map<String, byte[]> contentMap = new HashMap(24);
                String currentId = "";
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                try {
                    while (rs.next()) {
                        String infoId = rs.getString("FDATASETINFOID");
                        // The empty string marks that no row has been read yet, so the first row's
                        // ID becomes the current one.
                        if (currentId.equals("")) {
                            currentId = infoId;
                        }
                        // Example: rows A0, A1, B0 put A's two chunks together under A when B0
                        // arrives, and B0 then starts a fresh buffer.
                        if (!infoId.equals(currentId)) {
                            contentMap.put(currentId, os.toByteArray());
                            currentId = infoId;
                            os.reset();
                        }
                        os.write(rs.getBytes("FCONTENT"));
                    }
                    // 最后一个数据集的内容
                    if (!currentId.equals("")) {
                        contentMap.put(currentId, os.toByteArray());
                    }
                } catch (IOException e) {
                    // Wraps the checked write failure so it can leave handle, which declares only
                    // SQLException.
                    throw new RuntimeException(e);
                } finally {
                    CloseUtil.close(new Closeable[]{os});
                }
                return contentMap;
            }
        });
    }

    /**
     * 从数据库读取数据集
     * @param dataSetContent 内存中的数据集
     * @param dataSetVOS 需要从数据库读取的数据集
     * @return dataSetContent
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    @Override
    public Map<String, AbstractDataSetModel> loadContentRealTime(final Map<String, AbstractDataSetModel> dataSetContent,
                                                                 List<DataSetVO> dataSetVOS) throws AbstractQingIntegratedException,
            SQLException {
        String sql = "SELECT FDATASETINFOID,FCONTENT FROM T_QING_DATASET_CONTENT WHERE #FDATASETINFOID ORDER BY" +
                " FDATASETINFOID,FCONTENTINDEX ASC";

        InSqlConditionBuilder builder = new InSqlConditionBuilder(dataSetVOS.size());
        sql = sql.replace("#FDATASETINFOID", builder.build("FDATASETINFOID"));
        // Collects the IDs in list order for the query parameters and records each ID's type,
        // which later picks the model class.
        final List<String> dataSetId = new ArrayList<>(dataSetVOS.size());
        final Map<String, String> dataSetType = new HashMap<>(dataSetVOS.size());
        for (int i = 0; i < dataSetVOS.size(); i++) {
            String id = dataSetVOS.get(i).getDataSetID();
            String type = dataSetVOS.get(i).getType();
            dataSetId.add(id);
            dataSetType.put(id, type);
        }
        return (Map) dbExcuter.query(sql, dataSetId.toArray(), new ResultHandler<Map<String, AbstractDataSetModel>>() {
            public Map<String, AbstractDataSetModel> handle(ResultSet rs) throws SQLException {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // null means no row has been read yet.
                String currentId = null;
                try {
                    while (rs.next()) {
                        String infoId = rs.getString("FDATASETINFOID");
                        if (currentId == null) {
                            currentId = infoId;
                        }
                        // On each change of ID, the finished buffer is parsed as XML into a model
                        // whose class comes from the previous ID's type, and that model is stored
                        // in the caller's map under the previous ID.
                        if (!infoId.equals(currentId)) {
                            byte[] allBytes = os.toByteArray();
                            String type = dataSetType.get(currentId);
                            AbstractDataSetModel dataSetModel = (AbstractDataSetModel) DatSetModelFactory.getDataSetModelImpl(DataSetType.getDateSetType(type));
                            ByteArrayInputStream inputStream = new ByteArrayInputStream(allBytes);
                            // A failure to parse or load leaves that ID unset in the map and does
                            // not stop the other data sets.
                            try {
                                IXmlElement xmlNode = XmlUtil.loadRootElement(inputStream);
                                dataSetModel.fromXml(xmlNode);
                                dataSetContent.put(currentId, dataSetModel);
                            } catch (Exception e) {
                            }
                            currentId = infoId;
                            os.reset();
                        }
                        os.write(rs.getBytes("FCONTENT"));
                    }
                    byte[] lastByte = os.toByteArray();
                    // A non-empty buffer means at least one row was read, so the last ID still
                    // needs parsing; with no rows nothing is added and the map is returned as
                    // given.
                    if (lastByte.length > 0){
                        String type = dataSetType.get(currentId);
                        AbstractDataSetModel dataSetModel = (AbstractDataSetModel) DatSetModelFactory.getDataSetModelImpl(DataSetType.getDateSetType(type));
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(lastByte);
                        try {
                            IXmlElement xmlNode = XmlUtil.loadRootElement(inputStream);
                            dataSetModel.fromXml(xmlNode);
                            dataSetContent.put(currentId, dataSetModel);
                        } catch (Exception e) {
                        }
                    }

                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    CloseUtil.close(new Closeable[]{os});
                }
                // Returns the same map that was passed in; entries are replaced only for IDs read
                // and parsed here.
                return dataSetContent;
            }
        });
    }

    /**
     * 读取BLOCK块
     *
     * @param sql       查询语句
     * @param dataSetID 数据集ID
     * @return 返回内容
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    private byte[] readBlock(String sql,
                             String dataSetID)
            throws AbstractQingIntegratedException, SQLException {
        return (byte[]) this.dbExcuter.query(sql, new Object[]{dataSetID}, new ResultHandler<byte[]>() {
            public byte[] handle(ResultSet rs) throws SQLException {
                // Stays null until a row arrives, which is how a data set with no rows yields null
                // rather than an empty array.
                ByteArrayOutputStream os = null;
                int iCurrentIdx = 0;

                while (rs.next()) {
                    if (os == null) {
                        os = new ByteArrayOutputStream();
                    }
                    try {
                        // Skips a row whose index is below the count already appended, so a
                        // repeated index is written once; e.g. indexes 0, 0, 1 append the first 0
                        // and then 1.
                        if (iCurrentIdx > rs.getInt("FCONTENTINDEX")) {
                            continue;
                        }
                        os.write(rs.getBytes("FCONTENT"));
                        iCurrentIdx++;
                    } catch (IOException e) {
                        // A write failure is logged and the loop goes on with the next row.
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
     * 写入BLOCK
     *
     * @param blockSql  sql语句
     * @param dataSetID 数据集ID
     * @param blockData block数据
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    private void writeBlock(String blockSql,
                            String dataSetID,
                            byte[] blockData)
            throws AbstractQingIntegratedException, SQLException {
        Integer length = Integer.valueOf(blockData.length);
        if (length.intValue() > 0) {
            // The chunk count is the length divided by 4000, rounded up; e.g. 9000 bytes gives 2
            // full chunks plus 1 for the 1000-byte remainder, so 3.
            int count = length.intValue() % BLOB_SIZE == 0 ? length.intValue() / BLOB_SIZE :
                    length.intValue() / BLOB_SIZE + 1;
            int contentSize = 0;
            int offset = 0;
            List<Object[]> params = new ArrayList();
            for (int i = 0; i < count; i++) {
                // Every chunk is 4000 bytes except the last, which takes the remainder; for 9000
                // bytes the sizes are 4000, 4000 and 1000, at offsets 0, 4000 and 8000.
                contentSize = length.intValue() - i * BLOB_SIZE > BLOB_SIZE ? BLOB_SIZE :
                        length.intValue() - i * BLOB_SIZE;

                int index = 0;
                // The parameter order must match the INSERT columns: FID, FDATASETINFOID,
                // FCONTENTINDEX, FCONTENT.
                Object[] reParams = new Object[4];
                reParams[(index++)] = this.dbExcuter.genUUID();
                reParams[(index++)] = dataSetID;
                // The zero-based chunk number becomes FCONTENTINDEX, which both readers sort by.
                reParams[(index++)] = Integer.valueOf(i);
                reParams[index] = this.dbExcuter.createSqlParameterBytes(blockData, offset,
                        contentSize);
                offset += contentSize;
                params.add(reParams);
            }
            // All chunks are sent in one batch call after the loop.
            this.dbExcuter.executeBatch(blockSql, params);
        }
    }
}
