/*
 * Base type for an object placed on a report sheet by position and size and tagged with an embed
 * type. Subclasses supply every name, type and geometry accessor; only the frozen-fixed flag is
 * handled here.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

public abstract class AbstractEmbedObject {
	/**
	 * Candidate values for embedType, covering chart and sub-report embeds.
	 */
	public static String FLASH_CHART = "flashChart";
	public static String IMAGE_CHART = "imageChart";
	public static String SUB_REPORT = "subReport";

	protected String name;

	protected String embedType;

	protected int left;

	protected int top;

	protected int width;

	protected int height;

	protected boolean isFrozenFixed;

	public boolean isFrozenFixed() {
		return false;
	}

	public void setFrozenFixed(boolean frozenFixed) {
		this.isFrozenFixed = frozenFixed;
	}

	public abstract String getName();

	public abstract void setName(String name);

	public abstract String getEmbedType();

	public abstract void setEmbedType(String embedType);

	public abstract int getLeft();

	public abstract void setLeft(int left);

	public abstract int getTop();

	public abstract void setTop(int top);

	public abstract int getWidth();

	public abstract void setWidth(int width);

	public abstract int getHeight();

	public abstract void setHeight(int height);

}
