/*
 * Keeps AbstractSQLParser's null rewrites unchanged; appendFilter adds nothing to sb, so no time
 * filter is written.
 */
package kd.bos.mservice.extreport.dataset.datasource.db.parse;

import kd.bos.mservice.extreport.dataset.datasource.db.TimeFilterModel;

public class CommonSQLParser extends AbstractSQLParser {

	@Override
	public void appendFilter(StringBuilder sb, TimeFilterModel filterModel) {
	}
	
	

}
