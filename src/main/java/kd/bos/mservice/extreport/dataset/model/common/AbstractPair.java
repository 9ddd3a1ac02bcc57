/*
 * Two-value holder whose protected fields subclasses expose under their own names.
 */
package kd.bos.mservice.extreport.dataset.model.common;

public abstract class AbstractPair<L, R> {

	protected L left;
	protected R right;

	protected AbstractPair(L left, R right) {
		this.left = left;
		this.right = right;
	}

}
