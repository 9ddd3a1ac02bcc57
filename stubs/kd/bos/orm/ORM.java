// Stand-in for the platform's class kd.bos.orm.ORM.
package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.Distinctable;
import kd.bos.orm.query.QFilter;

public interface ORM {
	ORMOptimization optimization();

	DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys, int top);

	DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys, int top,
			Distinctable distinctable);

	DataSet queryDataSet(String algoKey, String oql, Object[] params);
}
