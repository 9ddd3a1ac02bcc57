// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.IImageModel.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.image;

import java.io.IOException;

public interface IImageModel {
	byte[] getImageData() throws IOException;

	void dispose();
}
