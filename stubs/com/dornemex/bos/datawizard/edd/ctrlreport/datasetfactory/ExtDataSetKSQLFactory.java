// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.datasetfactory.ExtDataSetKSQLFactory.
package com.dornemex.bos.datawizard.edd.ctrlreport.datasetfactory;

import com.dornemex.bos.datawizard.edd.ctrlreport.bo.KSQLReportBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignDataExecutor;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.exec.ExecutionContext;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IExtDataSetFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;

import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The report engine's source of SQL (KSQL and OQL) datasets: the dataset's define names a stored dataset,
 * whose SQL runs on its data source with the run's parameter values (or the parameters' defaults) bound.
 */
public class ExtDataSetKSQLFactory implements IExtDataSetFactory {
	private static final ExtDataSetKSQLFactory INSTANCE = new ExtDataSetKSQLFactory();

	public static ExtDataSetKSQLFactory getInstance() {
		return INSTANCE;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ResultSet getResultSet(ExtDataSet dataSet, Map<String, IParameter> parameters, ExecutionContext context) throws Exception {
		Object ctx = context == null ? null : context.getDataSetCacheObject("Context");
		QingContext qingContext = ctx instanceof QingContext ? (QingContext) ctx : null;
		DataSetDefineModel define = DataSetDefineModel.parseDefine(dataSet.getDefine());
		if (define == null || define.getId() == null) {
			throw new IllegalArgumentException("The dataset " + dataSet.getName() + " names no stored dataset.");
		}
		CtrlDesignQueryModel model = null;
		Object cached = context == null ? null : context.getDataSetCacheObject("CurrentReportDBModel");
		if (cached instanceof List) {
			for (Object o : (List) cached) {
				if (o instanceof Map && define.getId().equals(((Map) o).get("dbsourceid")) && ((Map) o).get("model") instanceof CtrlDesignQueryModel) {
					model = (CtrlDesignQueryModel) ((Map) o).get("model");
					break;
				}
			}
		}
		if (model == null) {
			model = KSQLReportBO.initModel(qingContext, define);
		}
		Map<String, DesignParameter> exec = RunReportParam.getParamDefalutValue(qingContext, model);
		if (parameters != null) {
			for (Map.Entry<String, IParameter> e : parameters.entrySet()) {
				DesignParameter dp = exec.get(e.getKey());
				if (e.getValue() == null) {
					continue;
				}
				if (dp == null) {
					dp = new DesignParameter();
					dp.setName(e.getKey());
					exec.put(e.getKey(), dp);
				}
				dp.setCurentValue(toText(e.getValue().getValue()));
			}
		}
		RunReportParam.putDefalutListParamsMap(qingContext, exec);
		Map result = CtrlDesignDataExecutor.execute(qingContext, model, exec, null, 0, -1, false, null);
		return (ResultSet) result.get(CtrlDesignDataExecutor.ROWSET_KEY);
	}

	private static String toText(Variant v) {
		if (v == null || v.isNull()) {
			return null;
		}
		Object o = v.getValue();
		if (o instanceof Date) {
			return CtrlReportUtil.formatDateTime((Date) o);
		}
		if (o instanceof Object[]) {
			StringBuilder sb = new StringBuilder();
			for (Object x : (Object[]) o) {
				if (sb.length() > 0) {
					sb.append(CtrlDesignDataExecutor.MULTI_VALUE_SEPARATOR);
				}
				sb.append(x);
			}
			return sb.toString();
		}
		return o == null ? null : o.toString();
	}
}
