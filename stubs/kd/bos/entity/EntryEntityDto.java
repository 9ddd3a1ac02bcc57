// Stand-in for the platform's class kd.bos.entity.EntryEntityDto.
package kd.bos.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

public class EntryEntityDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String key;
	private final LocaleString name;
	private final String parentKey;
	private final String pkFieldName;
	private final boolean dbIgnore;

	public EntryEntityDto(String key, LocaleString name, String parentKey, String pkFieldName, boolean dbIgnore) {
		this.key = key;
		this.name = name;
		this.parentKey = parentKey;
		this.pkFieldName = pkFieldName;
		this.dbIgnore = dbIgnore;
	}

	public String getKey() {
		return key;
	}

	public LocaleString getName() {
		return name;
	}

	public String getParentKey() {
		return parentKey;
	}

	public String getPkFieldName() {
		return pkFieldName;
	}

	public boolean isDBIgnore() {
		return dbIgnore;
	}
}
