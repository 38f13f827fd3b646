// Stand-in for the ralvetec client SDK's com.ralvetec.client.task.CommonAsyncTask (its copy of
// Android's AsyncTask; no registry serves it): only what WorkerCallable and TaskFuture use. No
// handler or executor: postResult keeps the result (getResult()) and hands it to no one.
package com.ralvetec.client.task;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CommonAsyncTask {

    final AtomicBoolean taskInvoked = new AtomicBoolean();

    private Object result;

    protected abstract Object doInBackground(Object[] params);

    Object postResult(Object result) {
        this.result = result;
        return result;
    }

    // A result from the future is posted only when the worker never ran (cancelled before call).
    void postResultIfNotInvoked(Object result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    public Object getResult() {
        return result;
    }

    abstract static class WorkerTask implements Callable {
        Object[] params;
    }
}
