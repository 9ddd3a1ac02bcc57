// Stand-in for the platform's class com.dornemex.bos.qing.extreport.reference.ExtRuntimeUpdateRefPathAndIdHandler.
package com.dornemex.bos.qing.extreport.reference;

import java.sql.SQLException;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.ref.AbstractSwitchPathAndIdHandler;

// Switches the references that reports hold to another report (T_QING_EXTRPT_REF) between the referenced
// report's full path and its id, for the references of the report's owner.
public class ExtRuntimeUpdateRefPathAndIdHandler extends AbstractSwitchPathAndIdHandler {
	private final IDBExcuter dbExcuter;

	public ExtRuntimeUpdateRefPathAndIdHandler(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	@Override
	public void replacePersistentPathToId(String refFullPath, String refToId, String userId)
			throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("UPDATE T_QING_EXTRPT_REF SET FREFTOID = ?, FREFTOFULLPATH = ' ' WHERE FREFTOFULLPATH = ? AND FREFTOTYPE = '0' AND FUSERID = ?",
				new Object[] { refToId, refFullPath, userId });
	}

	@Override
	public void replacePersistentIdToPath(String refFullPath, String refToId, String userId)
			throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("UPDATE T_QING_EXTRPT_REF SET FREFTOFULLPATH = ?, FREFTOID = ' ' WHERE FREFTOID = ? AND FREFTOTYPE = '0' AND FUSERID = ?",
				new Object[] { refFullPath, refToId, userId });
	}
}
