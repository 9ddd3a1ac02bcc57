/*
 * Lists the system variables that the external report designer offers. Each entry pairs a variable
 * name with a localized label and a SystemVarType that says which kind of user, organization,
 * department, language or business-unit value it maps to.
 */
package kd.bos.mservice.extreport.designer.var;

import com.dornemex.bos.qing.common.systemvar.SystemVarType;

import kd.bos.mservice.extreport.common.MserviceRptMessages;

public class VarAdapter {

    /**
     * Builds a new array on each call with ten entries. Each entry passes the same identifier
     * twice, then a label from MserviceRptMessages.getMLS with a message key and a Chinese text,
     * then its SystemVarType. When adding a variable, give it a unique identifier and a matching
     * message key. The order of the array is the order callers receive.
     */
    public static SystemVar[] getSystemVars() {
        return new SystemVar[] {
                new SystemVar("ExtRptCurrentUserInfoID", "ExtRptCurrentUserInfoID",
                        MserviceRptMessages.getMLS("currentUserInfoID", "当前用户ID"), SystemVarType.USER_ID),
                new SystemVar("ExtRptCurrentUserInfoName", "ExtRptCurrentUserInfoName",
                        MserviceRptMessages.getMLS("currentUserInfoName", "当前用户名称"), SystemVarType.USER_NAME),
                new SystemVar("ExtRptCurrentOrgUnitID", "ExtRptCurrentOrgUnitID",
                        MserviceRptMessages.getMLS("currentOrgUnitID", "当前组织ID"), SystemVarType.ORG_ID),
                new SystemVar("ExtRptCurrentOrgUnitName", "ExtRptCurrentOrgUnitName",
                        MserviceRptMessages.getMLS("currentOrgUnitName", "当前组织名称"), SystemVarType.ORG_NAME),
                new SystemVar("ExtRptCurrentUserDepartmentIDS", "ExtRptCurrentUserDepartmentIDS",
                        MserviceRptMessages.getMLS("currentUserDepartmentIDS", "当前用户所属部门ID列表"),
                        SystemVarType.DEPARTMENT_IDS),
                new SystemVar("ExtRptCurrentUserDepartmentWithSubordinateIDS",
                        "ExtRptCurrentUserDepartmentWithSubordinateIDS",
                        MserviceRptMessages.getMLS("currentUserDepartmentWithSubordinateIDS", "当前用户所属的部门及下级ID列表"),
                        SystemVarType.DEPARTMENT_AND_SUBORDINATE_IDS),
                new SystemVar("ExtRptCurrentUserChargeDepartmentIDS", "ExtRptCurrentUserChargeDepartmentIDS",
                        MserviceRptMessages.getMLS("currentUserChargeDepartmentIDS", "当前用户负责的部门ID列表"),
                        SystemVarType.CHARGE_DEPARTMENT_IDS),
                new SystemVar("ExtRptCurrentUserChargeDepartmentWithSubordinateIDS",
                        "ExtRptCurrentUserChargeDepartmentWithSubordinateIDS",
                        MserviceRptMessages.getMLS("currentUserChargeDepartmentWithSubordinateIDS",
                                "当前用户负责的部门及下级ID列表"),
                        SystemVarType.CHARGE_DEPARTMENT_AND_SUBORDINATE_IDS),
                new SystemVar("ExtRptCurrentSystemLanguage", "ExtRptCurrentSystemLanguage",
                        MserviceRptMessages.getMLS("currentSystemLanguage", "当前系统语言"), SystemVarType.I18N),
                new SystemVar("ExtRptCurrentBizUnitOrgRangeIds", "ExtRptCurrentBizUnitOrgRangeIds",
                        MserviceRptMessages.getMLS("currentBizUnitOrgRangeIds", "当前用户业务单元范围(ID)"),
                        SystemVarType.BIZ_UNIT_ORGRANG_ID) };
    }
}
