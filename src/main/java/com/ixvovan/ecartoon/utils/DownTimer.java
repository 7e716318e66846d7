package com.ixvovan.ecartoon.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 可暂停的倒计时。Every intervalTime ms until totalTime ms have run, onInterval gets the time left;
 * at the end onFinish runs. Callbacks arrive on the main thread.
 */
public class DownTimer {

	public interface TimeListener {
		void onFinish();

		/** @param remainTime 剩余毫秒 */
		void onInterval(long remainTime);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long totalTime;
	private long intervalTime = 1000;
	private TimeListener listener;

	/** Wall-clock (elapsedRealtime) moment the countdown reaches zero while running. */
	private long stopTimeInFuture;
	/** Time left, kept while paused. */
	private long remainTime;
	private boolean running;
	private boolean pause;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running || pause) {
				return;
			}
			long left = stopTimeInFuture - SystemClock.elapsedRealtime();
			if (left <= 0) {
				running = false;
				remainTime = 0;
				if (listener != null) {
					listener.onFinish();
				}
				return;
			}
			if (listener != null) {
				listener.onInterval(left);
			}
			// the last step waits only for what is left
			handler.postDelayed(this, Math.min(intervalTime, left));
		}
	};

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}

	public void setTimerLiener(TimeListener listener) {
		this.listener = listener;
	}

	/** 从 totalTime 开始倒计时 */
	public void start() {
		handler.removeCallbacks(tick);
		pause = false;
		running = true;
		remainTime = totalTime;
		stopTimeInFuture = SystemClock.elapsedRealtime() + totalTime;
		handler.postDelayed(tick, Math.min(intervalTime, Math.max(totalTime, 0)));
	}

	/** 暂停，保留剩余时间 */
	public void pause() {
		if (!running || pause) {
			return;
		}
		pause = true;
		handler.removeCallbacks(tick);
		remainTime = Math.max(stopTimeInFuture - SystemClock.elapsedRealtime(), 0);
	}

	/** 从暂停处继续 */
	public void resume() {
		if (!running || !pause) {
			return;
		}
		pause = false;
		stopTimeInFuture = SystemClock.elapsedRealtime() + remainTime;
		handler.postDelayed(tick, Math.min(intervalTime, remainTime));
	}

	/** 停止，不再回调 */
	public void cancel() {
		running = false;
		pause = false;
		handler.removeCallbacks(tick);
	}

	public boolean isPause() {
		return pause;
	}
}
