// Stand-in for the platform's class com.dornemex.bos.extreport.manage.model.MoveStrategyType.
package com.dornemex.bos.extreport.manage.model;

// What a move or copy does when the target already holds an item of the same name.
public enum MoveStrategyType {
	ignore, overwrite, rename
}
