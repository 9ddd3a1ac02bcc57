/*
 * Immutable description of a system variable for external reports: key, name, alias and the
 * library's SystemVarType, each set once in the constructor.
 */
package kd.bos.mservice.extreport.designer.var;

import com.dornemex.bos.qing.common.systemvar.SystemVarType;

/**
 * 外接报表系统变量
 */
public class SystemVar {

    private final String key;
    private final String name;
    private final String alias;
    private final SystemVarType systemVarType;

    public SystemVar(String key, String name, String alias, SystemVarType systemVarType) {
        this.key = key;
        this.name = name;
        this.alias = alias;
        this.systemVarType = systemVarType;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public SystemVarType getSystemVarType() {
        return systemVarType;
    }
}
