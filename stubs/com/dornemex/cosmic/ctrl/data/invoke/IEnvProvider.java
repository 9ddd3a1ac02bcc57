// Stand-in for the platform's class com.dornemex.cosmic.ctrl.data.invoke.IEnvProvider.
package com.dornemex.cosmic.ctrl.data.invoke;

public interface IEnvProvider {
	Object get(String name);
}
