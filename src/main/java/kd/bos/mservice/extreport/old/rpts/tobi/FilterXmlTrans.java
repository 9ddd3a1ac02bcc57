/*
 * Converts report parameter XML into the filter XML that ExtReportImpl parses into a
 * BIReportFilter. The static translate parses the input, creates an empty Filter root and walks
 * the direct children of the source root. Each FilterItem element becomes a new FilterItem with a
 * running index and normalized attributes, plus ListItem children for list types. Other children
 * are skipped, and null input or a parse failure yields null.
 */
package kd.bos.mservice.extreport.old.rpts.tobi;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.common.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class FilterXmlTrans {
    private IXmlElement source;
    private IXmlElement destination;
    /**
     * Running 1-based FilterItem counter, reset at the start of each translate pass, so the first
     * item gets 1 and the second gets 2.
     */
    private int index;

    /**
     * Private because each instance holds one source and one destination, and the static translate
     * uses it for a single pass.
     */
    private FilterXmlTrans(String source) throws IOException,
            XmlParsingException {
        this.source = XmlUtil.loadRootElement(new ByteArrayInputStream(source
                .getBytes("UTF-8")));
        initDestDocument();
    }

    protected final void initDestDocument() {
        destination = XmlUtil.createNode("Filter");
    }

    private IXmlElement translate() {
        index = 0;
        if (source != null) {
            List children = source.getChildren();
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                if (o instanceof IXmlElement) {
                    IXmlElement element = (IXmlElement) o;
                    String name = element.getName();
                    // Only elements named exactly FilterItem are copied; text nodes and other
                    // element names produce nothing.
                    if ("FilterItem".equals(name)) {
                        IXmlElement counterpart = XmlUtil.createNode("FilterItem");
                        buildFilterItem(element, counterpart);

                        destination.addChild(counterpart);
                    }
                }
            }
        }

        return destination;
    }


    /**
     * Copies attributes from info onto element and writes an empty string for most absent ones, so
     * every output item carries the same base keys. Type-specific attributes are added only for
     * the list and sql types.
     */
    private void buildFilterItem(IXmlElement info, IXmlElement element) {
        index++;
        String value = null;
        element.setAttribute("index", String.valueOf(index));
        value = info.getAttribute("name");
        element.setAttribute("name", value == null ? "" : value);

        value = info.getAttribute("caption");
        element.setAttribute("caption", value == null ? "" : value);

        value = info.getAttribute("required");
        element.setAttribute("required", value == null ? "" : value);

        value = info.getAttribute("defaultValue");
        element.setAttribute("defaultValue", value == null ? "" : value);

        // defaultCaption comes from defaultAlais when present and otherwise from the raw
        // defaultValue; when both are absent it is empty.
        String tmp = value;

        value = info.getAttribute("defaultAlais");
        value = value == null ? tmp : value;
        element.setAttribute("defaultCaption", value == null ? "" : value);

        value = info.getAttribute("rowLimit");
        element.setAttribute("rowLimit", value == null ? "" : value);

        value = info.getAttribute("isAllowEdit");
        // Only the exact string true counts; a missing value, TRUE or any other value becomes
        // false.
        if ("true".equals(value)) {
            element.setAttribute("isAllowEdit", "true");
        } else {
            element.setAttribute("isAllowEdit", "false");
        }

        value = info.getAttribute("isReadOnly");
        if ("true".equals(value)) {
            element.setAttribute("isReadOnly", "true");
        } else {
            element.setAttribute("isReadOnly", "false");
        }

        value = info.getAttribute("isAllowMultipleSelected");
        // Multiple selection maps to the IN operator and single selection to EQ.
        if ("true".equals(value)) {
            element.setAttribute("operator", "IN");

            String strRowLimit = info.getAttribute("rowLimit");
            if (strRowLimit != null) {
                element.setAttribute("rowLimit", strRowLimit);
            }
        } else {
            element.setAttribute("operator", "EQ");
        }

        value = info.getAttribute("type");
        element.setAttribute("type", value == null ? "" : value);
        if ("list".equals(value)) {
            buildListItem(info, element);
        } else if ("sql".equals(value)) {
            value = info.getAttribute("errMsg");
            // Unlike the other attributes, errMsg is written only when it is present and
            // non-empty.
            if (value != null && value.length() > 0) {
                element.setAttribute("errMsg", value);
            }

            value = info.getAttribute("valueColumn");
            element.setAttribute("valueColumn", value == null ? "" : value);
            value = info.getAttribute("displayColumn");
            element.setAttribute("displayColumn", value == null ? "" : value);

            value = info.getAttribute("fullname");
            element.setAttribute("fullname", value == null ? "" : value);
        }

        value = info.getAttribute("dataType");
        // A missing dataType defaults to string; the date check below tests the raw value, so that
        // default never enters it.
        element.setAttribute("dataType", value == null ? "string" : value);

        if ("date".equalsIgnoreCase(value)) {
            // Reads back the normalized defaultValue, which is never null. A value with exactly
            // three dash-separated parts is reordered from first-second-third to
            // second/third/first, so Y-M-D becomes M/D/Y; any other shape is written back
            // unchanged.
            String defaultDate = element.getAttribute("defaultValue");
            if (!"".equals(defaultDate)) {
                String dateElements[] = defaultDate.split("-");
                if (dateElements.length == 3) {
                    defaultDate = dateElements[1] + "/" + dateElements[2] + "/" + dateElements[0];
                }
            }
            element.setAttribute("defaultValue", defaultDate);
        }
    }


    /**
     * Adds one ListItem under parent for each entry that searchChildren returns, copying caption
     * and value with empty defaults; a non-element entry still adds a ListItem with no attributes.
     */
    private void buildListItem(IXmlElement info, IXmlElement parent) {
        String value = null;
        List listItems = info.searchChildren("ListItem");
        Iterator iterator = listItems.iterator();
        while (iterator.hasNext()) {
            IXmlElement listItem = XmlUtil.createNode("ListItem");
            Object o = iterator.next();
            if (o instanceof IXmlElement) {
                IXmlElement item = (IXmlElement) o;
                value = item.getAttribute("caption");
                listItem
                        .setAttribute("caption", value == null ? "" : value);
                value = item.getAttribute("value");
                listItem.setAttribute("value", value == null ? "" : value);
            }

            parent.addChild(listItem);
        }

    }


    /**
     * Parse and I/O failures are printed to standard output and yield null, the same result as
     * null input, which ExtReportImpl.getFilter treats as having no filter.
     */
    public static String translate(String source) {
        if (source == null)
            return null;
        try {
            FilterXmlTrans translater = new FilterXmlTrans(source);
            return XmlUtil.toString(translater.translate());
        } catch (IOException ex) {
            System.out.println("Input or Output error:" + ex);
        } catch (XmlParsingException e) {
            System.out.println("Input or Output error:" + e);
        }

        return null;
    }
}
