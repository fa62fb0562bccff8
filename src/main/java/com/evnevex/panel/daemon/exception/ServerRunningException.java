/*
 * Conflict REST error, tagged as a daemon exception. ServerManager.start raises it when the
 * server's process already answers a liveness check.
 */
package com.evnevex.panel.daemon.exception;

import org.restexpress.exception.ConflictException;

public class ServerRunningException extends ConflictException implements DaemonException {

    public ServerRunningException() {
        super("Server is already running");
    }

    public ServerRunningException(String message) {
        super(message);
    }

    public ServerRunningException(Throwable cause) {
        super(cause);
    }

    public ServerRunningException(String message, Throwable cause) {
        super(message, cause);
    }

}
