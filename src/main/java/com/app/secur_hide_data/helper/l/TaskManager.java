/*
 * Owns a thread pool for BackgroundTask instances and keeps each one referenced until it finishes.
 * TaskQueue refuses offers once running plus queued tasks fill every pool thread, so the executor
 * adds threads up to maxPoolSize before queueing; at the maximum, RejectedTaskHandler queues the
 * task instead of dropping it.
 */
package com.app.secur_hide_data.helper.l;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskManager {
    private static final int CORE_POOL_SIZE = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
    private final ThreadPoolExecutor executor;
    private final Set<BackgroundTask<?, ?, ?>> tasks = new HashSet();

    public TaskManager(int corePoolSize, int maxPoolSize, int keepAliveTime) {
        TaskQueue<Runnable> workQueue = new TaskQueue();
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "thread #" + this.threadNumber.getAndIncrement());
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        };
        this.executor = new ActiveCountThreadPool(corePoolSize, maxPoolSize, (long) keepAliveTime, TimeUnit.SECONDS, workQueue, threadFactory);
        this.executor.setRejectedExecutionHandler(new RejectedTaskHandler());
        // Must come after the executor exists and before any submission, since TaskQueue.offer
        // reads the executor.
        workQueue.setExecutor(this.executor);
    }

    public <Params, Progress, Result> void execute(BackgroundTask<Params, Progress, Result> task) {
        // Passes null as the whole params array, so doInBackground receives null rather than an
        // empty array.
        executeWithParams(task, null);
    }

    public <Params, Progress, Result> void executeWithParams(BackgroundTask<Params, Progress, Result> task, Params... params) {
        final BackgroundTask<Params, Progress, Result> backgroundTask = task;
        // Attached before execution so it is in place when finish runs; it removes the task from
        // the set, then unregisters itself.
        task.addListener(new BackgroundTask.Listener() {
            public void onFinished() {
                TaskManager.this.tasks.remove(backgroundTask);
                backgroundTask.removeListener(this);
            }
        });
        this.tasks.add(task);
        task.executeOnExecutor(this.executor, params);
    }
}
