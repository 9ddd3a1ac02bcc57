/*
 * Maps page reference types between int codes and persisted strings; only IMAGE exists, as code 2
 * stored as "image". Unknown codes persist as "un_support_type" and unknown strings read back as
 * null.
 */
package kd.bos.mservice.extreport.imexport.model.ref;

/**
 * 页面引用类型枚举
 */
public enum ExtRptRefEnum {
    IMAGE(2);

    private int type;

    private static final String IMAGE_PERSISTENCE = "image";

    private ExtRptRefEnum(int type) {
        this.type = type;
    }

    public int type() {
        return this.type;
    }

    public static String toPersistence(int type) {
        if(type == 2) {
            return IMAGE_PERSISTENCE;
        }
        return "un_support_type";
    }

    public static ExtRptRefEnum fromPersistence(String type) {
        if( IMAGE_PERSISTENCE.equals(type) ) {
            return IMAGE;
        }
        return null;
    }
}
