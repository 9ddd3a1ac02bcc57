// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry.InnerParam.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;

/** A system variable offered to the SQL designer as a built-in parameter. */
public class InnerParam implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final IParameter parameter;

	public InnerParam(IParameter parameter) {
		this.parameter = parameter;
	}

	public IParameter getParameter() {
		return parameter;
	}

	public String getName() {
		return parameter == null ? null : parameter.getName();
	}

	public String getAlias() {
		return parameter == null ? null : parameter.getAlias();
	}
}
