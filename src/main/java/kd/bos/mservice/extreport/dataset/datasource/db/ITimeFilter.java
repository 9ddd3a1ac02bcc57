/*
 * Contract for time filters: append a TimeFilterModel's condition to a StringBuilder, and handle
 * empty values for an expression, which may throw NotFoundVarException.
 */
package kd.bos.mservice.extreport.dataset.datasource.db;

import com.dornemex.cosmic.ctrl.data.engine.NotFoundVarException;

import kd.bos.ksql.dom.expr.SqlExpr;

public interface ITimeFilter {
  public abstract void appendFilter(StringBuilder paramStringBuilder, TimeFilterModel paramTimeFilterModel);

  public abstract void handleEmpty(SqlExpr sqlExpr, StringBuilder sb, String expr, String realName)
          throws NotFoundVarException;
}
