/*
 * Periodically logs this process's memory usage as growing comma-separated histories.
 * startMemUsageMonitor schedules printMemory on a single background thread every 30 seconds, and
 * stopMemUsageMonitor shuts that thread down; a later start creates a new scheduler. Each sample
 * appends Java heap used and total, native heap size, and native and Dalvik PSS to separate
 * buffers. It then logs every full buffer under the MemInfo tag.
 */
package com.elraro.setting;

import android.os.Debug;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MeminfoMonitor {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and all callers
	 * share one set of buffers.
	 */
	private static MeminfoMonitor instance = new MeminfoMonitor();

	public static MeminfoMonitor getInstance() {
		return instance;
	}

	public void start() {
	}

	ScheduledExecutorService memUsageThread;
	Runnable memUsageRunnable = new Runnable() {
		@Override
		public void run() {
			printMemory();
		}

	};

	public void startMemUsageMonitor() {
		// A second start while the monitor is running is ignored. After a stop, isShutdown is
		// true, so a new scheduler replaces the old one.
		if (memUsageThread == null || memUsageThread.isShutdown()) {
			memUsageThread = Executors.newScheduledThreadPool(1);
			// The first sample comes 30 seconds after start, then one every 30 seconds.
			memUsageThread.scheduleAtFixedRate(memUsageRunnable, 30, 30,
					TimeUnit.SECONDS);
		}
	}

	public void stopMemUsageMonitor() {
		if (memUsageThread != null) {
			memUsageThread.shutdownNow();
		}
	}

	private int cnt = 0;
	private final int kBufferMinSize = 1 * 1000;
	private final int kBufferMaxSize = 2 * 1000;
	private final StringBuffer strBuffer = new StringBuffer(kBufferMinSize);
	private final StringBuffer totalBuffer = new StringBuffer(kBufferMinSize);
	private final StringBuffer nativeHeapBuffer = new StringBuffer(kBufferMinSize);
	private final StringBuffer strBufferNativePss = new StringBuffer(kBufferMinSize);
	private final StringBuffer strBufferDalvikPss = new StringBuffer(kBufferMinSize);
	private final StringBuffer buffer = new StringBuffer(kBufferMinSize);

	private void printMemory() {
		Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
		long usedMemory = 0;
		long totalMemory = 0;
		long freeMemory = 0;

		// sizes in KB
		totalMemory = Runtime.getRuntime().totalMemory();
		freeMemory = Runtime.getRuntime().freeMemory();
		// Byte counts are shifted right by 10 to give KB. For example, total 8388608 and free
		// 3145728 give used 5242880 bytes, which is 5120 KB.
		usedMemory = (totalMemory - freeMemory) >> 10;
		totalMemory = totalMemory >> 10;
		freeMemory = freeMemory >> 10;

		// Only the used-memory buffer's length is checked, but all five series are cleared
		// together so their entries stay aligned by sample.
		if (strBuffer.length() > kBufferMaxSize) {
			strBuffer.delete(0, strBuffer.length());
			totalBuffer.delete(0, totalBuffer.length());
			nativeHeapBuffer.delete(0, nativeHeapBuffer.length());
			strBufferNativePss.delete(0, strBufferNativePss.length());
			strBufferDalvikPss.delete(0, strBufferDalvikPss.length());
		}

		strBuffer.append(usedMemory + ",");
		totalBuffer.append(totalMemory + ",");
		nativeHeapBuffer.append((Debug.getNativeHeapSize() >> 10) + ",");
		Debug.getMemoryInfo(memoryInfo);
		strBufferNativePss.append(memoryInfo.nativePss + ",");
		strBufferDalvikPss.append(memoryInfo.dalvikPss + ",");
		cnt++;
		Debugger.i("MemInfo","usedMemory : "+strBuffer.toString());
		Debugger.i("MemInfo","totalMemory : "+totalBuffer.toString());
		Debugger.i("MemInfo","NativeHeapSize : "+nativeHeapBuffer.toString());
		Debugger.i("MemInfo","Native PSS : "+strBufferNativePss.toString());
		Debugger.i("MemInfo","Dalvik PSS : "+strBufferDalvikPss.toString());
	}

	public void startMemLeakMonitor() {
	}

}
