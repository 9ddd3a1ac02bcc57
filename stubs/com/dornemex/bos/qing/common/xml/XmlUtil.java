// Stand-in for the platform's class com.dornemex.bos.qing.common.xml.XmlUtil.
package com.dornemex.bos.qing.common.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtil {

	public static IXmlElement createNode(String name) {
		return new XmlElement(name);
	}

	public static IXmlElement loadRootElement(InputStream in) throws IOException, XmlParsingException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setCoalescing(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(in);
			return fromDom(doc.getDocumentElement());
		} catch (ParserConfigurationException | SAXException e) {
			throw new XmlParsingException(e);
		}
	}

	public static IXmlElement loadRootElement(String xml) throws IOException, XmlParsingException {
		return loadRootElement(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static XmlElement fromDom(Element element) {
		XmlElement result = new XmlElement(element.getTagName());
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			result.setAttribute(attr.getNodeName(), attr.getNodeValue());
		}
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				result.addChild(fromDom((Element) node));
				break;
			case Node.CDATA_SECTION_NODE:
				result.addCData(node.getNodeValue());
				break;
			case Node.TEXT_NODE:
				result.appendText(node.getNodeValue());
				break;
			default:
				break;
			}
		}
		return result;
	}

	public static IXmlElement getChild(IXmlElement parent, String name) {
		return parent == null ? null : parent.getChild(name);
	}

	public static String readAttrWhenExist(IXmlElement element, String name) {
		return element == null ? null : element.getAttribute(name);
	}

	public static String readAttrNotNull(IXmlElement element, String name) throws NullException {
		String value = readAttrWhenExist(element, name);
		if (value == null) {
			throw new NullException("attribute " + name + " is missing on element "
					+ (element == null ? null : element.getName()));
		}
		return value;
	}

	public static class NullException extends Exception {
		private static final long serialVersionUID = 1L;

		public NullException(String message) {
			super(message);
		}
	}

	private static Document toDom(IXmlElement root) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(toDom(doc, root));
			return doc;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Element toDom(Document doc, IXmlElement element) {
		Element result = doc.createElement(element.getName());
		for (String key : element.getAttributeKeys()) {
			String value = element.getAttribute(key);
			if (value != null) {
				result.setAttribute(key, value);
			}
		}
		if (element instanceof XmlElement) {
			XmlElement xe = (XmlElement) element;
			if (xe.text != null) {
				result.appendChild(xe.cdata ? doc.createCDATASection(xe.text) : doc.createTextNode(xe.text));
			}
		} else if (element.getText() != null) {
			result.appendChild(doc.createTextNode(element.getText()));
		}
		for (IXmlElement child : element.getChildren()) {
			result.appendChild(toDom(doc, child));
		}
		return result;
	}

	public static void save(IXmlElement root, OutputStream out) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			transformer.transform(new DOMSource(toDom(root)), new StreamResult(out));
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}

	public static byte[] toByteArray(IXmlElement root) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			save(root, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// The element's markup without the XML declaration (callers that store a document put one before it).
	public static String toString(IXmlElement root) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(toDom(root)), new StreamResult(out));
			return out.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	private static final class XmlElement implements IXmlElement {
		private String name;
		private final Map<String, String> attributes = new LinkedHashMap<String, String>();
		private final List<IXmlElement> children = new ArrayList<IXmlElement>();
		private String text;
		private boolean cdata;

		XmlElement(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void setName(String name) {
			this.name = name;
		}

		@Override
		public String getAttribute(String key) {
			return attributes.get(key);
		}

		@Override
		public void setAttribute(String key, String value) {
			if (value == null) {
				attributes.remove(key);
			} else {
				attributes.put(key, value);
			}
		}

		@Override
		public Set<String> getAttributeKeys() {
			return Collections.unmodifiableSet(attributes.keySet());
		}

		@Override
		public void addChild(IXmlElement child) {
			if (child != null) {
				children.add(child);
			}
		}

		@Override
		public IXmlElement getChild(String childName) {
			for (IXmlElement child : children) {
				if (child.getName().equals(childName)) {
					return child;
				}
			}
			return null;
		}

		@Override
		public List<IXmlElement> getChildren() {
			return children;
		}

		@Override
		public List<IXmlElement> searchChildren(String childName) {
			List<IXmlElement> result = new ArrayList<IXmlElement>();
			for (IXmlElement child : children) {
				if (child.getName().equals(childName)) {
					result.add(child);
				}
			}
			return result;
		}

		@Override
		public String getText() {
			return text;
		}

		@Override
		public void setText(String text) {
			this.text = text;
			this.cdata = false;
		}

		void appendText(String value) {
			if (value == null || (value.trim().isEmpty() && (text == null || cdata))) {
				return;
			}
			text = text == null ? value : text + value;
		}

		@Override
		public void addCData(String value) {
			this.text = text == null ? value : text + (value == null ? "" : value);
			this.cdata = true;
		}
	}
}
