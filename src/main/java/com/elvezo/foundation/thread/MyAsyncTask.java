/*
 * Runs onExecute on the AsyncTask background thread and wraps its value or thrown exception in a
 * TaskResult. onPostExecute then unpacks that result for the subclass on the main thread.
 */
package com.elvezo.foundation.thread;

import android.os.AsyncTask;

public abstract class MyAsyncTask<Result> extends AsyncTask<Void, Void, TaskResult<Result>> {

    @Override
    protected TaskResult<Result> doInBackground(Void... params) {
        TaskResult<Result> result = new TaskResult<Result>();
        try {
            result.result = onExecute();
        } catch (Exception e) {
            result.exception = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(TaskResult<Result> result) {
        onPostExecute(result.result, result.exception);
    }

    protected abstract Result onExecute() throws Exception;

    protected abstract void onPostExecute(Result rs, Exception e);

}
