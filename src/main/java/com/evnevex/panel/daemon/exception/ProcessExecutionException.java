package com.evnevex.panel.daemon.exception;

/**
 * Unchecked. Thrown when a host command cannot be run or ends with a non-zero exit code, which
 * getExitCode returns (-1 when there is none, as when the command could not be run or stalled).
 */
public class ProcessExecutionException extends RuntimeException implements DaemonException {

    private int exitCode = -1;

    public ProcessExecutionException(int exitCode) {
        super("Process exited with code " + exitCode);
        this.exitCode = exitCode;
    }

    public ProcessExecutionException(int exitCode, String message) {
        super(message + " (exit code " + exitCode + ")");
        this.exitCode = exitCode;
    }

    public ProcessExecutionException(String message) {
        super(message);
    }

    public ProcessExecutionException(Throwable cause) {
        super(cause);
    }

    public ProcessExecutionException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getExitCode() {
        return exitCode;
    }

}
