// Stand-in for the platform's class com.dornemex.bos.extreport.common.model.formual.FormulaConfig.
package com.dornemex.bos.extreport.common.model.formual;

import java.io.Serializable;

// One formula (function) that a business service offers to reports, as its JSON describes it.
public class FormulaConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String category;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
