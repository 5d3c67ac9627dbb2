/*
 * Unchecked exception whose only behaviour is passing its message to RuntimeException.
 */
package com.privelix.sdkMethod;

public class QuitExceptionHandler extends RuntimeException {

    public QuitExceptionHandler(String msg) {
        super(msg);
    }
}
