// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignCommonQuery.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.model;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.cosmic.ctrl.data.modal.Outputs;
import com.dornemex.cosmic.ctrl.data.modal.query.Column;
import com.dornemex.cosmic.ctrl.data.modal.types.rows.OutputColumns;

import java.util.ArrayList;
import java.util.List;

public class CtrlDesignCommonQuery implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String alias;
	private String sqlCustomType;
	private List<DesignParameter> parameters = new ArrayList<>();
	private Outputs outputs = new Outputs();
	private boolean nullModel = true;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getSqlCustomType() {
		return sqlCustomType;
	}

	public List<DesignParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<DesignParameter> parameters) {
		this.parameters = parameters == null ? new ArrayList<>() : parameters;
	}

	public Outputs getOutputs() {
		return outputs;
	}

	public boolean isNullModel() {
		return nullModel;
	}

	public void setNullModel(boolean nullModel) {
		this.nullModel = nullModel;
	}

	public void fromXml(IXmlElement xml) {
		alias = xml.getAttribute("alias.zh_CN");
		sqlCustomType = xml.getAttribute("SQLCustomType");
		parameters = new ArrayList<>();
		IXmlElement params = xml.getChild("Parameters");
		if (params != null) {
			for (IXmlElement p : params.searchChildren("Parameter")) {
				parameters.add(DesignParameter.fromXml(p));
			}
		}
		outputs = new Outputs();
		IXmlElement outs = xml.getChild("Outputs");
		IXmlElement cols = outs == null ? null : outs.getChild("Columns");
		if (cols != null) {
			OutputColumns oc = new OutputColumns();
			for (IXmlElement c : cols.searchChildren("Column")) {
				String a = c.getAttribute("alias.zh_CN");
				if (a == null || a.isEmpty() || "#1".equals(a)) {
					a = c.getAttribute("alias");
				}
				oc.add(new Column(c.getAttribute("name"), "#1".equals(a) ? null : a));
			}
			outputs.add(oc);
		}
	}

	public IXmlElement toXml() {
		IXmlElement xml = XmlUtil.createNode("CommonQuery");
		xml.setAttribute("alias.zh_CN", alias);
		xml.setAttribute("SQLCustomType", sqlCustomType);
		xml.setAttribute("version", "2");
		if (!outputs.isEmpty() && outputs.get(0) instanceof OutputColumns) {
			IXmlElement outs = XmlUtil.createNode("Outputs");
			IXmlElement cols = XmlUtil.createNode("Columns");
			for (Column c : (OutputColumns) outputs.get(0)) {
				IXmlElement col = XmlUtil.createNode("Column");
				col.setAttribute("name", c.getName());
				col.setAttribute("alias.zh_CN", c.getAliasName());
				cols.addChild(col);
			}
			outs.addChild(cols);
			xml.addChild(outs);
		}
		if (!parameters.isEmpty()) {
			IXmlElement params = XmlUtil.createNode("Parameters");
			for (DesignParameter p : parameters) {
				params.addChild(p.toXml());
			}
			xml.addChild(params);
		}
		return xml;
	}
}
