package app.download.async;

import android.os.AsyncTask;

/**
 * A background job with its result handed back on the main thread, run by the platform
 * {@link AsyncTask}: on its serial executor, or on its thread pool when {@link #isParallel()}
 * says so.
 */
public abstract class AsyncTask2<Params, Progress, Result> {

    private final AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {
        @SafeVarargs
        @Override
        protected final Result doInBackground(Params... params) {
            return AsyncTask2.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            AsyncTask2.this.onPostExecute(result);
        }
    };

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    /** Whether this job may run beside others instead of waiting its turn. */
    public boolean isParallel() {
        return false;
    }

    @SafeVarargs
    public final AsyncTask2<Params, Progress, Result> execute(Params... params) {
        task.executeOnExecutor(isParallel() ? AsyncTask.THREAD_POOL_EXECUTOR : AsyncTask.SERIAL_EXECUTOR, params);
        return this;
    }
}
