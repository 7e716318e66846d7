/*
 * compareTo returns the other task's priority minus this one's, so priority 5 sorts before
 * priority 2.
 */
package com.telvidor.kaku_app.umspay;

/**
 * TaskExecutor 执行的任务；队列按 priority 排序 (大的先执行)
 */
public abstract class Task<T> implements Runnable, Comparable<Task<?>> {
	protected int priority;

	@Override
	public int compareTo(Task<?> other) {
		return other.priority - priority;
	}
}
