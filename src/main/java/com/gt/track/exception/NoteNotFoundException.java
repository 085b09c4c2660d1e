package com.gt.track.exception;

/**
 * The vehicle has no note (code 44041).
 */
public class NoteNotFoundException extends GTException {

    public NoteNotFoundException() {
        super();
    }
}
