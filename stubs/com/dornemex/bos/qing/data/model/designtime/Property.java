// Stand-in for the platform's class com.dornemex.bos.qing.data.model.designtime.Property.
package com.dornemex.bos.qing.data.model.designtime;

import java.io.Serializable;

public class Property implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String alias;
	private String commentInfo;
	private String associateName;
	private boolean hide;
	private DesigningDataType appointedDataType;
	private DesigningDataType dataType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setCommentInfo(String commentInfo) {
		this.commentInfo = commentInfo;
	}

	public void setAssociateName(String associateName) {
		this.associateName = associateName;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public void setAppointedDataType(DesigningDataType appointedDataType) {
		this.appointedDataType = appointedDataType;
	}

	public DesigningDataType getDataType() {
		return dataType;
	}

	public void setDataType(DesigningDataType dataType) {
		this.dataType = dataType;
	}
}
