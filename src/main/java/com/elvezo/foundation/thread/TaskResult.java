/*
 * Carrier pairing a task's result with any exception it threw.
 */
package com.elvezo.foundation.thread;

class TaskResult<Result> {
    public Result result;
    public Exception exception;
}
