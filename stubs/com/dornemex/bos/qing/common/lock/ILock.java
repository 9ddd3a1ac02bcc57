// Stand-in for the platform's class com.dornemex.bos.qing.common.lock.ILock.
package com.dornemex.bos.qing.common.lock;

public interface ILock {
	void lock() throws QingLockRequireException, InterruptedException;

	boolean tryLock();

	boolean tryLock(long timeoutMillis) throws InterruptedException;

	void unlock();
}
