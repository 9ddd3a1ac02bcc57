// Stand-in for the platform's class kd.bos.entity.property.FlexProp.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class FlexProp extends FieldProp {
	private static final long serialVersionUID = 1L;

	public FlexProp(String name, String alias, LocaleString displayName, int dbType) {
		super(name, alias, displayName, dbType);
	}
}
