// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.model;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.cosmic.ctrl.data.modal.query.IQuery;

public class CtrlDesignQueryModel implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private CtrlDesignCommonQuery commonQuery = new CtrlDesignCommonQuery();
	private SqlQuery query = new SqlQuery();

	public CtrlDesignCommonQuery getCommonQuery() {
		return commonQuery;
	}

	public IQuery getQuery() {
		return query;
	}

	public String getSql() {
		return query.getContent();
	}

	public String getOutDB() {
		return query.getOutDB();
	}

	public void fromXml(IXmlElement xml) {
		commonQuery = new CtrlDesignCommonQuery();
		commonQuery.fromXml(xml);
		query = SqlQuery.fromXml(xml.getChild("Query"));
		commonQuery.setNullModel(query.getContent() == null || query.getContent().trim().isEmpty());
	}

	public IXmlElement toXml() {
		return CtrlDesignUtil.toXml(null, commonQuery, query);
	}

	/** The query part of a dataset: the data source it runs on and its SQL text. */
	public static class SqlQuery implements IQuery, java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String outDB;
		private String content;
		private String type = "sql.custom";

		public String getOutDB() {
			return outDB;
		}

		public void setOutDB(String outDB) {
			this.outDB = outDB;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public static SqlQuery fromXml(IXmlElement xml) {
			SqlQuery q = new SqlQuery();
			if (xml == null) {
				return q;
			}
			q.outDB = xml.getAttribute("OutDB");
			if (xml.getAttribute("type") != null) {
				q.type = xml.getAttribute("type");
			}
			IXmlElement c = xml.getChild("Content");
			q.content = c == null ? null : c.getText();
			return q;
		}

		public IXmlElement toXml() {
			IXmlElement xml = XmlUtil.createNode("Query");
			xml.setAttribute("version", "1.0");
			xml.setAttribute("type", type);
			xml.setAttribute("goodOutput", "true");
			xml.setAttribute("OutDB", outDB == null ? "" : outDB);
			IXmlElement c = XmlUtil.createNode("Content");
			c.addCData(content == null ? "" : content);
			xml.addChild(c);
			return xml;
		}
	}
}
