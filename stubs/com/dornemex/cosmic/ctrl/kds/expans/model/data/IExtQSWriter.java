// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.IExtQSWriter.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.ExtDataPersistenceException;

public interface IExtQSWriter {
	String getQSFileName();

	void write(Object[] row) throws ExtDataPersistenceException;

	void finish() throws ExtDataPersistenceException;
}
