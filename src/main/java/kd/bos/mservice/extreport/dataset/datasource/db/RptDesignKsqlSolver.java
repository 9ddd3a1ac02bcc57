/*
 * Rewrites report SQL by resolving design parameters and substituting their values into a KSQL
 * syntax tree. solve accepts either a full SELECT or a fragment starting with WHERE or ORDER BY,
 * and each call builds a new solver whose constructor resolves every parameter's current value
 * into params. The string form of solveSelect parses the text, drops date-type names from params,
 * then walks unions, conditions, joins, subqueries, ORDER BY and HAVING in place. Leaf conditions
 * go through solvePureSqlExpr, which builds replacement text and hands it to
 * ParamAnalysisHelper.replaceVariantEXKSQL; leaves that cannot be rewritten become the
 * UnkownBoolValueSqlExpr marker, which the callers prune from the tree.
 */
package kd.bos.mservice.extreport.dataset.datasource.db;

import com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CtrlReportException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.SqlWhereParser;
import com.dornemex.bos.framework.core.util.Messages;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.SqlUnionSelect;
import kd.bos.ksql.dom.expr.QueryExpr;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlDateTimeExpr;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.expr.SqlExistsExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlInSubQueryExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlLongExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.expr.SqlNotExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;
import kd.bos.ksql.dom.stmt.SqlSelectStmt;
import kd.bos.ksql.exception.ParserException;
import kd.bos.ksql.parser.Lexer;
import kd.bos.ksql.parser.SqlExprParser;
import kd.bos.ksql.parser.SqlParser;
import kd.bos.ksql.visitor.ASTVisitor;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.datasource.param.ParamAnalysisHelper;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.util.StringUtils;

import org.apache.log4j.Logger;

public class RptDesignKsqlSolver
{
  private static final Logger log = Logger.getLogger(RptDesignKsqlSolver.class);

  /**
   * Resolved value per parameter name, filled by the constructor and passed to every
   * replaceVariantEXKSQL call; keys also present in dateTypeMap are removed before a SELECT is
   * rewritten.
   */
  private Map<String, Object> params = new HashMap(10);
  private DBSource.DBType dbType;
  /**
   * Name-to-value pairs; solvePureSqlExpr turns each occurrence of a value in a condition back
   * into "@" plus its name.
   */
  private Map<String, String> dateTypeMap;
  private Map<String, ParameterBO> mapDesignParam;
  private static final int IN_PARAM_MAXNUM = 800;

  public RptDesignKsqlSolver(Map<String, ParameterBO> mapDesignParam, Map<String, String> dateTypeMap, DBSource.DBType dbType)
  {
    this.dbType = dbType;
    this.dateTypeMap = dateTypeMap;
    this.mapDesignParam = mapDesignParam;
    // Each parameter is resolved through reference chains, so a value pointing at another
    // parameter takes that parameter's value.
    for (Map.Entry entry : mapDesignParam.entrySet()) {
      ParameterBO param = (ParameterBO)entry.getValue();
      ParameterBO oldp = null;
      String value = null;
      String key = param.getParameter().getName();
      // The hop counter bounds the walk, so a cycle or a reference to a missing key cannot loop
      // forever.
      int times = 0;
      // Follow values that refer to another parameter, at most 10 hops
      while (times < 10) {
        value = param.getCurrentValue();
        // A value such as "@ExtRptB" loses its '@' and "ExtRptB" is looked up; if no such key
        // exists the same parameter is read again, so after 10 hops the stored value is the
        // reference text without its '@'.
        if (value.startsWith("@ExtRpt")) {
          value = value.substring(1);
          oldp = param;
          param = (ParameterBO)mapDesignParam.get(value);
          param = param != null ? param : oldp;

          times++;
        } else {
          // The control's default applies only when the resolved value is empty and a control
          // exists; a null default still ends as "".
          AbstractCtrl ctrl = param.getParameter().getCtrl();
          if ((StringUtils.isEmpty(value)) && (ctrl != null)) {
            value = ctrl.getDefaultValue();
          }
          value = value == null ? "" : value;
          break;
        }
      }

      // Stored under the starting parameter's name, not under the name of the parameter the chain
      // ended on.
      this.params.put(key, value);
    }
  }

  /**
   * Parses the text as a statement list and returns the select of the first statement only; later
   * statements are ignored.
   */
  public static SqlSelectBase makeSqlSelect(String select) throws ParserException {
    Lexer lexer = new Lexer(select);
    SqlParser parser = new SqlParser(lexer);
    Collection statements = parser.parseStmtList();
    SqlSelectBase sqlSelectBase = ((SqlSelectStmt)statements.iterator().next()).select;
    return sqlSelectBase;
  }

  /**
   * Chooses the path from the trimmed, lower-cased prefix: "select" rewrites the full statement
   * and prints the tree, "where" or "order by" goes through solveEntityView, and anything else is
   * rejected. Null or empty text is returned as given; the untrimmed text is what gets parsed.
   */
  public static String solve(String sql, Map<String, ParameterBO> mapDesignParam, Map<String, String> dateTypeMap, DBSource.DBType dbType)
    throws Exception
  {
    if (StringUtils.isEmpty(sql)) {
      return sql;
    }
    log.debug("source:" + sql);

    // A new solver per call keeps params, which solveSelect edits, from carrying over between
    // calls.
    RptDesignKsqlSolver solver = new RptDesignKsqlSolver(mapDesignParam, dateTypeMap, dbType);
    // Locale.ENGLISH makes the lower-casing independent of the JVM default locale.
    String losql = sql.trim().toLowerCase(Locale.ENGLISH);
    String result = "";
    if (losql.startsWith("select")) {
      SqlSelectBase sb = solver.solveSelect(sql);
      result = sb.toString();
    } else if ((losql.startsWith("where")) || (losql.startsWith("order by"))) {
      result = solver.solveEntityView(sql);
    } else {
      throw new ParserException("unsupport sql text");
    }
    if (log.isDebugEnabled()) {
      log.debug("result:" + result);
    }
    return result;
  }

  private SqlExpr str2KsqlExpr(String exprStr)
    throws ParserException
  {
    Lexer lexer = new Lexer(exprStr);
    SqlExprParser parser = new SqlExprParser(lexer);
    return parser.expr();
  }

  /**
   * Only identifiers whose text begins with a double quote change, and then every double quote is
   * removed, so "T"."FNAME" becomes T.FNAME.
   */
  private static void trimSqlIdentifierExpr(SqlIdentifierExpr expr)
  {
    String exprString = expr.value;
    if (exprString.charAt(0) == '"') {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < exprString.length(); i++) {
        if (exprString.charAt(i) != '"')
          sb.append(exprString.charAt(i));
      }
      expr.value = sb.toString();
    }
  }

  /**
   * Walks the tree with an explicit stack, reading through reflection the fields declared on each
   * node's own class, so inherited fields are not read. Identifiers found there lose their double
   * quotes, literal nodes are skipped and other expression nodes are pushed for a later visit.
   * Only fields that directly hold a SqlExpr are followed, so nodes kept inside lists are not
   * visited, and a field reflection cannot read is logged and skipped.
   */
  public static void covertSqlExpr_forEntityView(SqlExpr expr)
  {
    if (expr instanceof SqlIdentifierExpr) {
      trimSqlIdentifierExpr((SqlIdentifierExpr)expr);
      return;
    }
    Stack stack = new Stack();
    stack.push(expr);
    while (!stack.isEmpty()) {
      SqlExpr subExpr = (SqlExpr)stack.pop();
      Field[] fields = subExpr.getClass().getDeclaredFields();
      for (int i = 0; i < fields.length; i++)
        try {
          Field field = subExpr.getClass().getDeclaredField(fields[i].getName());
          Object obj = field.get(subExpr);
          if ((obj == null) || (!SqlExpr.class.isAssignableFrom(obj.getClass())))
            continue;
          if ((obj instanceof SqlIdentifierExpr)) {
            trimSqlIdentifierExpr((SqlIdentifierExpr)obj);
          }
          else if ((!(obj instanceof SqlLongExpr)) && (!(obj instanceof SqlIntExpr)) && (!(obj instanceof SqlDoubleExpr)) && (!(obj instanceof SqlDateTimeExpr)) && (!(obj instanceof SqlNCharExpr)) && (!(obj instanceof SqlCharExpr)) && (!(obj instanceof SqlNullExpr)))
          {
            stack.push(obj);
          }
        }
        catch (Exception ex) {
          log.error(ex.getMessage(), ex);
        }
    }
  }

  /**
   * Joins the items with commas after de-quoting each expression in place, e.g. FA with mode 0 and
   * FB with mode 1 give "FA ASC,FB DESC"; any mode other than 0 prints DESC.
   */
  private String orderBys2Str_forEntityView(List orderBys) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < orderBys.size(); i++) {
      SqlOrderByItem item = (SqlOrderByItem)orderBys.get(i);
      covertSqlExpr_forEntityView(item.expr);
      sb.append(item.expr.toString())
        .append(' ')
        .append(item.mode == 0 ? "ASC" : "DESC");
      if (i != orderBys.size() - 1) {
        sb.append(',');
      }
    }
    return sb.toString();
  }

  /**
   * Rewrites one leaf condition: date-type values become "@" names, a binary or IN-list condition
   * is split into field, operator and parameter text, date literals are validated, parseKSQLList
   * builds new text for a parameter reference, and replaceParam substitutes the values. Every
   * failure, including the CtrlReportException thrown here for unsupported date forms, surfaces as
   * a DataSetException.
   */
  private SqlExpr solvePureSqlExpr(SqlExpr expr)
    throws DataSetException
  {
    try
    {
      if (expr == null) {
        return expr;
      }

      String exprStr = expr.toString();
      // Upper-cased copy of the untouched text, used only to detect date literals.
      String exprStrTemp = exprStr.toUpperCase();
      for (Iterator<Map.Entry<String, String>> it = this.dateTypeMap.entrySet().iterator(); it.hasNext(); ) { Map.Entry<String, String> entry = it.next();
        String key = entry.getKey();
        String value = CtrlReportUtil.getObjectString(entry.getValue());
        exprStr = StringUtils.replace(exprStr, value, "@" + key, false, false);
      }

      String replaceExpr = exprStr;
      boolean isFind = false;
      boolean isDate;
      // Any '@' counts, whether it was in the original text or came from the date-type replacement
      // above.
      if (exprStr.indexOf('@') != -1) {
        isFind = true;
      }

      int flag = -1;
      String field = null;
      String operatorString = null;
      String paramString = null;

      // Because "{TS" also contains "{T", the test is met by any "{D" or "{T" in the text.
      isDate = (exprStrTemp.contains("{TS")) || (exprStrTemp.contains("{D")) || (exprStrTemp.contains("{T"));
      if ((isFind) || (isDate)) {
        // For an IN list only the first target becomes the parameter text; for other node types,
        // or when neither test matched, field, operator and parameter stay null and flag stays -1.
        if ((expr instanceof SqlInListExpr)) {
          SqlInListExpr binOp = (SqlInListExpr)expr;
          field = binOp.expr.toString();

          operatorString = binOp.getExprWord();
          paramString = ((SqlExpr)binOp.targetList.get(0)).toString();

          flag = 1;
        } else if ((expr instanceof SqlBinaryOpExpr)) {
          SqlBinaryOpExpr binOp = (SqlBinaryOpExpr)expr;
          int operator = binOp.operator;
          operatorString = SqlWhereParser.getOperator(operator);
          field = binOp.left.toString();
          paramString = binOp.right.toString();
          flag = 0;
        }
      }
      if (isDate) {
        if (flag == 0) {
          // Only a right side that is a date literal triggers the date rewrite; otherwise the text
          // is left for the parameter step.
          if ((paramString == null) || (paramString.startsWith("{TS")) || (paramString.startsWith("{D")) || (paramString.startsWith("{T"))) {
            // With a parameter reference present the date literal is not reshaped and the text
            // goes straight to substitution.
            if (isFind) {
              return replaceParam(expr, exprStr, replaceExpr);
            }
            String newWhere = SqlWhereParser.parseKSQLDateTime(field, operatorString, paramString);
            if (null != newWhere) {
              replaceExpr = newWhere;
            }
          }
        }
        else {
          // A date literal in anything other than a comparison or an IN list is rejected.
          if (flag != 1) {
            throw new CtrlReportException(Messages.getMLS("failParseDateTime", "无法解析日期型字段，请试试另外的方式构造SQL，日期、时间、日期时间类型请使用=、>、>=、<、<=、<>操作符"));
          }
          // An IN list whose first target is a date literal is rejected, because date values are
          // only accepted with comparison operators.
          if ((paramString != null) && ((paramString.startsWith("{TS")) || (paramString.startsWith("{D")) || (paramString.startsWith("{T")))) {
            throw new CtrlReportException(Messages.getMLS("useOperatorForDateTimeField", "日期、期时间、时间类型请使用=、>、>=、<、<=、<>操作符"));
          }
        }
      }

      if (isFind) {
        for (Map.Entry<String, String> entry : this.dateTypeMap.entrySet()) {
          String key = entry.getKey();
          String value = CtrlReportUtil.getObjectString(entry.getValue());
          // paramString was read from the node before the date-type replacement, so the same
          // replacement is repeated to match exprStr.
          paramString = StringUtils.replace(paramString, value, "@" + key, false, false);
        }
        // A null result keeps the current text; an empty string replaces it.
        String newWhere = parseKSQLList(exprStr, field, operatorString, paramString, this.mapDesignParam);
        if (null != newWhere) {
          replaceExpr = newWhere;
        }
      }
      // exprStr, after date-type replacement, is the base replaceParam compares against, not the
      // node's original text.
      return replaceParam(expr, exprStr, replaceExpr);
    }
    catch (Exception e) {
      throw new DataSetException(Messages.getMLS("solvePureSqlExprError", "solvePureSqlExpr检查错误"), e);
    }
  }

  /**
   * Builds condition text for one parameter reference. hasComma is true when the where text has a
   * single quote just before the parameter text (after "(" for IN and NOT IN), compared
   * case-insensitively, and it makes the values quoted. The first design parameter whose name
   * equals the referenced name ignoring case supplies the value; if none matches, the result is an
   * empty string.
   */
  public String parseKSQLList(String whereString, String field, String operator, String paramString, Map<String, ParameterBO> mapDesignParam)
  {
    boolean hasComma = false;
    String tempFlag = "";

    paramString = paramString == null ? "" : paramString;
    if ((operator != null) && (
      (operator.equalsIgnoreCase("IN")) || (operator.equalsIgnoreCase("NOT IN")))) {
      tempFlag = "('" + paramString;
    } else {
      tempFlag = "'" + paramString;
    }

    String wString = whereString.toLowerCase();
    if (wString.contains(tempFlag.toLowerCase())) {
      hasComma = true;
    }
    // When the where text starts with the field wrapped in single quotes, the quoted form is kept
    // in the output.
    String commaField = "'" + field + "'";
    if (wString.indexOf(commaField) == 0) {
      field = commaField;
    }
    // Returning null when no '@' name is found tells solvePureSqlExpr to keep its own text.
    String realParamName = ParamAnalysisHelper.getRealParamNameBySymbol(paramString, '@');
    if (realParamName == null) {
      log.debug(paramString + MserviceRptMessages.getMLS("noParameterIdentifier", " 没有参数标识@"));
      return null;
    }
    StringBuilder newWhere = new StringBuilder();
    for (Map.Entry entry : mapDesignParam.entrySet()) {
      ParameterBO parameterBO = (ParameterBO)entry.getValue();
      Parameter parameter = parameterBO.getParameter();
      AbstractCtrl ctrl = parameter.getCtrl();
      String currentName = parameter.getName();
      if (!realParamName.equalsIgnoreCase(currentName))
      {
        continue;
      }
      String[] values = null;
      String value = parameterBO.getCurrentValue();
      value = (StringUtils.isEmpty(value)) && (ctrl != null) ? ctrl.getDefaultValue() : value;
      value = StringUtils.getObjectString(value);
      // Multiple selected values are joined with "0xx1xx"
      if (value.contains("0xx1xx")) {
        // String.split drops trailing empty strings, so "a0xx1xxb0xx1xx" splits to [a, b]; when
        // values are quoted the lost empty value is added back as [a, b, ""], so an empty choice
        // still appears as ''.
        values = value.split("0xx1xx");
        if ((value.endsWith("0xx1xx")) && (hasComma)) {
          ArrayList valueList = new ArrayList(Arrays.asList(values));
          valueList.add("");
          values = (String[])valueList.toArray(new String[0]);
        }
      }
      // Only two or more values are expanded; a single value, such as "a0xx1xx" split to [a]
      // without quoting, keeps the "@" reference for replaceParam to substitute.
      if ((null != values) && (values.length > 1)) {
        newWhere.append(appendMultiValues(field, values, operator, hasComma));
      }
      else {
        paramString = StringUtils.replace(paramString, "@" + currentName, "@" + currentName, false, false);
        if (hasComma) {
          paramString = "'" + paramString + "'";
        }
        // IN and NOT IN give F IN (@p), while other operators give (F = @p), with @p quoted when
        // hasComma is set.
        if ((null != operator) && 
          ((operator.equalsIgnoreCase("IN")) || (operator.equalsIgnoreCase("NOT IN")))) {
          newWhere.append(field).append(' ').append(operator).append(" (").append(paramString).append(')');
        }
        else {
          newWhere.append('(').append(field).append(' ').append(operator).append(' ').append(paramString).append(')');
        }

      }

      // Only the first matching parameter is used.
      break;
    }

    return newWhere.toString();
  }

  /**
   * Expands several values into one condition. With IN or NOT IN the values form comma lists of at
   * most 800, joined with OR for IN and AND for NOT IN, e.g. 1601 values give F IN (v1, ..., v800)
   * OR F IN (v801, ..., v1600) OR F IN (v1601). Other operators repeat the comparison per value in
   * one bracket, e.g. a and b with "=" and quoting give (F = 'a' or F = 'b').
   */
  private String appendMultiValues(String field, String[] values, String operator, boolean hasComma)
  {
    StringBuilder newWhere = new StringBuilder();
    if ((null != operator) && 
      ((operator.equalsIgnoreCase("IN")) || (operator.equalsIgnoreCase("NOT IN")))) {
      newWhere.append(field).append(' ').append(operator).append(" (");
    }
    else
    {
      newWhere.append('(');
    }
    for (int i = 0; i < values.length; i++) {
      String currValue = values[i];
      // Single quotes inside a value are doubled before wrapping, so it's becomes 'it''s'.
      if (hasComma) {
        currValue = "'" + currValue.replace("'", "''") + "'";
      }

      if ((null != operator) && 
        ((operator.equalsIgnoreCase("IN")) || (operator.equalsIgnoreCase("NOT IN")))) {
        newWhere.append(currValue);
        // Split long IN lists into chunks of 800 values
        if ((i + 1 < values.length) && ((i + 1) % 800 == 0)) {
          // At i = 799 the 800th value has been written and a new list starts; no break follows
          // the last value.
          if (operator.equalsIgnoreCase("IN")) {
            newWhere.append(") OR ").append(field).append(" ").append(operator).append(" (");
          }
          else {
            newWhere.append(") AND ").append(field).append(" ").append(operator).append(" (");
          }

        }
        else if (i < values.length - 1) {
          newWhere.append(", ");
        }

      }
      else
      {
        newWhere.append(field).append(' ').append(operator).append(' ').append(currValue);
        if (i < values.length - 1)
          newWhere.append(" or ");
      }
    }

    newWhere.append(")");
    return newWhere.toString();
  }

  /**
   * If the substituted text equals oriExprStr the original node is returned untouched; otherwise
   * the text is parsed into a new node. Any failure in substitution or parsing is logged and
   * yields the unknown marker, so the enclosing clause drops the condition.
   */
  private SqlExpr replaceParam(SqlExpr expr, String oriExprStr, String replaceExpr)
  {
    try {
      String newExprStr = ParamAnalysisHelper.replaceVariantEXKSQL(expr, replaceExpr, this.params, this.mapDesignParam, this.dbType);

      if (StringUtils.equals(newExprStr, oriExprStr)) {
        return expr;
      }
      return str2KsqlExpr(newExprStr);
    } catch (Exception e) {
      log.warn(e.getMessage(), e);
    }
    return UnkownBoolValueSqlExpr.instance;
  }

  /**
   * Rewrites a condition tree bottom-up and returns the node to keep, which may be a new node or
   * the unknown marker.
   */
  private SqlExpr solveWhere(SqlExpr expr)
    throws DataSetException
  {
    if ((expr instanceof SqlBinaryOpExpr)) {
      SqlBinaryOpExpr binOp = (SqlBinaryOpExpr)expr;
      // For operator codes 7 and 8 both sides are rewritten and a side that became the marker is
      // dropped by returning the other side; if both did, the right-side marker is returned. Other
      // binary operators are treated as leaves.
      if ((binOp.operator == 7) || (binOp.operator == 8)) {
        binOp.left = solveWhere(binOp.left);
        binOp.right = solveWhere(binOp.right);
        if (binOp.left == UnkownBoolValueSqlExpr.instance)
          return binOp.right;
        if (binOp.right == UnkownBoolValueSqlExpr.instance) {
          return binOp.left;
        }
        return expr;
      }
    } else {
      SqlNotExpr notOp;
      if ((expr instanceof SqlNotExpr)) {
        notOp = (SqlNotExpr)expr;
        notOp.expr = solveWhere(notOp.expr);
        // A NOT over an unknown condition is itself unknown, so the whole NOT is dropped.
        if (notOp.expr == UnkownBoolValueSqlExpr.instance) {
          return UnkownBoolValueSqlExpr.instance;
        }
        return expr;
      }if (((expr instanceof SqlInSubQueryExpr)) || ((expr instanceof SqlExistsExpr)) || ((expr instanceof QueryExpr)))
      {
        SqlSelect subSelect;
        // For IN-subquery, EXISTS and query expressions only the subquery's WHERE is rewritten,
        // and an unknown WHERE is removed; the outer expression is never replaced by the marker.
        if ((expr instanceof SqlInSubQueryExpr))
          subSelect = (SqlSelect)((SqlInSubQueryExpr)expr).subQuery;
        else if ((expr instanceof SqlExistsExpr))
          subSelect = (SqlSelect)((SqlExistsExpr)expr).subQuery;
        else {
          subSelect = (SqlSelect)((QueryExpr)expr).subQuery;
        }
        if (subSelect.condition != null) {
          subSelect.condition = solveWhere(subSelect.condition);
          if (subSelect.condition == UnkownBoolValueSqlExpr.instance) {
            subSelect.condition = null;
          }
        }
        return expr;
      }
    }

    // Everything else, including a null condition, goes to solvePureSqlExpr, which returns null
    // for null.
    return solvePureSqlExpr(expr);
  }

  /**
   * Substitutes parameters into each ORDER BY item; an item whose text is unchanged keeps its
   * node.
   */
  private void solveOrderBy(List orderBys) {
    if (orderBys == null) return;
    for (int i = 0; i < orderBys.size(); i++) {
      SqlOrderByItem item = (SqlOrderByItem)orderBys.get(i);
      String exprStr = item.expr.toString();
      try {
        String newExprStr = ParamAnalysisHelper.replaceVariantEXKSQL(null, exprStr, this.params, this.mapDesignParam, this.dbType);

        if (!StringUtils.equals(newExprStr, exprStr))
          item.expr = str2KsqlExpr(newExprStr);
      }
      catch (Exception e) {
        // A failing item is removed and i steps back, so the item that moved into its slot is
        // still processed.
        orderBys.remove(i);
        i--;
      }
    }
  }

  /**
   * Prefixes "SELECT * FROM T " so the fragment parses as a full select, rewrites it, and prints
   * back only its clauses with identifiers de-quoted. E.g. "where ... order by b desc" returns
   * "WHERE ... ORDER BY b DESC"; a removed condition leaves only the ORDER BY part or an empty
   * string.
   */
  private String solveEntityView(String viewStr)
    throws Exception
  {
    if ((viewStr == null) || (viewStr.length() == 0)) return viewStr;
    SqlSelect select = (SqlSelect)solveSelect("SELECT * FROM T " + viewStr);

    viewStr = "";
    if (select.condition != null) {
      covertSqlExpr_forEntityView(select.condition);
      viewStr = viewStr + "WHERE " + select.condition.toString() + " ";
    }
    if ((select.orderBy != null) && (select.orderBy.size() > 0)) {
      viewStr = viewStr + "ORDER BY " + orderBys2Str_forEntityView(select.orderBy);
    }
    return viewStr;
  }

  private SqlSelectBase solveSelect(String select)
    throws Exception
  {
    SqlSelectBase sqlSelect = null;
    try {
      // Any parse failure is reported as a KSQL syntax error with the cause attached.
      sqlSelect = makeSqlSelect(select);
    } catch (Exception e) {
      throw CtrlReportException.makeException(
        Messages.getMLS("invalidKSQLSyntax", "SQL语句不符合KSQL语法，请查看并修改SQL语句"), e);
    }

    // Names listed in dateTypeMap are removed from params before the walk, so substitution sees no
    // values for them.
    Iterator it = this.dateTypeMap.keySet().iterator();
    while (it.hasNext()) {
      String key = (String)it.next();
      if (this.params.containsKey(key)) {
        this.params.remove(key);
        if (log.isDebugEnabled())
          log.debug("remove dateType insert temp:" + key);
      }
    }
    solveSelect(sqlSelect);
    return sqlSelect;
  }

  /**
   * Rewrites in place: for a union both arms, then its ORDER BY; for a plain select the WHERE,
   * subquery list, table source, ORDER BY and HAVING. A WHERE or HAVING that resolves to the
   * marker is set to null, removing the clause.
   */
  private void solveSelect(SqlSelectBase sqlSelectBase) throws ParserException, DataSetException {
    if ((sqlSelectBase instanceof SqlUnionSelect)) {
      SqlUnionSelect unionSelect = (SqlUnionSelect)sqlSelectBase;
      solveSelect(unionSelect.left);
      solveSelect(unionSelect.right);
      if (unionSelect.orderBy != null) solveOrderBy(unionSelect.orderBy);
    } else if ((sqlSelectBase instanceof SqlSelect)) {
      SqlSelect sqlSelect = (SqlSelect)sqlSelectBase;
      SqlExpr newExpr;
      if (sqlSelect.condition != null) {
        newExpr = solveWhere(sqlSelect.condition);
        if (newExpr == UnkownBoolValueSqlExpr.instance)
          sqlSelect.condition = null;
        else
          sqlSelect.condition = newExpr;
      }
      solveSubQueryList(sqlSelect.subQueries);
      solveTableSource(sqlSelect.tableSource);
      solveOrderBy(sqlSelect.orderBy);
      if (sqlSelect.having != null) {
        newExpr = solveWhere(sqlSelect.having);
        if (newExpr == UnkownBoolValueSqlExpr.instance)
          sqlSelect.having = null;
        else
          sqlSelect.having = newExpr;
      }
    }
  }

  private void solveTableSource(SqlTableSourceBase tableSource)
    throws ParserException, DataSetException
  {
    // Subquery sources are rewritten as selects; a join handles both sides before its ON
    // condition, which becomes null when it resolves to the marker.
    if (tableSource == null) return;
    if ((tableSource instanceof SqlSubQueryTableSource))
      solveSelect(((SqlSubQueryTableSource)tableSource).subQuery);
    else if ((tableSource instanceof SqlJoinedTableSource)) {
      solveTableSource(((SqlJoinedTableSource)tableSource).left);
      solveTableSource(((SqlJoinedTableSource)tableSource).right);
      // A null ON condition passes through solveWhere unchanged.
      SqlExpr joinCondition = solveWhere(((SqlJoinedTableSource)tableSource).condition);
      ((SqlJoinedTableSource)tableSource).condition = joinCondition == UnkownBoolValueSqlExpr.instance ? null : joinCondition;
    }
    // Runs for every kind of source, including plain tables.
    solveSubQueryList(tableSource.subQueries);
  }

  private void solveSubQueryList(List subQueries) throws ParserException, DataSetException {
    if (subQueries == null) return;
    for (Object subQuery : subQueries)
      solveSelect((SqlSelectBase)subQuery);
  }

  // Marks a condition whose parameters could not be resolved, so it can be dropped
  private static class UnkownBoolValueSqlExpr extends SqlExpr
  {
    /**
     * Single shared instance; callers detect the marker with ==, and the private constructor
     * prevents any other instance.
     */
    private static final UnkownBoolValueSqlExpr instance = new UnkownBoolValueSqlExpr();

    private UnkownBoolValueSqlExpr()
    {
      super(32767);
    }

    /**
     * Visitors get null and the node is not visited.
     */
    public <T> T accept(ASTVisitor<? extends T> visitor)
    {
      return null;
    }

    public String toString()
    {
      return "UnkownBoolValueSqlExpr";
    }
  }
}
