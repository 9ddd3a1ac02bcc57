// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.FunctionManager.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunctionManager implements Serializable {
	private static final long serialVersionUID = 1L;
	private transient List<Object> providers = new ArrayList<>();

	public void addFunctionProvider(Object provider, boolean first) {
		if (providers == null) {
			providers = new ArrayList<>();
		}
		if (first) {
			providers.add(0, provider);
		} else {
			providers.add(provider);
		}
	}

	public List<Object> getFunctionProviders() {
		return providers == null ? new ArrayList<>() : providers;
	}
}
