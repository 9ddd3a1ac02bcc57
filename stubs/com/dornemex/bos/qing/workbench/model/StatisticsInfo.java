// Stand-in for the platform's class com.dornemex.bos.qing.workbench.model.StatisticsInfo.
package com.dornemex.bos.qing.workbench.model;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

// Distinct values and date ranges of the fields of a referenced item.
public class StatisticsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map<String, Set<Object>> distinctValueMap;
	private final Map<String, DateRange> dateRangeMap;

	public StatisticsInfo(Map<String, Set<Object>> distinctValueMap, Map<String, DateRange> dateRangeMap) {
		this.distinctValueMap = distinctValueMap;
		this.dateRangeMap = dateRangeMap;
	}

	public Map<String, Set<Object>> getDistinctValueMap() {
		return distinctValueMap;
	}

	public Map<String, DateRange> getDateRangeMap() {
		return dateRangeMap;
	}

	public static class DateRange implements Serializable {
		private static final long serialVersionUID = 1L;

		private Long min;
		private Long max;

		public Long getMin() {
			return min;
		}

		public void setMin(Long min) {
			this.min = min;
		}

		public Long getMax() {
			return max;
		}

		public void setMax(Long max) {
			this.max = max;
		}
	}
}
