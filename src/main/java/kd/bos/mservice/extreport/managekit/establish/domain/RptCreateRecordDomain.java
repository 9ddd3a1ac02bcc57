/*
 * Serves paged statistics about who created report records and what they created, and exports the
 * same queries to an Excel workbook. Each paged query asks the lazily built CreateRecordDao for a
 * row count and passes it with the requested page and size to PaginationUtil. Only then does it
 * fetch one page at the corrected offset, packing count, page, size and rows into an
 * RptStatisticVo. The export reads an "exportData" selector from the parameter map. getDataTotal
 * and getObjectMaps branch on it the same way, so the count and the rows always come from a
 * matching pair of queries.
 */
package kd.bos.mservice.extreport.managekit.establish.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.ExcelExportUtil;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.pagination.PaginationRequestData;
import com.dornemex.bos.qing.util.pagination.PaginationUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.managekit.constant.DataTypeMenu;
import kd.bos.mservice.extreport.managekit.establish.dao.CreateRecordDao;
import kd.bos.mservice.extreport.managekit.establish.model.CreatorRecordModel;
import kd.bos.mservice.extreport.managekit.establish.model.DetailDataModel;
import kd.bos.mservice.extreport.managekit.establish.model.RptStatisticVo;
import kd.bos.mservice.extreport.managekit.exception.ExportNoContentException;

import org.apache.poi.ss.usermodel.Sheet;

public class RptCreateRecordDomain {

    /**
     * Built on first use by getCreateRecordDao; read it through that getter, since the field stays
     * null until the first call.
     */
    protected CreateRecordDao createRecordDao;

    protected QingContext qingContext;

    protected IDBExcuter idbExcuter;

    public RptCreateRecordDomain(IDBExcuter idbExcuter, QingContext qingContext) {
        this.qingContext = qingContext;
        this.idbExcuter = idbExcuter;
    }

    /**
     * Creates the DAO with the executor and context given to the constructor, then reuses that
     * instance on later calls.
     */
    public CreateRecordDao getCreateRecordDao() {
        if (createRecordDao == null) {
            createRecordDao = new CreateRecordDao(idbExcuter, qingContext);
        }
        return createRecordDao;
    }

    /**
     * 判断appID有没有权限
     *
     * @param appID
     * @return
     */
    public boolean checkPermission(String appID) {
        return IntegratedHelper.checkRptCreateRecordPermission(qingContext, appID);
    }

    /**
     * 通过数组进行多条件模糊查询
     *
     * @param arrTypeOfSearch
     * @param arrNameOfSearch
     * @param arrCreatorSearch
     * @param currentPage
     * @param pageSize
     * @param sortField
     * @param order
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public RptStatisticVo getDetailFromData(List<String> arrTypeOfSearch, List<String> arrCreatorSearch,
                                            String arrNameOfSearch, Integer currentPage, Integer pageSize, String sortField, String order) throws AbstractQingIntegratedException, SQLException {
        // Counts first so the requested page can be corrected against the real total before any
        // rows are read.
        Integer totalRows = getCreateRecordDao().queryTypeRecordTotalRows(arrTypeOfSearch, arrCreatorSearch, arrNameOfSearch);
        PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(totalRows, currentPage, pageSize);
        List<DetailDataModel> detailDataModels=null;
        // With zero matches no page query runs and the data stays null, while the count, page and
        // size are still returned.
        if (requestData.getTotalRow() > 0) {
            // The offset is zero-based and the target page one-based: page 3 of size 20 starts at
            // row (3 - 1) * 20 = 40.
            Integer offset = (requestData.getTargetPage() - 1) * requestData.getPageSize();
            detailDataModels = getCreateRecordDao().dynamicQueryTypeRecord(arrTypeOfSearch, arrCreatorSearch, arrNameOfSearch, offset,
                    requestData.getPageSize(), sortField, order);
        }
        RptStatisticVo statisticVo = new RptStatisticVo();
        statisticVo.setTotalRow(requestData.getTotalRow());
        statisticVo.setPageSize(requestData.getPageSize());
        statisticVo.setCurrentPage(requestData.getTargetPage());
        statisticVo.setData(detailDataModels);
        return statisticVo;

    }


    /**
     * 1、查询所有创建人，按照创建人id进行查询 2、返回的字段和表格的对应。
     */
    public RptStatisticVo getRecordByMultCreators(List<String> vmCreatorIDSelected, Integer currentPage,
                                                     Integer pageSize, String sortField, String order) throws AbstractQingIntegratedException, SQLException {
        // Same count, correct, then fetch order as getDetailFromData, here filtered only by the
        // selected creator IDs.
        Integer totalRows = getCreateRecordDao().queryRecordModelTotalRows(vmCreatorIDSelected);
        PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(totalRows, currentPage, pageSize);

        List<CreatorRecordModel> creatorRecordModels = null;
        if (requestData.getTotalRow() > 0) {
            Integer offset = (requestData.getTargetPage() - 1) * requestData.getPageSize();
            creatorRecordModels = getCreateRecordDao().queryRecordModelByIDs(vmCreatorIDSelected, offset, requestData.getPageSize(), sortField, order);
        }
        RptStatisticVo rptStatisticVo = new RptStatisticVo();
        rptStatisticVo.setData(creatorRecordModels);
        rptStatisticVo.setCurrentPage(requestData.getTargetPage());
        rptStatisticVo.setPageSize(requestData.getPageSize());
        rptStatisticVo.setTotalRow(requestData.getTotalRow());
        return rptStatisticVo;
    }


    /**
     * Pages one creator's records of one data type, with the same count-first paging and a null
     * data list when nothing matches.
     */
    public RptStatisticVo getCreatorDetailInfoWithTypeByUserId(String creatorId, String dataType, Integer currentPage,
                                                               Integer pageSize, String sortField, String order) throws AbstractQingIntegratedException, SQLException {
        Integer totalRows = getCreateRecordDao().queryCreateDetailTotalRows(creatorId, dataType);
        PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(totalRows, currentPage, pageSize);

        List<DetailDataModel> modelList = null;
        if (requestData.getTotalRow() > 0) {
            Integer offset = (requestData.getTargetPage() - 1) * requestData.getPageSize();
            modelList = getCreateRecordDao().queryDetailsByOneCreator(creatorId, dataType, offset,
                    requestData.getPageSize(), sortField, order);
        }
        RptStatisticVo statisticVo = new RptStatisticVo();
        statisticVo.setData(modelList);

        statisticVo.setCurrentPage(requestData.getTargetPage());
        statisticVo.setPageSize(requestData.getPageSize());
        statisticVo.setTotalRow(requestData.getTotalRow());
        return statisticVo;
    }


    /**
     * 1、根据传过来的字段查询所有的结果集
     * 2、依据sql查询的结果集，生成各自的excel表格
     * 3、返回生成的excel文件名
     *
     * @param params
     * @return
     * @throws IOException
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     * @throws ExportNoContentException
     */
    public String exportExcel(Map<String, String> params) throws IOException, AbstractQingIntegratedException, SQLException, ExportNoContentException {
        // Both parameters arrive as JSON text, the headers as a list and the header-to-field
        // mapping as an object, and they go together into ExcelExportUtil.
        List<String> tableHeads = JsonUtil.decodeFromStringToList(params.get("tableHeads"), String.class);
        Map<String, String> headAndFieldMapping = JsonUtil.decodeFromString(params.get("headAndFieldMapping"), Map.class);

        ExcelExportUtil excelExportUtil = new ExcelExportUtil(tableHeads, headAndFieldMapping);
        String fileName = null;
        // Holds only an IOException so that it reaches close in the finally block; any other
        // exception, including ExportNoContentException, propagates with e still null.
        Exception e = null;
        try {
            excelExportUtil.buildExcelFile();
            // The count is read after the workbook is started, so an empty result still passes
            // through close in finally.
            Integer total = getDataTotal(params);
            if(total == null || total <= 0) {
                throw new ExportNoContentException("no content can be exported");
            }
            // Each sheet takes up to 300000 rows, so the sheet count is total / 300000 rounded up:
            // 650000 rows give 3 sheets.
            int sheetNum = total % 300000 == 0 ? total / 300000 : total / 300000 + 1;//excel的sheet数量
            // A full sheet is filled by 6 reads of 50000 rows each.
            int writeNumPerSheet = 6;//普通sheet循环写入的次数
            // For 650000 rows, 650000 - 2 * 300000 = 50000 rows remain, needing 1 read; an exact
            // 600000 leaves 300000 rows and 6 reads.
            int writeNumLastSheet = total - (sheetNum - 1) * 300000;//最后一个sheet需要写入的数量
            //最后一个sheet的写入次数为writeNumLastSheet / 5W向上取整
            int writeNumPerLastSheet = writeNumLastSheet % 50000 == 0 ? writeNumLastSheet / 50000 : writeNumLastSheet / 50000 + 1;
            for (int i = 0; i < sheetNum; i++) {
                Sheet sheet = excelExportUtil.buildExcelSheet();
                int writeNum = i == sheetNum - 1 ? writeNumPerLastSheet : writeNumPerSheet;
                for (int j = 0; j < writeNum; j++) {
                    // Offsets run across the whole result, not per sheet: sheet index 1, read
                    // index 2 starts at 1 * 300000 + 2 * 50000 = 400000.
                    int offset = i * 300000 + j * 50000;
                    int pageSize = 50000;
                    List<Map<String, String>> objectMaps = getObjectMaps(params, offset, pageSize);
                    // objectsToMap returns null for an empty page, so a short result ends this
                    // sheet's reads early, while the outer loop still creates any remaining
                    // sheets.
                    if(objectMaps == null) break;
                    excelExportUtil.insertExportData(objectMaps, sheet);
                }

            }
            // finish runs only after every sheet is written; close still runs afterwards in
            // finally.
            fileName = excelExportUtil.finish();
        } catch (IOException ex){
            e = ex;
            throw ex;
        } finally {
            excelExportUtil.close(e);
        }
        return fileName;
    }

    /**
     * 根据传入参数来获取对应查询的总条数
     *
     * @param params
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    private Integer  getDataTotal(Map<String,String> params) throws AbstractQingIntegratedException, SQLException {
        // The dispatch must match getObjectMaps. CREATOR_INDEX counts by creatorIds and DATA_INDEX
        // by types, creatorIds and name. Any other code counts by a single creatorId and type.
        Integer total=null;
        // A missing or non-numeric exportData makes parseInt throw NumberFormatException.
        int index = Integer.parseInt(params.get("exportData"));
        if (index == DataTypeMenu.CREATOR_INDEX.getCode()) {
            List<String> userIds = JsonUtil.decodeFromStringToList(params.get("creatorIds"), String.class);
            total = getCreateRecordDao().queryRecordModelTotalRows(userIds);
        } else if (index == DataTypeMenu.DATA_INDEX.getCode()) {
            List<String> types = JsonUtil.decodeFromStringToList(params.get("types"),String.class);
            List<String> creatorIds = JsonUtil.decodeFromStringToList(params.get("creatorIds"),String.class);
            String name = params.get("name");
            total = getCreateRecordDao().queryTypeRecordTotalRows(types, creatorIds, name);
        }else {
            String creatorId = params.get("creatorId");
            String type = params.get("type");
            total = getCreateRecordDao().queryCreateDetailTotalRows(creatorId, type);
        }
        return total;
    }

    /**根据传入参数来获取对应的结果集
     * @param params
     * @param offset
     * @param pageSize
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    private List<Map<String, String>> getObjectMaps(Map<String,String> params,Integer offset, Integer pageSize)
            throws AbstractQingIntegratedException, SQLException {
        List<Map<String, String>> res = null;
        // The same sort field and order go to every page read, so successive offsets page through
        // one requested ordering.
        String field = params.get("field");
        String order = params.get("order");
        int index = Integer.parseInt(params.get("exportData"));
        if (index == DataTypeMenu.CREATOR_INDEX.getCode()) {
            List<String> creatorIds = JsonUtil.decodeFromStringToList(params.get("creatorIds"),String.class);
            List<CreatorRecordModel> recordModels = getCreateRecordDao().queryRecordModelByIDs(creatorIds, offset, pageSize, field, order);
            // In this branch objectsToMap appends a total row to each page, so every 50000-row
            // chunk in the export ends with its own total covering only that chunk.
            res = CreatorRecordModel.objectsToMap(recordModels);
        } else if (index == DataTypeMenu.DATA_INDEX.getCode()) {
            List<String> arrIds = JsonUtil.decodeFromStringToList(params.get("creatorIds"),String.class);
            List<String> arrType = JsonUtil.decodeFromStringToList(params.get("types"),String.class);
            String name = params.get("name");
            List<DetailDataModel> models = getCreateRecordDao().dynamicQueryTypeRecord(arrType, arrIds, name, offset
                    , pageSize, field, order);
            res = DetailDataModel.objectsToMap(models);
        }else {
            String creatorId = params.get("creatorId");
            String type = params.get("type");
            List<DetailDataModel> dataModels = getCreateRecordDao().queryDetailsByOneCreator(creatorId, type,
                    offset, pageSize, field, order);
            res = DetailDataModel.objectsToMap(dataModels);
        }
        return res;
    }



}
