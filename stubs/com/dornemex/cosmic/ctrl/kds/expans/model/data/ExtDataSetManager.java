// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetManager.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dornemex.cosmic.ctrl.kds.exec.ExecutionContext;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

public class ExtDataSetManager implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Book book;
	private final List<ExtDataSet> dataSets = new ArrayList<>();
	private transient ExecutionContext executionContext;

	public ExtDataSetManager(Book book) {
		this.book = book;
	}

	public Book getBook() {
		return book;
	}

	public int size() {
		return dataSets.size();
	}

	public ExtDataSet getAt(int index) {
		return dataSets.get(index);
	}

	public void add(ExtDataSet dataSet) {
		dataSets.add(dataSet);
	}

	public ExtDataSet getDataSetByName(String name) {
		for (ExtDataSet ds : dataSets) {
			if (ds.getName() != null && ds.getName().equals(name)) {
				return ds;
			}
		}
		return null;
	}

	public synchronized ExecutionContext getExecutionContext() {
		if (executionContext == null) {
			executionContext = new ExecutionContext(book);
		}
		return executionContext;
	}
}
