/*
 * Conflict REST error, tagged as a daemon exception. ServerManager.status and signal raise it when
 * no live process or readable pid is found.
 */
package com.evnevex.panel.daemon.exception;

import org.restexpress.exception.ConflictException;

public class ServerNotRunningException extends ConflictException implements DaemonException {

    public ServerNotRunningException() {
        super("Server is not running");
    }

    public ServerNotRunningException(String message) {
        super(message);
    }

    public ServerNotRunningException(Throwable cause) {
        super(cause);
    }

    public ServerNotRunningException(String message, Throwable cause) {
        super(message, cause);
    }

}
