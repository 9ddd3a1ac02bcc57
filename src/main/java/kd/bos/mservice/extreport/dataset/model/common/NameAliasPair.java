/*
 * Pairs a name, kept in the left field, with an alias, kept in the right; both stay mutable
 * through setters and null is stored unchecked.
 */
package kd.bos.mservice.extreport.dataset.model.common;

public class NameAliasPair extends AbstractPair<String, String>{

	public NameAliasPair(String name, String alias) {
		super(name, alias);
	}

	public String getName() {
		return left;
	}

	public void setName(String name) {
		this.left = name;
	}

	public String getAlias() {
		return right;
	}

	public void setAlias(String alias) {
		this.right = alias;
	}
	
}
