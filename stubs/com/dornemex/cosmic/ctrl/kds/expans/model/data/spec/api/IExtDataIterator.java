// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.api.IExtDataIterator.
package com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.api;

import java.util.HashSet;
import java.util.Map;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.AbstractExtDataException;

public interface IExtDataIterator {
	String ROW_INDEX = "$ROW_INDEX";

	void init(HashSet<String> fields);

	boolean hasNextRow() throws InterruptedException, AbstractExtDataException;

	Map<String, Object> nextRow() throws InterruptedException, AbstractExtDataException;

	void close();
}
