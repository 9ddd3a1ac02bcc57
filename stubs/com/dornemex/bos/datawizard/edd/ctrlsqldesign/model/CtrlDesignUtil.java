// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignUtil.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.model;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.cosmic.ctrl.data.modal.query.IQuery;

import java.util.List;
import java.util.Map;

public class CtrlDesignUtil {
	public static final String T_FILTER_SOLUTION = "FilterSolution";
	public static final String T_PARAM = "Param";
	private static final String[] CALC = { ">=", "<=", "<>", "!=", "=", ">", "<" };

	public static IXmlElement toXml(QingContext qingContext, CtrlDesignCommonQuery commonQuery, IQuery query) {
		IXmlElement xml = commonQuery == null ? XmlUtil.createNode("CommonQuery") : commonQuery.toXml();
		if (query instanceof CtrlDesignQueryModel.SqlQuery) {
			xml.addChild(((CtrlDesignQueryModel.SqlQuery) query).toXml());
		}
		return xml;
	}

	public static String getOutDB(IXmlElement xml) {
		if (xml == null) {
			return null;
		}
		IXmlElement query = "Query".equals(xml.getName()) ? xml : xml.getChild("Query");
		return query == null ? null : query.getAttribute("OutDB");
	}

	public static String toFilterSolutionXml(Map<String, DesignParameter> params) {
		IXmlElement root = XmlUtil.createNode(T_FILTER_SOLUTION);
		for (DesignParameter dp : params.values()) {
			IXmlElement p = XmlUtil.createNode(T_PARAM);
			p.setAttribute("name", dp.getName());
			p.setAttribute("value", dp.getCurentValue());
			p.setAttribute("valueAlias", dp.getCurentValueAlias());
			if (dp.getDesignDataType() != null) {
				p.setAttribute("dataType", String.valueOf(dp.getDesignDataType().intValue()));
			}
			root.addChild(p);
		}
		return XmlUtil.toString(root);
	}

	public static String toFilterSolutionXml(List<Map<String, String>> params) {
		IXmlElement root = XmlUtil.createNode(T_FILTER_SOLUTION);
		for (Map<String, String> m : params) {
			IXmlElement p = XmlUtil.createNode(T_PARAM);
			for (Map.Entry<String, String> e : m.entrySet()) {
				p.setAttribute(e.getKey(), e.getValue());
			}
			root.addChild(p);
		}
		return XmlUtil.toString(root);
	}

	/** The comparison operator of a "field op value" text, or null. */
	public static String getCalcStr(String s) {
		if (s == null) {
			return null;
		}
		int best = -1;
		String found = null;
		for (String c : CALC) {
			int i = s.indexOf(c);
			if (i >= 0 && (best < 0 || i < best || (i == best && c.length() > found.length()))) {
				best = i;
				found = c;
			}
		}
		return found;
	}

	/** Splits "field op value" into {field, op, value}. */
	public static String[] splitByCalcStr(String s, String calc) {
		if (s == null || calc == null) {
			return new String[] { s, calc, "" };
		}
		int i = s.indexOf(calc);
		if (i < 0) {
			return new String[] { s.trim(), calc, "" };
		}
		return new String[] { s.substring(0, i).trim(), calc, s.substring(i + calc.length()).trim() };
	}

	/** Reduces a date literal (quoted, {d '...'}, {ts '...'}, TO_DATE('...')) to its date text. */
	public static String filterToDateStr(String s) {
		if (s == null) {
			return null;
		}
		String v = s.trim();
		int q1 = v.indexOf('\'');
		int q2 = v.lastIndexOf('\'');
		if (q1 >= 0 && q2 > q1) {
			v = v.substring(q1 + 1, q2);
		}
		return v.trim();
	}
}
