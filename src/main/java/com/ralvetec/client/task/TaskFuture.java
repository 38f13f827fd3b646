/*
 * Wraps a CommonAsyncTask's background callable and, once it finishes, hands the outcome to the
 * task's postResultIfNotInvoked. A normal result is passed on, and a cancellation passes null. An
 * interrupted wait only logs a warning and posts nothing. A failure inside the callable is
 * rethrown as a RuntimeException carrying the original cause.
 */
package com.ralvetec.client.task;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask {
    private CommonAsyncTask task;

    TaskFuture(CommonAsyncTask task, Callable callable) {
        super(callable);
        this.task = task;
    }

    protected final void done() {
        Object result;
        try {
            result = this.get();
        } catch (InterruptedException e) {
            Log.w("CommonAsyncTask", e);
            return;
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            result = null;
        }

        task.postResultIfNotInvoked(result);
    }
}
