/*
 * Describes an external database connection by id, name, database type, address and user name,
 * plus a serial number. All values are written through setters only.
 */
package kd.bos.mservice.extreport.dataset.model.vo;

/**
 * 外部数据库连接
 */
public class OutDBVO {

	private String id;
	private String name;
	private String dbType;
	private String address;
	private String userName;
	private int serialNo;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}
}
