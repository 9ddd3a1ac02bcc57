// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.util.DesignerVOTranslator.
package com.dornemex.bos.datawizard.edd.util;

import com.dornemex.bos.boslayer.bos.metadata.view.IBriefViewTreeNode;
import com.dornemex.bos.corelayer.IKBISubSystemTreeNode;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.KSQLReportInfo;
import com.dornemex.bos.report.ds.vo.DesignerVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns the designer's value objects into what the callers use: a stored dataset (one with
 * "fdatasourcecontent") into a KSQLReportInfo, a tree (one with "uuid") into a tree node, any other into a
 * map of its column names to their text.
 */
public class DesignerVOTranslator {

	public static Object decode(DesignerVO vo) {
		if (vo == null) {
			return null;
		}
		if (vo.hasField("fdatasourcecontent")) {
			KSQLReportInfo info = new KSQLReportInfo();
			info.setId(text(vo, "fid"));
			info.setName(text(vo, "fname"));
			info.setType(text(vo, "ftype"));
			info.setGroupId(text(vo, "systemID"));
			info.setGroupName(text(vo, "groupName"));
			Object c = vo.getFieldContent("fdatasourcecontent");
			info.setContent(c instanceof byte[] ? (byte[]) c : null);
			return info;
		}
		if (vo.hasField("uuid")) {
			return toNode(vo);
		}
		HashMap<String, String> map = new HashMap<>();
		for (int i = 0; i < vo.size(); i++) {
			Object v = vo.valueAt(i);
			map.put(vo.nameAt(i), v == null ? null : String.valueOf(v));
		}
		return map;
	}

	private static String text(DesignerVO vo, String name) {
		Object v = vo.hasField(name) ? vo.getFieldContent(name) : null;
		return v == null ? null : String.valueOf(v);
	}

	private static TreeNode toNode(DesignerVO vo) {
		TreeNode node = new TreeNode(text(vo, "uuid"), text(vo, "name"), Boolean.parseBoolean(text(vo, "isLeaf")));
		Object children = vo.hasField("children") ? vo.getFieldContent("children") : null;
		if (children instanceof List) {
			for (Object c : (List<?>) children) {
				if (c instanceof DesignerVO) {
					node.children.add(toNode((DesignerVO) c));
				}
			}
		}
		return node;
	}

	public static class TreeNode implements IBriefViewTreeNode, IKBISubSystemTreeNode, java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private final String uuid;
		private final String name;
		private final boolean leaf;
		private final List<TreeNode> children = new ArrayList<>();

		public TreeNode(String uuid, String name, boolean leaf) {
			this.uuid = uuid;
			this.name = name;
			this.leaf = leaf;
		}

		public String getUuid() {
			return uuid;
		}

		public String getName() {
			return name;
		}

		public boolean isLeaf() {
			return leaf;
		}

		public List<TreeNode> getChildren() {
			return children;
		}
	}
}
