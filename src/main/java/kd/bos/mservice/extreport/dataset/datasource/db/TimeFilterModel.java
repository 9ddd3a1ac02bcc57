/*
 * Carries one time filter condition as field, operator and value strings, fixed at construction
 * because the class offers only getters.
 */
package kd.bos.mservice.extreport.dataset.datasource.db;

/**
 * 时间过滤条件：字段、运算符、过滤值
 */
public class TimeFilterModel {

    private String field;
    private String operator;
    private String filterValue;

    /**
     * No argument is checked, so nulls are stored as given.
     */
    public TimeFilterModel(String field, String operator, String filterValue) {
        this.field = field;
        this.operator = operator;
        this.filterValue = filterValue;
    }

    public String getField() {
        return field;
    }

    public String getOperator() {
        return operator;
    }

    public String getFilterValue() {
        return filterValue;
    }
}
