package com.drabevan.reactor.internal;

/**
 * A failed status: a failure reply from the server, or one raised locally (request timeout,
 * connection closed by the user). Carries the exception name and optional exception data.
 */
public class ErrorStatus extends FailureStatus {

    public ErrorStatus() {}

    public ErrorStatus(String exceptionName) {
        super(exceptionName);
    }
}
