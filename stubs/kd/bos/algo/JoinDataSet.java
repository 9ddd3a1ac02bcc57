// Stand-in for the platform's class kd.bos.algo.JoinDataSet.
package kd.bos.algo;

public interface JoinDataSet {
	JoinDataSet on(String leftField, String rightField);

	JoinDataSet select(String[] leftFields, String[] rightFields);

	DataSet finish();
}
