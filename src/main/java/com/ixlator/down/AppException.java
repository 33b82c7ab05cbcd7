package com.ixlator.down;

/**
 * Just ordinary exception
 */
public class AppException extends Exception {
    /**
     * Constructor with {@link Exception#Exception(String)} standard usage
     *
     * @param message Description of exception
     */
    AppException(String message) {
        // The message is returned by getMessage().
        super(message);
    }
}
