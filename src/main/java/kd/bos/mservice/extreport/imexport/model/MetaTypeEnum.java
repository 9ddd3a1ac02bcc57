/*
 * Package type tag; fromPersistance throws for any name other than ext.
 */
package kd.bos.mservice.extreport.imexport.model;

public enum MetaTypeEnum {
	// 扩展报表
	ext;
	public static MetaTypeEnum fromPersistance(String name) {
		return MetaTypeEnum.valueOf(name);
	}
}
