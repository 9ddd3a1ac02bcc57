// Stand-in for the platform's class com.dornemex.bos.qing.util.ThreadPoolManage.
package com.dornemex.bos.qing.util;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.dornemex.bos.qing.common.context.QingContext;

public class ThreadPoolManage {

	public enum QingThreadPoolName {
		QING_SHORT_TIME_TASK_HANDLER, QING_LONG_TIME_TASK_HANDLER
	}

	private static final Map<QingThreadPoolName, ExecutorService> POOLS = new ConcurrentHashMap<>();

	private ThreadPoolManage() {
	}

	private static ExecutorService pool(QingThreadPoolName name) {
		return POOLS.computeIfAbsent(name, n -> Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, n.name());
			t.setDaemon(true);
			return t;
		}));
	}

	// runs the task on the named pool with the given QingContext as the current one
	public static <T> Future<T> excuteThreadWithContext(QingThreadPoolName name, final Callable<T> task,
			final QingContext context) {
		return pool(name).submit(() -> {
			QingContext old = QingContext.getCurrent();
			QingContext.setCurrent(context);
			try {
				return task.call();
			} finally {
				QingContext.setCurrent(old);
			}
		});
	}
}
