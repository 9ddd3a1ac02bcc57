// Stand-in for the platform's class com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType.
package com.dornemex.bos.qing.filesystem.manager.model;

public class QingTempFileType extends AbstractQingFileType {
	private static final long serialVersionUID = 1L;

	public static final QingTempFileType EXPORT = new QingTempFileType("export");
	public static final QingTempFileType UPLOAD = new QingTempFileType("upload");
	public static final QingTempFileType QING_RPT = new QingTempFileType("qingrpt");
	public static final QingTempFileType IMAGE = new QingTempFileType("image");

	protected QingTempFileType(String name) {
		super(name);
	}

	@Override
	public String getFolder() {
		return "temp/" + getName();
	}
}
