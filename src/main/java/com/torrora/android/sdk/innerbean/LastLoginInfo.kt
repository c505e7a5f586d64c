/*
 * Holds the last login state and saved account names as a Gson-mapped record, and prints itself as
 * JSON.
 */
package com.torrora.android.sdk.innerbean

import com.google.gson.Gson
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; keys absent
 * from the JSON keep these defaults.
 */
data class LastLoginInfo(
        @SerializedName("AuthLogin")
        var authLogin:Boolean = false,
        @SerializedName("LastOpenType")
        var lastOpenType:String="",
        @SerializedName("LastLoginToken")
        var lastAuthToken:String = "",
        @SerializedName("LastUserName")
        var lastUserName:String="",
        @SerializedName("HistoryAccount")
        @JsonAdapter(HistoryAccountTypeAdapter::class)
        var historyAccount:ArrayList<String> = ArrayList()
) {
    override fun toString(): String {
        // Output keys follow the @SerializedName names, and historyAccount is written through its
        // @JsonAdapter.
        return Gson().toJson(this)
    }
}
