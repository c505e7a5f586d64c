/*
 * Keeps one shared in-memory record of the last login (open type, auth token, user name and
 * account history), read once from AgreementPrefs and written back through saveLastLoginInfo. The
 * record is built lazily on the first getLastLoginInfo call, and every mutator edits that same
 * object before saving it. refreshToken copies the current session from GsDataManager into the
 * record, while removeHistoryAccount and clearLastLogin blank the token or name.
 */
package com.account.verify;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;


import android.util.Log;

import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.http.bean.UserData;
import com.torrora.android.sdk.innerbean.LastLoginInfo;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.List;


import com.google.gson.Gson;

public final class LastLoginManager {
    public static final LastLoginManager INSTANCE = new LastLoginManager();

    // 懒加载上次登录信息
    private static final Lazy lastLoginInfoLazy = LazyKt.lazy(
        LastLoginInfoLoader.INSTANCE
    );

    /**
     * Every caller gets the same object from the lazy holder, so changes made by one method are
     * seen by the next until the process ends.
     */
    public LastLoginInfo getLastLoginInfo() {
        Object value = lastLoginInfoLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (LastLoginInfo) value;
    }

    /**
     * The Function0 passed to lazy; it runs on the first getValue only, reading the stored text
     * and turning it into a record.
     */
    private static final class LastLoginInfoLoader extends Lambda implements Function0 {
        public static final LastLoginInfoLoader INSTANCE = new LastLoginInfoLoader();

        LastLoginInfoLoader() {
            super(0);
        }

        @Override
        public final LastLoginInfo invoke() {
            LastLoginInfo lastLoginInfo;
            Gson gson = new Gson();
            String lastLoginInfoStr = AgreementPrefs.load(SDKImpl.getInstance().getContext());

            // Blank stored text skips parsing and gives a fresh default record.
            if (StringsKt.isBlank(lastLoginInfoStr)) {
                lastLoginInfo = new LastLoginInfo();
            } else {
                try {
                    LastLoginInfo info = gson.fromJson(lastLoginInfoStr, LastLoginInfo.class);

                    // The parsed value is kept as is unless a token exists but the user name is
                    // empty. Then the name comes from getHistoryAccount() through CollectionsKt.firstOrNull, and null
                    // becomes "".
                    if (info.getLastAuthToken().length() <= 0 || info.getLastUserName().length() != 0) {
                        lastLoginInfo = info;
                    } else {
                        // Example: token "abc", name "", history ["amy","bob"] gives the name
                        // "amy"; an empty history gives "".
                        String lastUserName = CollectionsKt.firstOrNull(info.getHistoryAccount());
                        lastLoginInfo = info;
                        if (lastUserName == null) {
                            lastUserName = "";
                        }
                        lastLoginInfo.setLastUserName(lastUserName);
                    }
                } catch (Exception e) {
                    // Any failure while parsing or reading fields falls back to a fresh record,
                    // including a null result from fromJson, which throws at the token check.
                    e.printStackTrace();
                    lastLoginInfo = new LastLoginInfo();
                }
            }
            return lastLoginInfo;
        }
    }

    /**
     * Does nothing unless GsDataManager reports a login. An empty openType is replaced by the
     * stored open type, or failing that by the current user's, or else by "".
     */
    public void refreshToken(String openType) {
        boolean isLogin = GsDataManager.INSTANCE.isLoggedIn();
        if (!isLogin) {
            Log.d("GSLastManager", "is not Login");
            return;
        }

        LastLoginInfo info = getLastLoginInfo();
        // authLogin is true only when the caller passed an empty openType.
        info.setAuthLogin(openType.length() == 0);
        if (openType.length() == 0) {
            if (info.getLastOpenType().length() == 0) {
                UserData userData = GsDataManager.INSTANCE.getUserData();
                openType = userData != null ? userData.getOpenType() : null;
                if (openType == null) {
                    openType = "";
                }
            } else {
                openType = info.getLastOpenType();
            }
        }

        info.setLastOpenType(openType != null ? openType : "");
        String authToken = GsDataManager.INSTANCE.getAuthToken();
        info.setLastAuthToken(authToken != null ? authToken : "");

        UserData userData = GsDataManager.INSTANCE.getUserData();
        if (userData != null) {
            String username = userData.getUsername();
            if (username != null) {
                info.setLastUserName(username);

                // Puts the username at the front of the history and removes one earlier copy, so
                // the list stays most recent first.
                if (info.getHistoryAccount().isEmpty()) {
                    info.getHistoryAccount().add(username);
                } else {
                    info.getHistoryAccount().remove(username);
                    info.getHistoryAccount().add(0, username);
                }

                // Keeps at most ten names: with eleven, subList(10, 11).clear() drops the oldest
                // entry from the backing list.
                if (info.getHistoryAccount().size() > 10) {
                    List<String> subList = info.getHistoryAccount().subList(10, info.getHistoryAccount().size());
                    subList.clear();
                }
            }
        }

        QGLog.d("GSLastManager", "refreshToken: " + info);
        saveLastLoginInfo();
    }

    /**
     * The token is blanked only when the removed name is the last user, but the last user name
     * itself stays. The name is then dropped from the history and the record is saved.
     */
    public void removeHistoryAccount(String nameToDelete) {
        Intrinsics.checkNotNullParameter(nameToDelete, "nameToDelete");
        LastLoginInfo lastLoginInfo = getLastLoginInfo();
        if (Intrinsics.areEqual(lastLoginInfo.getLastUserName(), nameToDelete)) {
            lastLoginInfo.setLastAuthToken("");
        }

        lastLoginInfo.getHistoryAccount().remove(nameToDelete);

        saveLastLoginInfo();
    }

    /**
     * Forgets the token and user name but keeps the history and open type.
     */
    public void clearLastLogin() {
        LastLoginInfo lastLoginInfo = getLastLoginInfo();
        lastLoginInfo.setLastAuthToken("");
        lastLoginInfo.setLastUserName("");
        saveLastLoginInfo();
    }

    /**
     * Stores the toString form of the shared record. The loader later parses that text with Gson,
     * and if it cannot be read as LastLoginInfo the loader falls back to a fresh record.
     */
    public final void saveLastLoginInfo() {
        LastLoginInfo lastLoginInfo = getLastLoginInfo();
        QGLog.d("GSLastManager", "saveLastLoginInfo: " + lastLoginInfo);
        AgreementPrefs.save(SDKImpl.getInstance().getContext(), lastLoginInfo.toString());
    }

    private LastLoginManager() {
    }
}
