/*
 * Names the two SQL flavours a dataset can use, dialect SQL and KSQL, which getValue exposes as
 * the integer codes 0 and 1.
 */
package kd.bos.mservice.extreport.dataset.constant;

public enum SqlType implements EnumAdapter<Integer> {

    /**
     * 数据库方言SQL
     */
    SQL(0),

    /**
     * KSQL
     */
    KSQL(1);

    private final int type;

    SqlType(int type) {
        this.type = type;
    }

    @Override
    public Integer getValue() {
        return type;
    }
}
