/*
 * Supplies parameter values for an F7 control. produceParams builds the parameter list used to run
 * the bound source, and supplyValues runs that source and turns its rows into maps. produceParams
 * wraps every executeParams entry and fills in defaults through ParamExecutor. Only when the
 * paramValues map was given does it then assign current values over those defaults. supplyValues
 * works only for controls bound to a source and reads every returned row into a map keyed by
 * lower-case column name.
 */
package kd.bos.mservice.extreport.dataset.ctrl;

import com.dornemex.bos.datawizard.edd.ctrlreport.bo.BlobBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.datasource.DataSourceFactory;
import kd.bos.mservice.extreport.dataset.datasource.param.AbstractParameterSupplier;
import kd.bos.mservice.extreport.dataset.datasource.param.ParamExecutor;
import kd.bos.mservice.extreport.dataset.datasource.processor.IDataSourceProcessor;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;

/**
 * F7参数的值供应器
 *
 */
public class F7ParameterSupplier extends AbstractParameterSupplier {

    /**
     * Current values to assign after the defaults. This may be null, in which case the defaults
     * alone are used.
     */
    private Map<String, String> paramValues;

    public F7ParameterSupplier(QingContext qingContext, IDBExcuter dbExcuter,
            ITransactionManagement tx, ParameterBO parameterBO, Map<String, String> paramValues) {
        super(qingContext, dbExcuter, tx, parameterBO);
        this.paramValues = paramValues;
    }

    /**
     * @see kd.bos.mservice.extreport.dataset.datasource.param.IParameterSupplier#produceParams()
     */
    @Override
    public List<ParameterBO> produceParams()
            throws ExtMacroException, DataSetException {
        List<ParameterBO> parameterBOList = new ArrayList<>(8);
        // A null executeParams yields an empty list, and that list is still passed to execDefault.
        if (executeParams != null) {
            for (Parameter parameter : executeParams) {
                ParameterBO bo = new ParameterBO(parameter);
                parameterBOList.add(bo);
            }
        }

        ParamExecutor.execDefault(qingContext, dbExcuter, tx, parameterBOList);

        if (paramValues != null) {
            ParamExecutor.assignCurrentValue(parameterBOList, paramValues);
        }
        return parameterBOList;
    }

    /**
     * @see kd.bos.mservice.extreport.dataset.datasource.param.IParameterSupplier#supplyValues(int)
     */
    @Override
    public List<Map<String, Object>> supplyValues(int limit)
            throws SQLException, DataSetException, ExtMacroException, SuperQueryNoPermissionException, AbstractQingIntegratedException {
        AbstractCtrl ctrl = this.parameterBO.getParameter().getCtrl();
        // Controls without a bound source have no values to supply, and callers get null instead
        // of an empty list.
        if (!(ctrl instanceof AbstractBindSourceCtrl)) {
            return null;
        }
        IDataSourceProcessor processor = DataSourceFactory.getDataSourceProcessor(qingContext,
                dbExcuter, tx, parameterBO, this, true);
        // 返回最多的行数量
        ResultSet resultSet = null;
        try {
            resultSet = processor.process(limit);

        } catch (ExtMacroException e) {
            // Macro and permission errors pass through unchanged so callers can tell them apart.
            // Any other failure is wrapped in a DataSetException with the supplier error code.
            throw e;
        } catch (SuperQueryNoPermissionException e) {
            throw e;
        } catch (Exception e) {
            throw new DataSetException(DataSetErrorCodeEnum.GET_SUPPLIER_EXCEPTION, e);
        }
        List<Map<String, Object>> resultList = new ArrayList<>(8);
        ResultSetMetaData metaData = resultSet.getMetaData();
        int columnCount = metaData.getColumnCount();
        // 按列数读取整行，列名转为小写作为键
        while (resultSet.next()) {
            // LinkedHashMap keeps the columns in result-set order. Columns whose names match after
            // lower-casing share one key, and the later column's value wins.
            Map<String, Object> map = new LinkedHashMap<>(columnCount);
            for (int i = 1; i <= columnCount; i++) {
                // 支持数字，尤其是超长数字
                Object obj = resultSet.getObject(i);
                int type = metaData.getColumnType(i);
                
                /**
                 * 如果数据类型是blob类型的话
                 */
                if (type == Types.BLOB) {
                    // For BLOB columns, what BlobBO reads for that column replaces the driver's
                    // raw object.
                    obj = BlobBO.readBlob(resultSet, i);
                }
                // Keys are lower-cased with the default locale, which is why callers look up field
                // names with toLowerCase.
                map.put(metaData.getColumnName(i).toLowerCase(), obj);
            }
            resultList.add(map);
        }
        // With no rows the result is an empty list, not null.
        return resultList;
    }

}
