// Stand-in for the platform's class com.dornemex.bos.extreport.common.model.UserVO.
package com.dornemex.bos.extreport.common.model;

import java.io.Serializable;

public class UserVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userID;
	private String userName;
	private String orgID;
	private String orgName;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
