// Stand-in for the platform's class kd.bos.algo.DataSet.
package kd.bos.algo;

import java.util.Iterator;

public interface DataSet extends Iterator<Row>, Iterable<Row>, AutoCloseable {
	RowMeta getRowMeta();

	@Override
	boolean hasNext();

	@Override
	Row next();

	@Override
	void close();

	JoinDataSet leftJoin(DataSet other);

	JoinDataSet fullJoin(DataSet other);

	JoinDataSet join(DataSet other);
}
