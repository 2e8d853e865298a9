/*
 * Runs one unit of work on a pool and hands its result back through a static Handler. A
 * WorkerCallable wrapped in a FutureTask calls doInBackground with the params stored by
 * executeOnExecutor, then posts the result as message 1; if the task is cancelled before the
 * callable starts, the FutureTask's done hook posts null instead. The handler calls finish, which
 * runs the result callback, notifies listeners and then marks the task FINISHED.
 */
package com.app.secur_hide_data.helper.l;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Runs doInBackground on a pool thread and delivers its result on the handler thread, to either
 * onPostExecute or onCancelledWithResult. Each instance can run only once.
 */
public abstract class BackgroundTask<Params,Progress,Result> {
    /**
     * Counts the cpuN entries under /sys/devices/system/cpu and leaves one free, with a floor of
     * 2: 8 entries give 7, and 2 entries give 2.
     */
    private static final int MAX_POOL_SIZE =Math.max(2,getCpuCount() -1);
    private static final ThreadFactory THREAD_FACTORY;
    private static final BlockingQueue<Runnable> WORK_QUEUE;
    public static final Executor THREAD_POOL_EXECUTOR;
    private static final InternalHandler handler;
    private volatile Status status= Status.PENDING;
    private final AtomicBoolean cancelled= new AtomicBoolean();
    /**
     * Set when the callable starts, so done() posts no second result for a task whose callable
     * already posted or is about to post one.
     */
    private final AtomicBoolean taskInvoked= new AtomicBoolean();
    private final Set<Listener> listeners= new HashSet<Listener>();
    private final WorkerCallable<Params,Result> worker;
    private final FutureTask<Result> future;

    static {
        THREAD_FACTORY= new ThreadFactory() {

            private final AtomicInteger threadNumber= new AtomicInteger(1);

            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "CustomAsyncTask #" + this.threadNumber.getAndIncrement());
            }
        };
        WORK_QUEUE= new LinkedBlockingQueue<Runnable>();
        // Two core threads with a one-second keep-alive; the LinkedBlockingQueue has no capacity
        // limit, so tasks wait there once both core threads are busy.
        THREAD_POOL_EXECUTOR= new ThreadPoolExecutor(2, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);
        // Handler() binds to the Looper of the thread that loads this class, so every result and
        // progress message is handled on that thread.
        handler= new InternalHandler();
    }

    private static class InternalHandler extends Handler {
        private InternalHandler() {
        }

        public void handleMessage(Message msg) {
            TaskMessage taskMessage= (TaskMessage) msg.obj;
            // what 1 carries a finished result in data[0]; what 2 carries progress values passed
            // whole to onProgressUpdate.
            switch (msg.what) {
                case 1:
                    taskMessage.task.finish(taskMessage.data[0]);
                    break;
                case 2:
                    taskMessage.task.onProgressUpdate(taskMessage.data);
                    break;
                default:
            }
        }
    }

    private static class TaskMessage<Data> {
        final BackgroundTask<?,?,?> task;
        final Data[] data;

        TaskMessage(BackgroundTask<?,?,?> task, Data... data) {
            this.task= task;
            this.data= data;
        }
    }

    private static abstract class WorkerCallable<Params,Result> implements Callable<Result> {
        Params[] params;

        private WorkerCallable() {
        }
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    public abstract Result doInBackground(Params... params);

    public BackgroundTask() {
        this.worker= new WorkerCallable<Params,Result>() {
            public Result call() {
                BackgroundTask.this.taskInvoked.set(true);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                return BackgroundTask.this.postResult(BackgroundTask.this.doInBackground(this.params));
            }
        };
        this.future= new FutureTask<Result>(this.worker) {
            protected void done() {
                try {
                    // done runs after completion, so get() does not wait: it returns the result,
                    // or throws CancellationException for a cancelled task or ExecutionException
                    // if doInBackground threw.
                    BackgroundTask.this.postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    Log.w("CustomAsyncTask", e);
                } catch (ExecutionException e2) {
                    // doInBackground threw before postResult, so no message was posted and finish
                    // never runs; the wrapped cause escapes from the pool thread.
                    throw new RuntimeException("An error occured while executing doInBackground()", e2.getCause());
                } catch (CancellationException e3) {
                    // Reached after cancel; null is posted only if the callable never started,
                    // which gives the task its cancelled callback with a null result.
                    BackgroundTask.this.postResultIfNotInvoked(null);
                }
            }
        };
    }

    private static int getCpuCount() {
        try {
            class CpuFilter implements FileFilter {
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            }

            // listFiles returns null when the directory cannot be read, and the resulting
            // NullPointerException falls to the catch below, which uses the runtime's processor
            // count.
            return new File("/sys/devices/system/cpu/").listFiles(new CpuFilter()).length;
        } catch (Exception e) {
            return Math.max(1, Runtime.getRuntime().availableProcessors());
        }
    }

    private void postResultIfNotInvoked(Result result) {
        if (!this.taskInvoked.get()) {
            postResult(result);
        }
    }

    private Result postResult(Result result) {
        handler.obtainMessage(1, new TaskMessage(this, result)).sendToTarget();
        return result;
    }

    protected void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    protected void onCancelledWithResult(Result result) {
        onCancelled();
    }

    /**
     * The flag is set even when future.cancel returns false, so a task whose result is already
     * queued still routes to onCancelledWithResult if finish has not yet run.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        this.cancelled.set(true);
        return this.future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    public final BackgroundTask<Params,Progress,Result> executeOnExecutor(Executor executor, Params... params) {
        if (this.status != Status.PENDING) {
            switch (this.status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }
        // RUNNING is set before onPreExecute, which runs on the calling thread before any pool
        // work starts.
        this.status= Status.RUNNING;
        onPreExecute();
        // Params must be stored before the future goes to the executor, because the pool thread
        // reads them in call().
        this.worker.params= params;
        executor.execute(this.future);
        return this;
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelledWithResult(result);
        } else {
            onPostExecute(result);
        }
        // Listeners run on the handler thread after the result callback; TaskManager's listener
        // uses this to drop its reference to the task.
        for (Listener listener : this.listeners) {
            listener.onFinished();
        }
        this.status= Status.FINISHED;
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    public interface Listener {
        void onFinished();
    }
}
