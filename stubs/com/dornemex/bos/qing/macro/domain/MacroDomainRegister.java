// Stand-in for the platform's class com.dornemex.bos.qing.macro.domain.MacroDomainRegister.
package com.dornemex.bos.qing.macro.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.data.domain.source.db.AbstractDBSourceJDBCAdapter;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;
import com.dornemex.bos.qing.dbmanage.domain.DBConnectionDomain;
import com.dornemex.bos.qing.dbmanage.model.DBConnection;
import com.dornemex.bos.qing.macro.exception.QingMacroException;
import com.dornemex.bos.qing.macro.model.MacroType;
import com.dornemex.bos.qing.macro.model.vo.Macro;

import java.sql.ResultSet;
import java.sql.SQLException;

// The domain that runs each type of macro. The stand-in runs SQL macros; other types are refused.
public class MacroDomainRegister {

	private MacroDomainRegister() {
	}

	public static AbstractMacroDomain getMacroDomain(MacroType macroType, IDBExcuter dbExcuter,
			ITransactionManagement tx, QingContext qingContext) throws QingMacroException {
		if (macroType == MacroType.SQL) {
			return new SqlMacroDomain(dbExcuter, tx, qingContext);
		}
		throw new QingMacroException("macros of type " + macroType + " are not supported");
	}

	// Runs the macro's query on its data connection, or on the platform database when it names none.
	private static final class SqlMacroDomain extends AbstractMacroDomain {

		SqlMacroDomain(IDBExcuter dbExcuter, ITransactionManagement tx, QingContext qingContext) {
			super(dbExcuter, tx, qingContext);
		}

		@Override
		protected MacroResult execute(Macro macro, int limitRows) throws QingMacroException {
			String sql = macro.getContent();
			if (sql == null || sql.trim().isEmpty()) {
				throw new QingMacroException("the macro " + macro.getUid() + " has no query");
			}
			String dbName = macro.getDbName();
			try {
				if (dbName == null || dbName.trim().isEmpty()) {
					return dbExcuter.query(sql, new Object[0], new ResultHandler<MacroResult>() {
						@Override
						public MacroResult handle(ResultSet rs) throws SQLException {
							return readResult(rs, limitRows);
						}
					});
				}
				DBConnection connection = new DBConnectionDomain(dbExcuter, tx, qingContext).loadDBConnByName(dbName);
				if (connection == null) {
					throw new QingMacroException("the data connection " + dbName + " of the macro " + macro.getUid()
							+ " does not exist");
				}
				AbstractSource source = connection.getDbSource();
				DBSource dbSource = AbstractDBSourceJDBCAdapter.createDBSourceBySource(source);
				AbstractDBSourceJDBCAdapter adapter = AbstractDBSourceJDBCAdapter.newInstance(dbSource);
				adapter.setConnectionFactory(AbstractDBSourceJDBCAdapter.createConnFactoryBySource(source));
				try (ResultSet rs = adapter.executeQuery(qingContext, dbSource, sql, null)) {
					return readResult(rs, limitRows);
				}
			} catch (QingMacroException e) {
				throw e;
			} catch (Exception e) {
				Throwable cause = e instanceof SQLException || e.getCause() == null ? e : e.getCause();
				throw new QingMacroException("the macro " + macro.getUid() + " failed: " + e.getMessage(), cause);
			}
		}
	}
}
