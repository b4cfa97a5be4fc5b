/*
 * Sends action logs to the server logger off the calling thread, through one lazily created pool
 * shared by every caller.
 */
package com.elraro.setting.utils;

import android.annotation.SuppressLint;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyServerLogger;
import com.elraro.setting.Debugger;
import com.elraro.setting.conf.SettingConfig;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SkySubmitLog {
	private static final int THREAD_COUNT = 10;
	private static ThreadPoolExecutor executor = null;
	private static BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	
	public static void submitAppLog(final Map<String, String> logmessage){
		submitAppLog(SkyServerLogger.LOGTYPE.Action,logmessage);
	}
	
	public static void submitAppLog(final SkyServerLogger.LOGTYPE logtype,final  Map<String, String> logmessage){
		runOnThread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean result = SkyServerLogger.submitAppLog(SkyContext.context, "", logtype,
							SettingConfig.LOG_TYPE_NAME, 2,logmessage, false);
					Debugger.d("SkySubmitLog","submitAppLog >>>>>> "+ logmessage+" ----- "+result);
					// Clearing empties the caller's map, so callers must hand over a map they no
					// longer use.
					logmessage.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	 @SuppressLint("NewApi") private synchronized static void runOnThread(Runnable r){
        // Synchronized so only one executor is ever created. With zero core threads and an
        // unbounded queue, the pool keeps at most one worker, so logs go out one at a time in
        // submission order. The long keep-alive keeps that worker alive once it has started.
        if (SkySubmitLog.executor == null) {
			SkySubmitLog.executor = new ThreadPoolExecutor(0,THREAD_COUNT, 999,
					TimeUnit.DAYS, queue, new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							return new Thread(r,"submitAppLog"+System.currentTimeMillis());
						}
					});
		}
        SkySubmitLog.executor.execute(r);
	}
}
