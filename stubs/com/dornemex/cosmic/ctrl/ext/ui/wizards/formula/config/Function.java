// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.ui.wizards.formula.config.Function.
package com.dornemex.cosmic.ctrl.ext.ui.wizards.formula.config;

import java.io.Serializable;

public class Function implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String category;
	private String syntax;
	private String description;
	private int minArgs;
	private int maxArgs;

	public Function() {
	}

	public Function(String name, String category, String syntax, String description, int minArgs, int maxArgs) {
		this.name = name;
		this.category = category;
		this.syntax = syntax;
		this.description = description;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public String getSyntax() {
		return syntax;
	}

	public String getDescription() {
		return description;
	}

	public int getMinArgs() {
		return minArgs;
	}

	public int getMaxArgs() {
		return maxArgs;
	}
}
