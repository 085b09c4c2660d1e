package framework.core.android.exception;

import framework.core.android.client.ResponseObject;

/**
 * Failure reported by a cloud task: the exception behind it, the HTTP status code and the response
 * body, as far as they are known.
 */
public class BaseException extends Exception implements ResponseObject {

    private Exception exception;
    private int statusCode;
    private ResponseObject responseObject;

    public BaseException() {
    }

    public BaseException(Exception exception) {
        super(exception);
        setException(exception);
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public ResponseObject getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(ResponseObject responseObject) {
        this.responseObject = responseObject;
    }
}
