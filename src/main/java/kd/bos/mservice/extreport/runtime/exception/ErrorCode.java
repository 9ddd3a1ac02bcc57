package kd.bos.mservice.extreport.runtime.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

/**
 * 定义apuscharts“扩展报表”服务的异常编码，范围为[8099000-8099999]<br/>
 */
public class ErrorCode extends QingRptErrorCode {
    /**
     * 统一的程序异常
     */
    static final int EXTREPORT_PROGRAM_EXCEPTION = 8099000;

    /**
     * 扩展报表不存在异常
     */
    static final int EXTREPORT_NOT_EXISTS_EXCEPTION = 8099001;

    /**
     * 数据集不存在异常
     */
    static final int DATASET_NOT_EXISTS_EXCEPTION = 8099002;

    /**
     * 报表过期异常
     */
    static final int EXTREPORT_EXPIRE_EXCEPTION = 8099003;

    /**
     * 没有扩展报表的权限
     */
    static final int EXTREPORT_NOPERMISSION_EXCEPTION = 8099004;
    
    /**
     * 数据集执行异常
     */
    static final int DATASET_EXECUTE_EXCEPTION = 8099005;
    
    /**
     * 无效数据集入参异常
     */
    static final int DATASET_INVALID_PARAM_EXCEPTION = 8099006;

    /**
     * 没有数据集的权限
     */
    static final int DATASET_NOPERMISSION_EXCEPTION = 8099007;
    
    /**
     * 宏不存在异常
     */
    public static final int MACRO_NOT_EXISTS_EXCEPTION = 8099008;
    /**
     * 无效快照入参异常
     */
    static final int SNAP_INVALID_PARAM_EXCEPTION = 8099100;

    /**
     * 没有打开数据中心的权限：用于控制是否打开数据中心
     */
    static final int DATA_CENTER_NO_PERMISSION = 8099101;

}
