// Stand-in for the platform's class com.dornemex.bos.qing.macro.model.vo.Macro.
package com.dornemex.bos.qing.macro.model.vo;

import com.dornemex.bos.qing.macro.model.MacroStatus;
import com.dornemex.bos.qing.macro.model.MacroType;

import java.io.Serializable;
import java.util.Date;

// A named query: its first column gives the macro's values. dbName names the data connection it runs on
// (empty: the platform database).
public class Macro implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fid;
	private String uid;
	private String name;
	private MacroType type;
	private String desc;
	private String content;
	private String dbName;
	private boolean multiValued;
	private String creatorId;
	private Date createTime;
	private String modifierId;
	private String modifierName;
	private MacroStatus macroStatus = MacroStatus.AVAILABLE;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MacroType getType() {
		return type;
	}

	public void setType(MacroType type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public boolean isMultiValued() {
		return multiValued;
	}

	public void setMultiValued(boolean multiValued) {
		this.multiValued = multiValued;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getModifierId() {
		return modifierId;
	}

	public void setModifierId(String modifierId) {
		this.modifierId = modifierId;
	}

	public String getModifierName() {
		return modifierName;
	}

	public void setModifierName(String modifierName) {
		this.modifierName = modifierName;
	}

	public MacroStatus getMacroStatus() {
		return macroStatus;
	}

	public void setMacroStatus(MacroStatus macroStatus) {
		this.macroStatus = macroStatus;
	}
}
