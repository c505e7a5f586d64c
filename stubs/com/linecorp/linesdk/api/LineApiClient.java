// Stand-in for the LINE SDK's LineApiClient: logout ends the LINE sign-in in standin.SignIns.
package com.linecorp.linesdk.api;

public interface LineApiClient {
    void logout();
}
