package com.gt.track.exception;

/**
 * The server refused the stored credentials (HTTP 401 or code 4401).
 */
public class UnauthorizedException extends GTException {

    public UnauthorizedException() {
        super();
    }
}
