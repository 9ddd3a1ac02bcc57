// Stand-in for the platform's class kd.bos.mservice.qingshared.memcheck.MemCheckTask.
package kd.bos.mservice.qingshared.memcheck;

// Whether the JVM runs low on memory: more than qing.memcheck.ratio (default 0.9) of the maximum heap in use.
public class MemCheckTask {
	private MemCheckTask() {
	}

	public static boolean isLowMem() {
		Runtime runtime = Runtime.getRuntime();
		double used = runtime.totalMemory() - runtime.freeMemory();
		double ratio;
		try {
			ratio = Double.parseDouble(System.getProperty("qing.memcheck.ratio", "0.9"));
		} catch (NumberFormatException e) {
			ratio = 0.9;
		}
		return used > runtime.maxMemory() * ratio;
	}
}
