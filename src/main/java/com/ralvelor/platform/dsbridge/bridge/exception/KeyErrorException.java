package com.ralvelor.platform.dsbridge.bridge.exception;

/**
 * A bridge request came without the page's app key; the page is answered "unauthorized".
 */
public class KeyErrorException extends Exception {

    public KeyErrorException(String message) {
        super(message);
    }
}
