// Stand-in for the platform's class com.dornemex.bos.qing.macro.domain.AbstractMacroDomain.
package com.dornemex.bos.qing.macro.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.macro.exception.QingMacroException;
import com.dornemex.bos.qing.macro.model.vo.Macro;
import com.dornemex.bos.qing.macro.model.vo.MacroValue;
import com.dornemex.bos.qing.macro.model.vo.PreviewData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

// Runs a macro and shapes its result; subclasses run one type of macro.
public abstract class AbstractMacroDomain {
	protected final IDBExcuter dbExcuter;
	protected final ITransactionManagement tx;
	protected final QingContext qingContext;

	protected AbstractMacroDomain(IDBExcuter dbExcuter, ITransactionManagement tx, QingContext qingContext) {
		this.dbExcuter = dbExcuter;
		this.tx = tx;
		this.qingContext = qingContext;
	}

	// Runs the macro, keeping at most limitRows rows (<= 0: all) and counting them all.
	protected abstract MacroResult execute(Macro macro, int limitRows) throws QingMacroException;

	public List<String> getMacroFieldsByUid(Macro macro) throws QingMacroException {
		return execute(macro, 1).columnNames;
	}

	public MacroValue getMacroFirstFieldValue(String fid, int limitRows)
			throws QingMacroException, AbstractQingIntegratedException, SQLException {
		MacroResult result = execute(loadMacro(fid), limitRows);
		List<String> first = result.columnNames.isEmpty() ? new ArrayList<>() : result.columnNames.subList(0, 1);
		return toMacroValue(result, first);
	}

	public MacroValue getMacroExecuteResult(String fid, List<String> fieldNames, int limitRows)
			throws QingMacroException, AbstractQingIntegratedException, SQLException {
		MacroResult result = execute(loadMacro(fid), limitRows);
		return toMacroValue(result, fieldNames == null ? result.columnNames : fieldNames);
	}

	public PreviewData getPreviewData(Macro macro, int limitRows) throws QingMacroException {
		MacroResult result = execute(macro, limitRows);
		PreviewData previewData = new PreviewData();
		for (String columnName : result.columnNames) {
			previewData.addField(columnName);
		}
		for (Object[] values : result.rows) {
			PreviewData.Row row = previewData.createRow();
			for (Object value : values) {
				row.createColumn().setValue(value == null ? null : value.toString());
			}
		}
		previewData.setTotalRowCount(result.totalRowCount);
		return previewData;
	}

	private Macro loadMacro(String fid) throws QingMacroException, AbstractQingIntegratedException, SQLException {
		Macro macro = new MacroCommonDomain(dbExcuter, qingContext).loadMacroByFid(fid);
		if (macro == null) {
			throw new QingMacroException("the macro " + fid + " does not exist");
		}
		return macro;
	}

	private static MacroValue toMacroValue(MacroResult result, List<String> fieldNames) {
		MacroValue macroValue = new MacroValue();
		List<String> names = new ArrayList<>();
		List<List<Object>> columns = new ArrayList<>();
		for (String fieldName : fieldNames) {
			int index = result.indexOf(fieldName);
			if (index < 0) {
				continue;
			}
			names.add(result.columnNames.get(index));
			List<Object> column = new ArrayList<>(result.rows.size());
			for (Object[] row : result.rows) {
				column.add(row[index]);
			}
			columns.add(column);
		}
		macroValue.setColumnNames(names);
		macroValue.setColumnValues(columns);
		return macroValue;
	}

	protected static MacroResult readResult(ResultSet rs, int limitRows) throws SQLException {
		MacroResult result = new MacroResult();
		ResultSetMetaData metaData = rs.getMetaData();
		int count = metaData.getColumnCount();
		for (int i = 1; i <= count; i++) {
			result.columnNames.add(metaData.getColumnLabel(i));
		}
		while (rs.next()) {
			result.totalRowCount++;
			if (limitRows > 0 && result.rows.size() >= limitRows) {
				continue;
			}
			Object[] row = new Object[count];
			for (int i = 0; i < count; i++) {
				row[i] = rs.getObject(i + 1);
			}
			result.rows.add(row);
		}
		return result;
	}

	protected static final class MacroResult {
		final List<String> columnNames = new ArrayList<>();
		final List<Object[]> rows = new ArrayList<>();
		int totalRowCount;

		int indexOf(String name) {
			for (int i = 0; i < columnNames.size(); i++) {
				if (columnNames.get(i).equalsIgnoreCase(name)) {
					return i;
				}
			}
			return -1;
		}
	}
}
