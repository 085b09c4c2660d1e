/*
 * A checked exception that is also a ResponseObject and can carry another ResponseObject, supplied
 * through the constructor or the setter.
 */
package framework.core.android.exception;

import framework.core.android.client.ResponseObject;

public class NewResourceException extends Exception implements ResponseObject {

    /**
     * Stays null when the no-argument constructor is used, until setResponseObject is called.
     */
    private ResponseObject responseObject;

    public NewResourceException() {
    }

    public NewResourceException(ResponseObject responseObject) {
        setResponseObject(responseObject);
    }

    public ResponseObject getResponseObject() {
        return this.responseObject;
    }

    public void setResponseObject(ResponseObject responseObject) {
        this.responseObject = responseObject;
    }
}
