/*
 * Holds the numeric error codes given to the light-report source exceptions in this package; each
 * public constant is a distinct value naming one failure kind.
 */
package kd.bos.mservice.extreport.data.exception;

/**
 * Description: 轻明细数据集错误码
 */
public class ErrorCode {
    private static final int PREFIX = 2315000;

    // 找不到发布异常
    public static final int RPT_SOURCE_LOAD_CODE = 2315001;

    // 数据源执行异常
    public static final int RPT_SOURCE_DATA_EXE_CODE = 2315002;

    // 轻报表没有数据集异常
    public static final int RPT_SOURCE_NO_DATASET_CODE = 2315003;

    // 轻报表发布已删除
    public static final int RPT_SOURCE_PUBLISH_DEL_CODE = 2315004;

    // 轻报表已被删除
    public static final int RPT_SOURCE_REPORT_DEL_CODE = 2315005;
}
