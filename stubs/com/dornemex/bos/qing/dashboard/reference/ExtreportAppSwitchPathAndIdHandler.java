// Stand-in for the platform's class com.dornemex.bos.qing.dashboard.reference.ExtreportAppSwitchPathAndIdHandler.
package com.dornemex.bos.qing.dashboard.reference;

import java.lang.reflect.Constructor;
import java.sql.SQLException;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.ref.AbstractSwitchPathAndIdHandler;
import com.dornemex.bos.qing.common.ref.ISwitchPathAndIdHandler;

// Hands a report's path/id switch to every handler registered with registUpdateRefPathAndIdHandler
// (each made with a (QingContext, ITransactionManagement, IDBExcuter) constructor).
public class ExtreportAppSwitchPathAndIdHandler extends AbstractSwitchPathAndIdHandler {
	private final QingContext qingContext;
	private final ITransactionManagement tx;
	private final IDBExcuter dbExcuter;

	public ExtreportAppSwitchPathAndIdHandler(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.tx = tx;
		this.dbExcuter = dbExcuter;
	}

	@Override
	public void replacePersistentPathToId(String refFullPath, String refToId, String userId)
			throws AbstractQingIntegratedException, SQLException {
		for (Class<?> handlerClass : getUpdateRefPathAndIdHandlers()) {
			ISwitchPathAndIdHandler handler = create(handlerClass);
			if (handler != null) {
				handler.replacePersistentPathToId(refFullPath, refToId, userId);
			}
		}
	}

	@Override
	public void replacePersistentIdToPath(String refFullPath, String refToId, String userId)
			throws AbstractQingIntegratedException, SQLException {
		for (Class<?> handlerClass : getUpdateRefPathAndIdHandlers()) {
			ISwitchPathAndIdHandler handler = create(handlerClass);
			if (handler != null) {
				handler.replacePersistentIdToPath(refFullPath, refToId, userId);
			}
		}
	}

	private ISwitchPathAndIdHandler create(Class<?> handlerClass) {
		if (!ISwitchPathAndIdHandler.class.isAssignableFrom(handlerClass) || handlerClass == getClass()) {
			return null;
		}
		try {
			Constructor<?> constructor = handlerClass.getConstructor(QingContext.class, ITransactionManagement.class, IDBExcuter.class);
			return (ISwitchPathAndIdHandler) constructor.newInstance(qingContext, tx, dbExcuter);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the reference handler " + handlerClass.getName(), e);
		}
	}
}
