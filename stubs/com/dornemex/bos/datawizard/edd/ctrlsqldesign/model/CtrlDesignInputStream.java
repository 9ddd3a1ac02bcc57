// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignInputStream.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.model;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CycleException;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.common.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;

public class CtrlDesignInputStream implements Closeable {
	private final QingContext qingContext;
	private final InputStream in;

	public CtrlDesignInputStream(QingContext qingContext, byte[] content) {
		this.qingContext = qingContext;
		this.in = new ByteArrayInputStream(content == null ? new byte[0] : content);
	}

	public CtrlDesignQueryModel getInputObject(CtrlDesignQueryModel model, Object options) throws CycleException {
		IXmlElement root;
		try {
			root = XmlUtil.loadRootElement(in);
		} catch (XmlParsingException | java.io.IOException e) {
			throw new IllegalArgumentException("The dataset content is not valid XML: " + e.getMessage(), e);
		}
		model.fromXml(root);
		checkCycle(model);
		return model;
	}

	/** A parameter whose default value refers to itself, directly or through others (@name), is a cycle. */
	private static void checkCycle(CtrlDesignQueryModel model) throws CycleException {
		java.util.Map<String, String> refs = new java.util.HashMap<>();
		for (DesignParameter p : model.getCommonQuery().getParameters()) {
			String d = p.getDefaultValue();
			if (p.getName() != null && d != null && d.startsWith("@")) {
				refs.put(p.getName(), d.substring(1));
			}
		}
		for (String start : refs.keySet()) {
			java.util.Set<String> seen = new java.util.HashSet<>();
			String cur = start;
			while (cur != null) {
				if (!seen.add(cur)) {
					throw new CycleException("The default values of parameter " + start + " refer to each other in a cycle.");
				}
				cur = refs.get(cur);
			}
		}
	}

	public QingContext getQingContext() {
		return qingContext;
	}

	@Override
	public void close() {
		// nothing is held open: the content is in memory
	}
}
