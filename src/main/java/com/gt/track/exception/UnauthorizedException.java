package com.gt.track.exception;

/**
 * The server refused the stored credentials with a plain HTTP 401. It is a sibling of GTException,
 * not a subclass: LoginTask, UnauthorizedCallback and GTClientImpl test for GTException first and
 * for this exception in a later branch.
 */
public class UnauthorizedException extends AbstractGTException {

    public UnauthorizedException() {
        super();
    }
}
