/*
 * Runs a CommonAsyncTask's background step: it marks the task invoked, lowers the thread priority,
 * runs doInBackground with the stored params, posts the result and returns it to the future.
 */
package com.ralvetec.client.task;

import android.os.Process;

final class WorkerCallable extends CommonAsyncTask.WorkerTask {

    private CommonAsyncTask task;

    WorkerCallable(CommonAsyncTask task) {
        super();
        this.task = task;
    }

    public final Object call() {
        task.taskInvoked.set(true);
        // 10 is Android's background thread priority.
        Process.setThreadPriority(10);
        Object result = task.doInBackground(super.params);
        task.postResult(result);
        return result;
    }
}
