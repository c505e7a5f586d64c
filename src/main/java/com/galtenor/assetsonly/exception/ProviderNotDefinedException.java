/*
 * An unchecked exception carrying only a message, so it needs no throws clause.
 */
package com.galtenor.assetsonly.exception;

public class ProviderNotDefinedException extends RuntimeException {
    public ProviderNotDefinedException(String message) {
        super(message);
    }
}
