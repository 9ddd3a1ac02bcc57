// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.ICalculableProps.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

public interface ICalculableProps {
	String getName();
}
