/*
 * Carries one filter scheme entry: a display caption, a string value, an invalid flag and an int
 * share-strategy code.
 */
package kd.bos.mservice.extreport.old.rpts.web.filter;

public class FilterSchemeInfo {
	private String caption;
	private String value;
	private boolean invalid;
	/**
	 * shareStrategy is a bare int code with no range check, and it starts at 0.
	 */
	private int shareStrategy;

	public String getCaption() {
		return this.caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public String getValue() {
		return this.value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}
	public int getShareStrategy() {
		return this.shareStrategy;
	}
	public void setShareStrategy(int shareStrategy) {
		this.shareStrategy = shareStrategy;
	}
}
