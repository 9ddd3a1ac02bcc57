// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.model.ExtImageCategory.
package com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.model;

public class ExtImageCategory implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private boolean isPublic;

	public ExtImageCategory(String id, String name, boolean isPublic) {
		this.id = id;
		this.name = name;
		this.isPublic = isPublic;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isPublic() {
		return isPublic;
	}
}
