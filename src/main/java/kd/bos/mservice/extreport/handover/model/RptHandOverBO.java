/*
 * Holds one hand-over item together with two id lists, relativeIds and outLinkIds, behind plain
 * getters and setters, with no logic of its own.
 */
package kd.bos.mservice.extreport.handover.model;

import com.dornemex.bos.qing.handover.model.HandOverVO;

import java.util.List;

public class RptHandOverBO {
	
	private HandOverVO handOverVO;

	private List<String> relativeIds;
	
	private List<String> outLinkIds;

	public HandOverVO getHandOverVO() {
		return handOverVO;
	}

	public void setHandOverVO(HandOverVO handOverVO) {
		this.handOverVO = handOverVO;
	}

	public List<String> getRelativeIds() {
		return relativeIds;
	}

	public void setRelativeIds(List<String> relativeIds) {
		this.relativeIds = relativeIds;
	}

	public List<String> getOutLinkIds() {
		return outLinkIds;
	}

	public void setOutLinkIds(List<String> outLinkIds) {
		this.outLinkIds = outLinkIds;
	}
	

}
