/*
 * Runs four parameter checkers in turn as a single step of DataSetModelCheckerChain. Its own chain
 * mirrors the outer one: the two-argument checkModel picks the checker at pos, and the private
 * helper applies it to every parameter of the model before calling back for the next checker. All
 * parameters therefore pass through one checker before the next one starts. Only after this inner
 * chain is exhausted does the three-argument override hand control back to the outer chain. The
 * inner chain never consults suspendCheck, so all four checkers run even when results exist, and
 * because pos is never reset, an instance is single-use.
 */
package kd.bos.mservice.extreport.dataset.model.check;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.util.CollectionUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.check.impl.ParamCtrlBindSourceChecker;
import kd.bos.mservice.extreport.dataset.model.check.impl.ParamCtrlDefaultValueChecker;
import kd.bos.mservice.extreport.dataset.model.check.impl.ParamCtrlLinkageChecker;
import kd.bos.mservice.extreport.dataset.model.check.impl.ParameterChecker;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;

/**
 * 参数检测者链 所有检测者都要走一边(即callback回来)
 */
public class ParameterCheckerChain extends AbstractDataSetModelChecker {

    /**
     * Sized for the four checkers added in the constructor.
     */
    private final List<IParameterChecker> checkerList = new ArrayList<IParameterChecker>(4);

    //检测者队列的大小
    private int size = 0;
    //记录当前检测者游标
    private int pos = 0;

    /**
     * Each checker gets the same context, transaction manager and executor that the outer chain
     * passed in.
     */
    public ParameterCheckerChain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExecuter) {
        //注意添加顺序
        addChecker(new ParameterChecker());
        addChecker(new ParamCtrlBindSourceChecker(qingContext, tx, dbExecuter));
        addChecker(new ParamCtrlDefaultValueChecker(qingContext, tx, dbExecuter));
        addChecker(new ParamCtrlLinkageChecker(qingContext, tx, dbExecuter)); //该联动参数检测 必须放在最后 因为它的联动正确与否 是二次确认要由上面的检测结果来决定的
    }

    /**
     * 添加检测者
     *
     * @param checker   检测者
     */
    private void addChecker(IParameterChecker checker) {
        // size is kept equal to checkerList.size().
        checkerList.add(checker);
        this.size++;
    }

    /**
     * 检测参数
     *
     * @param checker                   参数检测者
     * @param dataSetModelBO            数据集模型
     * @param checkResultMap            检测结果
     * @param parameterCheckerChain     参数检测链
     * @throws AbstractQingException
     * @throws SQLException
     */
    private void checkModel(IParameterChecker checker, DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap,
                            ParameterCheckerChain parameterCheckerChain) throws AbstractQingException, SQLException {
        // A null or empty parameter list skips this checker's loop but still moves on to the next
        // checker.
        List<Parameter> parameters = dataSetModelBO.getDataSetModel().getParameters();
        if (CollectionUtils.isNotEmpty(parameters)) {
            for (Parameter parameter : parameters) {
                checker.checkParameter(parameter, dataSetModelBO, checkResultMap);
            }
        }
        // Recursing here, after the loop, is what advances to the next checker, so the call depth
        // grows by one level per checker.
        parameterCheckerChain.checkModel(dataSetModelBO, checkResultMap);
    }

    /**
     * 检测数据集模型
     *
     * @param dataSetModelBO            要检测的模型
     * @param checkResultMap            检测结果（检测结果为关注的相关问题，包括并不限于 错误 警告 但也会有提示等其它检测信息 也许会有check的其它状态）
     * @throws SQLException
     * @throws AbstractQingException
     */
    public void checkModel(DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap)
            throws SQLException, AbstractQingException {
        // With four checkers, the fifth call finds pos equal to size and returns, which unwinds
        // the inner chain.
        if (pos < size) {
            IParameterChecker checker = checkerList.get(pos++);
            checkModel(checker, dataSetModelBO, checkResultMap, this);
        }
    }

    @Override
    public void checkModel(DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap,
                           DataSetModelCheckerChain dataSetModelCheckerChain) throws AbstractQingException, SQLException {
        // Runs the whole inner chain first; super then asks the outer chain for its next checker,
        // unless the outer chain is suspendable and results were recorded.
        checkModel(dataSetModelBO, checkResultMap);
        super.checkModel(dataSetModelBO, checkResultMap, dataSetModelCheckerChain);
    }
}
