// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.immit.ReportProperties.
package com.dornemex.cosmic.ctrl.ext.immit;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.ICalculableProps;

import java.io.Serializable;

public class ReportProperties implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String path;
	private String alias;
	private String pathAlias;
	private String domain;
	private ICalculableProps calculableProps;

	public ReportProperties() {
	}

	public ReportProperties(String id, String name, String path) {
		this.id = id;
		this.name = name;
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getPathAlias() {
		return pathAlias;
	}

	public void setPathAlias(String pathAlias) {
		this.pathAlias = pathAlias;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public ICalculableProps getCalculableProps() {
		return calculableProps;
	}

	public void setCalculableProps(ICalculableProps calculableProps) {
		this.calculableProps = calculableProps;
	}
}
