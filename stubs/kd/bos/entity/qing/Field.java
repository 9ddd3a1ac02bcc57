// Stand-in for the platform's class kd.bos.entity.qing.Field.
package kd.bos.entity.qing;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class Field implements Serializable {
	private static final long serialVersionUID = 1L;

	private String entity;
	private String key;
	private LocaleString name;
	private int fieldType;
	private boolean hide;
	private boolean supportOrm = true;
	private final Map<String, Object> customInfo = new HashMap<>();

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public LocaleString getName() {
		return name;
	}

	public void setName(LocaleString name) {
		this.name = name;
	}

	public String getAlias() {
		return name == null ? key : name.getLocaleValue();
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public boolean isSupportOrm() {
		return supportOrm;
	}

	public void setSupportOrm(boolean supportOrm) {
		this.supportOrm = supportOrm;
	}

	public Object getCustomInfo(String name) {
		return customInfo.get(name);
	}

	public void setCustomInfo(String name, Object value) {
		customInfo.put(name, value);
	}
}
