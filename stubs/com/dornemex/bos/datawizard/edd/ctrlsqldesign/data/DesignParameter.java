// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.data;

import com.dornemex.bos.datawizard.edd.ctrlreport.model.DateSettingModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CycleException;
import com.dornemex.bos.extreport.utils.JsonUtil;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.cosmic.ctrl.common.DataType;
import com.dornemex.cosmic.ctrl.data.modal.INameSpace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DesignParameter implements INameSpace, java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String alias;
	private String description;
	private DesignDataType designDataType = DesignDataType.TXT;
	private InputType inputType = InputType.INPUT;
	private InputState inputState = InputState.NORMAL;
	private boolean allowNull = true;
	private boolean ignoreNull;
	private String defaultValue;
	private String defaultAlias;
	private String curentValue;
	private String curentValueAlias;
	private DateSettingModel.DateGranEnum dateGran;
	private DataType dataType;
	private IInputCtrl inputCtrl;
	private transient DesignParameter[] relatedParams;
	private transient List<Pair> supplierParams;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public String getAlias(Locale locale) {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAliasName() {
		return alias == null || alias.isEmpty() ? name : alias;
	}

	public String getAliasName(Locale locale) {
		return getAliasName();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public DesignDataType getDesignDataType() {
		return designDataType;
	}

	public void setDesignDataType(DesignDataType designDataType) {
		this.designDataType = designDataType;
	}

	public InputType getInputType() {
		return inputType;
	}

	public void setInputType(InputType inputType) {
		this.inputType = inputType;
	}

	public InputState getInputState() {
		return inputState;
	}

	public void setInputState(InputState inputState) {
		this.inputState = inputState;
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	public boolean isIgnoreNull() {
		return ignoreNull;
	}

	public void setIgnoreNull(boolean ignoreNull) {
		this.ignoreNull = ignoreNull;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultAlias() {
		return defaultAlias;
	}

	public void setDefaultAlias(String defaultAlias) {
		this.defaultAlias = defaultAlias;
	}

	public String getCurentValue() {
		return curentValue;
	}

	public void setCurentValue(String curentValue) {
		this.curentValue = curentValue;
	}

	public String getCurentValueAlias() {
		return curentValueAlias;
	}

	public void setCurentValueAlias(String curentValueAlias) {
		this.curentValueAlias = curentValueAlias;
	}

	public DateSettingModel.DateGranEnum getDateGran() {
		return dateGran;
	}

	public void setDateGran(DateSettingModel.DateGranEnum dateGran) {
		this.dateGran = dateGran;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public IInputCtrl getInputCtrl() {
		return inputCtrl;
	}

	public void setInputCtrl(IInputCtrl inputCtrl) {
		this.inputCtrl = inputCtrl;
	}

	public DesignParameter[] getRelatedParams() {
		return relatedParams;
	}

	public void setRelatedParams(DesignParameter[] relatedParams) {
		this.relatedParams = relatedParams;
	}

	public List<Pair> getSupplierParams() {
		return supplierParams;
	}

	public void setSupplierParams(List<Pair> supplierParams) {
		this.supplierParams = supplierParams;
	}

	public void addSupplierParam(DesignParameter dependent, DesignParameter source) {
		if (supplierParams == null) {
			supplierParams = new ArrayList<>(4);
		}
		supplierParams.add(new Pair(dependent, source));
	}

	public DesignParameter[][] getSupplierParams(QingContext qingContext, Object allParams) throws CycleException {
		if (supplierParams == null || supplierParams.isEmpty()) {
			return new DesignParameter[0][];
		}
		Set<String> seen = new HashSet<>();
		seen.add(name);
		DesignParameter[][] result = new DesignParameter[supplierParams.size()][];
		for (int i = 0; i < supplierParams.size(); i++) {
			Pair pair = supplierParams.get(i);
			DesignParameter source = pair.getSecond();
			if (source != null && name != null && name.equals(source.getName())) {
				throw new CycleException("Parameter " + name + " supplies its own values.");
			}
			result[i] = new DesignParameter[] { pair.getFirst(), source };
		}
		return result;
	}

	public Map<String, Object> toJsonFormMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("name", name);
		map.put("alias", getAliasName());
		map.put("dataType", designDataType == null ? null : designDataType.intValue());
		map.put("inputType", inputType == null ? null : inputType.intValue());
		map.put("inputState", inputState == null ? null : inputState.intValue());
		map.put("allowNull", allowNull);
		map.put("defaultValue", defaultValue);
		map.put("defaultAlias", defaultAlias);
		map.put("value", curentValue);
		map.put("valueAlias", curentValueAlias);
		return map;
	}

	private static int toInt(String s, int dflt) {
		try {
			return s == null || s.isEmpty() ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static String first(IXmlElement xml, String... keys) {
		for (String k : keys) {
			String v = xml.getAttribute(k);
			if (v != null && !v.isEmpty() && !"#1".equals(v)) {
				return v;
			}
		}
		return null;
	}

	public static DesignParameter fromXml(IXmlElement xml) {
		DesignParameter p = new DesignParameter();
		p.name = xml.getAttribute("name");
		p.alias = first(xml, "alias.zh_CN", "alias", "alias.en");
		p.description = first(xml, "desc.zh_CN", "desc", "description");
		DesignDataType dt = DesignDataType.getDataType(toInt(xml.getAttribute("dataType"), 0));
		p.designDataType = dt == null ? DesignDataType.TXT : dt;
		p.ignoreNull = Boolean.parseBoolean(xml.getAttribute("ignoreNull"));
		String allowNull = first(xml, "allowNull", "nullable");
		p.allowNull = allowNull == null || Boolean.parseBoolean(allowNull);
		p.inputType = InputType.getInputType(toInt(xml.getAttribute("inputType"), 0));
		p.inputState = InputState.getInputState(toInt(first(xml, "editState", "state"), 0));
		p.defaultValue = xml.getAttribute("defaultValue");
		p.defaultAlias = xml.getAttribute("defaultAlias");
		String gran = xml.getAttribute("dateGran");
		if (gran != null) {
			p.dateGran = DateSettingModel.DateGranEnum.valueOf(gran);
		}
		IXmlElement ctrl = xml.getChild("InputCtrl");
		if (ctrl != null) {
			p.inputCtrl = InputCtrlImpl.fromXml(ctrl);
		}
		return p;
	}

	public IXmlElement toXml() {
		IXmlElement xml = XmlUtil.createNode("Parameter");
		xml.setAttribute("name", name);
		xml.setAttribute("alias.zh_CN", alias);
		xml.setAttribute("desc.zh_CN", description);
		xml.setAttribute("dataType", String.valueOf(designDataType == null ? 0 : designDataType.intValue()));
		xml.setAttribute("ignoreNull", Boolean.toString(ignoreNull));
		xml.setAttribute("allowNull", Boolean.toString(allowNull));
		xml.setAttribute("inputType", String.valueOf(inputType == null ? 0 : inputType.intValue()));
		xml.setAttribute("editState", String.valueOf(inputState == null ? 0 : inputState.intValue()));
		xml.setAttribute("defaultValue", defaultValue);
		xml.setAttribute("defaultAlias", defaultAlias);
		if (dateGran != null) {
			xml.setAttribute("dateGran", dateGran.name());
		}
		if (inputCtrl instanceof InputCtrlImpl) {
			xml.addChild(((InputCtrlImpl) inputCtrl).toXml());
		}
		return xml;
	}

	@Override
	public String toString() {
		return name;
	}

	public static class Pair implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private DesignParameter first;
		private DesignParameter second;

		public Pair() {
		}

		public Pair(DesignParameter first, DesignParameter second) {
			this.first = first;
			this.second = second;
		}

		public DesignParameter getFirst() {
			return first;
		}

		public DesignParameter getSecond() {
			return second;
		}
	}

	public static class NameSpaceJsonDecode extends JsonUtil.AbstractJsonDecoder<INameSpace> {
		@Override
		protected INameSpace decode(Json json) {
			return (INameSpace) fromJson(json, DesignParameter.class);
		}
	}
}
