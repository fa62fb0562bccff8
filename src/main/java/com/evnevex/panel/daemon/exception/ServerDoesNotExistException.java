/*
 * REST not-found error, tagged as a daemon exception. ServerManager.delete raises it when the
 * server directory is absent, and the no-argument form supplies a default message.
 */
package com.evnevex.panel.daemon.exception;

import org.restexpress.exception.NotFoundException;

public class ServerDoesNotExistException extends NotFoundException implements DaemonException {

    public ServerDoesNotExistException() {
        super("Server does not exist");
    }

    public ServerDoesNotExistException(String message) {
        super(message);
    }

    public ServerDoesNotExistException(Throwable cause) {
        super(cause);
    }

    public ServerDoesNotExistException(String message, Throwable cause) {
        super(message, cause);
    }

}
