// Stand-in for the platform's class com.dornemex.bos.framework.sysvar.vo.SystemVariantDataType.
package com.dornemex.bos.framework.sysvar.vo;

public enum SystemVariantDataType {
	STRING, LIST
}
