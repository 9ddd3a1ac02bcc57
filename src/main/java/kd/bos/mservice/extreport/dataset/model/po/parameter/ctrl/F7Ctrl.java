/*
 * Models an F7 selection parameter control and moves its settings to and from XML. fromXml reads
 * hidden fields, tree shape, multi-select, row limit and tree-node field names from the InputCtrl
 * child element, then hands the whole element to the base class. toXml starts from the base class
 * element and adds the same settings as attributes. The tree type decides which node attributes
 * are written: parent-child trees get current and parent field names, and long-number trees get
 * the long-number field and separator. Getters and setters store values as given, without checks.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.constant.ParamF7TreeType;

public class F7Ctrl extends AbstractBindSourceCtrl {

	/**
	 * Fields hidden in the selection, kept in a semicolon-separated attribute in XML.
	 */
	private Set<String> hiddenFields;
	/**
	 * Defaults to NOT_TREE, in which case toXml writes no node field attributes.
	 */
	private ParamF7TreeType treeType = ParamF7TreeType.NOT_TREE;
	/**
	 * Stays 0 when the intTreeExpandLevel attribute is missing or empty.
	 */
	private int treeExpandLevel;
	private boolean isAllowMultipleSelected;
	private int rowLimit;
	/**
	 * Current and parent field names and their aliases are written only for PARENT_CHILD trees.
	 */
	private String currentField;
	private String currentFieldAlias;
	private String parentField;
	private String parentFieldAlias;
	/**
	 * The long-number field, its alias and the separator are written only for LONG_NUMBER trees.
	 */
	private String longNumberField;
	private String longNumberFieldAlias;
	private String separator;
	
	public F7Ctrl() {
		super(ParamCtrlType.F7);
    }
	
	public Set<String> getHiddenFields() {
		return hiddenFields;
	}

	public void setHiddenFields(Set<String> hiddenFields) {
		this.hiddenFields = hiddenFields;
	}

	public ParamF7TreeType getTreeType() {
		return treeType;
	}

	public void setTreeType(ParamF7TreeType treeType) {
		this.treeType = treeType;
	}

	public int getTreeExpandLevel() {
		return treeExpandLevel;
	}

	public void setTreeExpandLevel(int treeExpandLevel) {
		this.treeExpandLevel = treeExpandLevel;
	}

	public boolean isAllowMultipleSelected() {
		return isAllowMultipleSelected;
	}

	public void setAllowMultipleSelected(boolean isAllowMultipleSelected) {
		this.isAllowMultipleSelected = isAllowMultipleSelected;
	}

	public int getRowLimit() {
		return rowLimit;
	}

	public void setRowLimit(int rowLimit) {
		this.rowLimit = rowLimit;
	}

	public String getCurrentField() {
		return currentField;
	}

	public void setCurrentField(String currentField) {
		this.currentField = currentField;
	}

	public String getCurrentFieldAlias() {
		return currentFieldAlias;
	}
	
	public void setCurrentFieldAlias(String currentFieldAlias) {
		this.currentFieldAlias = currentFieldAlias;
	}
	
	public String getParentField() {
		return parentField;
	}

	public void setParentField(String parentField) {
		this.parentField = parentField;
	}

	public String getParentFieldAlias() {
		return parentFieldAlias;
	}
	
	public void setParentFieldAlias(String parentFieldAlias) {
		this.parentFieldAlias = parentFieldAlias;
	}
	
	public String getLongNumberField() {
		return longNumberField;
	}

	public void setLongNumberField(String longNumberField) {
		this.longNumberField = longNumberField;
	}

	public String getLongNumberFieldAlias() {
		return longNumberFieldAlias;
	}
	
	public void setLongNumberFieldAlias(String longNumberFieldAlias) {
		this.longNumberFieldAlias = longNumberFieldAlias;
	}
	
	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}
	
	@Override
	public void fromXml(IXmlElement xml) throws InstantiationException, IllegalAccessException {
		// Attributes are read only when the InputCtrl child exists and has at least one attribute;
		// otherwise every field here keeps its current value.
		IXmlElement child = xml.getChild("InputCtrl");
		if (child != null && !child.getAttributeKeys().isEmpty()) {
			String hiddenFieldsStr = child.getAttribute("hiddenFields");
			if (StringUtils.isNotEmpty(hiddenFieldsStr)) {
				// The HashSet loses the order of the split names and collapses duplicates into
				// one.
				setHiddenFields(new HashSet<>(Arrays.asList(StringUtils.split(hiddenFieldsStr, ";"))));
			}
			// intTreeType and rowLimit must both be present and numeric, because Integer.parseInt
			// throws NumberFormatException on null or non-numeric text.
			int intTreeType = Integer.parseInt(child.getAttribute("intTreeType"));
			setTreeType(ParamF7TreeType.getTreeType(intTreeType));
			String sTreeExpandLevel = child.getAttribute("intTreeExpandLevel");
			if (sTreeExpandLevel != null && sTreeExpandLevel.length() > 0) {
				setTreeExpandLevel(Integer.parseInt(sTreeExpandLevel));
			}
			// parseBoolean yields false for a missing attribute or for any text other than true,
			// ignoring case.
			setAllowMultipleSelected(Boolean.parseBoolean(child.getAttribute("isAllowMultipleSelected")));
			setRowLimit(Integer.parseInt(child.getAttribute("rowLimit")));

			// Node attributes are read whatever the tree type, although toXml writes only the set
			// that matches it.
			setCurrentField(child.getAttribute("defNodeCurName"));
			setCurrentFieldAlias(child.getAttribute("defNodeCurAlias"));
			setParentField(child.getAttribute("defNodeParentName"));
			setParentFieldAlias(child.getAttribute("defNodeParentAlias"));
			setLongNumberField(child.getAttribute("defNodeLongNumName"));
			setLongNumberFieldAlias(child.getAttribute("defNodeLongNumAlias"));
			setSeparator(child.getAttribute("strNodeSeparator"));
		}
		// The base class reads its own part only after this class's fields are set.
		super.fromXml(xml);
	}

	@Override
	public IXmlElement toXml() {
		IXmlElement xml = super.toXml();
		ParamBindSourceType thisBindSourceType = getBindSourceType();
		// A null bind source and one whose value is 0 both come out as 4, so an unset source
		// writes dataBind="4".
		int dataBind = thisBindSourceType == null ? 0 : thisBindSourceType.getValue();
		dataBind = dataBind == 0 ? 4 : dataBind;
		xml.setAttribute("dataBind", String.valueOf(dataBind));
		xml.setAttribute("isAllowMultipleSelected", String.valueOf(isAllowMultipleSelected));
		xml.setAttribute("rowLimit", String.valueOf(rowLimit));

		// Only a SYSTEM bind source gets defF7ValueType 1; every other source, null included, gets
		// 0.
		if (ParamBindSourceType.SYSTEM == thisBindSourceType) {
			xml.setAttribute("defF7ValueType", "1");
		} else {
			xml.setAttribute("defF7ValueType", "0");
		}
		
		if (CollectionUtils.isEmpty(hiddenFields)) {
			xml.setAttribute("hiddenFields", "");
		} else {
			// Separators wrap the joined names on both ends, so {a, b} becomes ;a;b; in set
			// iteration order.
			xml.setAttribute("hiddenFields",
					";" + StringUtils.join(hiddenFields.toArray(), ";") + ";");
		}

		xml.setAttribute("intTreeExpandLevel", String.valueOf(treeExpandLevel));
		xml.setAttribute("intTreeType", String.valueOf(treeType.getValue()));

		// Only the node attributes for the active tree type are written; for NOT_TREE none are.
		if (treeType == ParamF7TreeType.PARENT_CHILD) {
			xml.setAttribute("defNodeCurName", currentField);
			xml.setAttribute("defNodeCurAlias", currentFieldAlias);
			xml.setAttribute("defNodeParentName", parentField);
			xml.setAttribute("defNodeParentAlias", parentFieldAlias);
		} else if (treeType == ParamF7TreeType.LONG_NUMBER) {
			xml.setAttribute("strNodeSeparator", separator);
			xml.setAttribute("defNodeLongNumName", longNumberField);
			xml.setAttribute("defNodeLongNumAlias", longNumberFieldAlias);
		}

		return xml;
	}

}
