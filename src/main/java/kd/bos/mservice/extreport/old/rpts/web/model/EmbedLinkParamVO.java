/*
 * Drill-through parameter object that adds a chart id to the fields inherited from
 * ChartDataItemInfo; the id is null until setChartId is called.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.ChartDataItemInfo;

/***
 * 扩展钻取参数（钻取者负责传参，被钻取者负责接收）,即钻取是传递的参数信息，可以包含多个行字段，列字段之类的参数
 * 的业务对象
 *
 */
public class EmbedLinkParamVO extends ChartDataItemInfo {
	private String _chartId; 

	public String getChartId() {
		return _chartId;
	}

	public void setChartId(String _chartId) {
		this._chartId = _chartId;
	}
	
}
