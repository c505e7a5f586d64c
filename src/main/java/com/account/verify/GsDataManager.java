/*
 * Holds the login session in static fields behind one INSTANCE, so every caller in the process
 * shares the same user, token, tips and settings. parseLoginData, parseBindData and
 * parseUserCenterData fill that state from JSON strings with Gson. Role info, level, items,
 * agreement, payload, secondary, ready and init data come in through plain setters.
 * buildQGUserData and buildQGUserBindInfo then copy the stored UserData into the public QG beans,
 * and clear drops the user-level part of the state.
 */
package com.account.verify;

import android.util.Log;

import com.google.gson.Gson;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserBindInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.bean.Agreement;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.http.bean.LoginData;
import com.torrora.android.sdk.model.ThirdInfoManager;
import com.torrora.android.sdk.http.bean.UserCenterData;
import com.torrora.android.sdk.http.bean.UserData;
import com.torrora.android.sdk.innerbean.BindInfo;
import com.torrora.android.sdk.innerbean.ThirdInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class GsDataManager {
    public static final GsDataManager INSTANCE = new GsDataManager();

    private static Agreement agreement;
    private static boolean ready;
    private static UserData userData;
    private static String authToken;
    private static String tips;
    /**
     * payload and secondary start as empty strings rather than null, so their getters return ""
     * until a setter replaces them.
     */
    private static String payload = "";
    private static String secondary = "";
    private static UserCenterData userCenterData;
    private static int level = 0;
    /**
     * Starts as an empty list, so getItems returns a list even before setItems is called.
     */
    private static List items = CollectionsKt.emptyList();
    private static QGRoleInfo roleInfo;
    private static long tipsId = 0;
    private static boolean checkRealName = false;
    /**
     * Starts with a default InitData, so getInitData is non-null until setInitData stores
     * something else.
     */
    private static InitData initData = new InitData();
    
    public final String getAuthToken() {
        return authToken;
    }

    public final void setPayload(String v) {
        payload = v;
    }

    public final void setSecondary(String v) {
        secondary = v;
    }

    public final void setInitData(InitData v) {
        initData = v;
    }

    private GsDataManager() {
    }

    public final UserData getUserData() {
        return userData;
    }

    public final String getTips() {
        return tips;
    }

    public final String getPayload() {
        return payload;
    }

    public final String getSecondary() {
        return secondary;
    }

    public final void setReady(boolean ready) {
        GsDataManager.ready = ready;
    }

    public final InitData getInitData() {
        return initData;
    }

    public final UserCenterData getUserCenterData() {
        return userCenterData;
    }

    public final int getLevel() {
        return level;
    }

    public final void setItems(List list) {
        items = list;
    }

    public final List getItems() {
        return items;
    }

    public final void setRoleInfo(QGRoleInfo qgRoleInfo) {
        roleInfo = qgRoleInfo;
    }

    public final void setLevel(int level) {
        GsDataManager.level = level;
    }

    public final long getTipsId() {
        return tipsId;
    }

    public final void setAgreement(Agreement agreement) {
        GsDataManager.agreement = agreement;
    }

    public final Agreement getAgreement() {
        return agreement;
    }

    public final boolean isReady() {
        return ready;
    }

    public final boolean isLoggedIn() {
        // The ternary binds more loosely than &&, so the length is taken only when both userData
        // and authToken are non-null. For example, a stored user with authToken "" gives 0, so the
        // result is false.
        return (userData != null && authToken != null ? authToken.length() : 0) > 0;
    }

    /**
     * Returns true whenever parsing and the follow-up calls finish without throwing, even when
     * Gson yields null and nothing is stored. It returns false only after an exception, which is
     * logged. Fields assigned before the exception keep their new values.
     */
    public final boolean parseLoginData(String dataStr, String openType) {
        try {
            // Malformed JSON makes Gson throw here, so control jumps to the catch before any field
            // is touched.
            LoginData loginData = new Gson().fromJson(dataStr, LoginData.class);
            if (loginData != null) {
                authToken = loginData.getAuthToken();
                userData = loginData.getUserData();
                tips = loginData.getTips();
                // A missing tipsId becomes 0, the same value that clear uses.
                tipsId = loginData.getTipsId() != null ? loginData.getTipsId() : 0L;
                checkRealName = loginData.getCheckRealName();
            }

            // Runs for every parse that gets this far, whether or not this JSON carried a login.
            LastLoginManager.INSTANCE.refreshToken(openType);
            // A third-party login is kept by uid, so the game can switch back to it later.
            if (userData != null && openType.length() > 0 && !"1".equals(openType) && !"13".equals(openType)) {
                // "1" and "13" are the open types that buildQGUserData assigns to guests and to
                // users without an open type of their own, so those logins are not saved here. If
                // nothing earlier has thrown, a null openType throws in the check above, and the
                // method returns false.
                ThirdInfoManager.instance.saveThirdLoginInfo(userData.getUid(), openType, userData.getUsername(), authToken);
            }

            // Reads the stored user again. When this JSON had no login data, the new-user branch
            // acts on a user left from an earlier parse.
            UserData userData = GsDataManager.userData;
            if (userData != null && userData.isNewUser()) {
                String uid = userData.getUid();
                String username = userData.getUsername();
                String userOpenType = userData.getOpenType();
                Log.d("GSDataManager", "new User:" + uid + " " + userOpenType);
                // Concatenating with "" turns a null open type into the text "null" instead of
                // passing null.
                Analytics.reportNewUser(uid, username, "" + userOpenType);
                // The new-user callback fires only when one is registered with SDKImpl.
                if (SDKImpl.getInstance().getNewUserCallback() != null) {
                    SDKImpl.getInstance().getNewUserCallback().succeed(uid, username);
                }
            }

            return true;
        } catch (Exception e) {
            Log.w("GSDataManager", "parseLoginData " + e.getMessage());
            return false;
        }
    }

    /**
     * Resets the user-level fields to their starting values. authToken, agreement, ready, payload,
     * secondary, items and initData keep their current values, so isLoggedIn turns false because
     * userData becomes null.
     */
    public final void clear() {
        userData = null;
        tips = null;
        userCenterData = null;
        level = 0;
        roleInfo = null;
        tipsId = 0L;
        checkRealName = false;
    }

    /**
     * Returns null when no user is stored, otherwise a new QGUserData copied from the stored user.
     * The Unit value only records which branch ran.
     */
    public final QGUserData buildQGUserData() {
        Unit unit;
        QGUserData qgUserData = new QGUserData();
        UserData userdata = INSTANCE.getUserData();
        if (userdata != null) {
            qgUserData.setUid(userdata.getUid());
            qgUserData.setDisplayUid(userdata.getDisplayUid());
            qgUserData.setUserName(userdata.getUsername());
            qgUserData.setToken(userdata.getToken());
            qgUserData.setGuest(userdata.isGuest());
            qgUserData.setNewUser(userdata.isNewUser());
            qgUserData.setPreReg(userdata.isPreRegister());
            // Picks the open type: a non-empty value other than "0" is copied, otherwise guests
            // get "1" and everyone else gets "13". For example, openType "0" with isGuest false
            // gives "13".
            if (userdata.getOpenType() != null && userdata.getOpenType().length() != 0 && !Intrinsics.areEqual(userdata.getOpenType(), "0")) {
                qgUserData.setOpenType(userdata.getOpenType().toString());
            } else if (userdata.isGuest()) {
                qgUserData.setOpenType("1");
            } else {
                qgUserData.setOpenType("13");
            }

            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }

        return unit == null ? null : qgUserData;
    }

    /**
     * Always returns a new QGUserBindInfo. Each login way whose ThirdInfo is present copies its
     * bind flag and account name. Absent entries, or a missing user or BindInfo, leave the bean's
     * own defaults.
     */
    public final QGUserBindInfo buildQGUserBindInfo() {
        QGUserBindInfo qgUserBindInfo = new QGUserBindInfo();
        UserData userData = GsDataManager.userData;
        if (userData != null) {
            BindInfo bindInfo = userData.getBindInfo();
            if (bindInfo != null) {
                ThirdInfo bindFB = bindInfo.getBindFB();
                if (bindFB != null) {
                    qgUserBindInfo.setBindFacebook(bindFB.isBind());
                    qgUserBindInfo.setFbAccountName(bindFB.getOtherAccountName());
                }

                ThirdInfo bindGoogle = bindInfo.getBindGoogle();
                if (bindGoogle != null) {
                    qgUserBindInfo.setBindGoogle(bindGoogle.isBind());
                    qgUserBindInfo.setGoogleAccountName(bindGoogle.getOtherAccountName());
                }

                ThirdInfo bindEmail = bindInfo.getBindEmail();
                if (bindEmail != null) {
                    qgUserBindInfo.setBindEmail(bindEmail.isBind());
                    qgUserBindInfo.setEmailAccountName(bindEmail.getOtherAccountName());
                }

                ThirdInfo bindVK = bindInfo.getBindVK();
                if (bindVK != null) {
                    qgUserBindInfo.setBindVk(bindVK.isBind());
                    qgUserBindInfo.setVkAccountName(bindVK.getOtherAccountName());
                }

                ThirdInfo bindPlay = bindInfo.getBindPlay();
                if (bindPlay != null) {
                    qgUserBindInfo.setBindPlay(bindPlay.isBind());
                    qgUserBindInfo.setPlayAccountName((bindPlay.getOtherAccountName()));
                }

                ThirdInfo bindLine = bindInfo.getBindLine();
                if (bindLine != null) {
                    qgUserBindInfo.setBindLine(bindLine.isBind());
                    qgUserBindInfo.setLineAccountName((bindLine.getOtherAccountName()));
                }

                ThirdInfo bindTwitter = bindInfo.getBindTwitter();
                if (bindTwitter != null) {
                    qgUserBindInfo.setBindTwitter(bindTwitter.isBind());
                    qgUserBindInfo.setTwitterAccountName((bindTwitter.getOtherAccountName()));
                }

                ThirdInfo bindNaver = bindInfo.getBindNaver();
                if (bindNaver != null) {
                    qgUserBindInfo.setBindNaver(bindNaver.isBind());
                    qgUserBindInfo.setNaverAccountName(bindNaver.getOtherAccountName());
                }

                ThirdInfo bd94hi = bindInfo.getBd94hi();
                if (bd94hi != null) {
                    // This entry sets only the bind flag; no account name is copied.
                    qgUserBindInfo.setBind94Hi(bd94hi.isBind());
                }

                ThirdInfo bdTapTap = bindInfo.getBdTapTap();
                if (bdTapTap != null) {
                    qgUserBindInfo.setBindTapTap(bdTapTap.isBind());
                    qgUserBindInfo.setTapTapAccountName(bdTapTap.getOtherAccountName());
                }

                ThirdInfo bdPPID = bindInfo.getBdPPID();
                if (bdPPID != null) {
                    qgUserBindInfo.setBindPPID(bdPPID.isBind());
                    qgUserBindInfo.setPpidAccountName(bdPPID.getOtherAccountName());
                }

                ThirdInfo signApple = bindInfo.getSignApple();
                if (signApple != null) {
                    qgUserBindInfo.setBindApple(signApple.isBind());
                    qgUserBindInfo.setAppleAccountName(signApple.getOtherAccountName());
                }

                ThirdInfo bdTiktok = bindInfo.getBdTiktok();
                if (bdTiktok != null) {
                    qgUserBindInfo.setBindTikTok(bdTiktok.isBind());
                    qgUserBindInfo.setTiktokAccountName(bdTiktok.getOtherAccountName());
                }

                ThirdInfo bdKaKao = bindInfo.getBdKakao();
                if (bdKaKao != null) {
                    qgUserBindInfo.setBindKaKao(bdKaKao.isBind());
                    qgUserBindInfo.setKakaoAccountName(bdKaKao.getOtherAccountName());
                }
            }
        }

        // Phone binding comes from getMobile, not from BindInfo. A non-empty number marks the
        // phone bound, an empty one marks it unbound with "", and null leaves both fields at their
        // defaults.
        UserData userdata = INSTANCE.getUserData();
        if (userdata != null) {
            String mobile = userdata.getMobile();
            if (mobile != null) {
                if (mobile.length() > 0) {
                    qgUserBindInfo.setBindPhone(true);
                    qgUserBindInfo.setPhoneNum(mobile);
                } else {
                    qgUserBindInfo.setBindPhone(false);
                    qgUserBindInfo.setPhoneNum("");
                }
            }
        }

        return qgUserBindInfo;
    }

    /**
     * Replaces the stored user's BindInfo. When no user is stored or Gson yields null, the data is
     * dropped. Parse errors are only logged, and the void return gives callers no way to tell that
     * the update failed.
     */
    public final void parseBindData(String dataStr) {
        try {
            BindInfo bindInfo = (new Gson()).fromJson(dataStr, BindInfo.class);
            if (bindInfo != null && userData != null) {
                userData.setBindInfo(bindInfo);
            }
        } catch (Exception e) {
            Log.w("GSDataManager", "parseBindData " + e.getMessage());
        }

    }

    /**
     * A null parse result keeps the previous UserCenterData and still returns true; only an
     * exception gives false.
     */
    public final boolean parseUserCenterData(String dataStr) {
        try {
            UserCenterData data = new Gson().fromJson(dataStr, UserCenterData.class);
            if (data != null) {
                userCenterData = data;
            }

            return true;
        } catch (Exception e) {
            Log.w("GSDataManager", "parseUserCenterData " + e.getMessage());
            return false;
        }
    }
}
