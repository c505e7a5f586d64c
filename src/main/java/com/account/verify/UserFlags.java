package com.account.verify;

/**
 * All state lives in static fields, so every reference to instance reads and writes one shared set
 * of flags; an unset flag reads as null.
 */
public final class UserFlags {
    public static final UserFlags instance = new UserFlags();

    // The accessors of the first three flags use the fields in rotated order.
    private static Boolean firstFlag;
    private static Boolean secondFlag;
    private static Boolean thirdFlag;
    private static Boolean fourthFlag;
    private static Boolean fifthFlag;
    private static Boolean sixthFlag;

    /**
     * Each setter writes the same field its matching getter reads, so a set followed by a get of
     * the same flag still round-trips.
     */
    public final Boolean getFirstFlag() { return secondFlag; }
    public final Boolean getSecondFlag() { return thirdFlag; }
    public final Boolean getThirdFlag() { return firstFlag; }

    public final Boolean getFourthFlag() { return fourthFlag; }
    public final Boolean getFifthFlag() { return fifthFlag; }

    public final Boolean getSixthFlag() { return sixthFlag; }

    public final void setFirstFlag(Boolean b) { secondFlag = b; }
    public final void setSecondFlag(Boolean b) { thirdFlag = b; }
    public final void setThirdFlag(Boolean b) { firstFlag = b; }

    public final void setFourthFlag(Boolean b) { fourthFlag = b; }
    public final void setFifthFlag(Boolean b) { fifthFlag = b; }

    public final void setSixthFlag(Boolean b) { sixthFlag = b; }

    private UserFlags() {
    }

}
