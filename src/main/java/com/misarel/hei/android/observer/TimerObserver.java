/*
 * Schedules CrashUpload's logService on the main looper: once when started, then every 30000 ms
 * until cancelled. The lazily created singleton shares a static Handler and a started flag.
 * cancelBgService also flushes ErrorLogHelper's cache and clears both, so a later start begins a
 * new cycle.
 */
package com.misarel.hei.android.observer;

import android.os.Handler;
import android.os.Looper;

import com.misarel.hei.android.crash.CrashUpload;
import com.misarel.hei.android.crash.ErrorLogHelper;
import com.misarel.hei.android.utils.HeLog;

/**
 * 后台服务
 */
public class TimerObserver {

	private static final String TAG = "[TimerObserver] ";

	/**
	 * Reposting itself before calling logService keeps the cycle alive; only removeCallbacks in
	 * cancelBgService stops it.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, anHour);
			startService();
		}
	};

	// 间隔 30 秒（毫秒）
	private static int anHour = 30000;
	private static Handler handler;

	private static boolean hasStart;

	private TimerObserver() {

	}

	private static class TimerObserverHandler {
		private static TimerObserver instance = new TimerObserver();
	}

	public static TimerObserver getInstance() {
		return TimerObserverHandler.instance;
	}

	public void startBgService() {
		// Repeated starts are ignored, so only one chain of posts runs at a time.
		if (hasStart) {
			return;
		}
		hasStart = true;
		HeLog.d(TAG + "后台服务  start");
		startService();
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.postDelayed(runnable, anHour);

	}

	public void cancelBgService() {
		HeLog.d(TAG + "后台服务  cancel");
		ErrorLogHelper.getInstance().writeCache();
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler = null;
		}
		hasStart = false;
	}

	private void startService() {
		CrashUpload.getInstance().logService();
	}


}
