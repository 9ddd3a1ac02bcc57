// Stand-in for the platform's class com.dornemex.bos.qing.common.ref.ISwitchPathAndIdHandler.
package com.dornemex.bos.qing.common.ref;

import java.sql.SQLException;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

public interface ISwitchPathAndIdHandler {
	void replacePersistentPathToId(String refFullPath, String refToId, String userId) throws AbstractQingIntegratedException, SQLException;

	void replacePersistentIdToPath(String refFullPath, String refToId, String userId) throws AbstractQingIntegratedException, SQLException;
}
