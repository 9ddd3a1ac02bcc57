/*
 * SQL Server variant whose appendFilter compares CONVERT style 108 output, the field's hh:mi:ss
 * text, with the model's operator and value. It swaps the two base hooks, so case 12 throws and
 * case 15 goes on to its rewrite. The case-16 and NOT IN rewrites are skipped when expr holds a
 * quote, and case 40 never changes sb.
 */
package kd.bos.mservice.extreport.dataset.datasource.db.parse;

import com.dornemex.cosmic.ctrl.data.engine.NotFoundVarException;

import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.mservice.extreport.dataset.datasource.db.TimeFilterModel;

public class SqlServerParser extends AbstractSQLParser {

	@Override
	public void appendFilter(StringBuilder sb, TimeFilterModel filterModel) {
		sb.append("CONVERT(varchar(12), ").append(filterModel.getField()).append(", 108) ").append(filterModel.getOperator()).append(' ').append(filterModel.getFilterValue());
	}

	@Override
	protected void doGreaterThanOrEqual(String realName) throws NotFoundVarException {
		throw new NotFoundVarException(realName,true);
	}

	@Override
	protected void doLessThanOrEqual(String realName) throws NotFoundVarException {

	}

	@Override
	protected void doLessThanOrGreater(SqlExpr sqlExpr, StringBuilder sb, String expr) {
		if(!expr.contains("'")) {
			replaceByIsOrNotNull(sb,((SqlBinaryOpExpr) sqlExpr).left + " is not null");
		}
	}

	@Override
	protected void doNotLike(SqlExpr sqlExpr, StringBuilder sb, String realName) {
	}

	@Override
	protected void doNot(SqlExpr sqlExpr, StringBuilder sb, String expr) {
		if(!expr.contains("'")){
			replaceByIsOrNotNull(sb,((SqlInListExpr) sqlExpr).expr + " is not null");
		}
	}
}
