package com.fenletix.payAndNonRenew.error;

/**
 * The line and message of a navigation error.
 */
public class ErrorInfo {
    private final int line;
    private final String message;

    /**
     * Both values are fixed at construction.
     */
    public ErrorInfo(int line, String message) {
        this.line = line;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
