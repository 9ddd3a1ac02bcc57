// Stand-in for the platform's class com.dornemex.bos.qing.data.model.designtime.source.AbstractBizMetaSource.
package com.dornemex.bos.qing.data.model.designtime.source;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.DBConnectionType;

public abstract class AbstractBizMetaSource extends AbstractSource {
	private static final long serialVersionUID = 1L;
	private String bizMetaType;

	public String getBizMetaType() {
		return bizMetaType;
	}

	public void setBizMetaType(String bizMetaType) {
		this.bizMetaType = bizMetaType;
	}

	@Override
	public DBConnectionType getDBConnectionType() {
		return DBConnectionType.BizMeta;
	}

	protected abstract void detailToXml(IXmlElement node);

	protected abstract void detailFromXml(IXmlElement node) throws ModelParseException;
}
