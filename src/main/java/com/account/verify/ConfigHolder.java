package com.account.verify;

/**
 * Switches the game sets for login and payment: the second login screen, reporting Google's price
 * instead of the order's, and leaving sandbox orders out of the reports.
 */
public final class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    public boolean useLoginV2;
    public boolean useGooglePrice;
    public boolean skipSandboxOrder;

    private ConfigHolder() {
    }

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }
}
