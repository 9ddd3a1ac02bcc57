/*
 * Groups ext report groups with a map of per-key integer counts for a parameter import menu.
 */
package kd.bos.mservice.extreport.dataset.model.vo;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;

import java.util.List;
import java.util.Map;

public class ImportParamMenuVO {
	
	/**
	 * The fields are package-private, so code in the same package can read them without the
	 * getters.
	 */
	List<ExtReportGroupVO> groups;
	
	Map<String, Integer> countInMap;

	public List<ExtReportGroupVO> getGroups() {
		return groups;
	}

	public void setGroups(List<ExtReportGroupVO> groups) {
		this.groups = groups;
	}

	public Map<String, Integer> getCountInMap() {
		return countInMap;
	}

	public void setCountInMap(Map<String, Integer> countInMap) {
		this.countInMap = countInMap;
	}

}
