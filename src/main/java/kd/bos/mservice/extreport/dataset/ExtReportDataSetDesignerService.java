/*
 * Dataset designer and parameter-control requests are served here: each public method reads string
 * entries from a request map, parses numbers or a JSON dataset model as needed, and delegates to
 * one of three lazily built domain objects. The result is wrapped in a success envelope and
 * serialized to bytes. Exceptions raised inside a method's try block come back as an error
 * response rather than being thrown. Replies carrying dataset or parameter models use
 * ModelParserUtil's custom encoder, and the others use the default one. The context, executor and
 * transaction setters must run before the first request, because each domain captures those values
 * once, when it is created.
 */
package kd.bos.mservice.extreport.dataset;

import com.dornemex.bos.datawizard.edd.web.vo.TableRowSet;
import com.dornemex.bos.framework.sysvar.vo.SystemVariant;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.data.model.vo.AbstractNode;
import com.dornemex.bos.qing.macro.domain.AbstractMacroDomain;
import com.dornemex.bos.qing.macro.domain.MacroCommonDomain;
import com.dornemex.bos.qing.macro.model.vo.PreviewData;
import com.dornemex.bos.qing.response.ResponseSuccessWrap;
import com.dornemex.bos.qing.response.ResponseUtil;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.ext.ui.wizards.formula.config.Function;
import com.dornemex.cosmic.ctrl.ext.util.formula.SyntaxCheckResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.constant.DataSetType;
import kd.bos.mservice.extreport.dataset.constant.DataSourceType;
import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetDesignerDomain;
import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetParamCtrlDomain;
import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetRuntimeDomain;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.ModelParserUtil;
import kd.bos.mservice.extreport.dataset.model.entity.EntityPreviewData;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.vo.DataSetTableVO;
import kd.bos.mservice.extreport.dataset.model.vo.DataSourceCheckerVO;
import kd.bos.mservice.extreport.dataset.model.vo.DataSourceTableObjectVO;
import kd.bos.mservice.extreport.dataset.model.vo.DatasetModelVO;
import kd.bos.mservice.extreport.dataset.model.vo.ImportParamMenuVO;
import kd.bos.mservice.extreport.dataset.model.vo.LinkageVO;
import kd.bos.mservice.extreport.dataset.model.vo.OutDBVO;
import kd.bos.mservice.extreport.dataset.model.vo.ParameterModelVO;
import kd.bos.mservice.extreport.manage.model.DataSetVO;

/**
 * Request handler whose context, database executor and transaction manager are injected through
 * the two interfaces' setters, and whose work is delegated to the domain classes.
 */
public class ExtReportDataSetDesignerService implements IQingContextable, IDBAccessable {

    /**
     * Set through setQingContext and handed to each domain when that domain is created, so a later
     * change does not reach a domain that already exists.
     */
    private QingContext qingContext;
    /**
     * Transaction manager shared by every domain created by this service.
     */
    private ITransactionManagement tx;
    /**
     * Database executor shared by every domain created by this service.
     */
    private IDBExcuter dbExcuter;
    /**
     * Stays null until getExtReportDataSetDesignerDomain first runs, and then holds that one
     * instance.
     */
    private ExtReportDataSetDesignerDomain extReportDataSetDesignerDomain;
    /**
     * Stays null until getExtReportDataSetParamCtrlDomain first runs.
     */
    private ExtReportDataSetParamCtrlDomain extReportDataSetParamCtrlDomain;
    private AbstractMacroDomain macroDomain;
    private MacroCommonDomain macroCommonDomain;
    /**
     * Stays null until getDataSetRuntimeDomain first runs.
     */
    private ExtReportDataSetRuntimeDomain dataSetRuntimeDomain;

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

    private ExtReportDataSetDesignerDomain getExtReportDataSetDesignerDomain() {
        // The domain is built on first use from whatever context, executor and transaction are set
        // at that moment, and every later call reuses that instance.
        if (extReportDataSetDesignerDomain == null) {
            extReportDataSetDesignerDomain = new ExtReportDataSetDesignerDomain(qingContext, dbExcuter, tx);
        }
        return extReportDataSetDesignerDomain;
    }

    private ExtReportDataSetRuntimeDomain getDataSetRuntimeDomain() {
        // Uses the same lazy creation as the designer domain, with the same three collaborators in
        // the same argument order.
        if (dataSetRuntimeDomain == null) {
            dataSetRuntimeDomain = new ExtReportDataSetRuntimeDomain(qingContext, dbExcuter, tx);
        }
        return dataSetRuntimeDomain;
    }

    private ExtReportDataSetParamCtrlDomain getExtReportDataSetParamCtrlDomain() {
        if (extReportDataSetParamCtrlDomain == null) {
            // This constructor takes the transaction before the executor, which differs from the
            // other two domains, so keep this argument order if the call is edited.
            extReportDataSetParamCtrlDomain = new ExtReportDataSetParamCtrlDomain(qingContext, tx, dbExcuter);
        }
        return extReportDataSetParamCtrlDomain;
    }

    //----------------------------------------------数据集主服务--------------------------------------------------------
    public byte[] loadModel(Map<String, String> params) {
        // Reading the id inside the try means any failure from the domain, including an unknown
        // id, becomes an error response.
        try {
            String dataSetId = params.get("dataSetId");
            DatasetModelVO datasetModelVO = getExtReportDataSetDesignerDomain().loadModel(dataSetId);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(datasetModelVO);
            // Uses the custom encoder because the value object holds a dataset model.
            return ResponseUtil.output(ModelParserUtil.customJsonEncoder, wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] saveModel(Map<String, String> params) {
        // modelCacheId is passed through unchanged, and the domain decides how it relates the
        // cached model to the saved one.
        String dataSetId = params.get("dataSetId");
        String modelCacheId = params.get("modelCacheId");
        try {
            AbstractDataSetModel dataSetModel = ModelParserUtil.fromJson(params.get("model"));
            // The reply carries the model returned by the domain, not the one parsed from the
            // request, so changes the domain makes during the save reach the caller.
            dataSetModel = getExtReportDataSetDesignerDomain().saveModel(dataSetId, modelCacheId, dataSetModel);
            DatasetModelVO datasetModelVO = new DatasetModelVO();
            datasetModelVO.setDataSetModel(dataSetModel);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(datasetModelVO);
            return ResponseUtil.output(ModelParserUtil.customJsonEncoder, wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] checkModel(Map<String, String> params) {
        String dataSetId = params.get("dataSetId");
        try {
            // Parsing the model inside the try turns malformed JSON into an error response.
            AbstractDataSetModel dataSetModel = ModelParserUtil.fromJson(params.get("model"));
            DatasetModelVO datasetModelVO = new DatasetModelVO();
            datasetModelVO.setDataSetModel(dataSetModel);
            // Nothing is saved here: the parsed model is echoed back together with the domain's
            // check result, so the caller gets both in one object.
            datasetModelVO.setCheckResult(getExtReportDataSetDesignerDomain().checkModel(dataSetId, dataSetModel));
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(datasetModelVO);
            return ResponseUtil.output(ModelParserUtil.customJsonEncoder, wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] getOutDBList(Map<String, String> params) {
        try {
            // The request map is not read, and the list comes from the domain as is.
            List<OutDBVO> dbConnections = getExtReportDataSetDesignerDomain().getOutDBList();
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(dbConnections);
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] checkOutDBByName(Map<String, String> params) {
        String name = params.get("name");
        try {
            // A passing check returns a success response with a null payload, so a failed check
            // can only reach the caller as an exception turned into an error response.
            getExtReportDataSetDesignerDomain().checkOutDBByName(name);
            return ResponseUtil.output(new ResponseSuccessWrap(null));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] checkDataSourcePermission(Map<String, String> params) {
        // The key is spelled "appID" with capitals, unlike the other camel-case keys in this
        // class.
        String appId = params.get("appID");
        String dataSetId = params.get("dataSetId");
        try {
            DataSourceCheckerVO dataSourceCheckerVO = getExtReportDataSetDesignerDomain().checkDataSourcePermission(appId, dataSetId);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(dataSourceCheckerVO);
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] getUsableEntities(Map<String, String> params) {
        try {
            AbstractNode root = getExtReportDataSetDesignerDomain().getUsableEntities();
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(root);
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] getEntityPreviewData(Map<String, String> params) {
        String tableName = params.get("tableName");
        try {
            EntityPreviewData entityPreviewData = getExtReportDataSetDesignerDomain().getEntityPreviewData(tableName);
            // Stamps the requested table name onto the domain's result, so the reply names the
            // table it previews.
            entityPreviewData.setTableName(tableName);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(entityPreviewData);
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] getEntityDataCount(Map<String, String> params) {
        String tableName = params.get("tableName");
        try {
            // The long count is boxed into the success wrapper as the whole payload.
            long count = getExtReportDataSetDesignerDomain().getEntityDataCount(tableName);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(count);
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] checkDataSource(Map<String, String> params) {
        String dataSetId = params.get("dataSetId");
        try {
            AbstractDataSetModel dataSetModel = ModelParserUtil.fromJson(params.get("model"));
            getExtReportDataSetDesignerDomain().checkDataSource(dataSetId, dataSetModel);
            // Always replies true on success, so an invalid data source shows up only as an error
            // response from an exception thrown by the domain.
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(true);
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] getUsableTableObject(Map<String, String> params) {
        String dataSetId = params.get("dataSetId");
        try {
            AbstractDataSetModel dataSetModel = ModelParserUtil.fromJson(params.get("model"));
            DataSourceTableObjectVO tableObject = getExtReportDataSetDesignerDomain().getUsableTableObject(dataSetId, dataSetModel);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(tableObject);
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] getOutputColumns(Map<String, String> params) {
        String dataSetId = params.get("dataSetId");
        try {
            // Reads the model from "modelContent", not from "model" as the other model-taking
            // methods do.
            AbstractDataSetModel dataSetModel = ModelParserUtil.fromJson(params.get("modelContent"));
            // The third argument is true, and the full DatasetModelVO returned by the domain is
            // encoded with the custom encoder.
            DatasetModelVO datasetModelVO = getExtReportDataSetDesignerDomain().getOutputColumns(dataSetId, dataSetModel, true);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(datasetModelVO);
            return ResponseUtil.output(ModelParserUtil.customJsonEncoder, wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] getTableFields(Map<String, String> params) {
        // The parsing before the try is not covered by the catch: a missing or non-numeric
        // dataSourceType, or bad tableNames JSON, throws out of this method instead of producing a
        // response.
        String timeStamp = params.get("timeStamp");
        String dataSetTypeValue = params.get("dataSetType");
        DataSetType dataSetType = DataSetType.getDateSetType(dataSetTypeValue);
        int dataSourceTypeValue = Integer.parseInt(params.get("dataSourceType"));
        DataSourceType dataSourceType = DataSourceType.getDataSourceType(dataSourceTypeValue);
        String dataSourceName = params.get("dataSourceName");
        List<String> tableNames = (List) JsonUtil.decodeFromString(params.get("tableNames"), List.class);
        try {
            List<AbstractNode> tableFieldsNodes = getExtReportDataSetDesignerDomain().getTableFields(dataSetType, dataSourceType, dataSourceName, tableNames);
            // Pairs the request's timeStamp with the field nodes in a two-element array, so each
            // reply carries the stamp of the request it answers.
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(new Object[]{timeStamp, tableFieldsNodes});
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            // The real exception is only logged, and the caller gets a DataSetException built from
            // the timeStamp, so it can still match the failure to its request.
            LogUtil.error("getTableFields error", e);
            return ResponseUtil.output(new DataSetException(timeStamp));
        }
    }

    //--------------------------数据集参数控件控件相关服务-------------------------------------------------------------
    public byte[] loadDataSetMenu(Map<String, String> params){
        try {
            // The dataset name may be null, and it is passed to the domain as is.
            String dataSetName = params.get("dataSetName");
            String timeStamp = params.get("timeStamp");
            Integer datasetType = null;
            // An absent datasetType stays null, while a present but non-numeric value throws
            // NumberFormatException, which the catch turns into an error response.
            if(params.get("datasetType") != null){
                datasetType = Integer.parseInt(params.get("datasetType"));
            }
            Integer groupType = null;
            // groupType follows the same rule: absent means null, and non-numeric means an error
            // response.
            if(params.get("groupType") != null){
                groupType = Integer.parseInt(params.get("groupType"));
            }
            ImportParamMenuVO menuVO = getExtReportDataSetParamCtrlDomain().loadDataSetMenu(dataSetName, datasetType, groupType);
            // The timeStamp is echoed first in a two-element array, in the same way as
            // getTableFields.
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(new Object[]{timeStamp, menuVO});
            return ResponseUtil.output(wrap);
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }


    public byte[] loadDataSetByGroupId(Map<String, String> params){
        try {
            String groupID = params.get("groupId");
            // pageSize and targetPage are required, because parseInt of a missing value throws and
            // yields an error response.
            Integer pageSize = Integer.parseInt(params.get("pageSize"));
            Integer targetPage = Integer.parseInt(params.get("targetPage"));
            String dataSetName = params.get("dataSetName");
            Integer datasetType = null;
            // The type is read from "dataType" here, whereas loadDataSetMenu reads "datasetType".
            if(params.get("dataType") != null){
                datasetType = Integer.parseInt(params.get("dataType"));
            }
            String dataSetId = params.get("dataSetId");
            // Argument order is group, name, id, type, then paging, and the domain receives
            // pageSize before targetPage.
            DataSetTableVO tableVO = getExtReportDataSetParamCtrlDomain().loadDatasetByGroupId(groupID, dataSetName, dataSetId, datasetType, pageSize, targetPage);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(tableVO);
            return ResponseUtil.output(wrap);
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    public byte[] loadParameterByDataSetId(Map<String, String> params){
        try {
            String datasetId = params.get("dataSetId");
            ParameterModelVO parameterModelVO = getExtReportDataSetParamCtrlDomain().loadParameterByDataSetId(datasetId);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(parameterModelVO);
            // Encoded with the custom encoder because the parameter model value object holds model
            // objects.
            return ResponseUtil.output(ModelParserUtil.customJsonEncoder, wrap);
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    public byte[] loadTableFieldsByDataSetId(Map<String, String> params){
        try {
            String datasetId = params.get("dataSetId");
            // The "userId" entry is passed to the domain as its last argument, after the group and
            // source names.
            String datasetUserId = params.get("userId");
            String groupId = params.get("groupId");
            String groupName = params.get("sGroupName");
            String sDBSourceName = params.get("sDBSourceName");
            Map<String, Object> infoMap = getExtReportDataSetParamCtrlDomain().loadTableFieldsByDataSetId(datasetId, groupId, groupName, sDBSourceName, datasetUserId);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(infoMap);
            return ResponseUtil.output(ModelParserUtil.customJsonEncoder, wrap);
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }


    public byte[] queryDataSourceInfo(Map<String, String> params){
        try {
            String sSourceId = params.get("sSourceId");
            String sUserId = params.get("sUserId");
            String sGroupId = params.get("sGroupId");
            String sGroupName = params.get("sGroupName");
            String sSourceName = params.get("sSourceName");
            // Small initial capacity, since at most three keys are ever put into this map.
            Map<String, Object> result = new HashMap<>(8);
            // The dataset lookup runs only when sGroupId is non-empty. Otherwise, and also when
            // the domain returns null, the reply lacks sGroupId and sCreatorId.
            if(StringUtils.isNotEmpty(sGroupId)){
                DataSetVO dataSetVO =  getExtReportDataSetDesignerDomain().loadDataSet(sGroupId, sGroupName, sSourceId, sSourceName, sUserId);
                if(dataSetVO != null){
                    // The group id comes from the loaded dataset, so it can differ from the
                    // sGroupId sent in the request.
                    result.put("sGroupId", dataSetVO.getDataSetGroupID());
                    result.put("sCreatorId", dataSetVO.getCreatorId());
                }
            }
            // bPermission is added on every successful path, whether or not a dataset was found.
            result.put("bPermission", getExtReportDataSetParamCtrlDomain().checkPresetManagePermission());
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(result);
            return ResponseUtil.output(ModelParserUtil.customJsonEncoder, wrap);
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    public byte[] loadSystemVar(Map<String, String> params){
        try {
            // A null or empty searchText becomes "", so the domain never receives null.
            String searchText = StringUtils.isEmpty(params.get("searchText")) ? "" : params.get("searchText");
            String page = params.get("pageSize");
            String target = params.get("targetPage");
            String  timeStamp = params.get("timeStamp");
            // If either paging value is empty the result is unpaged. For example, pageSize=20 with
            // no targetPage returns the full matching list, while pageSize=20 and targetPage=3
            // returns the domain's paged map.
            if(StringUtils.isEmpty(page) || StringUtils.isEmpty(target)){
                List<SystemVariant> result =  getExtReportDataSetDesignerDomain().loadSystemVar(searchText);
                return ResponseUtil.output(new ResponseSuccessWrap(result));
            }else{
                Integer pageSize = Integer.parseInt(page);
                Integer targetPage = Integer.parseInt(target);
                Map<String, Object> map = getExtReportDataSetDesignerDomain().loadSystemVar(pageSize, targetPage,searchText);
                // Adds the caller's timeStamp into the map returned by the domain, so the paged
                // reply identifies its request. The unpaged branch carries no stamp.
                map.put("timeStamp", timeStamp);
                return ResponseUtil.output(new ResponseSuccessWrap(map));
            }
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    public byte[] loadSystemVarPageIndexByName(Map<String, String> params){
        String sysName = params.get("sysName");
        // This parse sits outside the try, so a missing or non-numeric pageSize throws out of the
        // method instead of producing an error response.
        int pageSize = Integer.parseInt(params.get("pageSize"));
        try{
            // The domain returns a name-to-integer map computed for the given page size.
            HashMap<String,Integer> resultMap =  getExtReportDataSetDesignerDomain().loadSystemVarPageIndexByName(sysName, pageSize);
            return ResponseUtil.output(new ResponseSuccessWrap(resultMap));
        }catch(Exception e){
            return ResponseUtil.output(e);
        }
    }

    public byte[] loadSelectSysVars(Map<String, String> params){
        // JSON decoding happens before the try, so malformed arrSysName input is not converted
        // into an error response here.
        List<String> arrDataSet = JsonUtil.decodeFromStringToList(params.get("arrSysName"), String.class);
        try {
            List<SystemVariant> result = getExtReportDataSetDesignerDomain().loadSelectSysVarsByarrName(arrDataSet);
            return ResponseUtil.output(new ResponseSuccessWrap(result));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] cacheModel(Map<String, String> params){
        String dataSetId = params.get("dataSetId");
        String model = params.get("model");
        try {
            // The model is parsed inside the try, and whatever cacheDataSetModel returns becomes
            // the payload, using the default encoder.
            AbstractDataSetModel dataSetModel = ModelParserUtil.fromJson(model);
            return ResponseUtil.output(new ResponseSuccessWrap(getExtReportDataSetDesignerDomain().cacheDataSetModel(dataSetId, dataSetModel)));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] queryBatchLinkageVO(Map<String, String> params){
        try {
            // Each entry of the arrSourceId JSON array is decoded into a DataSetSource object.
            List<AbstractBindSourceCtrl.DataSetSource> arrDataSet = JsonUtil.decodeFromStringToList(params.get("arrSourceId"), AbstractBindSourceCtrl.DataSetSource.class);
            List<LinkageVO> voList = null;
            // An empty list skips the domain entirely and returns a success response whose payload
            // is null, not an empty list.
            if (arrDataSet.size() == 0) {
                return ResponseUtil.output(new ResponseSuccessWrap(voList));
            }
            voList = getExtReportDataSetParamCtrlDomain().loadParameterByArrDataSetId(arrDataSet);
            // Only a non-empty request reaches the domain, and its linkage objects use the custom
            // encoder.
            return ResponseUtil.output(ModelParserUtil.customJsonEncoder, new ResponseSuccessWrap(voList));
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    public byte[] previewDataSysVar(Map<String, String> params) {
        String name = params.get("name");
        try {
            // The named system variable's preview data is returned as the whole payload.
            PreviewData rs = getExtReportDataSetDesignerDomain().previewDataSysVar(name);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(rs);
            return ResponseUtil.output(wrap);
        }catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] loadDateTimeFunction(Map<String, String> params) {
        try {
            // The request map is not read, and the function list comes entirely from the
            // parameter-control domain.
            List<Function> dateTimeFunction = getExtReportDataSetParamCtrlDomain().loadDateTimeFunction();
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(dateTimeFunction);
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] checkFormula(Map<String, String> params){
        String formulaStr = params.get("formula");
        try {
            // The syntax outcome travels as data inside a success response, and only an exception
            // from the domain produces an error response.
            SyntaxCheckResult checkResult = getExtReportDataSetParamCtrlDomain().checkFormula(formulaStr);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(checkResult);
            return ResponseUtil.output(wrap);
        }catch(Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] getConstantValueFromSource(Map<String, String> params){
        try {
            // A missing or non-numeric iBindSourceType throws here, inside the try, and becomes an
            // error response.
            int bindSourceType = Integer.parseInt(params.get("iBindSourceType"));
            String sTimeStamp = params.get("sTimeStamp");
            // The whole request map goes to the domain along with the parsed type, so the domain
            // reads any further source-specific keys itself.
            TableRowSet tableRowSet = getExtReportDataSetParamCtrlDomain().getConstantValueFromSource(bindSourceType, params);
            // The stamp is echoed first, in the same array form as the other timestamped replies,
            // with the row set second.
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(new Object[]{sTimeStamp, tableRowSet});
            return ResponseUtil.output(ModelParserUtil.customJsonEncoder, wrap);
        }catch(Exception e) {
            return ResponseUtil.output(e);
        }
    }

    public byte[] loadVariableValue(Map<String, String> params) {
        try {
            String id = params.get("sId");
            // Integer.valueOf on a missing dataType throws NumberFormatException, which the catch
            // turns into an error response.
            Integer dataType = Integer.valueOf(params.get("dataType"));
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(getExtReportDataSetParamCtrlDomain().loadVariableValue(id, dataType));
            return ResponseUtil.output(ModelParserUtil.customJsonEncoder, wrap);

        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

    public byte[] repairVariableAlias(Map<String, String> params) {
        try {
            // Both values are passed to the domain as raw strings, and any parsing of them happens
            // there.
            String defaultValues = params.get("defaultValues");
            String defaultAlias = params.get("defaultAlias");
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(getExtReportDataSetParamCtrlDomain().repairVariableAlias(defaultValues, defaultAlias));
            return ResponseUtil.output(ModelParserUtil.customJsonEncoder, wrap);

        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }


    public byte[] checkDataSetById(Map<String, String> params) {
        try {
            String dataSetId = params.get("dataSetId");
            // Delegates to checkDataSourceById on the parameter-control domain, not the designer
            // domain, and sends its result with the default encoder.
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(getExtReportDataSetParamCtrlDomain().checkDataSourceById(dataSetId));
            return ResponseUtil.output(wrap);
        }catch (Exception e){
            return ResponseUtil.output(e);
        }
    }

}
