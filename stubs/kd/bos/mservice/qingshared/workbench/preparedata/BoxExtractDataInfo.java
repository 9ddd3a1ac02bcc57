// Stand-in for the platform's class kd.bos.mservice.qingshared.workbench.preparedata.BoxExtractDataInfo.
package kd.bos.mservice.qingshared.workbench.preparedata;

import java.io.Serializable;
import com.dornemex.bos.qing.data.model.designtime.Box;

public class BoxExtractDataInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Box box;
	private String shareTag;
	private String ownerId;

	public Box getBox() {
		return box;
	}

	public void setBox(Box box) {
		this.box = box;
	}

	public String getShareTag() {
		return shareTag;
	}

	public void setShareTag(String shareTag) {
		this.shareTag = shareTag;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
}
