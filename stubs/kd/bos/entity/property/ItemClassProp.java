// Stand-in for the platform's class kd.bos.entity.property.ItemClassProp.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class ItemClassProp extends FieldProp {
	private static final long serialVersionUID = 1L;

	public ItemClassProp(String name, String alias, LocaleString displayName, int dbType) {
		super(name, alias, displayName, dbType);
	}
}
