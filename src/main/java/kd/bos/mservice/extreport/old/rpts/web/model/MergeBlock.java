/*
 * Records a rectangular merged-cell range by its start and end row and column; values are stored
 * with no check on their order.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

public class MergeBlock {
	private int rowFrom;
	private int rowTo;
	private int colFrom;
	private int colTo;

	public void setRowFrom(int rowFrom) {
		this.rowFrom = rowFrom;
	}
	public void setRowTo(int rowTo) {
		this.rowTo = rowTo;
	}
	public void setColFrom(int colFrom) {
		this.colFrom = colFrom;
	}
	public void setColTo(int colTo) {
		this.colTo = colTo;
	}
}
