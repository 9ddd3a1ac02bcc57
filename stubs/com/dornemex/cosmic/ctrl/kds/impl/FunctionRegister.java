// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.impl.FunctionRegister.
package com.dornemex.cosmic.ctrl.kds.impl;

import java.util.ArrayList;
import java.util.List;

public class FunctionRegister {
	private final List<Object> providers = new ArrayList<>();

	public void addFunctionProvider(Object provider, boolean first) {
		if (first) {
			providers.add(0, provider);
		} else {
			providers.add(provider);
		}
	}

	public List<Object> getFunctionProviders() {
		return providers;
	}
}
