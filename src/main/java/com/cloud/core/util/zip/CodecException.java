/*
 * Unchecked exception the zip codec throws when envelope bytes or inflation are invalid.
 */
package com.cloud.core.util.zip;

public final class CodecException extends RuntimeException {
    public CodecException(String message) {
        super(message);
    }
}
