// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription.
package com.dornemex.bos.datawizard.edd.web.filter;

import java.util.List;

public class ReportParamDescription<V, S> implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String text;
	private String description;
	private String dataType;
	private String ctrlType;
	private String state;
	private boolean required;
	private Boolean editable;
	private Boolean multiSelectable;
	private String bindSourceName;
	private List<String> relations;
	private List<String> paramNames;
	private boolean suppliedValueOrgRelated;
	private V defaultValue;
	private S suppliedValue;
	private ISuppliedValueDescription suppliedValueDescription;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType == null ? null : dataType.name();
	}

	public String getCtrlType() {
		return ctrlType;
	}

	public void setCtrlType(CtrlType ctrlType) {
		this.ctrlType = ctrlType == null ? null : ctrlType.name();
	}

	public String getState() {
		return state;
	}

	public void setState(StateType state) {
		this.state = state == null ? null : state.name();
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public Boolean getMultiSelectable() {
		return multiSelectable;
	}

	public void setMultiSelectable(boolean multiSelectable) {
		this.multiSelectable = multiSelectable;
	}

	public String getBindSourceName() {
		return bindSourceName;
	}

	public void setBindSourceName(String bindSourceName) {
		this.bindSourceName = bindSourceName;
	}

	public List<String> getRelations() {
		return relations;
	}

	public void setRelations(List<String> relations) {
		this.relations = relations;
	}

	public List<String> getParamNames() {
		return paramNames;
	}

	public void setParamNames(List<String> paramNames) {
		this.paramNames = paramNames;
	}

	public boolean isSuppliedValueOrgRelated() {
		return suppliedValueOrgRelated;
	}

	public void setSuppliedValueOrgRelated(boolean suppliedValueOrgRelated) {
		this.suppliedValueOrgRelated = suppliedValueOrgRelated;
	}

	public V getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(V defaultValue) {
		this.defaultValue = defaultValue;
	}

	public S getSuppliedValue() {
		return suppliedValue;
	}

	public void setSuppliedValue(S suppliedValue) {
		this.suppliedValue = suppliedValue;
	}

	public ISuppliedValueDescription getSuppliedValueDescription() {
		return suppliedValueDescription;
	}

	public void setSuppliedValueDescription(ISuppliedValueDescription suppliedValueDescription) {
		this.suppliedValueDescription = suppliedValueDescription;
	}
}
