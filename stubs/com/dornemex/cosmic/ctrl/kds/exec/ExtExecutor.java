// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.exec.ExtExecutor.
package com.dornemex.cosmic.ctrl.kds.exec;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Map;

import com.dornemex.cosmic.ctrl.extcommon.util.ObjectArray;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.DataConvert;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtColumn;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetManager;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IExtDataSetFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

// Runs a report: hands the datasets their parameters and lets each type's factory fetch the rows.
// Cell formulas are not expanded or computed.
public class ExtExecutor {
	private ExtExecutor() {
	}

	public static Book exec(Book book, Map<ExtDataSetType, IExtDataSetFactory> factories, Map<String, IParameter> parameters,
			Object listener) throws Exception {
		ExtDataSetManager manager = book.getDataSetManager();
		ExecutionContext ctx = manager.getExecutionContext();
		ctx.registerDataSetFactories(factories);
		Map<String, IParameter> params = new HashMap<>(ctx.getDataSetParameters());
		if (parameters != null) {
			params.putAll(parameters);
		}
		ctx.setDataSetParameters(params);
		for (int i = 0; i < manager.size(); i++) {
			fill(manager.getAt(i), params, ctx);
		}
		return book;
	}

	public static void fill(ExtDataSet dataSet, Map<String, IParameter> params, ExecutionContext ctx) throws Exception {
		ExtDataSetType type = dataSet.getType();
		IExtDataSetFactory factory = type == null ? null : ctx.getDataSetFactory(type);
		if (factory == null) {
			return;
		}
		dataSet.setParameters(params);
		ResultSet rs = factory.getResultSet(dataSet, params, ctx);
		if (rs == null) {
			return;
		}
		try {
			ResultSetMetaData md = rs.getMetaData();
			int cols = md.getColumnCount();
			dataSet.clearColumns();
			for (int c = 0; c < cols; c++) {
				ExtColumn column = new ExtColumn(dataSet, md.getColumnName(c + 1), c, md.getColumnType(c + 1));
				column.setAlias(md.getColumnLabel(c + 1));
				dataSet.addColumn(column);
			}
			DataConvert.IDataConvert[] converts = DataConvert.getConvertArray(dataSet);
			ObjectArray rows = new ObjectArray();
			while (rs.next()) {
				Variant[] row = new Variant[cols];
				for (int c = 0; c < cols; c++) {
					row[c] = converts[c].convertObject(rs.getObject(c + 1));
				}
				rows.append(row);
			}
			dataSet.setData(rows);
			dataSet.setCurrentGroup();
		} finally {
			rs.close();
		}
	}
}
