// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.OrgRangeManage.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.model;

import com.dornemex.bos.qing.common.context.QingContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The organisations the current user may see. They come from the system property qing.user.orgs:
 * a comma list of id:name pairs; each becomes a row with the keys id/fid/number and name/fname.
 */
public class OrgRangeManage {

	public static List<Map<String, String>> getOrgRangeList(QingContext qingContext) {
		List<Map<String, String>> result = new ArrayList<>();
		String orgs = System.getProperty("qing.user.orgs", "");
		for (String item : orgs.split(",")) {
			if (item.trim().isEmpty()) {
				continue;
			}
			int colon = item.indexOf(':');
			String id = (colon < 0 ? item : item.substring(0, colon)).trim();
			String name = (colon < 0 ? id : item.substring(colon + 1)).trim();
			Map<String, String> row = new LinkedHashMap<>();
			row.put("id", id);
			row.put("fid", id);
			row.put("number", id);
			row.put("name", name);
			row.put("fname", name);
			result.add(row);
		}
		return result;
	}
}
