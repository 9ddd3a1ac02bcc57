// Stand-in for the platform's class com.dornemex.bos.qing.dbmanage.model.RefFromType.
package com.dornemex.bos.qing.dbmanage.model;

public enum RefFromType {
	Extreport
}
