// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.exec.ExecutionContext.
package com.dornemex.cosmic.ctrl.kds.exec;

import java.util.HashMap;
import java.util.Map;

import com.dornemex.cosmic.ctrl.ext.immit.IRptRuntimeCallback;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IExtDataSetFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

public class ExecutionContext {
	private final Book book;
	private final Map<ExtDataSetType, IExtDataSetFactory> factories = new HashMap<>();
	private final Map<String, Object> cacheObjects = new HashMap<>();
	private Map<String, IParameter> dataSetParameters = new HashMap<>();
	private IRptRuntimeCallback rptRuntimeCallback;
	private boolean useDemoData;

	public ExecutionContext(Book book) {
		this.book = book;
	}

	public Book getBook() {
		return book;
	}

	public void registerDataSetFactories(Map<ExtDataSetType, IExtDataSetFactory> map) {
		if (map != null) {
			factories.putAll(map);
		}
	}

	public IExtDataSetFactory getDataSetFactory(ExtDataSetType type) {
		return factories.get(type);
	}

	public void registerDataSetCacheObject(String key, Object value) {
		cacheObjects.put(key, value);
	}

	public Object getDataSetCacheObject(String key) {
		return cacheObjects.get(key);
	}

	public Map<String, IParameter> getDataSetParameters() {
		return dataSetParameters;
	}

	public void setDataSetParameters(Map<String, IParameter> dataSetParameters) {
		this.dataSetParameters = dataSetParameters == null ? new HashMap<>() : new HashMap<>(dataSetParameters);
	}

	public void attachDataSetParameters(Map<String, IParameter> params) {
		if (params != null) {
			dataSetParameters.putAll(params);
		}
	}

	public IRptRuntimeCallback getRptRuntimeCallback() {
		return rptRuntimeCallback;
	}

	public void setRptRuntimeCallback(IRptRuntimeCallback rptRuntimeCallback) {
		this.rptRuntimeCallback = rptRuntimeCallback;
	}

	public boolean isUseDemoData() {
		return useDemoData;
	}

	public void setUseDemoData(boolean useDemoData) {
		this.useDemoData = useDemoData;
	}
}
