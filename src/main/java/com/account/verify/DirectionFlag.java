/*
 * Keeps one static int for the whole process, set to 1 when closeGuide is true and -1 otherwise.
 */
package com.account.verify;

/** In-memory flag: 0 until set, then 1 or -1. */
public final class DirectionFlag {
    public static final DirectionFlag INSTANCE = new DirectionFlag();

    private static int direction;

    private DirectionFlag() {}

    public void setDirection(boolean closeGuide) {
        direction = closeGuide ? 1 : -1;
    }
}
