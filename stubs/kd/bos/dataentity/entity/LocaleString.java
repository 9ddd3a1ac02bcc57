// Stand-in for the platform's class kd.bos.dataentity.entity.LocaleString.
package kd.bos.dataentity.entity;

import java.io.Serializable;

public class LocaleString implements Serializable {
	private static final long serialVersionUID = 1L;

	private String localeValue;

	public LocaleString() {
	}

	public LocaleString(String value) {
		this.localeValue = value;
	}

	public String getLocaleValue() {
		return localeValue;
	}

	public void setLocaleValue(String value) {
		this.localeValue = value;
	}

	@Override
	public String toString() {
		return localeValue == null ? "" : localeValue;
	}
}
