// Stand-in for the platform's class com.dornemex.bos.qing.resource.domain.FileResourceDomain.
package com.dornemex.bos.qing.resource.domain;

import com.dornemex.bos.qing.resource.AbstractResourceManager;
import com.dornemex.bos.qing.resource.exception.ResourceManagementException;

public class FileResourceDomain {
	private final AbstractResourceManager resourceManager;

	public FileResourceDomain(AbstractResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	// whether the storage can take size more bytes
	public boolean isEnoughFileSize(long size) throws ResourceManagementException {
		long limit = resourceManager.getFileStorageLimit();
		return limit < 0 || resourceManager.getUsedFileStorage() + size <= limit;
	}
}
