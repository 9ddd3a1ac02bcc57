/*
 * Base for parameter suppliers: subclasses build ParameterBO lists in produceParams and return one
 * page of values from supplyValues, using the context, database executor and transaction manager
 * given to the constructor. The constructor does not set executeParams, so it stays null until
 * setExecuteParams is called.
 */
package kd.bos.mservice.extreport.dataset.datasource.param;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.List;

import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;

public abstract class AbstractParameterSupplier {


    protected QingContext qingContext;

    protected IDBExcuter dbExcuter;

    protected ITransactionManagement tx;

    protected ParameterBO parameterBO;

    /**
     * Stored and returned by reference through the setter and getter, with no copy made here.
     */
    protected List<Parameter> executeParams;

    public AbstractParameterSupplier(QingContext qingContext,IDBExcuter dbExcuter,ITransactionManagement tx,ParameterBO parameterBO){
        this.qingContext = qingContext;
        this.dbExcuter = dbExcuter;
        this.tx = tx;
        this.parameterBO = parameterBO;
    }

    public List<Parameter> getExecuteParams() {
        return executeParams;
    }

    public void setExecuteParams(List<Parameter> executeParams) {
        this.executeParams = executeParams;
    }

    public abstract List<ParameterBO> produceParams() throws ExtMacroException, DataSetException;

    public abstract List<?> supplyValues(int pageNumber) throws DataSetException, SQLException, ExtMacroException,SuperQueryNoPermissionException, AbstractQingIntegratedException;

}
