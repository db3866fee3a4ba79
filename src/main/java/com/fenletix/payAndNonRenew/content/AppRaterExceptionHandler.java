/*
 * Uncaught-exception handler that AppRater installs: each crash goes to
 * AppRater.forwardUncaughtException, which records the crash and then passes the exception on to
 * the handler that was in place before.
 */
package com.fenletix.payAndNonRenew.content;

final class AppRaterExceptionHandler
        implements Thread.UncaughtExceptionHandler
{

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final AppRater appRater;

    AppRaterExceptionHandler(AppRater appRater, Thread.UncaughtExceptionHandler defaultHandler)
    {
        this.appRater = appRater;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        this.appRater.forwardUncaughtException(this.defaultHandler, thread, throwable);
    }
}
