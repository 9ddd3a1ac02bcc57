/*
 * Builds ERPCloudDBCenterSource objects from data-center names and turns an AbstractSource into a
 * DBSource. isDataCenterName recognises a name that carries the DATA_CENTER prefix,
 * createDBCenterSourceByName strips that prefix, and createDefaultDBCenterSource uses the fixed
 * name qing_rpt.
 */
package kd.bos.mservice.extreport.util;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.data.domain.source.db.AbstractDBSourceJDBCAdapter;
import com.dornemex.bos.qing.data.exception.AbstractSourceException;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;

import kd.bos.mservice.extreport.dataset.constant.DataSourceType;
import kd.bos.mservice.qing.data.model.ERPCloudDBCenterSource;

/**
 * 数据中心数据源
 */
public class DataCenterUtil {

    /**
     * 默认数据中心
     */
    private static final String DEFAULT_DB_CENTER = "qing_rpt";

    private DataCenterUtil() {
    }

    public static boolean isDataCenterName(String outDB) {
        // A null name gives false rather than an exception.
        return outDB != null && outDB.startsWith(DataSourceType.DATA_CENTER.getPrefix());
    }

    public static ERPCloudDBCenterSource createDBCenterSourceByName(String outDB) {
        // Cuts off as many characters as the prefix has without checking them, so callers should
        // test isDataCenterName first. A name without the prefix loses its first characters, a
        // name shorter than the prefix throws StringIndexOutOfBoundsException, and null throws
        // NullPointerException.
        return createDBCenterSourceByExactName(outDB.substring(DataSourceType.DATA_CENTER.getPrefix().length()));
    }

    public static ERPCloudDBCenterSource createDBCenterSourceByExactName(String dbCenterName) {
        ERPCloudDBCenterSource source = new ERPCloudDBCenterSource();
        source.setDbCenterName(dbCenterName);
        return source;
    }

    public static ERPCloudDBCenterSource createDefaultDBCenterSource() {
        return createDBCenterSourceByExactName(DEFAULT_DB_CENTER);
    }

    public static DBSource createDBSource(AbstractSource source)
            throws AbstractSourceException, AbstractQingIntegratedException {
        return AbstractDBSourceJDBCAdapter.createDBSourceBySource(source);
    }
}
