package com.app.secur_hide_data.helper.l;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * setExecutor must be called before the first offer, because offer dereferences the executor.
 */
public class TaskQueue<T> extends LinkedBlockingQueue<T> {
    private ThreadPoolExecutor executor;

    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    // Refusing the offer while all threads are busy makes the executor start a new thread.
    public boolean offer(T t) {
        // Example: a pool of 3 with 2 active and 0 queued gives 2 < 3, so the task is accepted.
        // With 3 active it is refused.
        return this.executor.getActiveCount() + super.size() < this.executor.getPoolSize() && super.offer(t);
    }
}
