/*
 * REST not-found error, tagged as a daemon exception, for a server with no process. The
 * no-argument form supplies a default message; the other constructors forward unchanged.
 */
package com.evnevex.panel.daemon.exception;

import org.restexpress.exception.NotFoundException;

public class ProcessNotFoundException extends NotFoundException implements DaemonException {

    public ProcessNotFoundException() {
        super("No process found for this server");
    }

    public ProcessNotFoundException(String message) {
        super(message);
    }

    public ProcessNotFoundException(Throwable cause) {
        super(cause);
    }

    public ProcessNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}
