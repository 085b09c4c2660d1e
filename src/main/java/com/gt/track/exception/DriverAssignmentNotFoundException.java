package com.gt.track.exception;

/**
 * The driver has no vehicle assigned (code 4404, subCode 1).
 */
public class DriverAssignmentNotFoundException extends GTException {

    public DriverAssignmentNotFoundException() {
        super();
    }
}
