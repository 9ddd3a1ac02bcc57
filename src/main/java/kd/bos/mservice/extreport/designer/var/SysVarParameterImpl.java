/*
 * Supplies a system variable's value by looking up the parameter's own name through SysVarService,
 * and returns it as a Variant of type 11. Any '|' in the value is replaced by the placeholder
 * first. A missing value is logged and becomes Variant.nullVariant.
 */
package kd.bos.mservice.extreport.designer.var;

import com.dornemex.cosmic.ctrl.common.util.LogUtil;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl;

import kd.bos.mservice.extreport.designer.SysVarService;

import org.apache.log4j.Logger;

/**
 * 系统变量参数：取值时将值中的 | 符号替换为占位符 0xx1xx。
 */
public class SysVarParameterImpl extends ParameterImpl {
    private static final Logger log = LogUtil.getPackageLogger(SysVarParameterImpl.class);

    private SysVarService sysVarService;

    public SysVarParameterImpl(SysVarService sysVarService) {
        this.sysVarService = sysVarService;
    }

    @Override
    public Variant getValue() {
        Variant ret;
        String value = sysVarService.getSysVarStringValue(this.getName());
        // replaceAll takes a regex, so the pipe is escaped, and every pipe is replaced. For
        // example, "a|b|c" becomes "a0xx1xxb0xx1xxc".
        if(value != null && value.indexOf('|') != -1){
            value = value.replaceAll("\\|", "0xx1xx");
            ret = new Variant(value, 11);
        }else if (value != null) {
            ret = new Variant(value, 11);
        } else {
            log.info("找不到【" + this.getName() + "】的参数值");
            ret = Variant.nullVariant;
        }
        return ret;
    }
}
