package kd.bos.mservice.extreport.dataset.model.bo.resultSet;

import java.util.List;

/**
 * 检查哪些字段没有全局变量权限
 */
public interface IPermissionResultSet {

    /**
     * 返回没有字段权限的index
     * @return，返回结果必须不为null
     */
    List<Integer> getNoPermissionIndex();
}
