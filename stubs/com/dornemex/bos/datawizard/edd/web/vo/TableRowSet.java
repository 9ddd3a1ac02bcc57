// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.vo.TableRowSet.
package com.dornemex.bos.datawizard.edd.web.vo;

import java.util.List;
import java.util.Map;

public class TableRowSet implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private List<?> entryList;
	private Map<String, String> head;
	private List<Integer> noPermFieldIndexs;

	public List<?> getEntryList() {
		return entryList;
	}

	public void setEntryList(List<?> entryList) {
		this.entryList = entryList;
	}

	public Map<String, String> getHead() {
		return head;
	}

	public void setHead(Map<String, String> head) {
		this.head = head;
	}

	public List<Integer> getNoPermFieldIndexs() {
		return noPermFieldIndexs;
	}

	public void setNoPermFieldIndexs(List<Integer> noPermFieldIndexs) {
		this.noPermFieldIndexs = noPermFieldIndexs;
	}
}
