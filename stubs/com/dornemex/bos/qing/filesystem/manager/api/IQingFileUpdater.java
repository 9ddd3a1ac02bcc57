// Stand-in for the platform's class com.dornemex.bos.qing.filesystem.manager.api.IQingFileUpdater.
package com.dornemex.bos.qing.filesystem.manager.api;

public interface IQingFileUpdater {

	boolean delete();
}
