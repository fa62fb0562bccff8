/*
 * Bad-request REST error, tagged as a daemon exception. ServerManager.create raises it when the
 * server directory already exists; the no-argument form supplies a default message.
 */
package com.evnevex.panel.daemon.exception;

import org.restexpress.exception.BadRequestException;

public class ServerExistsException extends BadRequestException implements DaemonException {

    public ServerExistsException() {
        super("Server already exists");
    }

    public ServerExistsException(String message) {
        super(message);
    }

    public ServerExistsException(Throwable cause) {
        super(cause);
    }

    public ServerExistsException(String message, Throwable cause) {
        super(message, cause);
    }

}
