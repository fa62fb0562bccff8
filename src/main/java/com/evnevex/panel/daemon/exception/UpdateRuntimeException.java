/*
 * Service-level REST error, tagged as a daemon exception; each constructor only forwards to
 * ServiceException.
 */
package com.evnevex.panel.daemon.exception;

import org.restexpress.exception.ServiceException;

public class UpdateRuntimeException extends ServiceException implements DaemonException {

    public UpdateRuntimeException() {
    }

    public UpdateRuntimeException(String message) {
        super(message);
    }

    public UpdateRuntimeException(Throwable cause) {
        super(cause);
    }

    public UpdateRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
