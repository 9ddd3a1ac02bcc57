/*
 * Serves the report operation-record screens by turning filter, sort and paging arguments into
 * calls on a lazily built RptOperationRecordDao and wrapping each page in an RptStatisticVo. The
 * index and record queries first ask the DAO for a row count, correct the requested page with
 * PaginationUtil, and fetch rows only when the count is positive. The detail queries take the
 * count from the caller instead. Export decodes a string parameter map, picks a query kind by its
 * numeric exportData code, and reads that query in 50000-row pages, six per sheet, into an Excel
 * file.
 */
package kd.bos.mservice.extreport.managekit.accession.domain;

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
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.managekit.accession.dao.RptOperationRecordDao;
import kd.bos.mservice.extreport.managekit.accession.model.DataAccessModel;
import kd.bos.mservice.extreport.managekit.accession.model.DataAccessionOperationDetailModel;
import kd.bos.mservice.extreport.managekit.accession.model.OperationDetailModel;
import kd.bos.mservice.extreport.managekit.accession.model.UserAccessModel;
import kd.bos.mservice.extreport.managekit.accession.model.UserAccessionOperationDetailModel;
import kd.bos.mservice.extreport.managekit.constant.DataTypeMenu;
import kd.bos.mservice.extreport.managekit.establish.model.RptStatisticVo;
import kd.bos.mservice.extreport.managekit.exception.ExportNoContentException;

import org.apache.poi.ss.usermodel.Sheet;

public class RptOperationRecordDomain {

    /**
     * Created on first use by getRptOperationRecordDao, not in the constructor; code in this class
     * reads it only through that getter, so it is never null when used.
     */
    private RptOperationRecordDao rptOperationRecordDao;
    private QingContext qingContext;
    private IDBExcuter dbExcuter;

    /**
     * Stores the executor and context unchanged; both are later handed to the DAO, and the context
     * also goes to the permission check.
     */
    public RptOperationRecordDomain(IDBExcuter dbExcuter, QingContext qingContext){
        this.dbExcuter = dbExcuter;
        this.qingContext = qingContext;
    }

    /**
     * Builds the DAO on the first call and returns the same instance afterwards, so every query of
     * this object shares one DAO.
     */
    public RptOperationRecordDao getRptOperationRecordDao() {
        if (rptOperationRecordDao == null){
            rptOperationRecordDao = new RptOperationRecordDao(dbExcuter,qingContext);
        }
        return rptOperationRecordDao;
    }

    /**
     * Returns one page of the per-data index, filtered by publish, snapshot and creator ids and a
     * time range, and sorted by field and order. The count query runs first, and its result is
     * both the VO's total and the input to page correction.
     */
    public RptStatisticVo queryDataAspectIndex(List<String> arrPublishId, List<String> arrSnapId, List<String> arrCreatorId, Date startTime, Date endTime,
                                               String field, String order, Integer targetPage, Integer pageSize) throws AbstractQingIntegratedException, SQLException{
        Integer totalRows = getRptOperationRecordDao().queryDataAspectIndexTotalRows(arrPublishId, arrSnapId, arrCreatorId, startTime, endTime);
        // getCorrectRequestData turns the raw total, page and size into corrected paging values.
        // The page actually read comes from these, while the VO below reports the caller's
        // targetPage unchanged.
        PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(totalRows, targetPage, pageSize);
        List<DataAccessModel> res = null;
        // With no matching rows the list query is skipped, and the VO carries null data rather
        // than an empty list.
        if (requestData.getTotalRow() > 0){
            // The offset counts the rows skipped before the page: with corrected page 3 and page
            // size 20 it is (3 - 1) * 20 = 40. The limit passed to the DAO is the caller's
            // pageSize, not the corrected one.
            Integer offset = (requestData.getTargetPage() -1) * requestData.getPageSize();
            res = getRptOperationRecordDao().queryDataAspectIndex(arrPublishId,arrSnapId,arrCreatorId,startTime,endTime,field,order,offset,pageSize);
        }
        // The VO echoes the request: currentPage and pageSize as given, and totalRow from the
        // count query.
        RptStatisticVo statisticVo = new RptStatisticVo();
        statisticVo.setData(res);
        statisticVo.setCurrentPage(targetPage);
        statisticVo.setPageSize(pageSize);
        statisticVo.setTotalRow(totalRows);
        return statisticVo;
    }

    /**
     * Same count-then-page flow as queryDataAspectIndex, listing per-user access records for one
     * source id within the time range.
     */
    public RptStatisticVo queryDataAspectAccessRecord(String sourceId, Date startTime, Date endTime, String field, String order,
                                           Integer targetPage, Integer pageSize) throws AbstractQingIntegratedException, SQLException{
        Integer totalRows = getRptOperationRecordDao().queryDataAspectAccessRecordTotalRows(sourceId, startTime, endTime);
        PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(totalRows, targetPage, pageSize);
        List<UserAccessModel> res = null;
        if (requestData.getTotalRow() > 0){
            Integer offset = (requestData.getTargetPage() -1) * requestData.getPageSize();
            res = getRptOperationRecordDao().queryDataAspectAccessRecord(sourceId,startTime,endTime,field,order,offset,pageSize);
        }
        RptStatisticVo statisticVo = new RptStatisticVo();
        statisticVo.setData(res);
        statisticVo.setCurrentPage(targetPage);
        statisticVo.setPageSize(pageSize);
        statisticVo.setTotalRow(totalRows);
        return statisticVo;
    }

    /**
     * Detail pages skip the count query. The caller supplies totalRows, which only feeds page
     * correction and the VO's total, and the DAO is queried even when it is zero.
     */
    public RptStatisticVo queryDataAspectDetailRecord(String sourceId, String userId, String operationType, Date startTime, Date endTime,
                                           String field, String order, Integer targetPage, Integer pageSize, Integer totalRows) throws AbstractQingIntegratedException, SQLException{
        PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(totalRows, targetPage, pageSize);
        // requestData.getOffSet() supplies the offset here, instead of the hand-computed (page -
        // 1) * size used by the data-side index and record queries.
        List<OperationDetailModel> res = getRptOperationRecordDao().queryDataAspectDetailRecord(sourceId, userId, operationType, startTime, endTime,
                field, order, requestData.getOffSet(), pageSize);
        RptStatisticVo statisticVo = new RptStatisticVo();
        statisticVo.setData(res);
        statisticVo.setCurrentPage(targetPage);
        statisticVo.setPageSize(pageSize);
        statisticVo.setTotalRow(totalRows);
        return statisticVo;
    }

    /**
     * Like queryDataAspectDetailRecord but without a user filter, returning
     * UserAccessionOperationDetailModel rows for one source id; totalRows again comes from the
     * caller.
     */
    public RptStatisticVo queryDataAspectDetailRecordWithUser(String sourceId, String operationType, Date startTime, Date endTime,
                                           String field, String order, Integer targetPage, Integer pageSize, Integer totalRows) throws AbstractQingIntegratedException, SQLException{
        PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(totalRows, targetPage, pageSize);
        List<UserAccessionOperationDetailModel> res = null;
        res = getRptOperationRecordDao().queryDataAspectDetailRecordWithUser(sourceId,operationType,startTime,endTime,field,
                order,requestData.getOffSet(),pageSize);
        RptStatisticVo statisticVo = new RptStatisticVo();
        statisticVo.setData(res);
        statisticVo.setCurrentPage(targetPage);
        statisticVo.setPageSize(pageSize);
        statisticVo.setTotalRow(totalRows);
        return statisticVo;
    }

    /**
     * Per-user index: the count and list queries share the user id list and time range, and rows
     * are fetched only when the count is positive.
     */
    public RptStatisticVo queryUserAspectIndex(List<String> userId, Date startTime, Date endTime,
                                                                        String field, String order, Integer targetPage, Integer pageSize) throws AbstractQingIntegratedException, SQLException{
        Integer totalRows = getRptOperationRecordDao().queryUserAspectIndexTotalRows(userId, startTime, endTime);
        PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(totalRows, targetPage, pageSize);
        List<UserAccessModel> res = null;
        if (requestData.getTotalRow() > 0) {
            Integer offset = requestData.getOffSet();
            res = getRptOperationRecordDao().queryUserAspectIndex(userId, startTime, endTime,  field, order, offset, pageSize);
        }
        RptStatisticVo statisticVo = new RptStatisticVo();
        statisticVo.setData(res);
        statisticVo.setCurrentPage(targetPage);
        statisticVo.setPageSize(pageSize);
        statisticVo.setTotalRow(totalRows);
        return statisticVo;
    }

    /**
     * Lists the data one user accessed in the time range. The count comes from
     * queryUserAspectAccessModelTotalRows while the rows come from queryUserAspectAccessRecord, so
     * both must apply the same filters for the paging to line up.
     */
    public RptStatisticVo queryUserAspectAccessModel(String userId, Date startTime, Date endTime,
                                                    String field, String order, Integer targetPage, Integer pageSize)  throws AbstractQingIntegratedException, SQLException{
        Integer totalRows = getRptOperationRecordDao().queryUserAspectAccessModelTotalRows(userId, startTime, endTime);
        PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(totalRows, targetPage, pageSize);
        List<DataAccessModel> res = null;
        if (requestData.getTotalRow() > 0){
            res = getRptOperationRecordDao().queryUserAspectAccessRecord(userId, startTime, endTime,  field, order, requestData.getOffSet(), pageSize);
        }
        RptStatisticVo statisticVo = new RptStatisticVo();
        statisticVo.setData(res);
        statisticVo.setCurrentPage(targetPage);
        statisticVo.setPageSize(pageSize);
        statisticVo.setTotalRow(totalRows);
        return statisticVo;
    }

    /**
     * Operation details for one user on one source, filtered by operationType; it uses the
     * caller-supplied totalRows, and the DAO is queried whatever the count.
     */
    public RptStatisticVo queryUserAspectDetailModel(String sourceId, String userId, String operationType, Date startTime, Date endTime,
                                                                          String field, String order, Integer targetPage, Integer pageSize, Integer totalRows) throws AbstractQingIntegratedException, SQLException{
        PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(totalRows, targetPage, pageSize);
        Integer offset = requestData.getOffSet();
        List<OperationDetailModel> res = getRptOperationRecordDao().queryUserAspectDetailModel(sourceId, userId, operationType, startTime, endTime,
                field, order, offset, pageSize);
        RptStatisticVo statisticVo = new RptStatisticVo();
        statisticVo.setData(res);
        statisticVo.setCurrentPage(targetPage);
        statisticVo.setPageSize(pageSize);
        statisticVo.setTotalRow(totalRows);
        return statisticVo;
    }

    /**
     * Operation details for one user across all data, returned as
     * DataAccessionOperationDetailModel rows; paging follows the same caller-total pattern.
     */
    public RptStatisticVo queryUserAspectDetailModelWithData(String userId, String operationType, Date startTime, Date endTime,
                                                                   String field, String order, Integer targetPage, Integer pageSize, Integer totalRows) throws AbstractQingIntegratedException, SQLException{
        PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(totalRows, targetPage, pageSize);
        Integer offset = requestData.getOffSet();
        List<DataAccessionOperationDetailModel> res = getRptOperationRecordDao().queryUserAspectDetailModelWithData(userId, operationType, startTime, endTime,
                field, order, offset, pageSize);
        RptStatisticVo statisticVo = new RptStatisticVo();
        statisticVo.setData(res);
        statisticVo.setCurrentPage(targetPage);
        statisticVo.setPageSize(pageSize);
        statisticVo.setTotalRow(totalRows);
        return statisticVo;
    }

    /**
     * Builds an Excel file from the query kind chosen by the exportData param and returns the name
     * given by ExcelExportUtil.finish. Every value in params is a string: lists and the head
     * mapping are JSON, and times are epoch milliseconds. Throws ExportNoContentException when the
     * total is null or not positive.
     */
    public String exportExcel(Map<String,String> params) throws IOException, ExportNoContentException, AbstractQingIntegratedException, SQLException{
        // The head list and the head-to-field map are both JSON strings. They are decoded here and
        // given to ExcelExportUtil, which later receives each page of row maps from getObjectMaps
        // through insertExportData.
        List<String> tableHeads = JsonUtil.decodeFromStringToList(params.get("tableHeads"),String.class);
        Map<String,String> headAndFieldMapping = JsonUtil.decodeFromString(params.get("headAndFieldMapping"),Map.class);
        ExcelExportUtil excelExportUtil = new ExcelExportUtil(tableHeads,headAndFieldMapping);
        String fileName = null;
        // Holds a caught IOException so that close can be told the export failed; other exceptions
        // leave it null when close runs.
        Exception e = null;
        try {
            // The workbook is created before the total is read, so the no-content path still
            // reaches close in finally.
            excelExportUtil.buildExcelFile();
            // 首先计算需要导出的总数据量并分sheet写入
            Integer total = getDataTotal(params);
            if (total == null || total <= 0) {
                throw new ExportNoContentException("no content can be exported");
            }
            // The sheet count is the total divided by 300000, rounded up. For example, 650000 rows
            // give 2 full sheets plus a remainder of 50000, so 3 sheets.
            int sheetNum = (total % 300000 == 0) ? total / 300000 : (total / 300000) + 1;
            // 每个sheet支持导出的分页数量
            int writeNumPerSheet = 6;
            // 计算最后一个sheet中的数据量
            int writeNumLastSheet = total - (sheetNum - 1) * 300000;
            // 最后一个sheet需要写入的次数
            int writeNumPerLastSheet = writeNumLastSheet % 50000 == 0 ? (writeNumLastSheet / 50000) : (writeNumLastSheet / 50000) + 1;
            // Each full sheet gets six writes of 50000, which is exactly its 300000 rows, and the
            // last sheet gets only the writes its remainder needs. With 650000 rows the last sheet
            // holds 50000 rows and takes one write; with 350001 it holds 50001 and takes two.
            for (int i = 0; i < sheetNum; i++) {
                // 生成sheet
                Sheet sheet = excelExportUtil.buildExcelSheet();
                // 每个sheet 中需要插入多少次数据，依据数据总量以及sheet数量
                int writeNum = i == sheetNum - 1 ? writeNumPerLastSheet : writeNumPerSheet;
                for (int j = 0; j < writeNum; j++) {
                    // 构建 offset , pageSize 进行数据分页
                    int offset = i * 300000 + j * 50000;
                    // The page size is fixed at 50000 however many rows remain. Since 6 * 50000
                    // matches the 300000-row sheet size, these constants must change together.
                    int pageSize = 50000;
                    List<Map<String, String>> objectMaps = getObjectMaps(params, offset, pageSize);
                    // A null row list stops writing to the current sheet only; the outer loop
                    // still builds any remaining sheets.
                    if (objectMaps == null) {
                        break;
                    }
                    // 数据插入sheet中
                    excelExportUtil.insertExportData(objectMaps, sheet);
                }
            }
            // finish produces the file name returned to the caller, and it is reached only when
            // every page was written without an exception.
            fileName = excelExportUtil.finish();
        }catch (IOException ex){
            // Only IOException is recorded before it is rethrown. ExportNoContentException,
            // SQLException and runtime errors reach finally with e still null.
            e = ex;
            throw ex;
        }finally {
            // close runs on every path, including the no-content exception, and receives either
            // the recorded IOException or null.
            excelExportUtil.close(e);
        }
        return fileName;
    }

    /**
     * Returns the row count that sizes the export. For the index and record kinds it reruns the
     * DAO count queries used by the page methods, with the same filters that getObjectMaps reads.
     * For the four detail kinds it takes the total string sent in params, and an unrecognized code
     * leaves it null.
     */
    private Integer getDataTotal(Map<String,String> params) throws AbstractQingIntegratedException, SQLException{
        Integer total = null;
        // Integer.parseInt throws NumberFormatException if exportData is missing or not a number,
        // so this happens before any query runs.
        int index = Integer.parseInt(params.get("exportData"));
        if (index == DataTypeMenu.ACCESS_DATA_INDEX.getCode()){
            List<String> arrPublishId = JsonUtil.decodeFromStringToList(params.get("arrPublishId"),String.class);
            List<String> arrSnapId = JsonUtil.decodeFromStringToList(params.get("arrSnapId"),String.class);
            List<String> arrCreatorId = JsonUtil.decodeFromStringToList(params.get("arrCreatorId"),String.class);
            // Times arrive as epoch milliseconds; a missing or non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            Date startTime = new Date(Long.parseLong(params.get("startTime")));
            Date endTime = new Date(Long.parseLong(params.get("endTime")));
            total = getRptOperationRecordDao().queryDataAspectIndexTotalRows(arrPublishId,arrSnapId,arrCreatorId,startTime,endTime);
        }else if (index == DataTypeMenu.ACCESS_DATA_RECORD.getCode()){
            String sourceId = params.get("sourceId");
            Date startTime = new Date(Long.parseLong(params.get("startTime")));
            Date endTime = new Date(Long.parseLong(params.get("endTime")));
            total = getRptOperationRecordDao().queryDataAspectAccessRecordTotalRows(sourceId,startTime,endTime);
        }else if (index == DataTypeMenu.ACCESS_USER_INDEX.getCode()){
            List<String> arrCreatorId = JsonUtil.decodeFromStringToList(params.get("arrCreatorId"),String.class);
            Date startTime = new Date(Long.parseLong(params.get("startTime")));
            Date endTime = new Date(Long.parseLong(params.get("endTime")));
            // The user index filter is read from the arrCreatorId key, the same key the data index
            // uses for creators.
            total = getRptOperationRecordDao().queryUserAspectIndexTotalRows(arrCreatorId,startTime,endTime);
        }else if (index == DataTypeMenu.ACCESS_USER_RECORD.getCode()){
            String userId = params.get("userId");
            Date startTime = new Date(Long.parseLong(params.get("startTime")));
            Date endTime = new Date(Long.parseLong(params.get("endTime")));
            total = getRptOperationRecordDao().queryUserAspectAccessModelTotalRows(userId,startTime,endTime);
        }else if (index == DataTypeMenu.ACCESS_USER_DETAIL_RECORD.getCode() ||
                index == DataTypeMenu.ACCESS_USER_DETAIL_RECORD_WITH_DATA.getCode()){
            // For the detail kinds, the total given in params alone decides how many sheets and
            // pages are read.
            total = Integer.parseInt(params.get("total"));
        }else if (index == DataTypeMenu.ACCESS_DATA_DETAIL_RECORD.getCode() ||
                index == DataTypeMenu.ACCESS_DATA_DETAIL_RECORD_WITH_USER.getCode()){
            total = Integer.parseInt(params.get("total"));
        }
        return total;
    }

    // 根据分页信息，获取数据模型，并且转化为map对象
    private List<Map<String,String>> getObjectMaps(Map<String,String> params,Integer offset,Integer pageSize) throws AbstractQingIntegratedException, SQLException{
        // The sort field and order are shared by every query kind and are passed to the DAO
        // unchanged.
        String field = params.get("field");
        String order = params.get("order");

        // The exportData code is parsed again on every page call, and each branch decodes its JSON
        // filters and times again, so each 50000-row page repeats this parsing.
        int index = Integer.parseInt(params.get("exportData"));
        if (index == DataTypeMenu.ACCESS_DATA_INDEX.getCode()){
            List<String> arrPublishId = JsonUtil.decodeFromStringToList(params.get("arrPublishId"),String.class);
            List<String> arrSnapId = JsonUtil.decodeFromStringToList(params.get("arrSnapId"),String.class);
            List<String> arrCreatorId = JsonUtil.decodeFromStringToList(params.get("arrCreatorId"),String.class);
            Date startTime = new Date(Long.parseLong(params.get("startTime")));
            Date endTime = new Date(Long.parseLong(params.get("endTime")));
            List<DataAccessModel> dataAccessModels = getRptOperationRecordDao().queryDataAspectIndex(
                    arrPublishId,arrSnapId,arrCreatorId,startTime,endTime,field,order,offset,pageSize);
            // Each model type converts its page to string maps for insertExportData. The boolean
            // given to fromObjectToMap is true for the index kind and false for the record kind of
            // the same model.
            return DataAccessModel.fromObjectToMap(dataAccessModels,true);
        }else if (index == DataTypeMenu.ACCESS_DATA_RECORD.getCode()){
            String sourceId = params.get("sourceId");
            Date startTime = new Date(Long.parseLong(params.get("startTime")));
            Date endTime = new Date(Long.parseLong(params.get("endTime")));
            List<UserAccessModel> accessModels = getRptOperationRecordDao().queryDataAspectAccessRecord(sourceId,
                    startTime,endTime,field,order,offset,pageSize);
            return UserAccessModel.fromObjectToMap(accessModels,false);
        }else if (index == DataTypeMenu.ACCESS_USER_INDEX.getCode()){
            List<String> arrCreatorId = JsonUtil.decodeFromStringToList(params.get("arrCreatorId"),String.class);
            Date startTime = new Date(Long.parseLong(params.get("startTime")));
            Date endTime = new Date(Long.parseLong(params.get("endTime")));
            List<UserAccessModel> accessModels = getRptOperationRecordDao().queryUserAspectIndex(arrCreatorId,startTime,endTime,field,order,offset,pageSize);
            return UserAccessModel.fromObjectToMap(accessModels,true);
        }else if (index == DataTypeMenu.ACCESS_USER_RECORD.getCode()){
            String userId = params.get("userId");
            Date startTime = new Date(Long.parseLong(params.get("startTime")));
            Date endTime = new Date(Long.parseLong(params.get("endTime")));
            List<DataAccessModel> dataAccessModels = getRptOperationRecordDao().queryUserAspectAccessRecord(userId,startTime,endTime,field,order,offset,pageSize);
            return DataAccessModel.fromObjectToMap(dataAccessModels,false);
        }else if (index == DataTypeMenu.ACCESS_USER_DETAIL_RECORD.getCode()){
            String sourceId = params.get("sourceId");
            String userId = params.get("userId");
            String operationType = params.get("operationType");
            Date startTime = new Date(Long.parseLong(params.get("startTime")));
            Date endTime = new Date(Long.parseLong(params.get("endTime")));
            List<OperationDetailModel> operationDetailModels = getRptOperationRecordDao().queryUserAspectDetailModel(
                    sourceId,userId,operationType,startTime,endTime,field,order,offset,pageSize
            );
            return OperationDetailModel.fromObjectToMap(operationDetailModels);
        }else if (index == DataTypeMenu.ACCESS_USER_DETAIL_RECORD_WITH_DATA.getCode()){
            String userId = params.get("userId");
            String operationType = params.get("operationType");
            Date startTime = new Date(Long.parseLong(params.get("startTime")));
            Date endTime = new Date(Long.parseLong(params.get("endTime")));
            List<DataAccessionOperationDetailModel> dataAccessionDetailModels = getRptOperationRecordDao().queryUserAspectDetailModelWithData(
                    userId,operationType,startTime,endTime,field,order,offset,pageSize
            );
            return DataAccessionOperationDetailModel.toObjectTMap(dataAccessionDetailModels);
        }else if (index == DataTypeMenu.ACCESS_DATA_DETAIL_RECORD.getCode()){
            String userId = params.get("userId");
            String sourceId = params.get("sourceId");
            String operationType = params.get("operationType");
            Date startTime = new Date(Long.parseLong(params.get("startTime")));
            Date endTime = new Date(Long.parseLong(params.get("endTime")));
            List<OperationDetailModel> operationDetailModels = getRptOperationRecordDao().queryDataAspectDetailRecord(
                    sourceId,userId,operationType,startTime,endTime,field,order,offset,pageSize
            );
            return OperationDetailModel.fromObjectToMap(operationDetailModels);
        }else if (index == DataTypeMenu.ACCESS_DATA_DETAIL_RECORD_WITH_USER.getCode()){
            // This kind reads the sourceId param and passes it as the publish id to
            // queryDataAspectDetailRecordWithUser.
            String publishId = params.get("sourceId");
            String operationType = params.get("operationType");
            Date startTime = new Date(Long.parseLong(params.get("startTime")));
            Date endTime = new Date(Long.parseLong(params.get("endTime")));
            List<UserAccessionOperationDetailModel> accessionDetailModels = getRptOperationRecordDao().queryDataAspectDetailRecordWithUser(
                    publishId,operationType,startTime,endTime,field,order,offset,pageSize
            );
            return UserAccessionOperationDetailModel.toObjectTMap(accessionDetailModels);
        }
        // Reached only for a code that none of the eight branches handle; exportExcel treats null
        // as the end of the current sheet.
        return null;
    }

    /**
     * Delegates to IntegratedHelper with this instance's context and the given app id. No query or
     * export method here calls it, so callers must make the check themselves before querying or
     * exporting.
     */
    public boolean checkPermission(String appID){
        return IntegratedHelper.checkRptAccessRecordPermission(qingContext, appID);
    }

}
