/*
 * Enumerates the kinds of data source a dataset can read from, each with a name prefix and an
 * integer code. A source name is classified by its leading prefix, and getFullDataSourceName
 * builds the prefixed name from a bare one. OUT_DB has an empty prefix, so the prefix scan skips
 * it and it is the fallback.
 */
package kd.bos.mservice.extreport.dataset.constant;

import com.dornemex.bos.qing.util.StringUtils;

public enum DataSourceType implements EnumAdapter<Integer> {

    DATA_CENTER("datacenter_", 0),

    SUPER_QUERY("sysSuperQuery_", 1),

    USER_SUPER_QUERY("userSuperQuery_", 2),

    OUT_DB("", 3),

    ;

    private final String prefix;
    private final int type;

    private DataSourceType(String prefix, int type) {
        this.prefix = prefix;
        this.type = type;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getType() {
        return type;
    }

    /**
     * Scans the constants in declaration order and returns the first whose non-empty prefix starts
     * the name. For example, "userSuperQuery_sales" fails "datacenter_" and "sysSuperQuery_" and
     * then matches USER_SUPER_QUERY. Null, empty or unprefixed names fall through to OUT_DB.
     */
    public static DataSourceType getDataSourceType(String outDB) {
        if (StringUtils.isNotEmpty(outDB)) {
            for (DataSourceType dataSourceType : DataSourceType.values()) {
                String dataSourceTypePrefix = dataSourceType.getPrefix();
                if (StringUtils.isNotEmpty(dataSourceTypePrefix) && outDB.startsWith(dataSourceTypePrefix)) {
                    return dataSourceType;
                }
            }
        }
        return OUT_DB;
    }

    /**
     * Unlike the string lookup, an unknown code such as 9 yields null rather than OUT_DB, so
     * callers must handle null.
     */
    public static DataSourceType getDataSourceType(int type) {
        for (DataSourceType dataSourceType : DataSourceType.values()) {
            if (dataSourceType.getType() == type) {
                return dataSourceType;
            }
        }
        return null;
    }

    @Override
    public Integer getValue() {
        return this.type;
    }

    public static boolean isSuperQuery(DataSourceType type) {
        return type == SUPER_QUERY || type == USER_SUPER_QUERY;
    }

    /**
     * The name is plain concatenation: SUPER_QUERY with "orders" gives "sysSuperQuery_orders",
     * which the string lookup maps back to SUPER_QUERY.
     */
    public String getFullDataSourceName(String dataSourceName) {
        return this.prefix + dataSourceName;
    }
}
