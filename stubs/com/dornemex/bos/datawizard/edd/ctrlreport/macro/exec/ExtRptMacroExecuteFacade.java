// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.macro.exec.ExtRptMacroExecuteFacade.
package com.dornemex.bos.datawizard.edd.ctrlreport.macro.exec;

import com.dornemex.bos.datawizard.edd.ctrlreport.bo.KSQLReportBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CtrlReportException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CycleException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry.MacroUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.macro.util.MacroFormatHelper;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetManager;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The macros a book's datasets refer to (@uid in their SQL, not a parameter of the dataset), each as a
 * parameter whose value is the macro's first field values joined by 0xx1xx.
 */
public class ExtRptMacroExecuteFacade {
	private static final Pattern REF = Pattern.compile("@[A-Za-z0-9_\\-]+");

	public static Map<String, IParameter> fetchMacroParameters(QingContext qingContext, Book book) throws ExtMacroException {
		Map<String, IParameter> result = new HashMap<>();
		ExtDataSetManager dm = book == null ? null : book.getDataSetManager();
		if (dm == null) {
			return result;
		}
		for (int i = 0; i < dm.size(); i++) {
			ExtDataSet ds = dm.getAt(i);
			DataSetDefineModel define = ds == null ? null : DataSetDefineModel.parseDefine(ds.getDefine());
			if (define == null || define.getId() == null) {
				continue;
			}
			CtrlDesignQueryModel model;
			try {
				model = KSQLReportBO.initModel(qingContext, define);
			} catch (CtrlReportException | CycleException e) {
				continue;
			}
			String sql = model.getSql();
			if (sql == null) {
				continue;
			}
			Set<String> paramNames = new HashSet<>();
			for (DesignParameter p : model.getCommonQuery().getParameters()) {
				paramNames.add(p.getName());
			}
			Matcher m = REF.matcher(sql);
			while (m.find()) {
				String ref = m.group();
				String uid = ref.substring(1);
				if (paramNames.contains(uid) || result.containsKey(uid) || !MacroFormatHelper.checkMacroUidFormat(ref)) {
					continue;
				}
				ExtMacroValue value = MacroUtil.loadFirstFieldMacroValues(qingContext, uid, -1);
				StringBuilder sb = new StringBuilder();
				List<List<Object>> columns = value == null ? null : value.getAllColumnValues();
				if (columns != null && !columns.isEmpty()) {
					for (Object v : columns.get(0)) {
						if (sb.length() > 0) {
							sb.append("0xx1xx");
						}
						sb.append(v);
					}
				}
				IParameter p = new ParameterImpl();
				p.setName(uid);
				p.setValue(new Variant(sb.toString()));
				result.put(uid, p);
			}
		}
		return result;
	}
}
