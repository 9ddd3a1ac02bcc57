/*
 * Turns a row source supplied by a subclass into a DesignerVOTransferModel. A small result is
 * returned inline; a larger one is spilled to temporary QS files, and their names are parked in
 * the global session for later paging. assemble first calls init, which must fill cols, metaInfo,
 * qsRows and metaData, then pulls rows through hasNext and readRow, while doWriteData decides when
 * a file is opened or finished. assembleSegment is called afterwards with the returned tag and
 * hands back one file per call, in the order the files were written, deleting each file as it is
 * read.
 */
package kd.bos.mservice.extreport.designer.domain.betchtransfer;

import com.dornemex.bos.qing.common.framework.server.task.ServerRequestInvokeContext;
import com.dornemex.bos.qing.common.session.IGlobalQingSession;
import com.dornemex.bos.qing.common.session.QingSessionUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.bos.report.ds.dto.DesignerVOTransferModel;
import com.dornemex.bos.report.ds.dto.DesignerVOTransferSegment;
import com.dornemex.bos.report.ds.dto.IBatchTransportable;
import com.dornemex.bos.report.ds.vo.DesignerVO;
import com.dornemex.bos.util.backport.Arrays;
import com.dornemex.cosmic.ctrl.extcommon.util.ObjectArray;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtConst;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtQSWriteFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IExtQSWriter;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.FileFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.api.IExtFileVisitor;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtTempFileType;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.api.IExtDataIterator;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.AbstractExtDataException;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.ExtDataPersistenceException;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.qs.QSDataSourceVisitor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public abstract class AbstractBatchTransfer  implements IBatchTransportable {
    private static Logger log = Logger.getLogger(AbstractBatchTransfer.class);
    /**
     * Lifetime of the session entry that lists pending QS files: 600 seconds, renewed each time
     * assembleSegment stores the remaining names.
     */
    private static final int QSFILE_EXPIRE = 10 * 60;

    /**
     * Keyed on the client ID of the current request, so each client has at most one pending list,
     * and a later spilled assemble by the same client replaces it.
     */
    private String getSessionKey (){
        return "QingRpt.DataSet.BatchTransfer." + ServerRequestInvokeContext.staticGetClientID() ;
    }

    /**
     * Set by init: the column count, the QS file layout, the rows allowed per QS file (the cell
     * limit divided by cols) and the column metadata returned to the caller.
     */
    protected int cols;
    protected ExtMetaInfo metaInfo;
    protected int qsRows;
    protected DesignerVO metaData;

    /**
     * Must set cols, metaInfo, qsRows and metaData before any row is read.
     */
    protected abstract void init(Object result) throws Exception;

    /**
     * rowIndex is the number of rows already read, which lets a subclass cap the row count.
     */
    protected abstract boolean hasNext(int rowIndex) throws SQLException;

    /**
     * Must return an Object[] of cols values, since rows that reach a QS file are cast to
     * Object[].
     */
    protected abstract Object readRow() throws SQLException;


    public DesignerVOTransferModel assemble(Object result) throws Exception{
        DesignerVOTransferModel designerVOTransferModel = null;
        try {
            this.init(result);
            designerVOTransferModel = new DesignerVOTransferModel();
            designerVOTransferModel.setQsSize(qsRows);
            designerVOTransferModel.setCols(cols);
            designerVOTransferModel.setQsMaxCells(ExtConst.QS_MAX_CELLS);
            designerVOTransferModel.setPageMaxCells(ExtConst.PAGE_MAX_CELLS);

            // rsIndex counts rows read; rows stay in tempArr until the count reaches qsRows.
            int rsIndex = 0;
            IExtQSWriter extQSWriter = null;
            IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
            List<String> qsFiles = new ArrayList<String>(8);
            ObjectArray tempArr = new ObjectArray();
            while (this.hasNext(rsIndex)) {
                Object rowObj = readRow();
                rsIndex++;
                // Example with qsRows 100: rows 1 to 99 are buffered, row 100 flushes all 100 into
                // the first file, and rows 101 onward are written straight to files of 100 rows
                // each.
                if (rsIndex >= qsRows) {
                    extQSWriter = this.doWriteData(this.metaInfo, rsIndex, extQSWriter, qsFiles, tempArr, rowObj);
                } else {
                    tempArr.append(rowObj);
                }
            }

            designerVOTransferModel.setRows(rsIndex);
            // Same test as in the loop, so a result of exactly qsRows rows is sent as files, not
            // inline.
            if (rsIndex >= qsRows) {
                // Null when only the buffered batch was written, since doWriteData finishes and
                // drops that writer itself.
                if (extQSWriter != null) {
                    extQSWriter.finish();
                }
                // The file names are stored comma-joined in write order, and the model carries
                // only the session key as its tag.
                globalQingSession.set(
                        getSessionKey(),
                        StringUtils.join(qsFiles.toArray(), ','), QSFILE_EXPIRE, TimeUnit.SECONDS);
                designerVOTransferModel.setTag(getSessionKey());
            } else {
                // The copy is cut to size() entries, so only the rows actually read are returned.
                designerVOTransferModel.setData(Arrays.copyOf(tempArr.getArray(), tempArr.size()));
            }
            designerVOTransferModel.setMetaData(this.metaData);
        } catch (SQLException e) {
            throw e;
        } catch (ExtDataPersistenceException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
        return designerVOTransferModel;
    }

    // On the first overflow the buffered rows go into a new QS file; afterwards each row is
    // written directly, a new QS file being started every qsRows rows.
    private IExtQSWriter doWriteData(ExtMetaInfo metaInfo, int rowIndex, IExtQSWriter extQSWriter, List<String> qsFileNames, ObjectArray tempArr, Object rowObj) throws Exception {
        // A non-empty buffer means this is the qsRows-th row: it joins the buffer and the whole
        // batch becomes one complete file.
        if (!tempArr.isEmpty()) {
            tempArr.append(rowObj);
            extQSWriter = ExtQSWriteFactory.getExtQSWrite(metaInfo);
            qsFileNames.add(extQSWriter.getQSFileName());
            Object[] reducedArr = Arrays.copyOf(tempArr.getArray(), tempArr.size());
            for (Object tempRow : reducedArr) {
                extQSWriter.write((Object[]) tempRow);
            }
            extQSWriter.finish();
            // Dropping the writer makes the next row open a fresh file.
            extQSWriter = null;
            tempArr.clear();

        } else {
            // A new file starts right after the flushed batch (writer null) or at each row one
            // past a multiple of qsRows, e.g. row 201 when qsRows is 100.
            if (extQSWriter == null || rowIndex % qsRows == 1) {
                extQSWriter = ExtQSWriteFactory.getExtQSWrite(metaInfo);
                qsFileNames.add(extQSWriter.getQSFileName());
            }
            extQSWriter.write((Object[]) rowObj);

            // The file is finished on its last row, e.g. row 200 with qsRows 100; row 201 then
            // opens the next writer.
            if (rowIndex % qsRows == 0) {
                extQSWriter.finish();
            }
        }
        return extQSWriter;
    }

    /**
     * Returns the rows of the next pending QS file for a tag produced by assemble; a missing or
     * expired session entry yields an empty segment with hasNext false.
     */
    public DesignerVOTransferSegment assembleSegment(String segmentTag) {
        IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
        String qsFiles = globalQingSession.get(segmentTag);
        DesignerVOTransferSegment segment = new DesignerVOTransferSegment();

        if (qsFiles == null) {
            segment.setHasNext(false);
            return segment;
        }

        // Names are split in the order assemble stored them.
        List<String> list = new ArrayList<String>(Arrays.asList(qsFiles.split(",")));
        String curFile = list.remove(0);// 使用队列，先进先出
        IExtFileVisitor qingFileVisitor = FileFactory.newFileVisitor(ExtTempFileType.TEMP_QS,
                curFile);
        try {
            QSDataSourceVisitor qsDataSourceVisitor = new QSDataSourceVisitor(qingFileVisitor);

            ExtMetaInfo metaInfo = qsDataSourceVisitor.getMetaInfo();

            List<String> fieldNames = metaInfo.getFieldNames();

            IExtDataIterator iterator = qsDataSourceVisitor.iterator();
            iterator.init(new HashSet<String>(fieldNames));

            segment.setRowCount((int)qsDataSourceVisitor.getRowCount());

            // Each row becomes a DesignerVO built column by column, with names and types taken
            // from the file's metadata by field index.
            while (iterator.hasNextRow()) {
                Map<String, Object> rowData = iterator.nextRow();
                int i = 0;
                DesignerVO designerVO = new DesignerVO(4);
                for (; i < rowData.size() - 1; i++) { // 减一是行号
                    String fieldName = metaInfo.getFieldName(i);
                    designerVO.addColumn(fieldName, rowData.get(fieldName), metaInfo.getFieldDataType(i));
                }
                segment.appendRow(designerVO);
            }
            iterator.close();

            // When files remain, the shortened list is stored back with a fresh expiry, so the
            // next call reads the following file.
            if (list.isEmpty()) {
                segment.setHasNext(false);
            } else {
                segment.setHasNext(true);
                globalQingSession.set(segmentTag,
                        StringUtils.join(list.toArray(), ','), QSFILE_EXPIRE, TimeUnit.SECONDS);

            }
        } catch (InterruptedException e) {
            // A read error is only logged, and the rows appended so far are still returned.
            log.error("Error assembling DesignerVOTransferSegment.", e);
        } catch (AbstractExtDataException e) {
            log.error("Error assembling DesignerVOTransferSegment.", e);
        }
        finally {
            // The file is deleted whether or not reading succeeded, so each file can be read only
            // once.
            FileFactory.clearTempFile(ExtTempFileType.TEMP_QS, curFile);
        }

        return segment;
    }
}
