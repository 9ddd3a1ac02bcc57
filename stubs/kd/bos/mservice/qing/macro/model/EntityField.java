// Stand-in for the platform's class kd.bos.mservice.qing.macro.model.EntityField.
package kd.bos.mservice.qing.macro.model;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class EntityField extends EntityRowMetaData {
	private static final long serialVersionUID = 1L;
	private transient Object analysisField;
	private String srcFieldPropName;
	private boolean ormSupported;
	private boolean mulBaseData;
	private boolean flexField;
	private boolean adminDivision;
	private boolean itemClass;
	private boolean mulCombo;
	private Map<String, LocaleString> enumItemMap;

	public Object getAnalysisField() {
		return analysisField;
	}

	public void setAnalysisField(Object analysisField) {
		this.analysisField = analysisField;
	}

	public String getSrcFieldPropName() {
		return srcFieldPropName;
	}

	public void setSrcFieldPropName(String srcFieldPropName) {
		this.srcFieldPropName = srcFieldPropName;
	}

	public boolean isOrmSupported() {
		return ormSupported;
	}

	public void setOrmSupported(boolean ormSupported) {
		this.ormSupported = ormSupported;
	}

	public boolean isMulBaseData() {
		return mulBaseData;
	}

	public void setMulBaseData(boolean mulBaseData) {
		this.mulBaseData = mulBaseData;
	}

	public boolean isFlexField() {
		return flexField;
	}

	public void setFlexField(boolean flexField) {
		this.flexField = flexField;
	}

	public boolean isAdminDivision() {
		return adminDivision;
	}

	public void setAdminDivision(boolean adminDivision) {
		this.adminDivision = adminDivision;
	}

	public boolean isItemClass() {
		return itemClass;
	}

	public void setItemClass(boolean itemClass) {
		this.itemClass = itemClass;
	}

	public boolean isMulCombo() {
		return mulCombo;
	}

	public void setMulCombo(boolean mulCombo) {
		this.mulCombo = mulCombo;
	}

	public Map<String, LocaleString> getEnumItemMap() {
		return enumItemMap;
	}

	public void setEnumItemMap(Map<String, LocaleString> enumItemMap) {
		this.enumItemMap = enumItemMap;
	}
}
