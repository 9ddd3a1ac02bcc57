/*
 * Runs a fixed, ordered series of data set model checkers over one model and a shared result map.
 * The chain does not loop: checkModel starts the checker at pos and passes itself along, and each
 * checker calls back into checkModel to start the next. The calls therefore nest until pos reaches
 * size or a checker stops. Data source checks run first, then the parameter chain, then the output
 * column check, since later steps depend on earlier ones. pos is never reset, so one instance
 * checks one model once.
 */
package kd.bos.mservice.extreport.dataset.model.check;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.check.impl.OQLDataSetModelDataSourceChecker;
import kd.bos.mservice.extreport.dataset.model.check.impl.OutputColumnChecker;
import kd.bos.mservice.extreport.dataset.model.check.impl.SQLDataSetModelDataSourceChecker;

/**
 * 用于验证数据集模型的检察者链 默认不可暂停，如果不停止 所有检测者都要走一边(即callback回来)
 */
public class DataSetModelCheckerChain {
    /**
     * Filled only by addChecker, which only the constructor calls.
     */
    private final List<IDataSetModelChecker> checkerList = new ArrayList<IDataSetModelChecker>(8);
    //可否暂停（当有课检测前置后续检测没必要进行毕定当前检测已经不符合要求）
    private boolean suspendable;
    //检测者队列的大小
    private int size = 0;
    //记录当前检测者游标
    private int pos = 0;

    /**
     * 默认不可暂停的检测者链条
     *
     * @param qingContext   上下文
     * @param tx            事务管理
     * @param dbExecuter    jdbc 查询接口
     */
    public DataSetModelCheckerChain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExecuter) {
        // Not suspendable, so every checker runs even after results are recorded.
        this(qingContext, tx, dbExecuter, false);
    }

    /**
     * @param qingContext   上下文
     * @param tx            事务管理
     * @param dbExecuter    jdbc 查询接口
     * @param suspendable   是否暂停
     */
    public DataSetModelCheckerChain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExecuter, boolean suspendable) {
        // Set before the checkers are added; setSuspendable can change it later, which affects
        // only the steps not yet run.
        this.suspendable = suspendable;
        //按照是否有先后次序来添加
        addChecker(new SQLDataSetModelDataSourceChecker(qingContext, tx, dbExecuter));
        addChecker(new OQLDataSetModelDataSourceChecker());

        /**
         * 参数检测xml检测等效原来的内容检测
         * 注意查询一定要放到后面 因为要确保参数是没问题的 xml是没问题的 然后才能查询sql/db的元数据
         */
        addChecker(new ParameterCheckerChain(qingContext, tx, dbExecuter));

        //对于修改数据集的sql后做元数据、字段更新和校验
        addChecker(new OutputColumnChecker(qingContext, tx, dbExecuter));
    }

    /**
     * 添加检测者
     *
     * @param checker   检测者
     */
    private void addChecker(IDataSetModelChecker checker) {
        checkerList.add(checker);
        // Kept equal to checkerList.size().
        this.size++;
    }

    /**
     * 是否可暂停
     *
     * @return
     */
    public boolean isSuspendable() {
        return suspendable;
    }

    public void setSuspendable(boolean suspendable) {
        this.suspendable = suspendable;
    }

    /**
     * 检测数据集模型
     *
     * @param dataSetModelBO    待检测对象
     * @param checkResultMap    检测结果map
     * @throws SQLException
     * @throws AbstractQingException
     */
    public void checkModel(DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap)
            throws SQLException, AbstractQingException {
        // Once pos equals size this returns without doing anything, which is how the last
        // checker's callback ends the chain.
        if (pos < size) {
            // pos advances before the call, so when the checker calls back, the next checker is
            // chosen rather than the same one again.
            IDataSetModelChecker checker = checkerList.get(pos++);
            checker.checkModel(dataSetModelBO, checkResultMap, this);
        }
    }
}
