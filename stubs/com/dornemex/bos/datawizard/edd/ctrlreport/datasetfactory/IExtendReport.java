// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.datasetfactory.IExtendReport.
package com.dornemex.bos.datawizard.edd.ctrlreport.datasetfactory;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;

public interface IExtendReport {
	String getDBSourceId();

	CtrlDesignQueryModel getModel();
}
