// Stand-in for the platform's class kd.bos.entity.MainEntityType.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

public class MainEntityType extends EntityType {
	private static final long serialVersionUID = 1L;

	private final String appId;
	private final List<EntryType> entries = new ArrayList<>();
	private String businessControl;

	public MainEntityType(String name, LocaleString displayName, String alias, String primaryKeyColumn, String appId) {
		super(name, displayName, alias, primaryKeyColumn);
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public List<EntryType> getEntries() {
		return entries;
	}

	public EntryType getEntry(String key) {
		for (EntryType e : entries) {
			if (e.getName().equalsIgnoreCase(key)) {
				return e;
			}
		}
		return null;
	}

	public String getBusinessControl() {
		return businessControl;
	}

	public void setBusinessControl(String businessControl) {
		this.businessControl = businessControl;
	}
}
