/*
 * Runs a VK ID sign-in inside its own activity and returns the outcome to the caller as an
 * activity result. Callers set up the SDK once with initialize, then call start. onCreate shows a
 * loading view and begins authorization at once, and the VKIDAuthCallback ends the activity with
 * success, cancel or failure.
 */
package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.vk.id.AccessToken
import com.vk.id.VKID
import com.vk.id.VKIDAuthFail
import com.vk.id.auth.AuthCodeData
import com.vk.id.auth.VKIDAuthCallback

class VKLoginHelper : BaseActivity() {

    companion object {

        @JvmStatic
        fun initialize(application: Application) {
            // A missing VK ID library, or any exception from VKID.init, is only logged, so the app
            // keeps running without VK login.
            try {
                Class.forName("com.vk.id.VKID")
                VKID.init(application)
            } catch (e: Exception) {
                Log.d("GSVKLogin", "exception ${e.message}")
            }
        }

        fun start(activity: Activity) {
            // The caller must match request code 1211 in its onActivityResult to read this
            // activity's result.
            activity.startActivityForResult(Intent(activity, VKLoginHelper::class.java), 1211)
        }
    }

    fun authorize(context: FragmentActivity) {
        VKID.instance.authorize(context, object : VKIDAuthCallback {
            override fun onAuth(accessToken: AccessToken) {
                val userid = accessToken.userID
                val token = accessToken.token
                Log.d("GSVKLogin", "onSuccess userid=$userid")
                // The result intent carries the user id under "uid" and the token under "token"
                // for the caller.
                val intent = Intent()
                intent.putExtra("uid", userid)
                intent.putExtra("token", token)
                finishWithOK(intent)
            }

            override fun onAuthCode(data: AuthCodeData, isCompletion: Boolean) {
                super.onAuthCode(data, isCompletion)
            }

            override fun onFail(fail: VKIDAuthFail) {
                // A user cancel is kept apart from other failures, which pass their description
                // on.
                if (fail is VKIDAuthFail.Canceled) {
                    Log.d("GSVKLogin", "cancel")
                    finishWithCancel()
                } else {
                    Log.w("GSVKLogin", "error ${fail.description}")
                    finishWithFail(fail.description)
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        showLoading("")
        authorize(this)
    }
}
