// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.immit.datawalker.IDataWalker.
package com.dornemex.cosmic.ctrl.ext.immit.datawalker;

public interface IDataWalker {
	boolean fetchData(String command, Object[] resultParams);
}
