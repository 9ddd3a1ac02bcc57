// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.util.xml.XmlUtil.
package com.dornemex.cosmic.ctrl.common.util.xml;

import com.dornemex.bos.qing.common.xml.IXmlElement;

import java.io.IOException;
import java.io.OutputStream;

public class XmlUtil {
	/** Writes the element as an XML document (the platform's XML writer) to the stream. */
	public static void saveXmlStream(OutputStream out, IXmlElement element) throws IOException {
		byte[] bytes;
		try {
			bytes = com.dornemex.bos.qing.common.xml.XmlUtil.toByteArray(element);
		} catch (Exception e) {
			throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
		}
		out.write(bytes);
		out.flush();
	}
}
