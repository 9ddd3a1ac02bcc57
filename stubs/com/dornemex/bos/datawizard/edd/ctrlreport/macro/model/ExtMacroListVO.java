// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroListVO.
package com.dornemex.bos.datawizard.edd.ctrlreport.macro.model;

import java.util.ArrayList;
import java.util.List;

public class ExtMacroListVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private List<ExtMacroVO> extMacroList = new ArrayList<>();

	public List<ExtMacroVO> getExtMacroList() {
		return extMacroList;
	}

	public void setExtMacroList(List<ExtMacroVO> extMacroList) {
		this.extMacroList = extMacroList;
	}
}
