// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.IExtDataSetFactory.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.sql.ResultSet;
import java.util.Map;

import com.dornemex.cosmic.ctrl.kds.exec.ExecutionContext;

// A dataset type's data source: the executor asks it for the rows of a dataset, given the run's parameters.
public interface IExtDataSetFactory {
	ResultSet getResultSet(ExtDataSet dataSet, Map<String, IParameter> parameters, ExecutionContext context) throws Exception;
}
