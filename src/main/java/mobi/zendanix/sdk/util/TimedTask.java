/*
 * Runs onTick on the main thread through a Handler: first after delayTime, then every loopTime
 * milliseconds, until runCount ticks are spent or stop is called. Every schedule method goes
 * through scheduleInternal, which ignores negative times, counts below 1, and calls made while
 * already running.
 */
package mobi.zendanix.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时任务
 */
public abstract class TimedTask {
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean running;
	private TickRunnable tickTask = new TickRunnable();

	private int executedCount;
	private int runCount;
	private int delayTime;
	private int loopTime;

	/**
	 * 无限循环
	 */
	public void schedule(int delaytime, int looptime) {
		this.scheduleInternal(delaytime, looptime, Integer.MAX_VALUE);
	}

	/**
	 * 指定循环次数
	 */
	public void schedule(int delaytime, int looptime, int bout) {
		this.scheduleInternal(delaytime, looptime, bout);
	}

	/**
	 * 一次
	 */
	public void scheduleOnce(int delaytime) {
		this.scheduleInternal(delaytime, 0, 1);
	}

	/**
	 * 永久重复
	 */
	public void scheduleForever(int looptime) {
		this.scheduleInternal(0, looptime, Integer.MAX_VALUE);
	}

	/**
	 * 重复指定次数
	 */
	public void scheduleCount(int looptime, int runCount) {
		this.scheduleInternal(0, looptime, runCount);
	}

	private void scheduleInternal(int delaytime, int looptime, int runCount) {
		if (delaytime < 0 || looptime < 0 || runCount < 1) {
			return;
		}
		if (running) {
			return;
		}
		running = true;

		this.runCount = runCount;
		this.delayTime = delaytime;
		this.loopTime = looptime;
		tickTask.enabled = true;

		this.start();
	}

	private void start() {
		executedCount = 0;
		mHandler.postDelayed(tickTask, delayTime);
	}

	public void stop() {
		if (running) {
			tickTask.enabled = false;
			mHandler.removeCallbacks(tickTask);
			running = false;
		}
	}

	public int getRunCount() {
		return executedCount;
	}

	public abstract void onTick(TimedTask task);

	private class TickRunnable implements Runnable {
		public boolean enabled = true;

		@Override
		public void run() {
			// If onTick stopped and rescheduled, start has already reset executedCount to 0 and
			// posted again. Returning here keeps that new post from being removed.
			if (enabled && executedCount++ < runCount) {
				onTick(TimedTask.this);
				// onTick 中重新调度时，新的投递已生效
				if (executedCount == 0) {
					return;
				}
			}
			mHandler.removeCallbacks(this);
			// 次数用完或已停止时不再继续投递
			if (enabled && executedCount < runCount) {
				mHandler.postDelayed(this, loopTime);
			} else {
				stop();
			}
		}
	}
}
