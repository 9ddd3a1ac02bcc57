// Stand-in for the platform's class kd.bos.orm.query.WithEntityEntryDistinctable.
// Rows are not made distinct when
// entries are selected.
package kd.bos.orm.query;

public final class WithEntityEntryDistinctable implements Distinctable {
	private static final WithEntityEntryDistinctable INSTANCE = new WithEntityEntryDistinctable();

	private WithEntityEntryDistinctable() {
	}

	public static WithEntityEntryDistinctable get() {
		return INSTANCE;
	}

	@Override
	public boolean isDistinct() {
		return false;
	}
}
