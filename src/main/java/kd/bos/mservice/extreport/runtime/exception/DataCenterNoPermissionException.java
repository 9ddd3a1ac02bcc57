/*
 * Signals that the current user lacks data-center permission; both constructors fetch the same
 * localized message by key, with built-in default text, and tag it with error code 8099101.
 */
package kd.bos.mservice.extreport.runtime.exception;

import com.dornemex.bos.framework.core.util.Messages;
import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class DataCenterNoPermissionException extends AbstractQingSystemException {

    public DataCenterNoPermissionException() {
        super(Messages.getMLS("noDataCenterPermission", "没有数据中心权限，请联系管理员分配权限。"),ErrorCode.DATA_CENTER_NO_PERMISSION);
    }

    public DataCenterNoPermissionException(Throwable e) {
        super(Messages.getMLS("noDataCenterPermission", "没有数据中心权限，请联系管理员分配权限。"), e, ErrorCode.DATA_CENTER_NO_PERMISSION);
    }
}
