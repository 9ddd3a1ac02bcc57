package kd.bos.mservice.extreport.dataset.model.po;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;

import java.lang.reflect.InvocationTargetException;

import kd.bos.mservice.extreport.dataset.constant.DataSetType;
import kd.bos.mservice.extreport.dataset.constant.DataSourceType;
import kd.bos.mservice.extreport.dataset.constant.SqlType;
import kd.bos.mservice.extreport.util.StringUtils;

public class SQLDataSetModel extends AbstractDataSetModel {

	private DataSourceType dataSourceType;
	private String dataSourceName;
	private SqlType sqlType;
	private String dbType;	
	
	private String sql;
		
	public SQLDataSetModel() {
		super(DataSetType.SQL_DATA_SET);
	}

	public DataSourceType getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(DataSourceType dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}
	
	/**
	 * Concatenates the type's prefix and the bare name, the form whose prefix fromXml strips off.
	 */
	public String getFullDataSourceName() {
		return dataSourceType.getPrefix() + dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public SqlType getSqlType() {
		return sqlType;
	}

	public void setSqlType(SqlType sqlType) {
		this.sqlType = sqlType;
	}

	public String getDBType() {
		return dbType;
	}

	public void setDBType(String dbType) {
		this.dbType = dbType;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	@Override
	public boolean isEmpty() {
		return StringUtils.isEmpty(dataSourceName);
	}	
	
	@Override
	public void fromXml(IXmlElement xml) throws InvocationTargetException, InstantiationException, IllegalAccessException, NoSuchMethodException {
		IXmlElement query = xml.getChild("Query");
		String outDB = query.getAttribute("OutDB");
		this.setDataSourceType(DataSourceType.getDataSourceType(outDB));
		// With no OutDB, the type set above is replaced by the data center source named qing_rpt;
		// otherwise the name is OutDB minus as many leading characters as the resolved type's
		// prefix has.
		if (StringUtils.isNotEmpty(outDB)) {
			this.setDataSourceName(outDB.substring(this.getDataSourceType().getPrefix().length()));
		} else {
			this.setDataSourceType(DataSourceType.DATA_CENTER);
			this.setDataSourceName("qing_rpt");
		}
		IXmlElement contentXml = query.getChild("Content");
		String sContent = contentXml.getText();
		sContent = sContent.trim();
		boolean isSqlDialect = sContent.startsWith("/*dialect*/");
		if (isSqlDialect || DataSourceType.isSuperQuery(this.dataSourceType)) {
			this.setSqlType(SqlType.SQL);
			if (isSqlDialect) {
				this.setSql(sContent.substring("/*dialect*/".length()));
			} else {
				this.setSql(sContent);
			}
		} else {
			// Anything else is treated as KSQL and kept as written.
			this.setSqlType(SqlType.KSQL);
			this.setSql(sContent);
		}
		super.fromXml(xml);
	}
	
	@Override
	protected IXmlElement toXml() {
		IXmlElement xml = super.toXml();
        IXmlElement query = XmlUtil.createNode("Query");
        query.setAttribute("version", "1.0");
        query.setAttribute("type", "sql.custom");
        query.addChild(XmlUtil.createNode("Columns"));
        query.addChild(XmlUtil.createNode("Tables"));
        query.addChild(XmlUtil.createNode("Joins"));
        query.addChild(XmlUtil.createNode("Orders"));
        IXmlElement filter = XmlUtil.createNode("Filter");
        filter.addCData("");
        query.addChild(filter);
        IXmlElement content = XmlUtil.createNode("Content");
        // Super-query sources get no marker because fromXml already treats their content as SQL.
        if (SqlType.SQL.equals(this.sqlType) && !DataSourceType.isSuperQuery(this.dataSourceType)) {
        	content.addCData("/*dialect*/" + this.sql);
        } else {
        	content.addCData(this.sql);
        }
        query.addChild(content);
        query.setAttribute("goodOutput", "true");
        query.setAttribute("OutDB", this.dataSourceType.getFullDataSourceName(this.dataSourceName));
        xml.addChild(query);
        return xml;				
	}

}
