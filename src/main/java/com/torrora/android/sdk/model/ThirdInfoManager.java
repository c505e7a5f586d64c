/*
 * Keeps third-party login records in the "gs_common_prefs" preferences, accessed through
 * AgreementPrefs with the SDK context. Login records form a JSON list of ThirdLoginInfo under
 * "thirdLoginInfoV2", keyed by uid. Each public method loads the whole list with Gson, and the
 * methods that change it write the whole list back. Bind info is a separate single JSON object
 * under "bindThirdInfo", overwritten on each save. The class is a singleton reached through
 * instance.
 */
package com.torrora.android.sdk.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.innerbean.ThirdLoginInfo;
import com.torrora.android.sdk.utils.log.QGLog;
import com.account.verify.AgreementPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public final class ThirdInfoManager {
    public static final ThirdInfoManager instance = new ThirdInfoManager();

    private ThirdInfoManager() {
    }



    /**
     * Replaces the stored list wholesale, so any entry left out of list is lost.
     */
    private final void saveThirdLoginInfoList(List<ThirdLoginInfo> list) {
        String json = new Gson().toJson(list);
        Log.d("GSThirdLoginInfoManager", "saveThirdLoginInfo: " + list.size() + " entries");
        Context context = SDKImpl.getInstance().getContext();
        AgreementPrefs.putPref(context, "gs_common_prefs", "thirdLoginInfoV2", json);
    }

    private final List<ThirdLoginInfo> loadThirdLoginInfoList() {
        // When nothing is stored the default "[]" parses to an empty list. Callers still guard
        // against a null result from Gson.
        String info = AgreementPrefs.getPref(SDKImpl.getInstance().getContext(), "gs_common_prefs", "thirdLoginInfoV2", "[]");
        QGLog.d("GSThirdLoginInfoManager", "getThirdLoginInfoList");
        return new Gson().fromJson(info, new TypeToken<List<ThirdLoginInfo>>() {}.getType());
    }



    public final void saveThirdLoginInfo(String uid, String openType, String otherAccountName, String authToken) {
        // The new record replaces any stored record with the same uid.
        ThirdLoginInfo model = new ThirdLoginInfo(uid, openType, otherAccountName, authToken);
        List<ThirdLoginInfo> modelList = loadThirdLoginInfoList();
        // Work on a mutable copy of the stored list
        modelList = modelList != null ? new ArrayList<>(modelList) : new ArrayList<>();

        // Finds the first entry whose uid equals the new one. Objects.equals is used, so a null
        // uid matches a null uid.
        int removeIdx = -1;
        int index = 0;
        for (Object item : modelList) {
            if (Objects.equals(((ThirdLoginInfo) item).getUid(), model.getUid())) {
                removeIdx = index;
                break ;
            }
            index++;
        }

        // The old entry is removed and the new one is appended, so the latest save is last. For
        // example, [uid 1, uid 2] saved with uid 1 becomes [uid 2, new uid 1]. As long as entries
        // arrive only through this method, each uid appears at most once.
        if (removeIdx != -1) {
            modelList.remove(removeIdx);
        }

        modelList.add(model);

        saveThirdLoginInfoList(modelList);
    }



    public final ThirdLoginInfo getThirdLoginInfo(String uid) {
        // A linear scan that returns the first entry with an equal uid. It returns null when no
        // entry matches or the stored list parses to null.
        List<ThirdLoginInfo> infoList = loadThirdLoginInfoList();
        if (infoList == null) {
            return null;
        }
        Iterator iterator = infoList.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            ThirdLoginInfo it = (ThirdLoginInfo) element;
            if (Objects.equals( it.getUid(), uid)) {
                return (ThirdLoginInfo) element;
            }
        }
        return null;
    }

    public final void saveThirdBindInfo(String userOpenId, String otherAccountName, String openType, String accessToken, String appToken) {
        try {
            // JSONObject.put declares the checked JSONException, and the catch rethrows it through
            // sneakyThrow without wrapping.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("openType", openType);
            jsonObject.put("userOpenId", userOpenId);
            jsonObject.put("otherAccountName", otherAccountName);
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("appToken", appToken);
            Log.d("GSThirdLoginInfoManager", "saveThirdBindInfo: " + openType);
            Context context = SDKImpl.getInstance().getContext();
            String info = jsonObject.toString();
            // Only one bind record is kept, and each call replaces the previous one.
            AgreementPrefs.putPref(context, "gs_common_prefs", "bindThirdInfo", info);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void removeThirdLoginInfo(String uid) {
        Log.d("GSThirdLoginInfoManager", "removeThirdLoginInfo: " + uid);
        List<ThirdLoginInfo> modelList = loadThirdLoginInfoList();
        // Work on a mutable copy of the stored list
        modelList = modelList != null ? new ArrayList<>(modelList) : new ArrayList<>();

        // Only the first entry with an equal uid is removed.
        int removeIdx = -1;
        int index = 0;
        for (Object item : modelList) {

            ThirdLoginInfo it = (ThirdLoginInfo) item;
            if (Objects.equals( it.getUid(), uid)) {
                removeIdx = index;
                break ;
            }
            index++;
        }

        // The list is written back only when an entry was removed. A uid that is not found leaves
        // storage untouched.
        if (removeIdx != -1) {
            modelList.remove(removeIdx);
            saveThirdLoginInfoList(modelList);
        } else {
            Log.d("GSThirdLoginInfoManager", "not found third login info for " + uid);
        }
    }

    // Rethrows the given exception unchanged, checked or not
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception pass as unchecked. The RuntimeException
        // return type lets callers write "throw sneakyThrow(...)" so the compiler sees that branch
        // end.
        throw (T) thrown;
    }
}
