// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroVO.
package com.dornemex.bos.datawizard.edd.ctrlreport.macro.model;

import java.util.Date;

public class ExtMacroVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private Date createTime;
	private String creatorId;
	private String name;
	private ExtMacroType type;
	private String desc;
	private String uid;
	private String fid;
	private ExtMacroValueType valueType;

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(ExtMacroType type) {
		this.type = type;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setValueType(ExtMacroValueType valueType) {
		this.valueType = valueType;
	}
}
