// Stand-in for the platform's class com.dornemex.bos.qing.data.model.designtime.source.SuperQuerySource.
package com.dornemex.bos.qing.data.model.designtime.source;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.data.model.designtime.DBConnectionType;

// The super query service is stood in for by a database: the setting qing.superquery.url (default: the
// platform database, qing.db.url), with user qing.superquery.user / qing.db.user; the schema names the scheme.
public class SuperQuerySource extends AbstractBizMetaSource {
	private static final long serialVersionUID = 1L;
	private String schema;
	private String ownerId;

	public SuperQuerySource() {
		setBizMetaType("superQuery");
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getDbAddress() {
		return System.getProperty("qing.superquery.url", System.getProperty("qing.db.url", "jdbc:h2:./data/qing"));
	}

	public String getUserName() {
		return System.getProperty("qing.superquery.user", System.getProperty("qing.db.user", "sa"));
	}

	public String getPassword() {
		return System.getProperty("qing.superquery.password", System.getProperty("qing.db.password", ""));
	}

	@Override
	public DBConnectionType getDBConnectionType() {
		return DBConnectionType.SuperQuery;
	}

	@Override
	protected void detailToXml(IXmlElement node) {
		node.setAttribute("schema", schema);
		node.setAttribute("ownerId", ownerId);
	}

	@Override
	protected void detailFromXml(IXmlElement node) {
		schema = node.getAttribute("schema");
		ownerId = node.getAttribute("ownerId");
	}
}
