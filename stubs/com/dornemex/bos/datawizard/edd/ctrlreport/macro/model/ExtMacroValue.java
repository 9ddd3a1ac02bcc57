// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue.
package com.dornemex.bos.datawizard.edd.ctrlreport.macro.model;

import java.util.ArrayList;
import java.util.List;

public class ExtMacroValue implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String macroUid;
	private List<String> allColumnNames = new ArrayList<>();
	private List<List<Object>> allColumnValues = new ArrayList<>();
	private List<Integer> noPermFieldIndex = new ArrayList<>();

	public String getMacroUid() {
		return macroUid;
	}

	public void setMacroUid(String macroUid) {
		this.macroUid = macroUid;
	}

	public List<String> getAllColumnNames() {
		return allColumnNames;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAllColumnNames(List allColumnNames) {
		this.allColumnNames = allColumnNames;
	}

	public List<List<Object>> getAllColumnValues() {
		return allColumnValues;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAllColumnValues(List allColumnValues) {
		this.allColumnValues = allColumnValues;
	}

	public List<Integer> getNoPermFieldIndex() {
		return noPermFieldIndex;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setNoPermFieldIndex(List noPermFieldIndex) {
		this.noPermFieldIndex = noPermFieldIndex;
	}
}
