// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.dataset.DataFromDataset.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.dataset;

import java.io.Serializable;

public class DataFromDataset implements Serializable {
	private static final long serialVersionUID = 1L;
	private String datasetId;
	private String datasetName;

	public String getDatasetId() {
		return datasetId;
	}

	public void setDatasetId(String datasetId) {
		this.datasetId = datasetId;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}
}
