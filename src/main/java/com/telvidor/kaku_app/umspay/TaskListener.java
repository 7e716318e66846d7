/*
 * Callbacks for a Task's start, its completion with a result, and its failure with connection and
 * timeout flags.
 */
package com.telvidor.kaku_app.umspay;

public abstract interface TaskListener
{
    public abstract void taskStarted(Task<?> task);

    public abstract void taskCompleted(Task<?> task, Object obj);

    public abstract void taskFailed(Task<?> task, boolean isConnectFailed, boolean isTimeout, Throwable cause);
}
