/*
 * Picks the resolver for a parameter variable key. It tests the key in a fixed order: the @ExtRpt
 * prefix, then the macro uid format, then the exact first-data marker, then the date format
 * checked by DateTransUtil.isVer2.
 */
package kd.bos.mservice.extreport.dataset.datasource.param.var;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.macro.util.MacroFormatHelper;

import kd.bos.mservice.extreport.dataset.datasource.param.DateTransUtil;
import kd.bos.mservice.extreport.dataset.datasource.param.DefaultParameterSupplier;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;

public class VarResolverFactory {

    /**
     * The first match wins. A null key, or one that matches nothing, gives null. The date branch
     * reads the data type from parameter, so that branch needs a non-null parameter.
     */
    public static IVarResolver getVarResolver(QingContext qingContext, IDBExcuter dbExcuter,ITransactionManagement tx,ParameterBO parameter, String key) {
        if (key == null) {
            return null;
        }
        IVarResolver resolver = null;
        if (key.startsWith("@ExtRpt")) {
            resolver = new SysVarResolver(qingContext,key);
        } else if (MacroFormatHelper.checkMacroUidFormat(key)) {
            resolver = new MacroVarResolver(qingContext,parameter,key);
        } else if ("#@$firstData$@#".equals(key)) {
            resolver = new FirstDataVarResolver(new DefaultParameterSupplier(qingContext,dbExcuter,tx,parameter),parameter);
        } else if (DateTransUtil.isVer2(key)) {
            resolver = new DateVarResolver(parameter.getParameter().getDataType());
        }
        return resolver;
    }
}
