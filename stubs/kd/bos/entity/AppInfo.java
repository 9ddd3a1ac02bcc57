// Stand-in for the platform's class kd.bos.entity.AppInfo.
package kd.bos.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

public class AppInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;
	private final String number;
	private final LocaleString name;
	private final String cloudId;
	private final String dbRoute;

	public AppInfo(String id, String number, LocaleString name, String cloudId, String dbRoute) {
		this.id = id;
		this.number = number;
		this.name = name;
		this.cloudId = cloudId;
		this.dbRoute = dbRoute;
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public LocaleString getName() {
		return name;
	}

	public String getCloudId() {
		return cloudId;
	}

	public String getDbRoute() {
		return dbRoute;
	}
}
