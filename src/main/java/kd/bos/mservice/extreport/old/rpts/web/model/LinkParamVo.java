/*
 * Simple drill parameter that adds a link source value to the fields of ChartDataItemInfo;
 * setLinkSrc stores its argument unchanged.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.ChartDataItemInfo;

/***
 * 固钻取的简单参数，如观察某个折线横坐标
 *
 */
public class LinkParamVo extends ChartDataItemInfo {
	private String _linkSrc;

	public String getLinkSrc() {
		return _linkSrc;
	}
	public void setLinkSrc(String seriesValue) {
		_linkSrc = seriesValue;
	}
}
