/*
 * Unchecked error, tagged as a daemon exception, for when no child process id can be found.
 * ServerManager.findRealProcessId catches it and retries. The constructors only forward to
 * RuntimeException.
 */
package com.evnevex.panel.daemon.exception;

public class NoChildPidException extends RuntimeException implements DaemonException {

    public NoChildPidException() {
    }

    public NoChildPidException(String message) {
        super(message);
    }

    public NoChildPidException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoChildPidException(Throwable cause) {
        super(cause);
    }

    public NoChildPidException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
