/*
 * Plain bean that ties an opaque data string to a record id, an identifier and a user id; nothing
 * here parses or checks the data.
 */
package kd.bos.mservice.extreport.designer.model;

public class WorkbenchConfig {
	private String id;
	private String identifier;
	private String userId;
	private String data;

	public String getId() {
		return this.id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIdentifier() {
		return this.identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getUserId() {
		return this.userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getData() {
		return this.data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
