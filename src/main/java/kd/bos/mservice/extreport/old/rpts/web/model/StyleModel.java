/*
 * Describes one cell style: an int ID, font name, size and decorations, text and background
 * colors, horizontal and vertical alignment, wrapping, indentation, rotation, vertical text and
 * shrink-to-fit. Every field is a primitive or a String with a default of zero, false or null, and
 * every setter stores its input without validation.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

public class StyleModel {
	/**
	 * id is an int key for the style; nothing here keeps it unique across styles.
	 */
	private int id;
	private String fontName;
	private int fontSize;
	private boolean bold;
	private boolean italic;
	private boolean underLine;
	private boolean lineThrough;
	/**
	 * Colors and alignments are free-form strings with no format check, so the caller's encoding
	 * passes through unchanged.
	 */
	private String color;
	private String backgroundColor;
	private String textAlign;
	private String verticalAlign;
	private boolean wrapText;
	/**
	 * Indentation and rotation are ints with no range limits applied here, and fontSize is
	 * likewise unchecked.
	 */
	private int indentation;
	private int rotation;
	private boolean verticalText;
	private boolean shrinkText;

	public int getId() {
		return this.id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFontName() {
		return this.fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public int getFontSize() {
		return this.fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public boolean isBold() {
		return this.bold;
	}
	public void setBold(boolean bold) {
		this.bold = bold;
	}
	public boolean isItalic() {
		return this.italic;
	}
	public void setItalic(boolean italic) {
		this.italic = italic;
	}
	public void setUnderLine(boolean underLine) {
		this.underLine = underLine;
	}
	public void setLineThrough(boolean lineThrough) {
		this.lineThrough = lineThrough;
	}
	public String getColor() {
		return this.color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}
	public String getVerticalAlign() {
		return this.verticalAlign;
	}
	public void setVerticalAlign(String verticalAlign) {
		this.verticalAlign = verticalAlign;
	}
	public boolean isWrapText() {
		return this.wrapText;
	}
	public void setWrapText(boolean wrapText) {
		this.wrapText = wrapText;
	}
	public int getIndentation() {
		return this.indentation;
	}
	public void setIndentation(int indentation) {
		this.indentation = indentation;
	}
	public int getRotation() {
		return this.rotation;
	}
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	public boolean isVerticalText() {
		return this.verticalText;
	}
	public void setVerticalText(boolean verticalText) {
		this.verticalText = verticalText;
	}
	public boolean isShrinkText() {
		return this.shrinkText;
	}
	public void setShrinkText(boolean shrinkText) {
		this.shrinkText = shrinkText;
	}
}
