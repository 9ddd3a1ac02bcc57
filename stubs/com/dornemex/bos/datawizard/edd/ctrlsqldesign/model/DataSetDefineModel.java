// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The define of a report's dataset: which stored dataset it refers to. Written as a JSON object,
 * optionally after a type prefix ending with ':'.
 */
public class DataSetDefineModel implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String id;
	private String name;
	private String path;
	private String groupID;
	private String groupName;
	private String groupType;
	private String isolateTag;
	private transient String prefix = "";

	public static DataSetDefineModel parseDefine(String define) {
		if (define == null) {
			return null;
		}
		int brace = define.indexOf('{');
		if (brace < 0) {
			return null;
		}
		try {
			DataSetDefineModel model = new Gson().fromJson(define.substring(brace), DataSetDefineModel.class);
			if (model != null) {
				model.prefix = define.substring(0, brace);
			}
			if (model != null && model.type == null && brace > 0) {
				String prefix = define.substring(0, brace).trim();
				if (prefix.endsWith(":")) {
					prefix = prefix.substring(0, prefix.length() - 1);
				}
				model.type = prefix;
			}
			return model;
		} catch (JsonParseException e) {
			return null;
		}
	}

	public String buildDefine() {
		return (prefix == null ? "" : prefix) + new Gson().toJson(this);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getIsolateTag() {
		return isolateTag;
	}

	public void setIsolateTag(String isolateTag) {
		this.isolateTag = isolateTag;
	}
}
