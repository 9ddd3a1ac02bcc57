/*
 * Serves the extended-report runtime as request handlers that take a map of string parameters (or,
 * for generateSnapshot, one string) and return a serialized byte response. Most handlers read
 * their parameters, delegate to one lazily created RuntimeDomain, and either wrap the result in
 * ResponseSuccessWrap or turn a caught exception into an error response with ResponseUtil.output.
 * The context, transaction manager and database executor must be injected through the setters
 * before the first getRuntimeDomain call, since that is when they are handed to the domain.
 * Preview and publish flags reach the domain through thread-local values that are set just before
 * the call and removed in a finally block.
 */
package kd.bos.mservice.extreport.runtime;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dornemex.bos.datawizard.edd.ctrlreport.bo.KSQLReportBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoExisitException;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CtrlReportException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataSetContentNotExistsException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignCommonQuery;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.datawizard.edd.web.vo.TableRowSet;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapFolderVO;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.framework.server.annotation.longtime.LongTimeServiceMethodAnnotation;
import com.dornemex.bos.qing.common.framework.server.annotation.rptexec.RptExecServiceMethodAnnotation;
import com.dornemex.bos.qing.response.ResponseSuccessWrap;
import com.dornemex.bos.qing.response.ResponseUtil;
import com.dornemex.cosmic.ctrl.common.util.ThreadLocalUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.old.analysis.web.solution.filter.BIReportFilter;
import kd.bos.mservice.extreport.old.analysis.web.solution.filter.ShareStrategy;
import kd.bos.mservice.extreport.old.rpts.tobi.ExtReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.web.filter.FilterSchemeInfo;
import kd.bos.mservice.extreport.old.rpts.web.model.LinkModel;
import kd.bos.mservice.extreport.old.rpts.web.vo.FilterInfo;
import kd.bos.mservice.extreport.old.rpts.web.vo.ReportInfo;
import kd.bos.mservice.extreport.old.rpts.web.vo.SheetInfo;
import kd.bos.mservice.extreport.old.rpts.web.vo.TableInfo;
import kd.bos.mservice.extreport.runtime.domain.PageManager;
import kd.bos.mservice.extreport.runtime.domain.RuntimeDomain;
import kd.bos.mservice.extreport.runtime.exception.DataSetNoPermissionException;
import kd.bos.mservice.extreport.runtime.exception.DataSetNotExistsException;
import kd.bos.mservice.extreport.runtime.exception.ExtMacroNotExistsException;
import kd.bos.mservice.extreport.runtime.model.bo.ExtReportCache;
import kd.bos.mservice.extreport.runtime.model.vo.DataSetRuntimeInfo;
import kd.bos.mservice.extreport.runtime.model.vo.ExtReportRuntimeInfo;
import kd.bos.mservice.extreport.runtime.model.vo.ExtReportSnapRuntimeInfo;
import kd.bos.mservice.extreport.runtime.util.PageSetupUtil;

/**
 * Implements both injection interfaces so the host can supply the context and database access that
 * the domain and the cached report objects need.
 */
public class RuntimeService implements IQingContextable, IDBAccessable {
	private QingContext qingContext;
	private ITransactionManagement tx;
	private IDBExcuter dbExcuter;
	/**
	 * Stays null until getRuntimeDomain first runs, then is reused by every later handler call on
	 * this instance.
	 */
	private RuntimeDomain runtimeDomain;

	@Override
	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	/**
	 * Only updates this field; once the domain exists, a new executor set here does not reach it.
	 */
	public void setDbExcuter(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	/**
	 * Like the other setters, must run before the domain is first built for the domain to receive
	 * this transaction manager.
	 */
	public void setTx(ITransactionManagement tx) {
		this.tx = tx;
	}

	/**
	 * Builds the domain once and passes it the three injected collaborators; later calls to this
	 * class's setters change only its own fields, not the domain already created.
	 */
	public RuntimeDomain getRuntimeDomain() {
		if (runtimeDomain == null) {
			runtimeDomain = new RuntimeDomain();
			runtimeDomain.setQingContext(qingContext);
			runtimeDomain.setTx(tx);
			runtimeDomain.setDbExcuter(dbExcuter);
		}
		return runtimeDomain;
	}
	
	/***
	 * 初始化扩展报表（打开报表）
	 * 
	 * @param params
	 *            extReportId : 扩展报表Id, paramCacheId : 缓存的参数ID，checkPermission：是否权限检查
	 * @return 响应数据
	 */
	public byte[] initExtReport(Map<String, String> params) {
		String extReportId = params.get("extReportId");
		String paramCacheId = params.get("paramCacheId");
		// Boolean.parseBoolean gives false for null or any text other than "true" in any letter
		// case, so absent flags mean no permission check and no hyperlink mode.
		boolean checkPermission = Boolean.parseBoolean(params.get("checkPermission"));
		boolean isHyperlink = Boolean.parseBoolean(params.get("isHyperlink"));
		
		try {
			// Only the side effect matters here; nothing from the domain is returned to the
			// caller.
			getRuntimeDomain().initExtReport(extReportId, checkPermission, isHyperlink, paramCacheId);
		}catch (Exception e) {
			// On failure the error response is returned; on success the method sends an empty byte
			// array rather than a wrapped result.
			return ResponseUtil.output(e);
		}
		return new byte[0];
	}

	/***
	 * 加载报表信息(加载页面)
	 * 
	 * @param params
	 *            extReportId : 扩展报表Id
	 * @return 响应数据
	 */
	public byte[] loadExtReportInfo(Map<String, String> params) {
		String extReportId = params.get("extReportId");
		String publishId = params.get("publishId");
		String isPreview = params.get("isPreview");
		String isGuiPreview = params.get("isGuiPreview");
		try {
			ExtReportRuntimeInfo runtimeModel = null;
			// Set before the domain call and removed in finally, so a reused thread does not carry
			// this request's preview flag into the next one.
			ThreadLocalUtil.set("isPreview", Boolean.parseBoolean(isPreview));
			// GUI preview loads by the given dataName with the flag true; otherwise dataName is
			// passed as null and the flag as false.
			if(Boolean.parseBoolean(isGuiPreview)){
				String dataName = params.get("dataName");
				runtimeModel = getRuntimeDomain().loadExtReportInfo(extReportId, publishId, dataName, true);
			}else{
				runtimeModel = getRuntimeDomain().loadExtReportInfo(extReportId, publishId, null, false);
			}
		
			return ResponseUtil.output(new ResponseSuccessWrap(runtimeModel));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		} finally {
			ThreadLocalUtil.remove("isPreview");
		}
	}

	/***
	 * 加载数据集信息
	 * 
	 * @param params
	 *            dataSetId : 数据集Id
	 * @return 响应数据
	 */
	public byte[] loadDataSetInfo(Map<String, String> params){
		String dataSetId = params.get("dataSetId");
		try {
			// Any failure, including an unknown data set id, is caught below and becomes an error
			// response.
			DataSetRuntimeInfo dataSetRuntimeInfo = getRuntimeDomain().loadDataSetInfo(dataSetId);
			return ResponseUtil.output(new ResponseSuccessWrap(dataSetRuntimeInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/***
	 * 获取数据集筛选信息（有权限的筛选方案信息和初始参数列表信息）
	 * 
	 * @param params
	 *            dataSetId : 数据集Id
	 * @return 响应数据
	 */
	public byte[] getDataSetFilterAndSchemaList(Map<String, String> params) {
		String dataSetId = params.get("dataSetId");
		try {
			// Returns the filter schemes the user may see together with the initial parameter
			// list, as one FilterInfo.
			FilterInfo filterInfo = getRuntimeDomain().getDataSetFilterAndSchemaList(dataSetId);
			return ResponseUtil.output(new ResponseSuccessWrap(filterInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/***
	 * 获取数据集预览信息
	 * 
	 * @param params
	 *            dataSetId : 数据集Id, paramValues : 前端传来的筛选的参数，limit： 数据预览的行数
	 * @return 响应数据
	 */
	public byte[] applyDataSetFilter(Map<String, String> params) {
		String dataSetId = params.get("dataSetId");
		String paramValues = params.get("paramValues");
		// Parsed before the try, so a missing or non-numeric limit throws NumberFormatException to
		// the caller instead of producing an error response.
		int limit = Integer.parseInt(params.get("limit"));
		try {
			// The limit caps the number of preview rows; paramValues is passed through as the raw
			// string from the request.
			Map<String, Object> resultMap = getRuntimeDomain().applyDataSetFilter(dataSetId, limit, paramValues);
			return ResponseUtil.output(new ResponseSuccessWrap(resultMap));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/***
	 * 保存数据集筛选方案（仅自己可见）
	 * 
	 * @param params
	 *            dataSetId : 数据集Id, schemeName : 方案名, isDefaultChange
	 *            :是否选为默认，schemeContent：筛选数据 json格式，
	 *            包括valParams：筛选的内容 capParams：筛选模糊查询的名称 nameParams：筛选的名称
	 * @return 响应数据
	 * @throws Exception */
	public byte[] saveDataSetFilterScheme(Map<String, String> params) throws Exception {
		String schemeName = params.get("schemeName");
		String schemeContent = params.get("schemeContent");
		String dataSetId = params.get("dataSetId");
		String isDefaultChange = params.get("isDefaultChange");
		CtrlDesignQueryModel model;
		try {
			// Loads the data set's design model to read its parameter list; the size of that list
			// decides how many entries are read from schemeContent below.
			model = KSQLReportBO.initModel(this.qingContext, dataSetId, null);
		} catch (CtrlReportException e) {
			// Missing data set content is rethrown as the runtime DataSetNotExistsException with a
			// localized message; any other report exception is rethrown unchanged, and both leave
			// this method as exceptions because this block is outside the response-building try.
			if((Object) e instanceof DataSetContentNotExistsException){
				String msg=MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),"theDatasetDoesNotExist","该数据集不存在或已被删除。");
				throw new DataSetNotExistsException(msg);
			}else{
				throw e;
			}
			
		}
		CtrlDesignCommonQuery commonQuery = model.getCommonQuery();
		List<DesignParameter> parameters = commonQuery.getParameters();
		// Parsed outside the try, so malformed JSON also reaches the caller as an exception rather
		// than as an error response.
		JsonElement jsonElement = JsonParser.parseString(schemeContent);
		int count = parameters.size();
		Object[] valueParams = new Object[count];
		Object[] captionParams = new Object[count];
		Object[] nameParams = new Object[count];
		// For each parameter index i, values and captions are kept as lists while only the first
		// name element is kept; with two parameters, each array gets two slots filled from index 0
		// and 1 of valParams, capParams and nameParams.
		for (int i = 0; i < count; i++) {
			valueParams[i] = Arrays.asList(getRuntimeDomain().analysisParamJson(jsonElement, "valParams", i));
			captionParams[i] = Arrays.asList(getRuntimeDomain().analysisParamJson(jsonElement, "capParams", i));
			nameParams[i] = getRuntimeDomain().analysisParamJson(jsonElement, "nameParams", i)[0];
		}
		try {
			// The data set id is passed as the scheme's owner id and the share strategy is fixed
			// to USER_ONLY, so this request cannot choose another visibility.
			FilterSchemeInfo filterSchemeInfo = getRuntimeDomain().saveFilterScheme(dataSetId, parameters, schemeName, ShareStrategy.USER_ONLY, Boolean.parseBoolean(isDefaultChange), valueParams, captionParams,
					nameParams);
			return ResponseUtil.output(new ResponseSuccessWrap(filterSchemeInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/***
	 * 删除数据集筛选方案
	 * 
	 * @param params
	 *            dataSetId : 数据集Id, schemaName : 方案名
	 * @return 响应数据
	 */
	public byte[] delDataSetScheme(Map<String, String> params) {
		String dataSetId = params.get("dataSetId");
		String schemaName = params.get("schemaName");
		// Built from the constant 1, not from a request flag, so this handler always deletes
		// within that single sharing type.
		ShareStrategy shareStrategy = ShareStrategy.toShareStrategy(1);
		try {
			// Existence is checked first, so a deleted data set fails with an error response
			// before any scheme is touched.
			getRuntimeDomain().checkDataSetExist(dataSetId);
			boolean result = getRuntimeDomain().delFilterScheme(dataSetId, schemaName, shareStrategy);
			return ResponseUtil.output(new ResponseSuccessWrap(result));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/***
	 * 获取筛选器
	 * 
	 * @param params
	 *            pageId : 分页Id, paramCacheId : 缓存页面参数ID
	 * @return 响应数据
	 */
	@LongTimeServiceMethodAnnotation
	public byte[] getFilter(Map<String, String> params) {
		String pageId = params.get("pageId");
		String paramCacheId = params.get("paramCacheId");
		String schemaBiztagId = params.get("schemaBiztagId");
		try {
			// schemaBiztagId may be null here; it is passed through as is.
			FilterInfo filterInfo = getRuntimeDomain().getFilter(pageId, paramCacheId, schemaBiztagId);
			return ResponseUtil.output(new ResponseSuccessWrap(filterInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/***
	 * 获取筛选方案列表
	 * 
	 * @param params
	 *            pageId : 分页Id, flag : 获取的筛选方案的共享类型（仅自己可见的、组见可见的、所有人可见的）
	 * @return 响应数据
	 */
	public byte[] getFilterSchemes(Map<String, String> params) {
		String pageId = params.get("pageId");
		String flag = params.get("flag");
		String schemaBiztagId = params.get("schemaBiztagId");
		// The flag stays a string here; the other scheme handlers parse it to an int first and use
		// the int overload.
		ShareStrategy shareStrategy = ShareStrategy.toShareStrategy(flag);
		try {
			// The share strategy selects which visibility group of schemes is listed for the page.
			List<FilterSchemeInfo> schemeInfos = getRuntimeDomain().getFilterSchemes(pageId, shareStrategy, schemaBiztagId);
			return ResponseUtil.output(new ResponseSuccessWrap(schemeInfos));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/***
	 * 保存筛选方案
	 * 
	 * @param params
	 *            pageId : 分页Id, schemeName : 方案名, isDefaultChange :是否选为默认设置，flag：
	 *            共享类型（仅自己可见的、组见可见的、所有人可见的）,schemeContent：筛选数据 json格式，包括valParams：筛选的内容
	 *            capParams：筛选模糊查询的名称 nameParams：筛选的名称
	 * @return 响应数据
	 * @throws Exception */
	public byte[] saveFilterScheme(Map<String, String> params) throws Exception {
		String pageId = params.get("pageId");
		String schemaBiztagId = params.get("schemaBiztagId");
		String schemeName = params.get("schemeName");
		boolean isDefaultChange = Boolean.parseBoolean(params.get("isDefaultChange"));
		// Parsed before any try, so a missing or non-numeric flag throws to the caller.
		int flag = Integer.parseInt(params.get("flag"));
		String schemeContent = params.get("schemeContent");
		ShareStrategy shareStrategy = ShareStrategy.toShareStrategy(flag);
		// The cached page supplies the report implementation, which receives this service's
		// executor and context before any call on it below.
		ExtReportCache cache = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cache.getExtReportImpl();
		extReportImpl.setDbExcuter(this.dbExcuter);
		extReportImpl.setQingContext(this.qingContext);
		ReportImpl report = extReportImpl.getReport();
		BIReportFilter filter = null;
		// Only DataSetNotExistsException is turned into a response here; any other exception from
		// getFilter propagates out of the method.
		try {
			filter = extReportImpl.getFilter();
		} catch (DataSetNotExistsException e) {
			return ResponseUtil.output(e);
		}
		List<DesignParameter> allUnionParam = report.getAllUnionParam();
		String reportId = cache.getExtReportID();
		// The filter's item count, not a parameter list size, fixes how many entries are read; a
		// filter with three items reads indexes 0 to 2 of valParams, capParams and nameParams.
		int count = filter.getItemCount();
		JsonElement jsonElement = JsonParser.parseString(schemeContent);
		Object[] valueParams = new Object[count];// 筛选的内容
		Object[] captionParams = new Object[count];// 筛选内容模糊搜索的名称
		Object[] nameParams = new Object[count];// 筛选的名称
		for (int i = 0; i < count; i++) {
			valueParams[i] = Arrays.asList(getRuntimeDomain().analysisParamJson(jsonElement, "valParams", i));
			captionParams[i] = Arrays.asList(getRuntimeDomain().analysisParamJson(jsonElement, "capParams", i));
			nameParams[i] = getRuntimeDomain().analysisParamJson(jsonElement, "nameParams", i)[0];
		}
		try {
			getRuntimeDomain().checkReportExist(reportId);
			// With no biz tag id in the request the scheme is saved against the report id, and
			// only after the report is confirmed to exist.
			if(null == schemaBiztagId){
				schemaBiztagId = reportId;
			}
			FilterSchemeInfo filterSchemeInfo = getRuntimeDomain().saveFilterScheme(schemaBiztagId, allUnionParam, schemeName, shareStrategy, isDefaultChange, valueParams, captionParams, nameParams);
			return ResponseUtil.output(new ResponseSuccessWrap(filterSchemeInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/***
	 * 删除筛选方案
	 * 
	 * @param params
	 *            pageId : 分页Id, schemaName : 方案名,flag：
	 *            筛选类型（仅自己可见类型的、组见可见类型的、所有人可见类型的）
	 * @return 响应数据
	 */
	public byte[] delFilterScheme(Map<String, String> params) {
		String pageId = params.get("pageId");
		String filterName = params.get("schemaName");
		String schemaBiztagId = params.get("schemaBiztagId");
		int flag = Integer.parseInt(params.get("flag"));
		ShareStrategy shareStrategy = ShareStrategy.toShareStrategy(flag);
		try {
			// Unlike saveFilterScheme, the cache lookup sits inside the try, so a failure while
			// reading the page becomes an error response.
			ExtReportCache cache = PageManager.getCachePage(pageId);
			getRuntimeDomain().checkReportExist(cache.getExtReportID());
			// Uses the same fallback to the cached report id as saveFilterScheme, so a scheme
			// saved without a biz tag id is deleted under the same key.
			if(schemaBiztagId == null){
				schemaBiztagId = cache.getExtReportID();
			}
			boolean result = getRuntimeDomain().delFilterScheme(schemaBiztagId, filterName, shareStrategy);
			return ResponseUtil.output(new ResponseSuccessWrap(result));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/***
	 * 应用筛选方案
	 * 
	 * @param params
	 *            pageId : 分页Id, schemeName : 方案名, paramValues :参数信息，flag：
	 *            筛选类型（仅自己可见类型的、组见可见类型的、所有人可见类型的）,isDefaultChange：是否需要修改默认查询
	 *            isPreview：是否是预览类型
	 * @return 响应数据
	 */
	@RptExecServiceMethodAnnotation
	public byte[] applyFilter(Map<String, String> params) {
		String pageId = params.get("pageId");
		String schemeName = params.get("schemeName");
		String paramValues = params.get("paramValues");
		// Parsed before the try; a missing or non-numeric flag throws to the caller.
		int flag = Integer.parseInt(params.get("flag"));
		Boolean isDefaultChange = Boolean.parseBoolean(params.get("isDefaultChange"));
		String isPreview = params.get("isPreview");
		String publishId = params.get("publishId");
		try {
			// Both thread-local values live only for the domain call and are removed in finally
			// whether it succeeds or fails.
			ThreadLocalUtil.set("isPreview", Boolean.parseBoolean(isPreview));
			ThreadLocalUtil.set("publishId", publishId);
			// The domain applies either the named scheme or the given parameter values and may
			// update the default query when isDefaultChange is true.
			ReportInfo reportInfo = getRuntimeDomain().applyFilter(pageId, flag, schemeName, paramValues,isDefaultChange);
			return ResponseUtil.output(new ResponseSuccessWrap(reportInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		} finally {
			ThreadLocalUtil.remove("isPreview");
			ThreadLocalUtil.remove("publishId");
		}
	}

	/***
	 * 获取联动参数的可选列表
	 * 
	 * @param params
	 *            pageId : 分页Id, paramName : 参数名, textName : 名称,
	 *            valueName :值,dataSourceType：数据源类型,reportId：报表Id datasetXml : 数据集Xml,
	 *            paramValues : 参数值, formDataSet : 是否来自数据集
	 * @reutrn 响应数据
	 */
	@LongTimeServiceMethodAnnotation
	public byte[] getDelaySuppliedValue(Map<String, String> params) {
		String pageId = params.get("pageId");
		String paramName = params.get("paramName");
		String textName = params.get("textName");
		String valueName = params.get("valueName");
		// Parsed outside the try, so this number must be present and numeric or the method throws.
		int dataSourceType = Integer.parseInt(params.get("dataSourceType"));
		String reportId = params.get("reportId");
		String xmlContent = params.get("datasetXml");
		String paramValues = params.get("paramValues");
		boolean fromDataSet = Boolean.parseBoolean(params.get("formDataSet"));
		try {
			TableRowSet tableRowSet;
			// formDataSet selects the overload: the data-set form takes no pageId, the page form
			// passes pageId first, and all other arguments are the same.
			if (fromDataSet) {
				tableRowSet = getRuntimeDomain().getDelaySuppliedValue(paramName, textName, valueName, dataSourceType, reportId ,xmlContent,
						paramValues);
			} else {
				tableRowSet = getRuntimeDomain().getDelaySuppliedValue(pageId, paramName, textName, valueName, dataSourceType, reportId , xmlContent,
						paramValues);
			}
			return ResponseUtil.output(new ResponseSuccessWrap(tableRowSet));
		} catch (ExtMacroException e) {
			// Keeps the library's error code as well as its message.
			ExtMacroNotExistsException extMacroNotExistsException = new ExtMacroNotExistsException(e.getErrorCode(), e, e.getErrorMessage());
			return ResponseUtil.output(extMacroNotExistsException);
		} catch (ExtDataSetNoExisitException e) {
			DataSetNotExistsException dataSetNotExistsException = new DataSetNotExistsException(e.getErrorMessage(), e);
			return ResponseUtil.output(dataSetNotExistsException);
		} catch (ExtDataSetNoPermissionException e) {
			DataSetNoPermissionException dataSetNoPermissionException = new DataSetNoPermissionException(e.getErrorMessage(), e);
			return ResponseUtil.output(dataSetNoPermissionException);
		} catch (DataCenterNoPermissionException e) {
			// Written fully qualified because the imported class with the same simple name is the
			// one being caught.
			return ResponseUtil.output(new kd.bos.mservice.extreport.runtime.exception.DataCenterNoPermissionException(e));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/***
	 * 执行扩展报表
	 * 
	 * @param params
	 *            pageId : 分页Id, paramCacheId : 缓存页面参数ID, isPreview ： 是否预览
	 * @return 响应数据
	 */
	@RptExecServiceMethodAnnotation
	public byte[] excuteExtReport(Map<String, String> params) {
		String pageId = params.get("pageId");
		String paramCacheId = params.get("paramCacheId");
		String isPreview = params.get("isPreview");
		try {
			ThreadLocalUtil.set("isPreview", Boolean.parseBoolean(isPreview));
			// paramCacheId refers to values stored earlier through cacheParamValues.
			ReportInfo reportInfo = getRuntimeDomain().excuteExtReport(pageId, paramCacheId);
			return ResponseUtil.output(new ResponseSuccessWrap(reportInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		} finally {
			ThreadLocalUtil.remove("isPreview");
		}
	}

	/***
	 * 加载页面碎片信息
	 * 
	 * @param params
	 *            pageId : 分页Id, pageIndex : 分页索引, 
	 * @return 响应数据
	 */
	public byte[] loadFragment(Map<String, String> params){
		String pageId = params.get("pageId");
		// pageIndex stays null when the key is absent and is passed to the domain as null; a
		// present but non-numeric value throws before the try.
		Integer pageIndex = null;
		if(params.get("pageIndex") != null){
			pageIndex = Integer.parseInt(params.get("pageIndex"));
		}
		try {
			TableInfo tableInfo = getRuntimeDomain().loadFragment(pageId,pageIndex);
			return ResponseUtil.output(new ResponseSuccessWrap(tableInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}

	}
	
	/***
	 * 切换sheet页
	 * @param params pageId : 分页Id, sheetName : sheetName,switchOnly:是否切换
	 * @return 响应数据
	 */
	public byte[] switchSheet(Map<String, String> params){
		String pageId = params.get("pageId");
		String sheetName = params.get("sheetName");
		// Missing or unrecognized text gives false.
		boolean switchOnly = Boolean.parseBoolean(params.get("switchOnly"));
		try {
			// Returns the SheetInfo for the named sheet of the cached page.
			SheetInfo sheetInfo = getRuntimeDomain().switchSheet(pageId,sheetName, switchOnly);
			return ResponseUtil.output(new ResponseSuccessWrap(sheetInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
	
	/***
	 * 获取纸张大小
	 * @param params
	 * @return 响应数据 
	 */
	public byte[] getPager(Map<String, String> params){
		try {
			// Reads no request parameters; all paper size names come back from PageSetupUtil as
			// one string.
			String pager = PageSetupUtil.getAllPaperSizeName();
			return ResponseUtil.output(new ResponseSuccessWrap(pager));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
	
	
	/***
	 * 导出excel
	 * @param params pageId : 分页Id
	 * @reutrn 响应数据
	 */
	@LongTimeServiceMethodAnnotation
	public byte[] exportToFile(Map<String, String> params){
		String pageId = params.get("pageId");
		try {
			// The whole parameter map is forwarded along with pageId, and the file name the domain
			// returns is sent back.
			String fileName = getRuntimeDomain().exportToFile(pageId,params);
			return ResponseUtil.output(new ResponseSuccessWrap(fileName));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
	
	/***
	 * 缓存参数值
	 * @param params paramValues : 参数的json构成的字符串
	 * @reutrn 响应数据
	 */
	public byte[] cacheParamValues(Map<String, String> params){
		String paramValues = params.get("paramValues");
		try {
			// Stores the JSON parameter string and returns an id that initExtReport and
			// excuteExtReport accept as paramCacheId.
			String paramCacheId = getRuntimeDomain().cacheParamValues(paramValues);
			return ResponseUtil.output(new ResponseSuccessWrap(paramCacheId));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
	
	/***
	 * 延迟加载树型结构
	 * @param params ：pageId : 分页Id, rowIdx ： 点击行， treeLevel ：树型字段所在层次
	 * @reutrn 响应数据
	 */
	public byte[] lazyLoadTree(Map<String, String> params){
		String pageId = params.get("pageId");
	    String rowIdxString = params.get("rowIdx");
	    String levelString = params.get("treeLevel");
		try {
			// Parsing sits inside the try, so a missing or non-numeric row index or level becomes
			// an error response rather than an exception.
			Integer rowIdx = Integer.valueOf(rowIdxString);
			Integer treeLevel = Integer.valueOf(levelString);
			// The clicked row and its tree level tell the domain which node's children to load
			// into the returned table.
			TableInfo table = getRuntimeDomain().lazyLoadTree(pageId, rowIdx,treeLevel);
			 return ResponseUtil.output(new ResponseSuccessWrap(table));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
	
	/***
	 * 点击超链单元格内容
	 * @param params ：pageId : 分页Id, sheetName ： sheetName ， linkSrc ：链接内容
	 * @reutrn 响应数据
	 */
	public byte[] cellInnerLink(Map<String, String> params){
		String pageId = params.get("pageId");
	    String currentSheetName = params.get("sheetName");
	    String linkSrc= params.get("linkSrc");
	    String isPreview = params.get("isPreview");
	    try {
	    	// Same per-thread preview flag as in excuteExtReport, removed in finally.
	    	ThreadLocalUtil.set("isPreview", Boolean.parseBoolean(isPreview));
	    	LinkModel linkModel = getRuntimeDomain().cellInnerLink(pageId, currentSheetName, linkSrc);
		    return ResponseUtil.output(new ResponseSuccessWrap(linkModel));
		} catch (Exception e) {
		    return ResponseUtil.output(e);
		} finally {
			ThreadLocalUtil.remove("isPreview");
		}
	}
	
	/***
	 * 仪表盘的联动
	 * @param params ：pageId : 分页Id, currentSheetName ： currentSheetName ， linkSrc ：链接内容
	 * @reutrn 响应数据
	 */
	public byte[] lookForLinkageTargets(Map<String, String> params){
		// Map lookups do not throw on absent keys, so missing values reach the domain as null.
		try {
			String pageId = params.get("pageId");
		    String currentSheetName = params.get("currentSheetName");
		    String linkSrc = params.get("linkSrc");
		    List<LinkModel> linkModels = getRuntimeDomain().lookForLinkageTargets(pageId, currentSheetName, linkSrc);
		    return ResponseUtil.output(new ResponseSuccessWrap(linkModels));
		} catch (Exception e) {
		    return ResponseUtil.output(e);
		}
	}
	
	/***
	 * 点击图形切换sheet
	 * @param params ：pageId : 分页Id, currentSheetName ： currentSheetName ， linkSrc ：链接内容
	 * @reutrn 响应数据
	 */
	public byte[] chartInnerLink(Map<String, String> params){
		try {
			String pageId = params.get("pageId");
		    String currentSheetName = params.get("currentSheetName");
		    String linkSrc = params.get("linkSrc");
		    // Returns one LinkModel for the clicked chart, whereas lookForLinkageTargets returns a
		    // list.
		    LinkModel linkModel = getRuntimeDomain().chartInnerLink(pageId, currentSheetName, linkSrc);
		    return ResponseUtil.output(new ResponseSuccessWrap(linkModel));
		} catch (Exception e) {
		    return ResponseUtil.output(e);
		}
	}
	
	/***
	 * 切换图形
	 * @param params ：pageId : 分页Id, currentSheetName ： currentSheetName ，chartID ：图形ID,chartType：图形类型
	 * @reutrn 响应数据
	 */
	public byte[] chartChangeLink(Map<String, String> params){
		try {
			String pageId = params.get("pageId");
		    String chartID = params.get("chartID");
		    String chartType = params.get("chartType") ;
		    String currentSheetName = params.get("currentSheetName");
		    // Returns the chart script produced for the chosen chart id and type on the named
		    // sheet.
		    String chartScript = getRuntimeDomain().executeChangedChart(pageId, currentSheetName,chartID,chartType);
		    return ResponseUtil.output(new ResponseSuccessWrap(chartScript));
		} catch (Exception e) {
		    return ResponseUtil.output(e);
		}
	}
	
	/***
	 * 检查快照的操作权限和预置管理权限
	 * @param params ：请求参数
	 * @reutrn 响应数据
	 */
	public byte[] checkSnapOperPermission(Map<String, String> params){
		try {
		    // Snapshot operation permission is checked before preset management permission; if the
		    // first throws, the second is skipped, and success returns a wrapped null.
		    getRuntimeDomain().checkSnapOperPermission(params);
		    getRuntimeDomain().checkPresetManagePermission(params);
		    return ResponseUtil.output(new ResponseSuccessWrap(null));
		} catch (Exception e) {
		    return ResponseUtil.output(e);
		}
	}
	
	/***
	 * 根据输入的内容返回筛选后的快照名称
	 * @param params ：inputText ： 输入的内容
	 * @reutrn 响应数据
	 */
	public byte[] getSnapNameByInputText(Map<String, String> params){
		String inputText = params.get("inputText");
		// The user id comes from the injected context, not from the request, so names are looked
		// up for the current user.
		String userId = qingContext.getUserId();
		try {
			// Results are grouped under string keys, each holding a list of matching snapshot
			// names.
			Map<String, List<String>> snapNameMap = getRuntimeDomain().getSnapNameByInputText(userId, inputText);
	        return ResponseUtil.output(new ResponseSuccessWrap(snapNameMap));
		} catch (Exception e) {
	        return ResponseUtil.output(e);
	    }
	}

	/***
	 * 加载快照的分组
	 * @param params ：snapId ： 快照id
	 * @reutrn 响应数据
	 */
	public byte[] loadSnapGroupTypes(Map<String, String> params){
		String snapId = params.get("snapId");
	    try {
	    	// Returns the snapshot's groups as a flat list, whereas loadSnapGroupInfo returns the
	    	// tree form.
	    	List<ExtReportSnapFolderVO> snapGroupTypeVOs = getRuntimeDomain().loadExtReportSnapGroupTypes(snapId);
	       return ResponseUtil.output(new ResponseSuccessWrap(snapGroupTypeVOs));
	    } catch (Exception e) {
	        return ResponseUtil.output(e);
	    }
	}
	
	/***
	 * 获取快照的分组选项树
	 * @param params ：snapId ： 快照id
	 * @reutrn 响应数据
	 */
	public byte[] loadSnapGroupInfo(Map<String, String> params){
		String snapId = params.get("snapId");
	    try {
	    	List<ExtReportSnapFolderVO> extReportSnapGroupTreeVOS = getRuntimeDomain().loadExtReportSnapGroupTreeInfo(snapId);
	       return ResponseUtil.output(new ResponseSuccessWrap(extReportSnapGroupTreeVOS));
	    } catch (Exception e) {
	        return ResponseUtil.output(e);
	    }
	}
	
	/***
	 * 保存快照信息
	 * @param params ：pageId : 分页Id
	 * @reutrn 响应数据
	 */
	public byte[] saveSnapInfo(Map<String, String> params){
		String pageId = params.get("pageId");
	    try {
	       // The third argument is fixed to true for every request through this handler, and the
	       // full parameter map is forwarded.
	       return ResponseUtil.output(new ResponseSuccessWrap(getRuntimeDomain().saveSnapInfo(pageId, params, true)));
	    } catch (Exception e) {
	        return ResponseUtil.output(e);
	    }
	}
	
	/***
	 * 加载快照信息
	 * @param params ：snapId ： 快照id
	 * @reutrn 响应数据
	 */
	public byte[] loadExtReportSnapInfo(Map<String, String> params){
		String snapId = params.get("snapId");
	   try {
	       	ExtReportSnapRuntimeInfo runtimeModel = getRuntimeDomain().loadExtReportSnapInfo(snapId);
	       	return ResponseUtil.output(new ResponseSuccessWrap(runtimeModel));
	    } catch (Exception e) {
	        return ResponseUtil.output(e);
	    }
	}
	
	/***
	 * 通过快照分页ID执行报表
	 * @param params ：pageId ： 分页Id
	 * @reutrn 响应数据
	 */
	@RptExecServiceMethodAnnotation
	public byte[] executeExtReportFromSnapContent(Map<String, String> params){
		String pageId = params.get("pageId");
		try {
			// Unlike excuteExtReport, no preview flag is placed on the thread before execution.
			ReportInfo reportInfo = getRuntimeDomain().executeExtReportFromSnapContent(pageId);
			return ResponseUtil.output(new ResponseSuccessWrap(reportInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
	
	/***
	 * 生成快照
	 * @param param ：生成快照的参数
	 * @reutrn 响应数据
	 */
	public byte[] generateSnapshot(String param){
		// Takes one raw string instead of a parameter map and returns the new snapshot's id.
		try {
			String snapId = getRuntimeDomain().generateSnapshot(param);
			return ResponseUtil.output(new ResponseSuccessWrap(snapId));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}
}
