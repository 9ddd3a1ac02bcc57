/*
 * Feeds a JDBC ResultSet into the batch transfer, with an optional cap on the number of rows read.
 * init builds the column lists from ResultSetMetaData, and hasNext moves the cursor until the cap
 * is reached. readRow fetches each column through getData according to the JDBC type recorded in
 * init, turning BLOB and CLOB values into in-memory arrays.
 */
package kd.bos.mservice.extreport.designer.domain.betchtransfer;

import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.bos.report.ds.dto.DesignerVOTransferModel;
import com.dornemex.bos.report.ds.vo.DesignerVO;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtConst;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo;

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

import org.apache.log4j.Logger;

public class ResultSetBatchTransfer extends AbstractBatchTransfer {
    private static Logger log = Logger.getLogger(ResultSetBatchTransfer.class);
    private ResultSet resultSet = null;
    /**
     * Stays -1 until the two-argument assemble sets it; while it is -1, hasNext returns false at
     * once because 0 >= -1, so no rows are read.
     */
    private int limitRow = -1;//-1，表示不对读取的行数进行限制



    public DesignerVOTransferModel assemble(Object result, int limitRow) throws Exception {
        // -1 means no cap and becomes Integer.MAX_VALUE, so hasNext needs no special case; the
        // value stays on the instance for later calls.
        this.limitRow = (limitRow == -1) ? Integer.MAX_VALUE : limitRow;
        return super.assemble(result);
    }

    /**
     * 初始化生成DesignerVO的metaData，而且算出QS存储文件每个文件中应存储的行数
     *
     * @param result 该对象必须是ResultSet对象
     * @throws SQLException
     */
    @Override
    protected void init(Object result) throws Exception {
        try {
            this.resultSet = (ResultSet) result;
        } catch (ClassCastException e) {
            log.error("Error cast Object.class to ResultSet.class.", e);
        }

        ResultSetMetaData rsmd = this.resultSet.getMetaData();
        this.cols = rsmd.getColumnCount();

        this.metaInfo = new ExtMetaInfo();
        this.metaData = new DesignerVO(-1);
        // JDBC columns are numbered from 1, hence i + 1; the label serves as both field name and
        // label.
        for (int i = 0; i < this.cols; i++) {
            String columnLabel = rsmd.getColumnLabel(i + 1);
            int columnType = rsmd.getColumnType(i + 1);
            this.metaInfo.addField(columnLabel, columnLabel, columnType);
            this.metaData.addColumn(columnLabel, columnLabel, columnType);
        }
        // Same integer division as for DataSets, so zero columns throws ArithmeticException.
        this.qsRows = ExtConst.QS_MAX_CELLS / this.cols;
    }

    @Override
    protected boolean hasNext(int rowIndex) throws SQLException {
        // The cap is checked before next(), so with limitRow 50 the cursor stops after the 50th
        // row and is not moved further.
        if (rowIndex >= limitRow) {
            return false;
        } else {
            return this.resultSet.next();
        }
    }

    @Override
    protected Object readRow() throws SQLException {
        Object[] rowObj = new Object[this.cols];
        for (int i = 0; i < this.cols; i++) {
            int columnIndex = i + 1;
            // Uses the type recorded in metaData during init rather than querying the metadata for
            // every row.
            Object columnValue = getData(this.resultSet, columnIndex, this.metaData.typeAt(i));
            rowObj[i] = columnValue;
        }
        return rowObj;
    }

    private Object getData(ResultSet rs, int columnIndex, Integer jdbcFieldType) throws SQLException {
        Object columnValue = null;
        switch (jdbcFieldType.intValue()) {
            // The whole BLOB is read in 1024-byte chunks into a byte array. A SQL NULL stays null,
            // since the break inside try leaves the switch once finally has run.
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
                    // I/O failures are rethrown as SQLException, which readRow declares.
                    throw new SQLException(e);
                } finally {
                    CloseUtil.close(new Closeable[]{
                            in
                    });
                }
                columnValue = out.toByteArray();
                break;

            // The CLOB is read in 1024-char chunks, and each chunk grows output by copying it into
            // a new array, e.g. chunks of 1024 and 300 chars give a 1324-char array.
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
                            output = new char[len2];
                        } else {
                            dest = output.length;
                            char[] temp = output;
                            output = new char[dest + len2];
                            System.arraycopy(temp, 0, output, 0, temp.length);
                        }
                        for (int j = 0; j < len2; j++) {
                            output[dest + j] = buffer2[j];
                        }
                    }
                } catch (IOException e) {
                    throw new SQLException(e);
                } finally {
                    CloseUtil.close(new Closeable[]{
                            reader
                    });
                }
                // A null or empty CLOB leaves output null, so the value is null; otherwise it is a
                // char[], not a String.
                columnValue = output;
                break;

            // DATE and TIMESTAMP use the typed getters; every other type goes through getObject.
            case Types.DATE:
                columnValue = rs.getDate(columnIndex);
                break;

            case Types.TIMESTAMP:
                columnValue = rs.getTimestamp(columnIndex);
                break;

            default:
                columnValue = rs.getObject(columnIndex);
                break;
        }
        return columnValue;
    }
}
