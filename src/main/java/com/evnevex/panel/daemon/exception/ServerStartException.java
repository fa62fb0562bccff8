/*
 * Service-level REST error, tagged as a daemon exception. ServerManager.start raises it when
 * launching fails or no real process id can be recorded.
 */
package com.evnevex.panel.daemon.exception;

import org.restexpress.exception.ServiceException;

public class ServerStartException extends ServiceException implements DaemonException {

    public ServerStartException() {
    }

    public ServerStartException(String message) {
        super(message);
    }

    public ServerStartException(Throwable cause) {
        super(cause);
    }

    public ServerStartException(String message, Throwable cause) {
        super(message, cause);
    }

}
