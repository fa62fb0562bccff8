package com.evnevex.panel.daemon.exception;

/**
 * Unchecked. Thrown when the gamepanelio group cannot be found.
 */
public class NoGroupException extends RuntimeException implements DaemonException {

    public NoGroupException() {
        super("No gamepanelio group exists");
    }

    public NoGroupException(String message) {
        super(message);
    }

    public NoGroupException(Throwable cause) {
        super(cause);
    }

    public NoGroupException(String message, Throwable cause) {
        super(message, cause);
    }

}
