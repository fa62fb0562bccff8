/*
 * Service-level REST error, tagged as a daemon exception, raised by ServerManager.create when the
 * directory cannot be made or its owner does not match. The status overloads let a caller pick the
 * HTTP status; the others keep the status from ServiceException.
 */
package com.evnevex.panel.daemon.exception;

import io.netty.handler.codec.http.HttpResponseStatus;

import org.restexpress.exception.ServiceException;

public class ServerCreateException extends ServiceException implements DaemonException {

    /**
     * Passes neither message nor status, so both come from ServiceException's no-argument
     * constructor.
     */
    public ServerCreateException() {
    }

    public ServerCreateException(HttpResponseStatus status) {
        super(status);
    }

    public ServerCreateException(String message) {
        super(message);
    }

    public ServerCreateException(HttpResponseStatus status, String message) {
        super(status, message);
    }

    public ServerCreateException(Throwable cause) {
        super(cause);
    }

    public ServerCreateException(HttpResponseStatus status, Throwable cause) {
        super(status, cause);
    }

    public ServerCreateException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServerCreateException(HttpResponseStatus status, String message, Throwable cause) {
        super(status, message, cause);
    }

}
