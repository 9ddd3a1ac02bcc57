// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.model.beans.AbstractFusionBean;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ETTargets;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTargets;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts.ChartFrameWorkType;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.QingChartType;

public class FlashChartModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Pattern LINK = Pattern.compile("link\\s*=\\s*['\"]([^'\"]*)['\"]", Pattern.CASE_INSENSITIVE);

	private String chartID;
	private FlashChartType chartType;
	private QingChartType qingChartType;
	private ChartFrameWorkType frameWorkType;
	private AbstractFusionBean bean;
	private ChartDataNode dataNode = new ChartDataNode();
	private ETTargets extTargets;
	private InnerLinkTargets innerTargets;
	private String xml;

	public FlashChartModel(String chartID, ChartFrameWorkType frameWorkType) {
		this.chartID = chartID;
		this.frameWorkType = frameWorkType;
	}

	public String getChartID() {
		return chartID;
	}

	public FlashChartType getChartType() {
		return chartType;
	}

	public void setChartType(FlashChartType chartType) {
		this.chartType = chartType;
	}

	public QingChartType getQingChartType() {
		return qingChartType;
	}

	public void setChartType(QingChartType qingChartType) {
		this.qingChartType = qingChartType;
	}

	public ChartFrameWorkType getFrameWorkType() {
		return frameWorkType;
	}

	public AbstractFusionBean getBean() {
		return bean;
	}

	public void setBean(AbstractFusionBean bean) {
		this.bean = bean;
	}

	public ChartDataNode getDataNode() {
		return dataNode;
	}

	public void setDataNode(ChartDataNode dataNode) {
		this.dataNode = dataNode;
	}

	public ETTargets getExtTargets() {
		return extTargets;
	}

	public void setExtTargets(ETTargets extTargets) {
		this.extTargets = extTargets;
	}

	public InnerLinkTargets getInnerTargets() {
		return innerTargets;
	}

	public void setInnerTargets(InnerLinkTargets innerTargets) {
		this.innerTargets = innerTargets;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	// The values of the link attributes in a chart's XML.
	public static ArrayList<String> getLinkValues(String xml) {
		ArrayList<String> values = new ArrayList<>();
		if (xml != null) {
			Matcher m = LINK.matcher(xml);
			while (m.find()) {
				values.add(m.group(1));
			}
		}
		return values;
	}
}
