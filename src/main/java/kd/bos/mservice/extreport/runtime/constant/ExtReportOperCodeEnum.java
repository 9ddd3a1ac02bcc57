/*
 * Maps each report operation to one bit of an int permission mask and tests a mask for an
 * operation by ANDing it with that operation's bit.
 */
package kd.bos.mservice.extreport.runtime.constant;

/**
 * 扩展报表操作权限码，按位判断是否拥有对应权限
 */
public enum ExtReportOperCodeEnum {
	
	EXPORT(4), PRINT(8), SAVE_SNAPSHOT(16);

	private int codeValue;

	/**
	 * 私有构造函数
	 * @param arg
	 */
	private ExtReportOperCodeEnum(int arg) {

		this.codeValue = arg;
	}

	public int getCodeValue() {
		return codeValue;
	}
	
	/**
	 * 是否拥有导出权限
	 * @param codeValue
	 * @return
	 */
	public static boolean hasExportPermission(int codeValue) {

		// Example: a mask of 12 (8 | 4) ANDed with 4 gives 4, so export is allowed, while a mask
		// of 16 ANDed with 4 gives 0, so it is not.
		return (codeValue & EXPORT.codeValue) == EXPORT.codeValue;
	}

	/**
	 * 是否拥有打印权限
	 * @param codeValue
	 * @return
	 */
	public static boolean hasPrintPermission(int codeValue) {

		return (codeValue & PRINT.codeValue) == PRINT.codeValue;
	}

	/**
	 * 是否拥有保存快照权限
	 * @param codeValue
	 * @return
	 */
	public static boolean hasSaveSnapshotPermission(int codeValue) {

		return (codeValue & SAVE_SNAPSHOT.codeValue) == SAVE_SNAPSHOT.codeValue;
	}	
	

}
