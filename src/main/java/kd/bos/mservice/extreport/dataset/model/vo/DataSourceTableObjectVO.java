/*
 * Ties a data source's name, alias, and integer source-type and dataset-type codes to the tree of
 * tables it exposes, rooted at tableNode. Every field is written only through setters.
 */
package kd.bos.mservice.extreport.dataset.model.vo;

import com.dornemex.bos.qing.data.model.vo.AbstractNode;

/**
 * 数据源及其可用的表
 */
public class DataSourceTableObjectVO {

	private String dataSourceName;
	private String dataSourceNameAlias;
	private int dataSourceType;
	private int dataSetType;
	private AbstractNode tableNode;

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public void setDataSourceNameAlias(String dataSourceNameAlias) {
		this.dataSourceNameAlias = dataSourceNameAlias;
	}

	public void setDataSourceType(int dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public void setDataSetType(int dataSetType) {
		this.dataSetType = dataSetType;
	}

	public void setTableNode(AbstractNode tableNode) {
		this.tableNode = tableNode;
	}
}
