// Stand-in for the platform's class com.dornemex.bos.qing.resource.ResourceManagerFactory.
package com.dornemex.bos.qing.resource;

import java.io.File;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.resource.exception.ResourceManagementException;

// The file storage is the data folder (qing.data.dir); its limit in bytes is qing.storage.limit (none when unset).
public class ResourceManagerFactory {

	private ResourceManagerFactory() {
	}

	public static AbstractResourceManager createResourceManager(QingContext qingContext) {
		return new AbstractResourceManager(qingContext) {
			@Override
			public long getFileStorageLimit() {
				return Long.getLong("qing.storage.limit", -1L);
			}

			@Override
			public long getUsedFileStorage() throws ResourceManagementException {
				return size(FileFactory.getDataDir());
			}
		};
	}

	private static long size(File f) {
		if (f.isFile()) {
			return f.length();
		}
		long total = 0;
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				total += size(c);
			}
		}
		return total;
	}
}
