// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.immit.IRptRuntimeCallback.
package com.dornemex.cosmic.ctrl.ext.immit;

import com.dornemex.cosmic.ctrl.common.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.FieldPermission;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.FieldPermissionException;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ImageFullPath;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ReferredImageResult;

import java.util.List;

public interface IRptRuntimeCallback {
	String getReportId();

	String getServiceGateway();

	String getSessionId();

	boolean hasPermission(FieldPermission permission) throws FieldPermissionException;

	@SuppressWarnings("rawtypes")
	Variant setRPTREF(List params, Book book);

	ReferredImageResult loadReferredImage(ImageFullPath imageFullPath);

	ReferredImageResult loadReferredImage(String reportId, String embedUid);

	boolean isInterrupted();

	boolean isLowMem();
}
