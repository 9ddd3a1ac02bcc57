/*
 * Feeds a kd.bos.algo DataSet into the batch transfer. init reads the row metadata to build both
 * column lists and the per-file row count, and the row methods copy each DataSet row into an
 * Object[] by column position.
 */
package kd.bos.mservice.extreport.designer.domain.betchtransfer;

import com.dornemex.bos.report.ds.vo.DesignerVO;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtConst;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo;

import java.sql.SQLException;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

import org.apache.log4j.Logger;

public class DataSetBatchTransfer extends AbstractBatchTransfer {
    private static Logger log = Logger.getLogger(DataSetBatchTransfer.class);
    private DataSet dataSet;

    /**
     * 初始化生成DesignerVO的metaData，而且算出QS存储文件每个文件中应存储的行数
     *
     * @param result
     * @throws Exception
     */
    @Override
    protected void init(Object result) throws Exception {
        try {
            this.dataSet = (DataSet) result;
        } catch (ClassCastException e) {
            throw e;
        }
        try {
            RowMeta rowMeta = this.dataSet.getRowMeta();

            this.cols = rowMeta.getFieldCount();

            this.metaInfo = new ExtMetaInfo();
            this.metaData = new DesignerVO(-1);

            for (int i = 0; i < this.cols; i++) {
                Field field = rowMeta.getField(i);

                String columnName = field.getAlias();
                // Dots in the alias become underscores in the label, e.g. alias "a.b" gets label
                // "a_b", while the column name keeps the alias unchanged.
                String columnLabel = columnName.replaceAll("\\.", "_");
                DataType dataType = field.getDataType();
                int columnType = dataType.getSqlType();
                this.metaData.addColumn(columnName, columnLabel, columnType);
                this.metaInfo.addField(columnName, columnLabel, columnType);
            }
            // Integer division, so a file holds as many whole rows as fit the cell limit; a
            // DataSet with no fields makes this throw ArithmeticException.
            this.qsRows = ExtConst.QS_MAX_CELLS / this.cols;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    protected boolean hasNext(int rowIndex) throws SQLException {
        // rowIndex is ignored, so every row of the DataSet is read, with no cap.
        return this.dataSet.hasNext();
    }

    @Override
    protected Object readRow() {
        Object[] rowObj = new Object[this.cols];
        Row row = this.dataSet.next();

        // Values are copied by position into a fresh array for each row.
        for (int i = 0; i < this.cols; i++) {
            Object columnValue = row.get(i);
            rowObj[i] = columnValue;
        }
        return rowObj;
    }
}
