/*
 * Appends a DB2 time-of-day filter: SUBSTR keeps the 8 characters from position 12 of the
 * formatted field, its HH24:MI:SS part, before the operator and value.
 */
package kd.bos.mservice.extreport.dataset.datasource.db.parse;

import kd.bos.mservice.extreport.dataset.datasource.db.TimeFilterModel;

public class DB2Parser extends AbstractSQLParser {

	@Override
	public void appendFilter(StringBuilder sb, TimeFilterModel filterModel) {
		sb.append("SUBSTR(TO_CHAR(").append(filterModel.getField()).append(", 'YYYY-MM-DD HH24:MI:SS'), 12, 8) ").append(filterModel.getOperator()).append(' ').append(filterModel.getFilterValue());
	}

}
