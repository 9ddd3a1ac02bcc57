// Stand-in for the platform's class kd.bos.entity.property.IFieldHandle.
package kd.bos.entity.property;

public interface IFieldHandle {
	// the java.sql.Types code of the field's column
	int getDbType();
}
