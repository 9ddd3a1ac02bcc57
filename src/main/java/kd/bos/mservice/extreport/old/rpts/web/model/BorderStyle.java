/*
 * Holds the four edges of a border under an integer id, the value cells, rows and columns keep as
 * borderStyleID. Each edge is a Struct of pen, width and color. The per-edge setters write into
 * whichever Struct that edge holds at the time, so after setTop and similar they change the
 * replacement instance, which may be shared.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

public class BorderStyle {
	private int id;
	/**
	 * Each edge starts as an empty Struct, so the per-edge setters never meet a null edge unless
	 * setTop, setRight, setBottom or setLeft has been given null.
	 */
	private Struct top = new Struct();
	private Struct right = new Struct();
	private Struct bottom = new Struct();
	private Struct left = new Struct();
	
	public void setTopPen(String pen) {
		top.setPen(pen);
	}
	public void setRightPen(String pen) {
		right.setPen(pen);
	}
	public void setBottomPen(String pen) {
		bottom.setPen(pen);
	}
	public void setLeftPen(String pen) {
		left.setPen(pen);
	}
	
	public void setTopWidth(int width) {
		top.setWidth(width);
	}
	public void setRightWidth(int width) {
		right.setWidth(width);
	}
	public void setBottomWidth(int width) {
		bottom.setWidth(width);
	}
	public void setLeftWidth(int width) {
		left.setWidth(width);
	}
	
	public void setTopColor(String color) {
		top.setColor(color);
	}
	public void setRightColor(String color) {
		right.setColor(color);
	}
	public void setBottomColor(String color) {
		bottom.setColor(color);
	}
	public void setLeftColor(String color) {
		left.setColor(color);
	}
	
	public Struct getTop() {
		return top;
	}
	public void setTop(Struct top) {
		this.top = top;
	}
	public Struct getRight() {
		return right;
	}
	public void setRight(Struct right) {
		this.right = right;
	}
	public Struct getBottom() {
		return bottom;
	}
	public void setBottom(Struct bottom) {
		this.bottom = bottom;
	}
	public Struct getLeft() {
		return left;
	}
	public void setLeft(Struct left) {
		this.left = left;
	}	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * One border line; Diagonal.Triangle also uses it for the style of its slash. Pen and color
	 * stay null and width 0 until set.
	 */
	public static class Struct {		
		private String pen;
		private int width;
		private String color;
		public void setPen(String pen) {
			this.pen = pen;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public void setColor(String color) {
			this.color = color;
		}	
		public String getPen() {
			return pen;
		}
		public int getWidth() {
			return width;
		}
		public String getColor() {
			return color;
		}
	}
}
