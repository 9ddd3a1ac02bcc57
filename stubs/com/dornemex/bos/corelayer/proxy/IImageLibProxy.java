// Stand-in for the platform's class com.dornemex.bos.corelayer.proxy.IImageLibProxy.
package com.dornemex.bos.corelayer.proxy;

import java.util.List;

import com.dornemex.bos.corelayer.IKBISubSystemTreeNode;
import com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.exception.ExtImageLibException;
import com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.model.ExtImageModel;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ReferredImageResult;

public interface IImageLibProxy {

	IKBISubSystemTreeNode getSubSystemTree();

	List<ExtImageModel> getAllImageOfCategory(String categoryId, boolean isPreset) throws ExtImageLibException;

	ReferredImageResult loadImageByFullPath(String imageFilePath) throws ExtImageLibException;

	String loadImageFullPathByFileName(String fileName) throws ExtImageLibException;

	ReferredImageResult loadImageByFileName(String imageFileName) throws ExtImageLibException;

	ReferredImageResult loadImageByUid(String reportId, String refFromUID) throws ExtImageLibException;
}
