package kd.bos.mservice.extreport.old.rpts.web.model;

public class CellTree {
	private boolean horizontal;
	private int level;
	private boolean expanded;
	private boolean haveHandler;

	public boolean isHorizontal() {
		return this.horizontal;
	}
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}
	public int getLevel() {
		return this.level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public boolean isExpanded() {
		return this.expanded;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	public boolean isHaveHandler() {
		return this.haveHandler;
	}
	public void setHaveHandler(boolean haveHandler) {
		this.haveHandler = haveHandler;
	}
}
