// Stand-in for the platform's class com.dornemex.bos.qing.resource.AbstractResourceManager.
package com.dornemex.bos.qing.resource;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.resource.exception.ResourceManagementException;

// Knows how much file storage there is and how much is used.
public abstract class AbstractResourceManager {
	private final QingContext qingContext;

	protected AbstractResourceManager(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	public QingContext getQingContext() {
		return qingContext;
	}

	// total bytes of file storage, negative for no limit
	public abstract long getFileStorageLimit() throws ResourceManagementException;

	public abstract long getUsedFileStorage() throws ResourceManagementException;
}
