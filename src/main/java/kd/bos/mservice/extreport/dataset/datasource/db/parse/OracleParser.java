/*
 * Appends an Oracle time-of-day filter, turning the field into 'HH24:MI:SS' text with TO_CHAR,
 * then the model's operator and value verbatim.
 */
package kd.bos.mservice.extreport.dataset.datasource.db.parse;

import kd.bos.mservice.extreport.dataset.datasource.db.TimeFilterModel;

public class OracleParser extends AbstractSQLParser {

	@Override
	public void appendFilter(StringBuilder sb, TimeFilterModel filterModel) {
		sb.append("TO_CHAR(").append(filterModel.getField()).append(", 'HH24:MI:SS') ").append(filterModel.getOperator()).append(' ').append(filterModel.getFilterValue());

	}
	
	

}
