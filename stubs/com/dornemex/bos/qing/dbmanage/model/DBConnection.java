// Stand-in for the platform's class com.dornemex.bos.qing.dbmanage.model.DBConnection.
package com.dornemex.bos.qing.dbmanage.model;

import com.dornemex.bos.qing.data.model.designtime.AbstractSource;

import java.io.Serializable;
import java.util.Date;

public class DBConnection implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String creatorId;
	private String creatorName;
	private Date createTime;
	private boolean isPublic;
	private AbstractSource dbSource;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public AbstractSource getDbSource() {
		return dbSource;
	}

	public void setDbSource(AbstractSource dbSource) {
		this.dbSource = dbSource;
	}

	public String getHashCode() {
		return DBConnectionPO.fromDBConnection(this).getHashCode();
	}
}
