/*
 * A ThreadPoolExecutor that keeps its own count of running tasks, raised in beforeExecute and
 * lowered in afterExecute, and reports it from getActiveCount. TaskQueue reads this count to
 * decide whether to accept work or make the pool start another thread.
 */
package com.app.secur_hide_data.helper.l;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class ActiveCountThreadPool extends ThreadPoolExecutor {
    private final AtomicInteger activeCount = new AtomicInteger();

    public ActiveCountThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    /**
     * The pool calls this even when the task throws, so the count stays balanced.
     */
    protected void afterExecute(Runnable r, Throwable t) {
        this.activeCount.decrementAndGet();
    }

    protected void beforeExecute(Thread t, Runnable r) {
        this.activeCount.incrementAndGet();
    }

    public int getActiveCount() {
        return this.activeCount.get();
    }
}
