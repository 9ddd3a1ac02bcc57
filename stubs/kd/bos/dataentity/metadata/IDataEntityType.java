// Stand-in for the platform's class kd.bos.dataentity.metadata.IDataEntityType.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityType {
	String getName();

	String getAlias();

	LocaleString getDisplayName();

	boolean isDbIgnore();
}
