/*
 * Validates the linkage controls of a data set model's parameters. For each parameter whose
 * control is a linkage control, every linkage pair is checked in turn. The linked parameter must
 * exist in the same model. Its bind-source data set must load, build into a model and pass that
 * model's data source check. The related data-set parameter name must be one of that data set's
 * parameters. Each failure becomes a PARAM_CTRL_LINKAGE check result whose key joins the parameter
 * name, the linked name and a suffix of PARAM, DS or DS_PARAM with "$".
 */
package kd.bos.mservice.extreport.dataset.model.check.impl;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.util.CollectionUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetDesignerDomain;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.check.AbstractParameterChecker;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckResult;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractLinkageCtrl;
import kd.bos.mservice.extreport.manage.model.DataSetVO;

/**
 * 控件联动参数检查器
 */
public class ParamCtrlLinkageChecker extends AbstractParameterChecker {
    // 报表运行上下文
    private QingContext qingContext;
    // 事务管理器
    private ITransactionManagement tx;
    // 数据执行器
    private IDBExcuter dbExcuter;
    /**
     * Built lazily by the getter below, so a checker that never meets a data-set bind source never
     * creates a domain.
     */
    private ExtReportDataSetDesignerDomain extReportDataSetDesignerDomain;

    public ParamCtrlLinkageChecker(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        this.qingContext = qingContext;
        this.tx = tx;
        this.dbExcuter = dbExcuter;
    }

    /**
     * Creates the domain on first call from the context, executor and transaction given to the
     * constructor, then returns the same instance on every later call.
     */
    private ExtReportDataSetDesignerDomain getExtReportDataSetDesignerDomain() {
        if (extReportDataSetDesignerDomain == null) {
            extReportDataSetDesignerDomain = new ExtReportDataSetDesignerDomain(qingContext, dbExcuter, tx);
        }
        return extReportDataSetDesignerDomain;
    }

    /**
     * Parameters whose control is not a linkage control are skipped without any result. The check
     * reads the whole parameter list of the model, so all sibling parameters must already be set
     * on the model when this runs.
     */
    @Override
    public void checkParameter(Parameter parameter, DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap) throws AbstractQingException, SQLException {
        AbstractCtrl ctrl = parameter.getCtrl();
        if (ParamCtrlType.isLinkageCtrl(ctrl.getCtrlType())) {
            AbstractLinkageCtrl linkageCtrl = (AbstractLinkageCtrl) ctrl;
            List<AbstractLinkageCtrl.LinkageParamPair> linkageParamPairs = linkageCtrl.getLinkageParams();
            // A linkage control with a null or empty pair list has nothing to validate.
            if (CollectionUtils.isEmpty(linkageParamPairs)) {
                return;
            }
            List<Parameter> parameters = dataSetModelBO.getDataSetModel().getParameters();
            // Maps names to parameters so each pair is found without a list scan; if two
            // parameters share a name, the later one in the list wins.
            Map<String, Parameter> parameterMap = new HashMap<>(parameters.size());
            for (Parameter p : parameters) {
                parameterMap.put(p.getName(), p);
            }
            for (AbstractLinkageCtrl.LinkageParamPair linkageParamPair : linkageParamPairs) {
                // 关联参数
                Parameter linkageParam = parameterMap.get(linkageParamPair.getLinkageParamName());
                // An unknown linked name yields a "$PARAM" result, and the pair is skipped because
                // there is no control to inspect.
                if (linkageParam == null) {
                    String message = MserviceRptMessages.getMLS("paramLinkageExp1", "控件存在错误，请检查该控件。");
                    addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_LINKAGE,
                            new DataSetModelCheckResult(parameter.getName() + "$" + linkageParamPair.getLinkageParamName() + "$PARAM", message));
                    continue;
                }
                // 检测数据源
                Set<String> linkageParamRelatedDSParamNames = checkDataSource(parameter, linkageParam, checkResultMap);
                // 关联数据参数名称
                String relatedDSParamName = linkageParamPair.getRelatedDSParamName();
                // 数据参数不包含关联参数
                if (!linkageParamRelatedDSParamNames.contains(relatedDSParamName)) {
                    // For example, a pair naming related parameter "org" against a data set whose
                    // parameters are {"year"} gives a "$DS_PARAM" result. When checkDataSource
                    // returned an empty set after a failure, this result is added next to its
                    // "$DS" result.
                    String message = MserviceRptMessages.getMLS("paramLinkageExp3", "参数“#1”不存在或已被删除，请重新选择。");
                    message = message.replace("#1", relatedDSParamName);
                    addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_LINKAGE,
                            new DataSetModelCheckResult(parameter.getName() + "$" + linkageParamPair.getLinkageParamName() + "$DS_PARAM", message));
                }
            }
        }
    }

    /**
     * 检测数据源
     *
     * @param parameter
     * @param linkageParam
     * @param checkResultMap
     * @throws DataSetException
     */
    private Set<String> checkDataSource(Parameter parameter,
                                        Parameter linkageParam,
                                        Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap)
            throws DataSetException {
        // 关联数据源
        DataSetModelBO dataSetSourceModelBO = null;
        // Starts empty and is returned on every path. For a bind source other than DATA_SET, or
        // when a step fails, the caller therefore sees no parameter names.
        Set<String> paramNames = new HashSet<>(4);
        try {
            // A linked control that is not a bind-source control fails this cast; the exception is
            // caught below and reported as a "$DS" result.
            AbstractBindSourceCtrl bindSourceCtrl = (AbstractBindSourceCtrl) linkageParam.getCtrl();
            ParamBindSourceType bindSourceType = bindSourceCtrl.getBindSourceType();
            // 数据集数据源
            if (ParamBindSourceType.DATA_SET == bindSourceType) {
                AbstractBindSourceCtrl.DataSetSource dataSetSource = (AbstractBindSourceCtrl.DataSetSource) bindSourceCtrl.getBindSource();
                DataSetVO dataSetVO = getExtReportDataSetDesignerDomain().loadDataSet(dataSetSource.getGroupId(), dataSetSource.getGroupName(),
                        dataSetSource.getId(), dataSetSource.getName(), dataSetSource.getUserId());
                if (dataSetVO == null) {
                    // 数据集不存在
                    throw new DataSetException(DataSetErrorCodeEnum.DATASET_NOT_FOUND_EXCEPTION);
                }
                dataSetSourceModelBO = getExtReportDataSetDesignerDomain().initDataSetModelBO(dataSetVO);
                // A null model from initDataSetModelBO leaves the set empty and records no result
                // here.
                if (dataSetSourceModelBO != null) {
                    // 检测数据源
                    DataSourceCheckerFactory.checkDataSource(qingContext, tx, dbExcuter, dataSetSourceModelBO);
                    List<Parameter> parameters = dataSetSourceModelBO.getDataSetModel().getParameters();
                    // A data set with no parameters gets a "$DS" result; otherwise every parameter
                    // name is collected for the caller's membership test.
                    if (CollectionUtils.isEmpty(parameters)) {
                        String message = MserviceRptMessages.getMLS("paramLinkageExp4", "控件“#1”未设置参数。");
                        message = message.replace("#1", linkageParam.getName());
                        addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_LINKAGE,
                                new DataSetModelCheckResult(parameter.getName() + "$" + linkageParam.getName() + "$DS", message));
                    } else {
                        for (Parameter p : parameters) {
                            paramNames.add(p.getName());
                        }
                    }
                }
            }
            return paramNames;
        } catch (Exception e) {
            // Catches every exception, including the DATASET_NOT_FOUND exception thrown above and
            // any failure from DataSourceCheckerFactory. Each becomes the same "$DS" result, so
            // nothing propagates to checkParameter.
            String message = MserviceRptMessages.getMLS("paramLinkageExp2", "控件“#1”存在错误，请检查该控件的数据源。");
            message = message.replace("#1", linkageParam.getName());
            addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_LINKAGE,
                    new DataSetModelCheckResult(parameter.getName() + "$" + linkageParam.getName() + "$DS", message));
            return paramNames;
        }
    }

}
