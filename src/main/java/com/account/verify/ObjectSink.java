package com.account.verify;

/**
 * Accepts a value and discards it.
 */
public abstract class ObjectSink {
    /**
     * Intentionally empty; the call has no effect.
     */
    public static void consume(Object value) {
    }
}
