package com.gt.track.exception;

/**
 * Error reported by the server ({code, subCode, message}) or raised by the app; its message is the
 * error message.
 */
public class GTException extends AbstractGTException {

    public GTException() {
        super();
    }

    public GTException(String message) {
        super(message);
    }

    public void setMessage(String message) {
        setErrorMessage(message);
    }

    @Override
    public String getMessage() {
        return getErrorMessage();
    }
}
