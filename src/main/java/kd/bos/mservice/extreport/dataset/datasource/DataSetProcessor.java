/*
 * Runs a dataset query in one call. The factory picks a processor from the dataset model's type,
 * and that processor executes the query with the given parameter map and returns a ResultSet, with
 * the rows argument passed on unchanged.
 */
package kd.bos.mservice.extreport.dataset.datasource;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;

import java.sql.ResultSet;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.datasource.processor.IDataSourceProcessor;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;

/**
 * 处理dataSetBO,执行Dataset的SQL语句，根据SQL的参数传参查询出结果集
 *
 */
public class DataSetProcessor {

	public static ResultSet processDataSet(QingContext ctx, IDBExcuter dbExcuter, ITransactionManagement tx, DataSetModelBO model, Map<String, ParameterBO> parameterMap, int rows, boolean isRun) throws Exception {
		// The map is handed over as it is, so unlike the list overload of the factory it gets no
		// built-in default parameters merged in at this point.
		IDataSourceProcessor dataSourceProcessor = DataSourceFactory.getDataSetProcessor(ctx, dbExcuter, tx, model, parameterMap, isRun);
		return dataSourceProcessor.process(rows);
	}

}
