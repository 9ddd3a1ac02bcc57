/*
 * Rewrites the text of one parsed SQL condition, held in sb, into an is null or is not null form.
 * The form is chosen by the expression class, the binary operator code, the NOT flag of IN lists
 * and whether the raw expr text holds a single quote. Protected hooks for some codes let database
 * subclasses change a rewrite or throw NotFoundVarException, and those subclasses also supply
 * appendFilter.
 */
package kd.bos.mservice.extreport.dataset.datasource.db.parse;

import com.dornemex.cosmic.ctrl.data.engine.NotFoundVarException;

import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.mservice.extreport.dataset.datasource.db.ITimeFilter;

public abstract class AbstractSQLParser implements ITimeFilter {
   


    @Override
	public void handleEmpty(SqlExpr sqlExpr, StringBuilder sb, String expr, String realName)
			throws NotFoundVarException {
		 // Expression classes other than these two, and operator codes with no case below, leave
		 // sb unchanged.
		 if(sqlExpr instanceof SqlBinaryOpExpr){

	            // operator codes of SqlBinaryOpExpr
	            switch (((SqlBinaryOpExpr) sqlExpr).operator){
	                case 10:
	                    // With a quote in expr the condition is kept and widened with an
	                    // or-is-null clause; without one it is replaced by left is null. Cases 12
	                    // and 15 and plain IN lists follow the same rule.
	                    if(expr.contains("'")){
	                        addIsNull(sb,((SqlBinaryOpExpr) sqlExpr).left);
	                    }else {
	                        replaceByIsOrNotNull(sb,((SqlBinaryOpExpr) sqlExpr).left + " is null");
	                    }
	                    break;
	                case 12:
	                    // The hook runs first, so if it throws, sb is left as it was.
	                    doGreaterThanOrEqual(realName);
	                    if(expr.contains("'")){
	                        addIsNull(sb,((SqlBinaryOpExpr) sqlExpr).left);
	                    }else{
	                        replaceByIsOrNotNull(sb,((SqlBinaryOpExpr) sqlExpr).left + " is null");
	                    }
	                    break;
	                case 13:
	                    replaceByIsOrNotNull(sb,((SqlBinaryOpExpr) sqlExpr).left + " is null");
	                    break;
	                case 16:
	                    doLessThanOrGreater(sqlExpr, sb, expr);
	                    break;
	                case 15:
	                    doLessThanOrEqual(realName);
	                    if(expr.contains("'")){
	                        addIsNull(sb,((SqlBinaryOpExpr) sqlExpr).left);
	                    }else {
	                        replaceByIsOrNotNull(sb,((SqlBinaryOpExpr) sqlExpr).left + " is null");
	                    }
	                    break;
	                case 40:
	                    doNotLike(sqlExpr, sb, realName);
	                    break;
	                case 18:
	                    // Rewrites only when the right side prints exactly as @ plus realName,
	                    // e.g. '@d1' for realName 'd1'; otherwise sb is unchanged.
	                    if(((SqlBinaryOpExpr) sqlExpr).right.toString().equals("@" + realName)){
	                        addIsNull(sb,((SqlBinaryOpExpr) sqlExpr).left);
	                    }
	                    break;
	                case 41:
	                    replaceByIsOrNotNull(sb,((SqlBinaryOpExpr) sqlExpr).left + " is not null");
	                    break;
	            }
	        }else if(sqlExpr instanceof SqlInListExpr) {
	            if(!((SqlInListExpr) sqlExpr).not) {
	                if(expr.contains("'")){
	                    addIsNull(sb,((SqlInListExpr) sqlExpr).expr);
	                }else{
	                    replaceByIsOrNotNull(sb,((SqlInListExpr) sqlExpr).expr + " is null");
	                }
	            }else{
	                doNot(sqlExpr, sb, expr);
	            }
	        }
    }

    /**
     * Needs a non-empty sb, as charAt(0) throws otherwise. A parenthesised condition gets the
     * clause before its last ')', so '(a = 1)' becomes '(a = 1 or a is null)'; if it has no ')' at
     * all, nothing is added.
     */
    protected void addIsNull(StringBuilder sb,SqlExpr expr){
        String strIsNull = " or " + expr + " is null";
        if(sb.charAt(0) == '('){
            int offset = sb.lastIndexOf(")");
            if(offset > 0){
                sb.insert(offset,strIsNull);
            }
        }else{
            sb.append(strIsNull);
        }
    }

    protected void replaceByIsOrNotNull(StringBuilder sb,String isOrNotNull){
        if(sb.charAt(0) == '('){
            sb.replace(1,sb.length() - 1,isOrNotNull);
        }else {
            sb.replace(0,sb.length(),isOrNotNull);
        }
    }

    /**
     * Default hooks: case 12 goes on to its rewrite, while case 15 always throws for realName and
     * never rewrites.
     */
    protected void doGreaterThanOrEqual(String realName)throws NotFoundVarException{
    }
    protected void doLessThanOrEqual(String realName)throws NotFoundVarException{
        throw new NotFoundVarException(realName,true);
    }

    protected void doLessThanOrGreater(SqlExpr sqlExpr, StringBuilder sb,String expr){
        replaceByIsOrNotNull(sb,((SqlBinaryOpExpr) sqlExpr).left + " is not null");
    }
    protected void doNotLike(SqlExpr sqlExpr, StringBuilder sb,String realName){
        if(((SqlBinaryOpExpr) sqlExpr).right.toString().equals("@" + realName)) {
            replaceByIsOrNotNull(sb,((SqlBinaryOpExpr) sqlExpr).left + " is not null");
        }
    }
    protected void doNot(SqlExpr sqlExpr,StringBuilder sb,String expr){
        replaceByIsOrNotNull(sb,((SqlInListExpr) sqlExpr).expr + " is not null");
    }
}
