// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InputCtrlImpl.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.data;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.cosmic.ctrl.data.modal.DefObj;

import java.util.ArrayList;

public class InputCtrlImpl implements IInputCtrl {
	private static final long serialVersionUID = 1L;
	private int dataBind;
	private String dataSetType = "0";
	private DefObj defDbsource;
	private DefObj defDisplay;
	private DefObj defValue;
	private String hiddenFields;
	private String rowLimit;
	private ArrayList<DefObj> selfList;
	private TreeStructType treeType;
	private boolean allowEdit;
	private boolean allowMultipleSelected;

	@Override
	public int getDataBind() {
		return dataBind;
	}

	public void setDataBind(int dataBind) {
		this.dataBind = dataBind;
	}

	@Override
	public String getDataSetType() {
		return dataSetType;
	}

	public void setDataSetType(String dataSetType) {
		this.dataSetType = dataSetType;
	}

	@Override
	public DefObj getDefDbsource() {
		return defDbsource;
	}

	public void setDefDbsource(DefObj defDbsource) {
		this.defDbsource = defDbsource;
	}

	@Override
	public DefObj getDefDisplay() {
		return defDisplay;
	}

	public void setDefDisplay(DefObj defDisplay) {
		this.defDisplay = defDisplay;
	}

	@Override
	public DefObj getDefValue() {
		return defValue;
	}

	public void setDefValue(DefObj defValue) {
		this.defValue = defValue;
	}

	@Override
	public String getHiddenFields() {
		return hiddenFields;
	}

	public void setHiddenFields(String hiddenFields) {
		this.hiddenFields = hiddenFields;
	}

	@Override
	public String getRowLimit() {
		return rowLimit;
	}

	public void setRowLimit(String rowLimit) {
		this.rowLimit = rowLimit;
	}

	@Override
	public ArrayList<DefObj> getSelfList() {
		return selfList;
	}

	public void setSelfList(ArrayList<DefObj> selfList) {
		this.selfList = selfList;
	}

	@Override
	public TreeStructType getTreeType() {
		return treeType;
	}

	public void setTreeType(TreeStructType treeType) {
		this.treeType = treeType;
	}

	@Override
	public boolean isAllowEdit() {
		return allowEdit;
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	@Override
	public boolean isAllowMultipleSelected() {
		return allowMultipleSelected;
	}

	public void setAllowMultipleSelected(boolean allowMultipleSelected) {
		this.allowMultipleSelected = allowMultipleSelected;
	}

	private static DefObj def(IXmlElement xml, String prefix) {
		String name = xml.getAttribute(prefix + "Name");
		if (name == null || name.isEmpty()) {
			return null;
		}
		return new DefObj(name, xml.getAttribute(prefix + "Alias"));
	}

	private static void put(IXmlElement xml, String prefix, DefObj def) {
		if (def != null) {
			xml.setAttribute(prefix + "Name", def.getName());
			xml.setAttribute(prefix + "Alias", def.getAlias());
		}
	}

	private static int toInt(String s, int dflt) {
		try {
			return s == null || s.isEmpty() ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	public static InputCtrlImpl fromXml(IXmlElement xml) {
		InputCtrlImpl c = new InputCtrlImpl();
		c.dataBind = toInt(xml.getAttribute("dataBind"), 0);
		String tableFlag = xml.getAttribute("tableFlag");
		c.dataSetType = tableFlag == null ? "" : tableFlag;
		c.allowEdit = Boolean.parseBoolean(xml.getAttribute("isAllowEdit"));
		c.allowMultipleSelected = Boolean.parseBoolean(xml.getAttribute("isAllowMultipleSelected"));
		c.rowLimit = xml.getAttribute("rowLimit");
		c.hiddenFields = xml.getAttribute("hiddenFields");
		c.defDisplay = def(xml, "defDisplay");
		c.defValue = def(xml, "defValue");
		c.defDbsource = def(xml, "defDbsource");
		if (c.defDbsource != null) {
			String systemId = xml.getAttribute("defDbsourceSystemID");
			if (systemId != null) {
				c.defDbsource.setProperty("systemID", systemId);
			}
			String groupName = xml.getAttribute("defDbsourceGroupName");
			if (groupName != null) {
				c.defDbsource.setProperty("groupName", groupName);
			}
			String isolateTag = xml.getAttribute("defDbsourceIsolateTag");
			if (isolateTag != null) {
				c.defDbsource.setProperty("isolateTag", isolateTag);
			}
		}
		String treeType = xml.getAttribute("intTreeType");
		if (treeType != null) {
			TreeStructType t = new TreeStructType();
			t.setTreeType(toInt(treeType, -1));
			t.setTreeExpandLevel(toInt(xml.getAttribute("intTreeExpandLevel"), 0));
			t.setNodeCurrent(def(xml, "defNodeCur"));
			t.setNodeParent(def(xml, "defNodeParent"));
			t.setNodeLongNum(def(xml, "defNodeLongNum"));
			t.setNodeSeparator(xml.getAttribute("strNodeSeparator"));
			c.treeType = t;
		}
		java.util.List<IXmlElement> selfNodes = xml.searchChildren("InputCtrlSelf");
		if (selfNodes != null && !selfNodes.isEmpty()) {
			c.selfList = new ArrayList<>(selfNodes.size());
			for (IXmlElement n : selfNodes) {
				c.selfList.add(new DefObj(n.getAttribute("defSelfName"), n.getAttribute("defSelfAlias")));
			}
		}
		return c;
	}

	public IXmlElement toXml() {
		IXmlElement xml = XmlUtil.createNode("InputCtrl");
		xml.setAttribute("dataBind", String.valueOf(dataBind));
		xml.setAttribute("tableFlag", dataSetType == null ? "" : dataSetType);
		xml.setAttribute("isAllowEdit", Boolean.toString(allowEdit));
		xml.setAttribute("isAllowMultipleSelected", Boolean.toString(allowMultipleSelected));
		if (rowLimit != null) {
			xml.setAttribute("rowLimit", rowLimit);
		}
		if (hiddenFields != null) {
			xml.setAttribute("hiddenFields", hiddenFields);
		}
		put(xml, "defDisplay", defDisplay);
		put(xml, "defValue", defValue);
		put(xml, "defDbsource", defDbsource);
		if (defDbsource != null) {
			for (String[] k : new String[][] { { "systemID", "defDbsourceSystemID" }, { "groupName", "defDbsourceGroupName" }, { "isolateTag", "defDbsourceIsolateTag" } }) {
				Object v = defDbsource.getProperty(k[0]);
				if (v != null) {
					xml.setAttribute(k[1], v.toString());
				}
			}
		}
		if (treeType != null) {
			xml.setAttribute("intTreeType", String.valueOf(treeType.getTreeType()));
			xml.setAttribute("intTreeExpandLevel", String.valueOf(treeType.getTreeExpandLevel()));
			put(xml, "defNodeCur", treeType.getNodeCurrent());
			put(xml, "defNodeParent", treeType.getNodeParent());
			put(xml, "defNodeLongNum", treeType.getNodeLongNum());
			if (treeType.getNodeSeparator() != null) {
				xml.setAttribute("strNodeSeparator", treeType.getNodeSeparator());
			}
		}
		if (selfList != null) {
			for (DefObj d : selfList) {
				IXmlElement n = XmlUtil.createNode("InputCtrlSelf");
				n.setAttribute("defSelfName", d.getName());
				n.setAttribute("defSelfAlias", d.getAlias());
				xml.addChild(n);
			}
		}
		return xml;
	}
}
