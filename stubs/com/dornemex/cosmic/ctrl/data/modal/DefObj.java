// Stand-in for the platform's class com.dornemex.cosmic.ctrl.data.modal.DefObj.
package com.dornemex.cosmic.ctrl.data.modal;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String alias;
	private Map<String, Object> properties;

	public DefObj() {
	}

	public DefObj(String name, String alias) {
		this.name = name;
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAliasName() {
		return alias == null ? name : alias;
	}

	public Object getProperty(String key) {
		return properties == null ? null : properties.get(key);
	}

	public void setProperty(String key, Object value) {
		if (properties == null) {
			properties = new LinkedHashMap<>();
		}
		properties.put(key, value);
	}

	public Map<String, Object> getProperties() {
		return properties;
	}
}
