package com.ralvelor.platform.dsbridge.bridge.exception;

/**
 * A bridge request came without the bridge version it was written for; the page is answered with
 * the version error.
 */
public class VersionErrorException extends Exception {

    public VersionErrorException(String message) {
        super(message);
    }
}
