package com.privelix.sdkMethod;

/**
 * Hands uncaught exceptions to the app's handler instead of letting them end the app.
 */
public class ExceptionHandler {

    public interface CustomExceptionHandler {
        void handlerException(Thread t, Throwable e);
    }

    public static void install(final CustomExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handler.handlerException(t, e);
            }
        });
    }
}
