/*
 * Copies rows from a DataSet or a JDBC ResultSet into a detached ResultSet, keeping small results
 * in memory and spilling large ones to a series of QS files. Both entry points build column
 * metadata, derive a per-file row count qsRows from ExtConst.QS_MAX_CELLS divided by the column
 * count, buffer rows until that count is reached, then hand each row to doWriteData, which carries
 * the file writer from call to call. The final row total decides which kind of result set is
 * returned.
 */
package kd.bos.mservice.extreport.common.strategy;

import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.bos.util.backport.Arrays;
import com.dornemex.cosmic.ctrl.extcommon.util.ObjectArray;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtConst;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtQSWriteFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IExtQSWriter;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo;
import com.dornemex.cosmic.ctrl.kds.expans.model.resultset.ResultSetFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public class BatchTransferUtil {

    private BatchTransferUtil() {
    }

    /**
     * Returns a memory result set when fewer than qsRows rows arrive, else a QS result set over
     * every file name collected; a DataSet with no fields makes the division throw
     * ArithmeticException.
     */
    public static ResultSet createResultSet(DataSet dataSet) throws Exception {
        RowMeta rowMeta = dataSet.getRowMeta();
        ExtMetaInfo metaInfo = new ExtMetaInfo();
        collectColInfo(rowMeta,metaInfo);
        int cols = rowMeta.getFieldCount();
        int rowIndex=0;
        int qsRows = ExtConst.QS_MAX_CELLS/cols;
        IExtQSWriter extQSWriter = null;
        List<String> qsFileNames=new ArrayList<>(8);

        ObjectArray tempArr=new ObjectArray();

        while (dataSet.hasNext()) {
            Row row=dataSet.next();

            Object[] rowObj=new Object[cols];
            for(int i=0;i<cols;i++){
                rowObj[i]=row.get(i);
            }
            // Rows before the threshold are only buffered; the row that reaches qsRows and each
            // later one go through doWriteData, which takes the running writer and returns the one
            // to use next.
            if(++rowIndex >= qsRows){
                extQSWriter = doWriteData(metaInfo, rowIndex, qsRows, extQSWriter, qsFileNames, tempArr, rowObj);
            }else {
                tempArr.append(rowObj);
            }
        }



        // A null writer here means the last rows were already flushed and finished inside
        // doWriteData, as when exactly qsRows rows were read.
        if(rowIndex >= qsRows){
            if(extQSWriter != null){
                extQSWriter.finish();
            }
            return ResultSetFactory.createQSResultSet(metaInfo,qsRows,rowIndex,qsFileNames);
        }
        return ResultSetFactory.createMemResultSet(metaInfo,Arrays.copyOf(tempArr.getArray(), tempArr.size()));

    }

    /**
     * A limit of -1 copies every row; any other value caps the copy at limit rows. Column names
     * are the upper-cased labels, while the labels keep their case.
     */
    public static ResultSet createResultSet(ResultSet resultSet,int limit) throws Exception {
        ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
        ExtMetaInfo metaInfo=new ExtMetaInfo();
        int cols=resultSetMetaData.getColumnCount();
        for(int i=0;i<cols;i++){
            String columnName=resultSetMetaData.getColumnLabel(i+1).toUpperCase(Locale.ENGLISH);
            String columnLabel=resultSetMetaData.getColumnLabel(i+1);
            int columnType=resultSetMetaData.getColumnType(i+1);
            metaInfo.addField(columnName,columnLabel,columnType);
        }

        int rowTotal=0;
        int qsRows = ExtConst.QS_MAX_CELLS/cols;
        IExtQSWriter extQSWriter = null;
        List<String> qsFileNames=new ArrayList<>(8);

        ObjectArray tempArr=new ObjectArray();

        // next() is evaluated before the limit test, so when the cap is reached the cursor has
        // already moved one row further and that row is not copied.
        while (resultSet.next() && (limit == -1 || rowTotal < limit)) {
            Object[] rowObj=new Object[cols];
            for(int i=0;i<cols;i++){
                //columnIndex从1开始
                int columnIndex=i+1;
                // The JDBC type stored in metaInfo for column i picks the getter, so LOB columns
                // arrive as byte or char arrays.
                Object columnValue=getData(resultSet,columnIndex,(Integer)metaInfo.getFieldDataType(i));
                rowObj[i]=columnValue;
            }
            if(++rowTotal >= qsRows){
                extQSWriter = doWriteData(metaInfo, rowTotal, qsRows, extQSWriter, qsFileNames, tempArr, rowObj);
            }else {
                tempArr.append(rowObj);
            }
        }

        if(rowTotal >= qsRows){
            if(extQSWriter != null){
                extQSWriter.finish();
            }
            return ResultSetFactory.createQSResultSet(metaInfo,qsRows,rowTotal,qsFileNames);
        }
        return ResultSetFactory.createMemResultSet(metaInfo,Arrays.copyOf(tempArr.getArray(), tempArr.size()));
    }

    /**
     * On the first call the buffer still holds rows: those plus this one, exactly qsRows rows, go
     * into a new file that is finished at once, and null is returned. Later calls append to the
     * current file, opening a new one when there is none or rowIndex % qsRows is 1 and finishing
     * it when rowIndex % qsRows is 0. With qsRows 3: rows 1-2 are buffered, row 3 flushes file
     * one, row 4 opens file two, row 6 finishes it, row 7 opens file three.
     */
    private static IExtQSWriter doWriteData(ExtMetaInfo metaInfo, int rowIndex, int qsRows, IExtQSWriter extQSWriter, List<String> qsFileNames, ObjectArray tempArr, Object[] rowObj) throws Exception {
        //先对其余剩余的
        if(!tempArr.isEmpty()){
            tempArr.append(rowObj);
            extQSWriter = ExtQSWriteFactory.getExtQSWrite(metaInfo);
            qsFileNames.add(extQSWriter.getQSFileName());
            Object[] reducedArr=Arrays.copyOf(tempArr.getArray(), tempArr.size());
            for(Object tempRow:reducedArr){
                extQSWriter.write((Object[]) tempRow);
            }
            extQSWriter.finish();
            extQSWriter=null;
            tempArr.clear();
        } else{
            if(extQSWriter == null || (rowIndex % qsRows) == 1){
                extQSWriter = ExtQSWriteFactory.getExtQSWrite(metaInfo);
                qsFileNames.add(extQSWriter.getQSFileName());
            }
            extQSWriter.write(rowObj);
            if(rowIndex % qsRows == 0){
                extQSWriter.finish();
            }
        }
        return extQSWriter;
    }

    private static void collectColInfo(RowMeta rowMeta,ExtMetaInfo metaInfo){
        int cols = rowMeta.getFieldCount();
        for(int i=0;i<cols;i++){
            Field field=rowMeta.getField(i);
            String columnName=field.getAlias().toUpperCase(Locale.ENGLISH);
            // For alias a.b the name becomes A.B and the label A_B; the escaped regex replaces
            // only literal dots.
            String columnLabel=columnName.replaceAll("\\.","_");
            DataType dataType=field.getDataType();
            int columnType=dataType.getSqlType();
            metaInfo.addField(columnName,columnLabel,columnType);
        }
    }

    /**
     * DATE and TIMESTAMP use typed getters, BLOB is read fully into a byte[], CLOB fully into a
     * char[], and every other type uses getObject. A null BLOB or CLOB yields null, and an
     * IOException while reading is rethrown as SQLException.
     */
    private static Object getData(ResultSet rs, int columnIndex, Integer jdbcFieldType) throws SQLException {
        Object columnValue = null;

        switch (jdbcFieldType) {
            case Types.DATE:
                columnValue = rs.getDate(columnIndex);
                break;
            case Types.TIMESTAMP:
                columnValue = rs.getTimestamp(columnIndex);
                break;
            case Types.BLOB:
                columnValue = rs.getObject(columnIndex);
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                Blob blob = (Blob) columnValue;
                InputStream in = null;
                byte[] buffer = new byte[1024];
                int len = -1;
                try {
                    if (blob == null) {
                        break;
                    }
                    in = blob.getBinaryStream();

                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    throw new SQLException( e);
                } finally {
                    CloseUtil.close(in);
                }
                columnValue = out.toByteArray();
                break;
            case Types.CLOB:
                Clob clob = (Clob) rs.getObject(columnIndex);
                Reader reader = null;
                char[] buffer2 = new char[1024];
                char[] output = null;
                int len2 = 0;
                try {
                    if (clob == null) {
                        break;
                    }
                    reader = clob.getCharacterStream();
                    while ((len2 = reader.read(buffer2)) != -1) {
                        int dest = 0;
                        if (output == null) {
                            // The array grows by copying on each chunk: reads of 1024, 1024 and
                            // 952 chars make it 1024, 2048, then 3000 long.
                            output = new char[len2];
                        } else {
                            dest = output.length;
                            char[] temp = output;
                            output = new char[dest + len2];
                            System.arraycopy(temp, 0, output, 0, temp.length);
                        }
                        //数组拷贝，可能可以用System.arrayCopy(char[],int,char[],int,int)方法取代
                        for (int j = 0; j < len2; j++) {
                            output[dest + j] = buffer2[j];
                        }
                    }
                } catch (IOException e) {
                    throw new SQLException( e);
                } finally {
                    CloseUtil.close(reader);
                }
                columnValue = output;
                break;
            default:
                columnValue = rs.getObject(columnIndex);
                break;
        }
        return columnValue;
    }

}
