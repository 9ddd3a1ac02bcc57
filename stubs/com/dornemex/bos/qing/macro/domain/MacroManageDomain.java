// Stand-in for the platform's class com.dornemex.bos.qing.macro.domain.MacroManageDomain.
package com.dornemex.bos.qing.macro.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.dbmanage.dao.DBConnectionDao;
import com.dornemex.bos.qing.dbmanage.model.DBConnectionPO;
import com.dornemex.bos.qing.macro.exception.QingMacroException;
import com.dornemex.bos.qing.macro.model.MacroStatus;
import com.dornemex.bos.qing.macro.model.MacroType;
import com.dornemex.bos.qing.macro.model.vo.Macro;
import com.dornemex.bos.qing.macro.model.vo.PreviewData;

import java.sql.SQLException;
import java.util.List;

public class MacroManageDomain {
	private static final int PREVIEW_ROWS = 100;

	private final IDBExcuter dbExcuter;
	private final QingContext qingContext;
	private final ITransactionManagement tx;
	private final MacroCommonDomain commonDomain;

	public MacroManageDomain(IDBExcuter dbExcuter, QingContext qingContext, ITransactionManagement tx) {
		this.dbExcuter = dbExcuter;
		this.qingContext = qingContext;
		this.tx = tx;
		this.commonDomain = new MacroCommonDomain(dbExcuter, qingContext);
	}

	public List<Macro> loadAllMacros() throws AbstractQingIntegratedException, SQLException {
		List<Macro> macros = commonDomain.loadAllMacros();
		for (Macro macro : macros) {
			checkStatus(macro);
		}
		return macros;
	}

	public Macro loadMacrosByUid(String uid) throws AbstractQingIntegratedException {
		Macro macro;
		try {
			macro = commonDomain.loadMacroByUid(uid);
			if (macro != null) {
				checkStatus(macro);
			}
		} catch (SQLException e) {
			throw new QingMacroException(e);
		}
		return macro;
	}

	// The macro's first rows; macroId is its FID (or its uid).
	public PreviewData getPreviewDataByID(String macroId, MacroType macroType)
			throws AbstractQingIntegratedException, SQLException, QingMacroException {
		Macro macro = commonDomain.loadMacroByFid(macroId);
		if (macro == null) {
			macro = commonDomain.loadMacroByUid(macroId);
		}
		if (macro == null) {
			throw new QingMacroException("the macro " + macroId + " does not exist");
		}
		MacroType type = macroType == null ? macro.getType() : macroType;
		return MacroDomainRegister.getMacroDomain(type, dbExcuter, tx, qingContext).getPreviewData(macro, PREVIEW_ROWS);
	}

	// A macro on a data connection that is gone, or that the current user may not use, is not available.
	private void checkStatus(Macro macro) throws AbstractQingIntegratedException, SQLException {
		String dbName = macro.getDbName();
		if (macro.getType() != MacroType.SQL || dbName == null || dbName.trim().isEmpty()) {
			macro.setMacroStatus(MacroStatus.AVAILABLE);
			return;
		}
		DBConnectionDao dao = new DBConnectionDao(dbExcuter);
		DBConnectionPO po = dao.loadDBConnectionByName(dbName);
		if (po == null) {
			macro.setMacroStatus(MacroStatus.DB_NOT_EXIST);
		} else if (qingContext != null && qingContext.getUserId() != null
				&& !dao.hasPermission(qingContext.getUserId(), po.getId())
				&& !dao.hasPermission(macro.getCreatorId(), po.getId())) {
			macro.setMacroStatus(MacroStatus.WITHOUT_DB_PERMISSION);
		} else {
			macro.setMacroStatus(MacroStatus.AVAILABLE);
		}
	}
}
