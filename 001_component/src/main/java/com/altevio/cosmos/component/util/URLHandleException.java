package com.altevio.cosmos.component.util;

import com.altevio.cosmos.CosmosException;

/**
 * A URL could not be opened, read, written or positioned.
 */
public class URLHandleException extends CosmosException {

    private ErrorCode errorCode;

    /**
     * @param errorCode The error.
     * @param message   Text describing the error.
     */
    public URLHandleException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * @return The error.
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
