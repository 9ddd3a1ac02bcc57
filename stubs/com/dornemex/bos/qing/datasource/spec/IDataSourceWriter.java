// Stand-in for the platform's class com.dornemex.bos.qing.datasource.spec.IDataSourceWriter.
package com.dornemex.bos.qing.datasource.spec;

import com.dornemex.bos.qing.datasource.exception.DataSourcePersistenceException;

public interface IDataSourceWriter {
	void writeData(Object[] data) throws DataSourcePersistenceException;
}
