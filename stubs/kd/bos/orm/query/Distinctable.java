// Stand-in for the platform's class kd.bos.orm.query.Distinctable.
package kd.bos.orm.query;

public interface Distinctable {
	boolean isDistinct();
}
