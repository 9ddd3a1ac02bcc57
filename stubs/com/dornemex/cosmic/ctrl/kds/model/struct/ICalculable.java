// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.ICalculable.
package com.dornemex.cosmic.ctrl.kds.model.struct;

public interface ICalculable {
}
