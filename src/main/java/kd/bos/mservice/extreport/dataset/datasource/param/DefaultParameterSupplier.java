/*
 * Supplies parameter values for reports. produceParams copies the inherited executeParams and runs
 * default evaluation on the copies. It then returns the bound data-source params, taken from the
 * original executeParams. supplyValues gets a processor from DataSourceFactory, passing this
 * supplier, and runs it with the requested size. It then maps each result row's value and display
 * columns into Entry pairs.
 */
package kd.bos.mservice.extreport.dataset.datasource.param;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.dataset.datasource.DataSourceFactory;
import kd.bos.mservice.extreport.dataset.datasource.processor.IDataSourceProcessor;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.Entry;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.util.StringUtils;

public class DefaultParameterSupplier extends AbstractParameterSupplier
{
  public DefaultParameterSupplier(QingContext qingContext, IDBExcuter dbExcuter, ITransactionManagement tx, ParameterBO parameterBO)
  {
    super(qingContext, dbExcuter, tx, parameterBO);
  }

  public List<ParameterBO> produceParams() throws ExtMacroException, DataSetException
  {
    List<ParameterBO> result = new ArrayList<>();
    // Defaults are evaluated on new ParameterBO copies, so execDefault works on different objects
    // from the executeParams passed to getBindDSParams on return.
    this.executeParams.forEach(p -> result.add(new ParameterBO(p)));

    ParamExecutor.execDefault(this.qingContext, this.dbExcuter, this.tx, result);
    return this.parameterBO.getBindDSParams(this.executeParams);
  }

  public List<Entry> supplyValues(int size) throws DataSetException, SQLException, SuperQueryNoPermissionException, ExtMacroException, AbstractQingIntegratedException
  {
    AbstractCtrl ctrl = this.parameterBO.getParameter().getCtrl();
    // Only data-source-bound controls have values to fetch. Any other control yields null rather
    // than an empty list, so callers must check for null.
    if (!(ctrl instanceof AbstractBindSourceCtrl)) {
      return null;
    }
    IDataSourceProcessor processor = 
      DataSourceFactory.getDataSourceProcessor(this.qingContext, this.dbExcuter, this.tx, this.parameterBO, this, true);
    ResultSet resultSet = null;
    try {
      resultSet = processor.process(size);
    }
    catch (ExtMacroException exception) {
      throw exception;
    }
    catch (SuperQueryNoPermissionException exception) {
      throw exception;
    }
    catch (Exception ex)
    {
      throw new DataSetException(DataSetErrorCodeEnum.GET_SUPPLIER_EXCEPTION, ex);
    }

    String valueFieldName = ((AbstractBindSourceCtrl)ctrl).getValueFieldName();
    String displayFieldName = ((AbstractBindSourceCtrl)ctrl).getDisplayFieldName();

    // An empty configured field name falls back to the FIELD_NAME column for values and
    // FIELD_ALIAS for display text.
    if (StringUtils.isEmpty(valueFieldName)) {
      valueFieldName = "FIELD_NAME";
    }
    if (StringUtils.isEmpty(displayFieldName)) {
      displayFieldName = "FIELD_ALIAS";
    }
    List<Entry> result = new ArrayList<>(8);
    ResultSetMetaData metaData = resultSet.getMetaData();
    int valueFieldIndex = 0;
    int displayFieldIndex = 0;
    int fieldCount = metaData.getColumnCount();
    // JDBC columns are 1-based, so an index left at 0 means that column was not found. Names match
    // ignoring case, and a later column with the same name overwrites an earlier match.
    for (int i = 1; i <= fieldCount; i++) {
      if (valueFieldName.equalsIgnoreCase(metaData.getColumnName(i))) {
        valueFieldIndex = i;
      }
      if (displayFieldName.equalsIgnoreCase(metaData.getColumnName(i))) {
        displayFieldIndex = i;
      }
    }
    while (resultSet.next()) {
      Object valueFieldValue = null;
      if (valueFieldIndex > 0) {
        valueFieldValue = resultSet.getObject(valueFieldIndex);
      }
      Object displayFieldValue = null;
      if (displayFieldIndex > 0) {
        displayFieldValue = resultSet.getObject(displayFieldIndex);
      }
      // A row is kept when at least one column was found. For example, value index 2 and display
      // index 0 gives an Entry whose display side is built from null. If neither column matched,
      // every row is skipped and the list is empty.
      if (valueFieldIndex + displayFieldIndex > 0) {
        result.add(
          new Entry(StringUtils.getObjectString(valueFieldValue), StringUtils.getObjectString(displayFieldValue)));
      }
    }
    return result;
  }
}
