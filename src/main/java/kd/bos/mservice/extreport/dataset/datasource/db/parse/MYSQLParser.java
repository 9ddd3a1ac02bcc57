/*
 * Appends a MySQL time-of-day filter, formatting the field as hours, minutes and seconds with
 * date_format, then the model's operator and value verbatim.
 */
package kd.bos.mservice.extreport.dataset.datasource.db.parse;

import kd.bos.mservice.extreport.dataset.datasource.db.TimeFilterModel;

public class MYSQLParser extends AbstractSQLParser {

	@Override
	public void appendFilter(StringBuilder sb, TimeFilterModel filterModel) {
		sb.append("date_format(").append(filterModel.getField()).append(", '%H:%i:%s') ").append(filterModel.getOperator()).append(' ').append(filterModel.getFilterValue());
		
	}
	
	

}
