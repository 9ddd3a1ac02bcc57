/*
 * Exposes snapshot schedule operations as request handlers, each taking a map of string parameters
 * and returning a serialized byte response. A handler reads its parameters from the map, decodes
 * JSON lists or numbers where needed, calls one method on a shared SnapScheduleConfigDomain and
 * wraps the result in a ResponseSuccessWrap. Exceptions caught inside a handler go through the
 * same ResponseUtil.output call, so callers get bytes for success and failure alike. The context,
 * database executor, transaction manager and schedule engine must be injected through the four
 * setters before any handler runs, because the domain is built once from those fields.
 */
package kd.bos.mservice.extreport.snapschedule;

import com.dornemex.bos.datawizard.edd.web.vo.TableRowSet;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.framework.server.annotation.longtime.LongTimeServiceMethodAnnotation;
import com.dornemex.bos.qing.publish.model.ValueTextPair;
import com.dornemex.bos.qing.response.ResponseSuccessWrap;
import com.dornemex.bos.qing.response.ResponseUtil;
import com.dornemex.bos.qing.schedule.AbstractScheduleEngine;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.schedule.IScheduleEngineable;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.JsonUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.old.rpts.web.filter.FilterSchemeInfo;
import kd.bos.mservice.extreport.snapschedule.domain.SnapScheduleConfigDomain;
import kd.bos.mservice.extreport.snapschedule.exception.SnapScheduleException;
import kd.bos.mservice.extreport.snapschedule.model.vo.CodingRuleInfo;
import kd.bos.mservice.extreport.snapschedule.model.vo.FilterInfoVO;
import kd.bos.mservice.extreport.snapschedule.model.vo.PublishedExtReportVO;
import kd.bos.mservice.extreport.snapschedule.model.vo.SnapScheduleConfigVO;

public class SnapScheduleManageService implements IQingContextable, IDBAccessable, IScheduleEngineable {

    private QingContext qingContext;
    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;
    private IScheduleEngine scheduleEngine;
    /**
     * Built on first use by getScheduleConfigDomain and then reused by every handler on this
     * instance.
     */
    private SnapScheduleConfigDomain snapScheduleConfigDomain;

    @Override
    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    @Override
    public void setDbExcuter(IDBExcuter dbExcuter) {
      this.dbExcuter = dbExcuter;
    }

    @Override
    public void setTx(ITransactionManagement tx) {
       this.tx = tx;
    }

    @Override
    public void setScheduleEngine(IScheduleEngine scheduleEngine) {
       this.scheduleEngine = scheduleEngine;
    }

    /**
     * Creates the domain on the first call from the context, executor and transaction fields as
     * they stand at that moment, then hands it the schedule engine; setter calls made after that
     * do not reach the already built domain.
     */
    private SnapScheduleConfigDomain getScheduleConfigDomain(){
        if(snapScheduleConfigDomain==null){
            snapScheduleConfigDomain = new SnapScheduleConfigDomain(qingContext,dbExcuter,tx);
            snapScheduleConfigDomain.setScheduleEngine(scheduleEngine);
        }
        return snapScheduleConfigDomain;
    }

    public byte[] saveScheduleInfo(Map<String,String> params){
        try {
            // The domain returns the id of the saved schedule, which becomes the whole response
            // payload.
            String scheduleId = getScheduleConfigDomain().saveScheduleInfo(params);
            return ResponseUtil.output(new ResponseSuccessWrap(scheduleId));
        } catch (Exception ex) {
            return ResponseUtil.output(ex);
        }
    }

    public byte[] loadScheduleInfo(Map<String,String> params) {
        String scheduleId = params.get("scheduleId");
        String searchText = params.get("searchText");
        // pageSize and targetPage are parsed before the try block, so a missing or non-numeric
        // value throws NumberFormatException out of this method instead of becoming an error
        // response.
        Integer pageSize = Integer.parseInt(params.get("pageSize"));
        Integer targetPage = Integer.parseInt(params.get("targetPage"));
        try {
            // The domain takes the target page before the page size, the reverse of the order in
            // which they are read above.
            Map<String,Object> map = getScheduleConfigDomain().loadScheduleInfo(scheduleId, targetPage, pageSize,searchText);
            return ResponseUtil.output(new ResponseSuccessWrap(map));
        } catch (Exception ex) {
            return ResponseUtil.output(ex);
        }
    }

    public byte[] loadAllScheduleInfoBySearch(Map<String,String> params) {
        String scheduleId = params.get("scheduleId");
        String searchText = params.get("searchText");
        try {
            // No paging arguments are passed here, only the schedule id and search text, and the
            // domain's list is returned as is.
            List<SnapScheduleConfigVO> snapScheduleConfigVOList = getScheduleConfigDomain().loadAllScheduleInfoBySearch(scheduleId, searchText);
            return ResponseUtil.output(new ResponseSuccessWrap(snapScheduleConfigVOList));
        } catch (Exception ex) {
            return ResponseUtil.output(ex);
        }
    }

    public byte[] deleteSchedule(Map<String, String> params) {
        String scheduleIdsStr = params.get("scheduleIds");    //所有要删除的单据计划id
        try {
            // scheduleIds holds a JSON array of id strings; a value that cannot be decoded fails
            // inside the try and is returned as an error response.
            List<String> scheduleIds = JsonUtil.decodeFromStringToList(scheduleIdsStr, String.class);
            getScheduleConfigDomain().deleteSchedule(scheduleIds);
            // Success carries a null payload.
            return ResponseUtil.output(new ResponseSuccessWrap(null));
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    public byte[] operateSchedule(Map<String, String> params) {
        String scheduleIdsStr = params.get("scheduleIds");   //所有要操作的单据计划id
        // The enable value is forwarded as a raw string; this method does not parse or check it.
        String enableSchedule = params.get("enable");        //是否是启用可操作
        try{
            // Decoded the same way as in deleteSchedule, so a bad id list becomes an error
            // response.
            List<String> scheduleIds = JsonUtil.decodeFromStringToList(scheduleIdsStr,String.class);
            getScheduleConfigDomain().operateSchedule(scheduleIds,enableSchedule);
            return ResponseUtil.output(new ResponseSuccessWrap(null));
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    public byte[] loadFilterParam(Map<String, String> params) {
        String scheduleId = params.get("scheduleId");   //单据计划id
        try{
            // The filter parameters come back from the domain as a single string and are sent
            // unchanged.
            String filterParam = getScheduleConfigDomain().loadFilterParam(scheduleId);
            return ResponseUtil.output(new ResponseSuccessWrap(filterParam));
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    public byte[] loadCodingRuleInfo(Map<String, String> params) {
        String scheduleId = params.get("scheduleId");   //单据计划id
        try{
            CodingRuleInfo codingRuleInfo = getScheduleConfigDomain().loadCodingRuleInfo(scheduleId);
            return ResponseUtil.output(new ResponseSuccessWrap(codingRuleInfo));
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    public byte[] getScheduleNameByInputText(Map<String, String> params) {
        String inputText = params.get("inputText"); //输入框内的文字
        // Names are looked up for the current user taken from the context, not from the request
        // parameters.
        String userId = qingContext.getUserId();
        try{
            Map<String,List<String>> snapNameMap  = getScheduleConfigDomain().getScheduleNameByInputText(userId,inputText);
            return ResponseUtil.output(new ResponseSuccessWrap(snapNameMap));
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    public byte[] loadAllExtReportInfos(Map<String, String> params) {
        try{
            // Boolean.parseBoolean yields true only for "true" in any letter case, so an absent or
            // misspelled isPreset means false.
            Boolean isPreset =Boolean.parseBoolean( params.get("isPreset"));
            // Reports come back grouped under string keys, each holding a list of published report
            // beans.
            Map<String,List<PublishedExtReportVO>> reportInfos = getScheduleConfigDomain().loadAllExtReportInfos(isPreset);
            return ResponseUtil.output(new ResponseSuccessWrap(reportInfos));
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    @LongTimeServiceMethodAnnotation
    public byte[] getReportFilter(Map<String, String> params) {
        String reportId = params.get("reportId");
        String publishId = params.get("publishId");
        try{
            FilterInfoVO filterInfoVO = getScheduleConfigDomain().getReportFilter(reportId,publishId);
            return ResponseUtil.output(new ResponseSuccessWrap(filterInfoVO));
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }


    public byte[] cronExpression(Map<String,String> params){
        String cronExpression = params.get("cron");
        try {
            // The schedule engine turns the cron text into a list of strings; an invalid
            // expression raises ParseException.
            List<String> result = AbstractScheduleEngine.cronExpression(cronExpression);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(result);
            return ResponseUtil.output(wrap);
        } catch (ParseException e) {
            // 无效的cron表达式
            SnapScheduleException exception = new SnapScheduleException(e.getMessage(), 2012001);
            return ResponseUtil.output(exception);
        }
    }

    @LongTimeServiceMethodAnnotation
    public byte[] getDelaySuppliedValue(Map<String,String> params){
        String pageId = params.get("pageId");
        String paramName = params.get("paramName");
        String textName = params.get("textName");
        String valueName = params.get("valueName");
        // dataSourceType is parsed outside the try, so a missing or non-numeric value escapes as
        // NumberFormatException.
        int dataSourceType = Integer.parseInt(params.get("dataSourceType"));
        String  reportId = params.get("reportId");
        String xmlContent = params.get("datasetXml");
        String paramValues = params.get("paramValues");
        try{
            // All eight request values are forwarded unchanged; the dataset XML and the parameter
            // values travel as raw strings.
            TableRowSet tableRowSet =  getScheduleConfigDomain().getReportDelaySuppliedValue(pageId,paramName,textName,valueName,
                    dataSourceType, reportId, xmlContent, paramValues);
            return ResponseUtil.output(new ResponseSuccessWrap(tableRowSet));
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    /**
     * 清理单据条件数据缓存
     */
    @LongTimeServiceMethodAnnotation
    public byte[] cleanReportRuntimeCache(Map<String,String> params){
        String pageIdList = params.get("pageIds");
        try{
            // pageIds arrives as a JSON array string and is decoded into the list of page ids
            // whose cached data the domain clears.
            List<String> pageIds = JsonUtil.decodeFromStringToList(pageIdList, String.class);
            getScheduleConfigDomain().cleanReportRuntimeCache(pageIds);
            return ResponseUtil.output(new ResponseSuccessWrap(null));
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    /**
     * 转化新旧方案
     */
    public byte[] convertFilterSchemeParam(Map<String, String> params) {
       // flag is parsed before the try, so a missing or non-numeric value throws rather than
       // returning an error response.
       int flag =  Integer.parseInt(params.get("flag"));
       String pageId = params.get("pageId");
       String schemeName = params.get("schemeName");
       String schemeContent = params.get("schemeContent");
       String scheduleId = params.get("scheduleId");
       try{
           // The remaining values are passed as raw strings, and the converted scheme info becomes
           // the payload.
           FilterSchemeInfo filterSchemeInfo = getScheduleConfigDomain().convertFilterSchemeParam(flag,pageId,schemeName,schemeContent,scheduleId);
           return ResponseUtil.output(new ResponseSuccessWrap(filterSchemeInfo));
       }catch (Exception e){
           return ResponseUtil.output(e);
       }
    }

    /**
     * 获取系统支持的时间选择
     */
    public byte[] loadSystemDateTypes(Map<String, String> params) {
       try{
           // The map's keys are integer date-type codes, each mapped to a string.
           Map<Integer,String> systemDateTypes = getScheduleConfigDomain().loadSystemDateTypes();
           return ResponseUtil.output(new ResponseSuccessWrap(systemDateTypes));
       }catch (Exception e){
           return ResponseUtil.output(e);
       }
    }

    /**
     * 根据前端传值获取编码规则结果示例
     */
    public byte[] getCodingRuleResultEg(Map<String, String> params) {
        String jsonCodingRuleInfo = params.get("model");
        try{
            // model carries a JSON-encoded CodingRuleInfo; decoding errors land in the same catch
            // block as domain errors.
            CodingRuleInfo codingRuleInfo = (CodingRuleInfo)JsonUtil.decodeFromString(jsonCodingRuleInfo,CodingRuleInfo.class);
            // The example result is computed from the decoded rule alone, without a schedule id.
            String codingRuleResultEg = getScheduleConfigDomain().getCodingRuleResultEg(codingRuleInfo);
            return ResponseUtil.output(new ResponseSuccessWrap(codingRuleResultEg));
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    /**
     * 获取接收方用户和角色列表
     */
    public byte[] getScheduleNotifyUserRoles(Map<String, String> params) {
        String scheduleId = params.get("scheduleId");
        try {
            // The payload is a list of lists of value/text pairs, as built by the domain for this
            // schedule.
            List<List<ValueTextPair>> userRoles = getScheduleConfigDomain().getScheduleNotifyUserRoles(scheduleId);
            return ResponseUtil.output(new ResponseSuccessWrap(userRoles));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    /**
     * 校验预置报表管理权限
     */
    public byte[] checkPresetPermission(Map<String, String> params) {
        try {
            // The request parameters are not read; the result depends only on the current context.
            Map<String,Object> result = new HashMap<String,Object>();
            boolean isPresetManagePermission = IntegratedHelper.checkExtReportPresetManagePermission(qingContext);
            // The response is a map with the single key isPresetManagePermission holding the
            // boolean check result.
            result.put("isPresetManagePermission",isPresetManagePermission);
            return ResponseUtil.output(new ResponseSuccessWrap(result));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }


}
