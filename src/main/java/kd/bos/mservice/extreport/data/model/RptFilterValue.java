/*
 * Holds one report filter parameter: its name, its data type and a list of value/text pairs, all
 * written only through setters.
 */
package kd.bos.mservice.extreport.data.model;

import java.util.List;

/**
 * 报表过滤参数值
 */
public class RptFilterValue {

    private String paramName;
    private String dataType;
    private List<ParamValue> paramVars;

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setParamVars(List<ParamValue> paramVars) {
        this.paramVars = paramVars;
    }

    /**
     * Pairs a raw value with the text shown for it; one filter can carry several such pairs.
     */
    public static class ParamValue {
        private String value;
        private String text;

        public void setValue(String value) {
            this.value = value;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
