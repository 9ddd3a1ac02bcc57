// Stand-in for the platform's class kd.bos.mservice.qing.data.model.ERPCloudDBCenterSource.
package kd.bos.mservice.qing.data.model;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.data.model.designtime.DBConnectionType;
import com.dornemex.bos.qing.data.model.designtime.source.AbstractBizMetaSource;

import org.apache.commons.codec.digest.DigestUtils;

// A data center (an app's database). The stand-in points every data center at the database that the setting
// qing.dbcenter.<name>.url names, else qing.dbcenter.url, else the platform database (qing.db.url).
public class ERPCloudDBCenterSource extends AbstractBizMetaSource {
	private static final long serialVersionUID = 1L;
	private String dbCenterName;
	private String appNumber;

	public ERPCloudDBCenterSource() {
		setBizMetaType("ERPCloudDBCenter");
	}

	public ERPCloudDBCenterSource(String dbCenterName, String appNumber) {
		this();
		this.dbCenterName = dbCenterName;
		this.appNumber = appNumber;
		setName(dbCenterName);
	}

	public String getDbCenterName() {
		return dbCenterName;
	}

	public void setDbCenterName(String dbCenterName) {
		this.dbCenterName = dbCenterName;
	}

	public String getAppNumber() {
		return appNumber;
	}

	public void setAppNumber(String appNumber) {
		this.appNumber = appNumber;
	}

	public String getSourceHashCode() {
		return DigestUtils.md5Hex(getBizMetaType() + ":" + dbCenterName + ":" + appNumber);
	}

	public String getJdbcUrl() {
		String url = dbCenterName == null ? null : System.getProperty("qing.dbcenter." + dbCenterName + ".url");
		if (url == null) {
			url = System.getProperty("qing.dbcenter.url", System.getProperty("qing.db.url", "jdbc:h2:./data/qing"));
		}
		return url;
	}

	public String getUserName() {
		return System.getProperty("qing.dbcenter.user", System.getProperty("qing.db.user", "sa"));
	}

	public String getPassword() {
		return System.getProperty("qing.dbcenter.password", System.getProperty("qing.db.password", ""));
	}

	@Override
	public DBConnectionType getDBConnectionType() {
		return DBConnectionType.DBCenter;
	}

	@Override
	protected void detailToXml(IXmlElement node) {
		node.setAttribute("dbCenterName", dbCenterName);
		node.setAttribute("appNumber", appNumber);
	}

	@Override
	protected void detailFromXml(IXmlElement node) {
		dbCenterName = node.getAttribute("dbCenterName");
		appNumber = node.getAttribute("appNumber");
	}
}
