/*
 * Labels the data type of a dataset output column and maps it to and from JDBC type codes in
 * java.sql.Types. Each constant carries a lowercase name, which getValue and getDataType use as
 * its string form, plus a Java class and an int code. The two JDBC conversions are not inverses:
 * several JDBC codes collapse into one constant, and several constants share one JDBC code, so a
 * round trip can change the type.
 */
package kd.bos.mservice.extreport.dataset.constant;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Types;
import java.util.Date;

/**
 * 输出列数据类型，该类型仅用于标识数据集输出列的数据类型。
 */
public enum OutputColumnDataType implements EnumAdapter<String> {

    /**
     * 布尔类型
     */
    BOOLEAN("boolean", Boolean.class, 0),

    /**
     * 字节类型
     */
    BYTE("byte", Byte.class, 1),

    /**
     * 短整型
     */
    SHORT("short", Short.class, 2),

    /**
     * 整型
     */
    INTEGER("integer", Integer.class, 3),

    /**
     * 长整型
     */
    LONG("long", Long.class, 4),

    /**
     * BigDecimal
     */
    DECIMAL("decimal", BigDecimal.class, 5),

    /**
     * 浮点型
     */
    FLOAT("float", Float.class, 6),

    /**
     * 双精度浮点型
     */
    DOUBLE("double", Double.class, 7),

    /**
     * 字符串
     */
    STRING("string", String.class, 8),

    /**
     * 时间类型
     */
    DATETIME("datetime", Date.class, 9),

    /**
     * 大文本
     */
    CLOB("clob", Clob.class, 10),

    /**
     * 大二进制数据
     */
    BLOB("blob", Blob.class, 11),

    /**
     * 二进制数据
     */
    BINARY("binary", byte[].class, 12),

    /**
     * NULL
     */
    NULL("null", null, 13);

    private final String name;

    /**
     * This is null for NULL, so callers of getJavaType must allow a null class.
     */
    private final Class javaType;

    /**
     * The code follows declaration order, 0 through 13. It is stored in its own field and is not
     * taken from ordinal().
     */
    private final int intValue;

    private OutputColumnDataType(String name, Class javaType, int value) {
        this.name = name;
        this.javaType = javaType;
        this.intValue = value;
    }

    public String getName() {
        return this.name;
    }

    public Class getJavaType() {
        return javaType;
    }

    public int getIntValue() {
        return this.intValue;
    }

    /**
     * BYTE and SHORT widen to INTEGER here, so fromJdbcType(toJdbcType(SHORT)) returns INTEGER,
     * not SHORT. NULL reaches the default branch and gives Types.NULL. A null argument throws
     * NullPointerException from the enum switch.
     */
    public static int toJdbcType(OutputColumnDataType datatype) {
        switch (datatype) {
            case BOOLEAN:
                return Types.BIT;

            case BYTE:
            case SHORT:
            case INTEGER:
                return Types.INTEGER;

            case LONG:
                return Types.BIGINT;

            case DECIMAL:
                return Types.DECIMAL;

            case FLOAT:
                return Types.FLOAT;

            case DOUBLE:
                return Types.DOUBLE;

            case STRING:
                return Types.VARCHAR;

            case DATETIME:
                return Types.TIMESTAMP;

            case CLOB:
                return Types.CLOB;

            case BLOB:
                return Types.BLOB;

            case BINARY:
                return Types.BINARY;

            default:
                return Types.NULL;
        }
    }

    /**
     * 将数据库的 JDBC 类型转化为输出列数据类型
     */
    public static OutputColumnDataType fromJdbcType(int jdbcType) {
        // Types.FLOAT and REAL become DOUBLE, so FLOAT sent out through toJdbcType comes back as
        // DOUBLE. LONGVARCHAR and LONGVARBINARY count as CLOB and BLOB. Any unlisted code, such as
        // Types.ARRAY, maps to NULL rather than failing.
        switch (jdbcType) {
            case Types.BOOLEAN:
            case Types.BIT:
                return BOOLEAN;

            case Types.TINYINT:
                return BYTE;

            case Types.SMALLINT:
                return SHORT;

            case Types.INTEGER:
                return INTEGER;

            case Types.BIGINT:
                return LONG;

            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return DOUBLE;

            case Types.DECIMAL:
            case Types.NUMERIC:
                return DECIMAL;

            case Types.CHAR:
            case Types.VARCHAR:
            case Types.NVARCHAR:
                return STRING;

            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.DATE:
                return DATETIME;

            case Types.CLOB:
            case Types.LONGVARCHAR:
                return CLOB;

            case Types.BLOB:
            case Types.LONGVARBINARY:
                return BLOB;

            case Types.BINARY:
            case Types.VARBINARY:
                return BINARY;

            case Types.NULL:
                return NULL;

            default:
                return NULL;
        }
    }

    /**
     * Matches the lowercase name exactly and case-sensitively, so "STRING" or null yields null
     * rather than a constant.
     */
    public static OutputColumnDataType getDataType(String dataTypeName) {
        for (OutputColumnDataType outputColumnDataType : OutputColumnDataType.values()) {
            if (outputColumnDataType.getName().equals(dataTypeName)) {
                return outputColumnDataType;
            }
        }
        return null;
    }

    /**
     * Returns the lowercase name, not the int code, which is why this enum adapts to String.
     */
    @Override
    public String getValue() {
        return this.name;
    }


}
