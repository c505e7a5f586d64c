// Stand-in for Singular's SingularLinkHandler: told the deep link a Singular link opened the app with.
package com.singular.sdk;

public interface SingularLinkHandler {
    void onResolved(SingularLinkParams params);
}
