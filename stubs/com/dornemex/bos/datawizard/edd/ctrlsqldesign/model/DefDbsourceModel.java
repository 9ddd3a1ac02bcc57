// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DefDbsourceModel.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.model;

import com.dornemex.cosmic.ctrl.data.modal.DefObj;

/** A view on the DefObj that names the dataset a parameter takes its values from; edits go to the DefObj. */
public class DefDbsourceModel implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final DefObj defObj;

	public DefDbsourceModel(DefObj defObj) {
		this.defObj = defObj;
	}

	public String getID() {
		return defObj.getName();
	}

	public void setID(String id) {
		defObj.setName(id);
	}

	public String getName() {
		return defObj.getAlias();
	}

	public void setName(String name) {
		defObj.setAlias(name);
	}

	public String getGroupID() {
		Object v = defObj.getProperty("systemID");
		return v == null ? null : v.toString();
	}

	public void setGroupID(String groupID) {
		defObj.setProperty("systemID", groupID);
	}

	public String getGroupName() {
		Object v = defObj.getProperty("groupName");
		return v == null ? null : v.toString();
	}

	public void setGroupName(String groupName) {
		defObj.setProperty("groupName", groupName);
	}

	public String getIsolateTag() {
		Object v = defObj.getProperty("isolateTag");
		return v == null ? null : v.toString();
	}

	public void setIsolateTag(String isolateTag) {
		defObj.setProperty("isolateTag", isolateTag);
	}
}
