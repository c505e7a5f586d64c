// Stand-in for Naver Login's NidOAuthErrorCode (the codes the stand-in reports).
package com.navercorp.nid.oauth;

public enum NidOAuthErrorCode {
    NONE, CLIENT_USER_CANCEL, ERROR_NO_CATAGORIZED
}
