package com.evnevex.panel.daemon.exception;

import org.restexpress.exception.BadRequestException;

/**
 * ServerManager.create and UserManager.create throw this when a system user with the server id
 * already exists. The BadRequestException base yields HTTP 400.
 */
public class UserExistsException extends BadRequestException implements DaemonException {

    public UserExistsException() {
        super("User already exists");
    }

    public UserExistsException(String message) {
        super(message);
    }

    public UserExistsException(Throwable cause) {
        super(cause);
    }

    public UserExistsException(String message, Throwable cause) {
        super(message, cause);
    }

}
