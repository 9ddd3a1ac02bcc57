// Stand-in for the platform's class kd.bos.mservice.qingshared.common.schedule.QingInvokeJobServiceFactory.
package kd.bos.mservice.qingshared.common.schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// The platform's job service. Here it records each call (method and arguments) for getInvocations to read.
public class QingInvokeJobServiceFactory {
	private static final List<Object[]> INVOCATIONS = Collections.synchronizedList(new ArrayList<Object[]>());

	private QingInvokeJobServiceFactory() {
	}

	public static Object invokeJobService(String methodName, Object[] args) {
		Object[] call = new Object[] { methodName, args == null ? new Object[0] : Arrays.copyOf(args, args.length) };
		INVOCATIONS.add(call);
		return null;
	}

	// Each call as { method name, Object[] arguments }, oldest first.
	public static List<Object[]> getInvocations() {
		synchronized (INVOCATIONS) {
			return new ArrayList<Object[]>(INVOCATIONS);
		}
	}
}
