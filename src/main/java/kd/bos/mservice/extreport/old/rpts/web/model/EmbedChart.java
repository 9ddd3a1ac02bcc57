/*
 * Describes a chart embedded in a report sheet. It combines the name, type and geometry inherited
 * from AbstractEmbedObject with a chart ID, chart type, data sources, linkage and anchor settings,
 * and the two cells that bound its position. The overrides read and write the inherited fields
 * directly, so the base class must keep name, embedType, left, top, width and height visible to
 * subclasses.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

public class EmbedChart extends AbstractEmbedObject {
	/**
	 * dataSrc and dataSource are separate fields with separate setters; setting one leaves the
	 * other unchanged.
	 */
	private String dataSrc;
	private String type;
	private String dataSource;
	private String chartID;
	private boolean hasLinkage;
	private String transformableChart;
	/**
	 * anchorMode is an int code that this class neither interprets nor relates to the position
	 * cells.
	 */
	private int anchorMode;
	/**
	 * The top-left and bottom-right anchor cells are plain strings, with no parsing or check that
	 * they form a valid range.
	 */
	private String positionCellLT;
	private String positionCellRB;

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getEmbedType() {
		return this.embedType;
	}

	@Override
	public void setEmbedType(String embedType) {
		this.embedType = embedType;
	}

	@Override
	public int getLeft() {
		return this.left;
	}

	@Override
	public void setLeft(int left) {
		this.left = left;
	}

	@Override
	public int getTop() {
		return this.top;
	}

	@Override
	public void setTop(int top) {
		this.top = top;
	}

	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	public void setDataSrc(String dataSrc) {
		this.dataSrc = dataSrc;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDataSource() {
		return this.dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getChartID() {
		return this.chartID;
	}

	public void setChartID(String chartID) {
		this.chartID = chartID;
	}

	public void setHasLinkage(boolean hasLinkage) {
		this.hasLinkage = hasLinkage;
	}

	public void setTransformableChart(String transformableChart) {
		this.transformableChart = transformableChart;
	}

	public int getAnchorMode() {
		return this.anchorMode;
	}

	public void setAnchorMode(int anchorMode) {
		this.anchorMode = anchorMode;
	}

	public String getPositionCellLT() {
		return this.positionCellLT;
	}

	public void setPositionCellLT(String positionCellLT) {
		this.positionCellLT = positionCellLT;
	}

	public String getPositionCellRB() {
		return this.positionCellRB;
	}

	public void setPositionCellRB(String positionCellRB) {
		this.positionCellRB = positionCellRB;
	}
}
