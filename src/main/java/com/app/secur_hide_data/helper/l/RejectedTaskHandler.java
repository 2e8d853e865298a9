/*
 * Puts a refused task straight onto the executor's queue through put, which TaskQueue does not
 * override, so its offer check is bypassed.
 */
package com.app.secur_hide_data.helper.l;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class RejectedTaskHandler implements RejectedExecutionHandler {
    RejectedTaskHandler() {
    }

    // Rejected tasks are queued anyway, blocking until there is room.
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        try {
            executor.getQueue().put(r);
        } catch (InterruptedException e) {
            // An interrupt while waiting for space reaches the submitter as a rejection.
            throw new RejectedExecutionException(e);
        }
    }
}
