// Stand-in for the platform's class com.dornemex.bos.qing.publish.target.AbstractPublishTargetDomain.
package com.dornemex.bos.qing.publish.target;

import java.sql.SQLException;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

// Where publishes of one target type live (PublishTargetDomainFactory makes them).
public abstract class AbstractPublishTargetDomain {
	protected QingContext qingContext;
	protected ITransactionManagement tx;
	protected IDBExcuter dbExcuter;

	protected AbstractPublishTargetDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.tx = tx;
		this.dbExcuter = dbExcuter;
	}

	// A portable description of a publish path (one that loadOrCreatePath understands for another user).
	public abstract String loadPathNamePOByPathId(String pathId) throws AbstractQingIntegratedException, SQLException;

	// The user's publish path matching the description, created when missing.
	public abstract String loadOrCreatePath(String userId, String path, String pathName)
			throws AbstractQingIntegratedException, SQLException;

	// The display name of a publish path.
	public abstract String loadPathNameByPath(String path, String publishId) throws AbstractQingIntegratedException, SQLException;
}
