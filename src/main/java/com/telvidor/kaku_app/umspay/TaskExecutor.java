/*
 * Wraps a thread pool of 3 core and 5 maximum threads that runs Task objects. The
 * PriorityBlockingQueue's 5 is only an initial capacity, not a limit. Tasks arriving while the
 * core threads are busy wait in that queue in their natural order, so a queued Task must be
 * Comparable.
 */
package com.telvidor.kaku_app.umspay;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	private final static int CORE_POOL_SIZE = 3;// 池中保存的线程数

	private final static int MAX_POOL_SIZE = 5;// 池中允许的最大线程数

	private final static int KEEP_ALIVE = 3;// 当线程池中的线程数量大于 corePoolSize

	// 的时候，如果这时没有新
	// 的任务提交，核心线程外的线程不会立即销毁
	// ，而是会等待，直到等待的时间超过了
	// keepAliveTime;
	/*
	 * workQueue – 用于存放提交的等待任务的阻塞队列
	 */
	private BlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(
			MAX_POOL_SIZE);

	private ThreadPoolExecutor executor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, queue,
			new ThreadPoolExecutor.DiscardOldestPolicy());

	protected ConnectivityManager manager;

	protected Context ctx;

	public TaskExecutor(Context _ctx) {
		this.ctx = _ctx;
	}

	public void execute(Task<?> task) {
		executor.execute(task);
	}

	/**
	 * shutdownNow interrupts running tasks and drops queued ones; this executor accepts no tasks
	 * afterwards.
	 */
	public void shutdown() {
		executor.shutdownNow();
	}
}
