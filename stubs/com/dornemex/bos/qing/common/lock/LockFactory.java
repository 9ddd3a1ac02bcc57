// Stand-in for the platform's class com.dornemex.bos.qing.common.lock.LockFactory.
package com.dornemex.bos.qing.common.lock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class LockFactory {
	private static final ConcurrentHashMap<String, ReentrantLock> LOCKS = new ConcurrentHashMap<String, ReentrantLock>();
	private static final long LOCK_TIMEOUT_MILLIS = 10 * 60 * 1000L;

	public static ILock createLock(String key) {
		final ReentrantLock lock = LOCKS.computeIfAbsent(key, k -> new ReentrantLock());
		return new ILock() {
			@Override
			public void lock() throws QingLockRequireException, InterruptedException {
				if (!lock.tryLock(LOCK_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
					throw new QingLockRequireException("could not acquire the lock " + key);
				}
			}

			@Override
			public boolean tryLock() {
				return lock.tryLock();
			}

			@Override
			public boolean tryLock(long timeoutMillis) throws InterruptedException {
				return lock.tryLock(timeoutMillis, TimeUnit.MILLISECONDS);
			}

			@Override
			public void unlock() {
				if (lock.isHeldByCurrentThread()) {
					lock.unlock();
				}
			}
		};
	}
}
