// Stand-in for Google Play Billing's AccountIdentifiers: the obfuscated profile id that the app put
// on the billing flow and that comes back on the Purchase.
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
