// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.collection.SortedExtPropFormulasArray.
package com.dornemex.cosmic.ctrl.kds.expans.model.collection;

import java.io.Serializable;
import java.util.TreeMap;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.ICalculableProps;

public class SortedExtPropFormulasArray implements Serializable {
	private static final long serialVersionUID = 1L;
	private final TreeMap<String, ICalculableProps> formulas = new TreeMap<>();

	public ICalculableProps get(String key) {
		return formulas.get(key);
	}

	public void put(String key, ICalculableProps props) {
		formulas.put(key, props);
	}

	public int size() {
		return formulas.size();
	}
}
