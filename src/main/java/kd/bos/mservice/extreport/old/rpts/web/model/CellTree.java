/*
 * Holds tree display settings for a cell: orientation, nesting level, expanded state and whether a
 * handler is attached. Only level can be read back through this class.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

public class CellTree {
	private boolean horizontal;
	private int level;
	private boolean expanded;
	private boolean haveHandler;

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}
	public int getLevel() {
		return this.level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	public void setHaveHandler(boolean haveHandler) {
		this.haveHandler = haveHandler;
	}
}
