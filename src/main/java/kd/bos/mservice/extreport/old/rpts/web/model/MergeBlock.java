package kd.bos.mservice.extreport.old.rpts.web.model;

public class MergeBlock {
	private int rowFrom;
	private int rowTo;
	private int colFrom;
	private int colTo;

	public int getRowFrom() {
		return this.rowFrom;
	}
	public void setRowFrom(int rowFrom) {
		this.rowFrom = rowFrom;
	}
	public int getRowTo() {
		return this.rowTo;
	}
	public void setRowTo(int rowTo) {
		this.rowTo = rowTo;
	}
	public int getColFrom() {
		return this.colFrom;
	}
	public void setColFrom(int colFrom) {
		this.colFrom = colFrom;
	}
	public int getColTo() {
		return this.colTo;
	}
	public void setColTo(int colTo) {
		this.colTo = colTo;
	}
}
