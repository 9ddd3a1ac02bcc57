/*
 * Pairs a user ID with a boxed Integer state, which stays null until it is set.
 */
package kd.bos.mservice.extreport.manage.model;

public class ExtReportSysRptStatePO {
	private String userID;
	private Integer state;

	public void setUserID(String userID) {
		this.userID = userID;
	}
	public Integer getState() {
		return this.state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
}
