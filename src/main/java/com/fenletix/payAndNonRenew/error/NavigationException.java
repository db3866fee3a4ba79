/*
 * Checked exception carrying an ErrorInfo; every constructor ends in the (ErrorInfo, cause) one,
 * which takes the message from the ErrorInfo and keeps it for getError.
 */
package com.fenletix.payAndNonRenew.error;

public class NavigationException extends Exception {
    ErrorInfo error;

    public NavigationException(ErrorInfo error) {
        this(error, null);
    }

    public NavigationException(int line, String message) {
        this(new ErrorInfo(line, message));
    }

    /**
     * A null error throws NullPointerException before the field is set.
     */
    public NavigationException(ErrorInfo error, Exception cause) {
        super(error.getMessage(), cause);
        this.error = error;
    }

    public NavigationException(int line, String message, Exception cause) {
        this(new ErrorInfo(line, message), cause);
    }

    public ErrorInfo getError() {
        return error;
    }
}
