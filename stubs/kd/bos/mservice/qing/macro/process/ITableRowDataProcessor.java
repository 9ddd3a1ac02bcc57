// Stand-in for the platform's class kd.bos.mservice.qing.macro.process.ITableRowDataProcessor.
package kd.bos.mservice.qing.macro.process;

import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public interface ITableRowDataProcessor {
	void prepareParamDatas(Map<String, Object> params);

	void processRow(Row rowData, RowMeta rowMeta, Map<String, Object> dataMap);
}
