/*
 * Defines the callback that receives one data-set bound parameter source at a time, together with
 * its bind source type, while a data set model's parameters are walked.
 */
package kd.bos.mservice.extreport.dataset.model.po.processor;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;

import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;

/**
 * Implementations can throw the three declared checked exceptions, and each one propagates out of
 * the walker that calls them.
 */
public interface DataSetRefProcessor {

    /**
     * 处理接口,比如可以收集某个数据集的引用关系
     * @param bindSource 参数数据集来源
     * @param paramBindSourceType 参数类型
     * @throws AbstractQingIntegratedException qing异常
     * @throws SQLException sql异常
     * @throws ExtReportManagementException 表管理异常
     */
    void process(AbstractBindSourceCtrl.AbstractSource bindSource, ParamBindSourceType paramBindSourceType) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException;

}
