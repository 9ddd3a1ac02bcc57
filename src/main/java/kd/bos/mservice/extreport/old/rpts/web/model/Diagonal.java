/*
 * Holds the diagonal split of a cell: how many rows and columns it crosses, the row and column
 * indexes it links to, and the triangles it divides the area into. Each triangle has its own text,
 * lean direction, text style and slash line style. addTriangle creates the triangle list on first
 * use.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

import java.util.ArrayList;
import java.util.List;

public class Diagonal {
	private int crossRowSum;
    private int crossColSum;
    /**
     * Both arrays are stored as given, not copied, so later edits by the caller show through here.
     */
    private int[] linkToRows;
    private int[] linkToCols;
    private List<Triangle> triangles;
    
	public int getCrossRowSum() {
		return crossRowSum;
	}
	public void setCrossRowSum(int crossRowSum) {
		this.crossRowSum = crossRowSum;
	}
	public int getCrossColSum() {
		return crossColSum;
	}
	public void setCrossColSum(int crossColSum) {
		this.crossColSum = crossColSum;
	}
	public int[] getLinkToRows() {
		return linkToRows;
	}
	public void setLinkToRows(int[] linkToRows) {
		this.linkToRows = linkToRows;
	}
	public int[] getLinkToCols() {
		return linkToCols;
	}
	public void setLinkToCols(int[] linkToCols) {
		this.linkToCols = linkToCols;
	}	
	public List<Triangle> getTriangles() {
		return triangles;
	}
	public void setTriangles(List<Triangle> triangles) {
		this.triangles = triangles;
	}
	public void addTriangle(String text, boolean lean) {
		// Both overloads create the list through setTriangles and append in call order, accepting
		// duplicates.
		if(triangles==null){
			setTriangles(new ArrayList<Triangle>());
		}
		Triangle ta = new Triangle();
		ta.setText(text);
		ta.setLean(lean);
		getTriangles().add(ta);
	}
	public void addTriangle(Triangle ta) {
		if(triangles==null){
			setTriangles(new ArrayList<Triangle>());
		}
		getTriangles().add(ta);
	}
	public static class Triangle{
		private String text;
		private boolean lean;
		private StyleModel style;
		private BorderStyle.Struct slashStyle;
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public boolean isLean() {
			return lean;
		}
		public void setLean(boolean lean) {
			this.lean = lean;
		}
		public StyleModel getStyle() {
			return style;
		}
		public void setStyle(StyleModel style) {
			this.style = style;
		}
		public BorderStyle.Struct getSlashStyle() {
			return slashStyle;
		}
		public void setSlashStyle(BorderStyle.Struct slashStyle) {
			this.slashStyle = slashStyle;
		}
	}
}
