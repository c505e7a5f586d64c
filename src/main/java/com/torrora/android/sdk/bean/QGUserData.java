/*
 * The logged-in user as the game sees it: ids, name, the token its server checks, and how the
 * account signed in (open type).
 */
package com.torrora.android.sdk.bean;

/**
 * Holds the logged-in user's fields, set one by one through setters with no checks. Text fields
 * stay null until set, and the flags stay false until set.
 */
public class QGUserData {
    private String uid;
    private String displayUid;
    private String userName;
    private String token;
    private boolean guest;
    private boolean newUser;
    private boolean preReg;
    /**
     * The open type is kept as text, such as "6" or "8", matching the sign-in codes used
     * elsewhere.
     */
    private String openType;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }

    public String getDisplayUid() { return displayUid; }
    public void setDisplayUid(String displayUid) { this.displayUid = displayUid; }

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    public boolean isGuest() { return guest; }
    public void setGuest(boolean guest) { this.guest = guest; }

    public boolean isNewUser() { return newUser; }
    public void setNewUser(boolean newUser) { this.newUser = newUser; }

    public boolean isPreReg() { return preReg; }
    public void setPreReg(boolean preReg) { this.preReg = preReg; }

    public String getOpenType() { return openType; }
    public void setOpenType(String openType) { this.openType = openType; }

    @Override
    public String toString() {
        // Leaves out the token, displayUid and preReg, so a logged line does not carry the token.
        return "uid=" + uid + "/userName=" + userName + "/openType=" + openType + "/guest=" + guest + "/newUser=" + newUser;
    }
}
