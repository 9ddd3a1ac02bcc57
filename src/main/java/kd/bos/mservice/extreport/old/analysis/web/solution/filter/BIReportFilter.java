/*
 * Builds a report filter from an XML element by reading its name and caption attributes and
 * turning each FilterItem child into an input, list or sql filter item, chosen by that child's
 * type attribute. Items are kept in document order, and children with other names or an unmatched
 * type are skipped. The XML constructor loads everything at once, while the no-argument
 * constructor leaves name and caption unset and the item list empty. The getters read the state
 * that loadXMLNode fills in.
 */
package kd.bos.mservice.extreport.old.analysis.web.solution.filter;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表过滤器，可由XML节点加载
 */
public class BIReportFilter
{
  private String caption;

  private String filterName;

  /**
   * Holds only the items made by loadXMLNode, in the order their FilterItem children appear.
   */
  private List<BIReportFilterItem> filterItems = new ArrayList<BIReportFilterItem>(8);

  public BIReportFilter()
  {

  }

  public BIReportFilter(IXmlElement rootXML)
  {
    loadXMLNode(rootXML);
  }

  public List<BIReportFilterItem> getItemList()
  {
    // Returns the list itself, not a copy, so a caller's changes show up in getItemCount.
    return filterItems;
  }

  public String getName()
  {
    return filterName;
  }

  public String getCaption()
  {
    return this.caption;
  }

  public int getItemCount()
  {
    return this.filterItems.size();
  }

  private void loadXMLNode(IXmlElement node)
  {
    filterName = XmlUtil.readAttrWhenExist(node, "name");
    caption = XmlUtil.readAttrWhenExist(node, "caption");

    List<IXmlElement> filterItemNodes = node.getChildren();

    for (int itemIndex = 0; itemIndex < filterItemNodes.size(); itemIndex++)
    {
      IXmlElement filterItemNode = filterItemNodes.get(itemIndex);
      // Child names are matched ignoring case, so "filteritem" is accepted too; any other child is
      // passed over.
      if (!filterItemNode.getName().equalsIgnoreCase("FilterItem"))
      {
        continue;
      }

      BIReportFilterItem filterItem = null;

      String type = XmlUtil.readAttrWhenExist(filterItemNode, "type");

      String strRequired = XmlUtil.readAttrWhenExist(filterItemNode, "required");
      // Only the text "true", in any case, makes the item required; any other value gives false.
      boolean required = "true".equalsIgnoreCase(strRequired);
      
      String dataType = XmlUtil.readAttrWhenExist(filterItemNode, "dataType");
      String name = XmlUtil.readAttrWhenExist(filterItemNode, "name");
      String caption = XmlUtil.readAttrWhenExist(filterItemNode, "caption");
      String operator = XmlUtil.readAttrWhenExist(filterItemNode, "operator");
      String defaultValue = XmlUtil.readAttrWhenExist(filterItemNode, "defaultValue");
      String defaultCaption = XmlUtil.readAttrWhenExist(filterItemNode, "defaultCaption");
      
      String strReadonly = XmlUtil.readAttrWhenExist(filterItemNode, "isReadOnly");
      String rowLimit = XmlUtil.readAttrWhenExist(filterItemNode, "rowLimit");
      boolean readonly = "false".equalsIgnoreCase(strReadonly);
      
      // An empty default text is turned into null before it reaches any item constructor.
      if (defaultValue != null && defaultValue.equals(""))
      {
    	  defaultValue = null;
      }
      String varname = XmlUtil.readAttrWhenExist(filterItemNode, "varname");
      String globalParamName = XmlUtil.readAttrWhenExist(filterItemNode, "globalParam");

      // Type matching ignores case. If none of the three branches matches, filterItem stays null
      // and the check below drops the child.
      if ("input".equalsIgnoreCase(type))
      {
        // Input items get "" as their default caption, so the defaultCaption attribute read above
        // reaches only sql items.
        filterItem = new BIReportFilterItemInput(required, dataType, name, caption, operator, defaultValue, "", varname,globalParamName,readonly,rowLimit);
      }
      else if ("list".equalsIgnoreCase(type))
      {
        // Options come from ListItem children in order, with the value passed before the caption:
        // <ListItem caption="East" value="1"/> adds the pair value "1", caption "East".
        List<IXmlElement> listItems = filterItemNode.getChildren();
        ValueCaptionPairList vcpl = new ValueCaptionPairList();
        for (int listIndex = 0; listIndex < listItems.size(); listIndex++)
        {
          IXmlElement listItemNode = listItems.get(listIndex);
          if (!listItemNode.getName().equalsIgnoreCase("ListItem"))
          {
            continue;
          }

          String c = XmlUtil.readAttrWhenExist(listItemNode, "caption");
          String v = XmlUtil.readAttrWhenExist(listItemNode, "value");

          vcpl.add(v, c);
        }

        filterItem = new BIReportFilterItemList(required, dataType, name, caption, operator, defaultValue,"", vcpl, varname,globalParamName,readonly,rowLimit);
      }
      else if ("sql".equalsIgnoreCase(type))
      {
        List<IXmlElement> sqlItems = filterItemNode.getChildren();
        // These start as "" so that a sql item with no SqlInfo child is still built, with empty
        // table and columns and showTree false.
        String valueColumn = "";
        String table = "";
        String captionColumn = "";
        String parentColumn = "";
        String childColumn = "";
        String isLeafColumn = "";
        String orderBy = "";
        String orderMethod = "";
        boolean showTree = false;

        // 只读取第一个SqlInfo节点
        for (int sqlIndex = 0; sqlIndex < sqlItems.size(); ++sqlIndex)
        {
          IXmlElement sqlItemNode = sqlItems.get(sqlIndex);
          if (!sqlItemNode.getName().equalsIgnoreCase("SqlInfo"))
          {
            continue;
          }

          valueColumn = XmlUtil.readAttrWhenExist(sqlItemNode, "valueColumn");
          table = XmlUtil.readAttrWhenExist(sqlItemNode, "table");
          captionColumn = XmlUtil.readAttrWhenExist(sqlItemNode, "captionColumn");

          parentColumn = XmlUtil.readAttrWhenExist(sqlItemNode, "parentColumn");
          childColumn = XmlUtil.readAttrWhenExist(sqlItemNode, "childColumn");

          isLeafColumn = XmlUtil.readAttrWhenExist(sqlItemNode, "isLeafColumn");

          orderBy = XmlUtil.readAttrWhenExist(sqlItemNode, "orderBy");
          // The literal text "null" in any case is treated like a missing order and stored as "".
          if ( null == orderBy || "null".equalsIgnoreCase(orderBy)){
        	  orderBy = "";
          }
          
          orderMethod = XmlUtil.readAttrWhenExist(sqlItemNode, "orderMethod");
          if ( null == orderMethod || "null".equalsIgnoreCase(orderMethod)){
        	  orderMethod = "";
          }
          
          
          String showTreeFlag = XmlUtil.readAttrWhenExist(sqlItemNode, "showTree");
          
          if ( (null != orderMethod) && ("true".equalsIgnoreCase(showTreeFlag))){
        	  showTree = true;
          }
          
          
          // Stops after the first SqlInfo child, so any later SqlInfo children are ignored.
          break;
        }

        filterItem = new BIReportFilterItemSql(required, dataType, name, caption, operator, defaultValue,defaultCaption, table, valueColumn,
            captionColumn, varname, parentColumn, childColumn, isLeafColumn, orderBy, orderMethod,showTree,globalParamName,readonly,rowLimit);
      }

      if (filterItem != null)
      {
        filterItems.add(filterItem);
      }
    }
  }
}
