/*
 * Maps each external-report resource kind to the string code stored for it, and maps a code back
 * to its kind.
 */
package kd.bos.mservice.extreport.manage.model;

/**
 * 外接报表资源类型
 */
public enum ExtRptTypeEnum {

    /**
     * 报表
     */
    EXT_REPORT("0"),

    /**
     * 数据集
     */
    DATA_SET("1"),

    /**
     * 图片
     */
    IMAGE("2");

    private final String type;

    ExtRptTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Scans the three constants in order; an unknown code or null yields null rather than an
     * exception, so "1" gives DATA_SET and "5" gives null.
     */
    public static ExtRptTypeEnum getByType(String type) {
        for (ExtRptTypeEnum typeEnum : values()) {
            if (typeEnum.type.equals(type)) {
                return typeEnum;
            }
        }
        return null;
    }
}
