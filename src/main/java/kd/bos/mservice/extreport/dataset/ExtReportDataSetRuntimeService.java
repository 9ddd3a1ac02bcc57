/*
 * Exposes dataset runtime operations as handlers that each take a string parameter map and return
 * a serialized response as bytes. The hosting framework injects a context, a database executor and
 * a transaction manager through the setters, and both domain objects are built lazily from those
 * three values on first use. Each handler reads its keys from the map and delegates to the runtime
 * domain; deletion first asks the designer domain for an existence check. A result is wrapped in a
 * success wrapper and serialized, while an exception thrown inside the try block is serialized by
 * the same utility instead of being rethrown. Saving a scheme also loads a cached dataset model
 * and splits the scheme JSON into one entry per parameter.
 */
package kd.bos.mservice.extreport.dataset;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.web.vo.TableRowSet;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.framework.server.annotation.longtime.LongTimeServiceMethodAnnotation;
import com.dornemex.bos.qing.response.ResponseSuccessWrap;
import com.dornemex.bos.qing.response.ResponseUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetDesignerDomain;
import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetRuntimeDomain;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.ModelCacheUtil;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.old.analysis.web.solution.filter.ShareStrategy;
import kd.bos.mservice.extreport.old.rpts.web.filter.FilterSchemeInfo;
import kd.bos.mservice.extreport.old.rpts.web.vo.FilterInfo;
import kd.bos.mservice.extreport.runtime.exception.ExtMacroNotExistsException;
import kd.bos.mservice.extreport.runtime.model.vo.DataSetRuntimeInfo;

/**
 * Implements both injection interfaces so the framework can supply the context, executor and
 * transaction before any handler runs; the domain getters read these fields, so the setters must
 * be called first.
 */
public class ExtReportDataSetRuntimeService implements IQingContextable, IDBAccessable {

	private QingContext qingContext;
	private ITransactionManagement tx;
	private IDBExcuter dbExcuter;

	/**
	 * Created on first use and then reused for the life of this instance; a domain keeps the
	 * context, executor and transaction it was built with, so a later setter call does not reach
	 * an already created domain.
	 */
	private ExtReportDataSetDesignerDomain extReportDataSetDesignerDomain;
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

	/**
	 * Builds the designer domain only when the field is still null; later calls return the same
	 * instance.
	 */
	private ExtReportDataSetDesignerDomain getExtReportDataSetDesignerDomain() {
		if (extReportDataSetDesignerDomain == null) {
			extReportDataSetDesignerDomain = new ExtReportDataSetDesignerDomain(qingContext, dbExcuter, tx);
		}
		return extReportDataSetDesignerDomain;
	}

	/**
	 * Lazy creation as above, for the runtime domain that serves every handler in this class.
	 */
	private ExtReportDataSetRuntimeDomain getDataSetRuntimeDomain() {
		if (dataSetRuntimeDomain == null) {
			dataSetRuntimeDomain = new ExtReportDataSetRuntimeDomain(qingContext, dbExcuter, tx);
		}
		return dataSetRuntimeDomain;
	}

	/**
	 * 展示数据集信息
	 *
	 * @param params 参数
	 * @return 响应
	 */
	public byte[] loadDataSetInfo(Map<String, String> params) {
		// A missing key yields null, which is passed to the domain unchanged.
		String dataSetId = params.get("dataSetId");
		String cacheId = params.get("cacheId");
		try {
			DataSetRuntimeInfo dataSetRuntimeInfo = getDataSetRuntimeDomain().loadDataSetInfo(dataSetId, cacheId);
			return ResponseUtil.output(new ResponseSuccessWrap(dataSetRuntimeInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/**
	 * 展示数据集方案
	 *
	 * @param params 参数
	 * @return 响应
	 */
	public byte[] getDataSetFilterAndSchemaList(Map<String, String> params) {
		String dataSetId = params.get("dataSetId");
		String cacheId = params.get("cacheId");
		try {
			FilterInfo filterInfo = getDataSetRuntimeDomain().getDataSetFilterAndSchemaList(dataSetId, cacheId);
			return ResponseUtil.output(new ResponseSuccessWrap(filterInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/**
	 * 将参数值应用于数据集
	 *
	 * @param params 参数
	 * @return 响应
	 */
	public byte[] applyDataSetFilter(Map<String, String> params) {
		String dataSetId = params.get("dataSetId");
		String cacheId = params.get("cacheId");
		String paramValues = params.get("paramValues");
		// Parsed before the try block, so a missing or non-numeric limit, for example "abc",
		// throws NumberFormatException out of the method instead of becoming an error response.
		int limit = Integer.parseInt(params.get("limit"));
		try {
			Map<String, Object> resultMap = getDataSetRuntimeDomain().applyDataSetFilter(dataSetId, cacheId, limit,
					paramValues);
			return ResponseUtil.output(new ResponseSuccessWrap(resultMap));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/**
	 * 获取延后供值参数的值
	 *
	 * @param params 参数
	 * @return 响应
	 */
	@LongTimeServiceMethodAnnotation
	public byte[] getDataSetDelaySuppliedValue(Map<String, String> params) {
		// This handler reads its cache id from the "pageId" key, not from "cacheId" as the other
		// handlers do.
		String cacheId = params.get("pageId");
		String paramName = params.get("paramName");
		String textName = params.get("textName");
		String valueName = params.get("valueName");
		String xmlContent = params.get("datasetXml");
		String paramValues = params.get("paramValues");
		try {
			TableRowSet tableRowSet = getDataSetRuntimeDomain().getDataSetDelaySuppliedValue(cacheId, paramName,
					textName, valueName, xmlContent, paramValues);
			return ResponseUtil.output(new ResponseSuccessWrap(tableRowSet));
		} catch (ExtMacroException e) {
			ExtMacroNotExistsException extMacroNotExistsException = new ExtMacroNotExistsException(e.getErrorCode(), e,
					e.getErrorMessage());
			return ResponseUtil.output(extMacroNotExistsException);
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/**
	 * 保存数据集方案
	 *
	 * @param params 参数
	 * @return 响应
	 */
	public byte[] saveDataSetFilterScheme(Map<String, String> params) {
		String schemeName = params.get("schemeName");
		String schemeContent = params.get("schemeContent");
		String dataSetId = params.get("dataSetId");
		String cacheId = params.get("cacheId");
		// Later read with Boolean.parseBoolean, so null or any text other than "true" in any
		// letter case gives false.
		String isDefaultChange = params.get("isDefaultChange");

		try {
			// A null model means the cached entry has expired; the exception thrown here is caught
			// below and returned as an error response, so nothing is saved.
			AbstractDataSetModel dataSetModel = ModelCacheUtil.getCachedModel(cacheId);
			if (dataSetModel == null) {
				// 缓存中的数据集模型已失效
				throw new DataSetException(DataSetErrorCodeEnum.DATASET_EXPIRE_EXCEPTION);
			}
			// Wraps the cached model with the injected context, transaction and executor so its
			// parameter list can be read.
			DataSetModelBO dataSetModelBO = new DataSetModelBO(dataSetModel, qingContext, tx, dbExcuter);

			// 解析数据集方案json
			JsonElement jsonElement = JsonParser.parseString(schemeContent);

			// 解析参数json
			List<ParameterBO> boList = dataSetModelBO.getParameterBOList();
			// The three arrays are indexed like the parameter list, so slot i always belongs to
			// the i-th parameter; an empty list gives zero-length arrays and the loop does not
			// run.
			int count = boList.size();
			Object[] valueParams = new Object[count];
			Object[] captionParams = new Object[count];
			Object[] nameParams = new Object[count];
			for (int i = 0; i < count; i++) {
				// Values and captions keep every element the domain returns, viewed as a list,
				// while the name keeps only the first; for example, a value result of ["a","b"] at
				// i = 0 gives valueParams[0] = [a, b], and a name result of ["p1"] gives
				// nameParams[0] = "p1". An empty name result throws
				// ArrayIndexOutOfBoundsException, which the catch turns into an error response.
				valueParams[i] = Arrays
						.asList(getDataSetRuntimeDomain().analysisParamJson(jsonElement, "valParams", i));
				captionParams[i] = Arrays
						.asList(getDataSetRuntimeDomain().analysisParamJson(jsonElement, "capParams", i));
				nameParams[i] = getDataSetRuntimeDomain().analysisParamJson(jsonElement, "nameParams", i)[0];
			}

			// Every scheme saved by this handler uses the user-only share strategy.
			FilterSchemeInfo filterSchemeInfo = getDataSetRuntimeDomain().saveDataSetFilterScheme(dataSetId, boList,
					schemeName, ShareStrategy.USER_ONLY, Boolean.parseBoolean(isDefaultChange), valueParams,
					captionParams, nameParams);
			return ResponseUtil.output(new ResponseSuccessWrap(filterSchemeInfo));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

	/**
	 * 删除数据集方案
	 *
	 * @param params 参数
	 * @return 响应
	 */
	public byte[] delDataSetScheme(Map<String, String> params) {
		String dataSetId = params.get("dataSetId");
		String schemaName = params.get("schemaName");
		// The strategy is obtained by passing the user-only ordinal through toShareStrategy
		// instead of using the constant directly.
		ShareStrategy shareStrategy = ShareStrategy.toShareStrategy(ShareStrategy.USER_ONLY.ordinal());
		try {
			// Its return value is ignored, so this check can stop the deletion only by throwing.
			getExtReportDataSetDesignerDomain().checkDataSetExist(dataSetId);
			// The boolean result from the domain is sent back as the success payload.
			boolean result = getDataSetRuntimeDomain().delDataSetFilterScheme(dataSetId, schemaName, shareStrategy);
			return ResponseUtil.output(new ResponseSuccessWrap(result));
		} catch (Exception e) {
			return ResponseUtil.output(e);
		}
	}

}
