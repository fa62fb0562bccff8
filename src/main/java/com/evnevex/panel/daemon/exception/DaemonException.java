package com.evnevex.panel.daemon.exception;

/**
 * Lets callers recognise every daemon exception whatever its RestExpress base class is.
 */
public interface DaemonException {
    // Marker interface for daemon exceptions
}
