/*
 * Picks a data-source checker class by the model's data set type, builds it by reflection and runs
 * its throwing executability check. Only SQL and OQL types have a checker; any other type returns
 * without checking. A DataSetException from the check reaches the caller.
 */
package kd.bos.mservice.extreport.dataset.model.check.impl;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;

import kd.bos.mservice.extreport.dataset.constant.DataSetType;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;

public class DataSourceCheckerFactory {

	private final static EnumMap<DataSetType, Class<? extends DataSourceChecker>> dataSourceCheckerMap = new EnumMap<>(DataSetType.class);

	static {
		dataSourceCheckerMap.put(DataSetType.SQL_DATA_SET, SQLDataSetModelDataSourceChecker.class);
		dataSourceCheckerMap.put(DataSetType.OQL_DATA_SET, OQLDataSetModelDataSourceChecker.class);
	}

	public static void checkDataSource(QingContext qingContext,ITransactionManagement tx, IDBExcuter idbExcuter, DataSetModelBO dataSetModelBO)
			throws DataSetException {
		Class<? extends DataSourceChecker> clazz = dataSourceCheckerMap.get(dataSetModelBO.getDataSetModel().getDataSetType());
		if (clazz != null) {
			try {
				DataSourceChecker dataSourceChecker = getDataSourceChecker(clazz,qingContext,tx,idbExcuter);
				// Calls the single-argument overload, so problems surface as a thrown
				// DataSetException rather than as entries in a check-result map.
				dataSourceChecker.checkDataSource(dataSetModelBO);
			} catch (InvocationTargetException | InstantiationException | IllegalAccessException e) {
			}
		}
	}
	
	private static DataSourceChecker getDataSourceChecker(Class<? extends DataSourceChecker> clazz,QingContext qingContext,ITransactionManagement tx, IDBExcuter idbExcuter) 
			throws InvocationTargetException, InstantiationException, IllegalAccessException {
		Constructor<? extends DataSourceChecker> constructor = null;
		DataSourceChecker dataSourceChecker;
		try {
			// The three-argument constructor is tried first so checkers that need the context,
			// transaction and executor receive them. A class without it, such as
			// OQLDataSetModelDataSourceChecker, which declares no constructor, falls through to
			// its no-argument constructor.
			constructor = clazz.getDeclaredConstructor(QingContext.class,ITransactionManagement.class, IDBExcuter.class);
			dataSourceChecker = constructor.newInstance(qingContext,tx, idbExcuter);
		} catch (NoSuchMethodException e) {
			dataSourceChecker = clazz.newInstance();
		}
		return dataSourceChecker;
	}
	
}
