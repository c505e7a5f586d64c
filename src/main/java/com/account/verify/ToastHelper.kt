package com.account.verify

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl

object ToastHelper {

    /**
     * Fallback through the SDK context with the default toast look, posted to the main thread;
     * nothing shows for a null or empty message or a missing context.
     */
    private fun showToastSafely(message: String?) {
        if (message == null || TextUtils.isEmpty(message) || SDKImpl.getInstance().context == null) return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(SDKImpl.getInstance().context, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(activity: Activity?, message: String?) {
        // 如果 activity 不可用，直接显示最简 Toast
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            showToastSafely(message)
            return
        }

        // Both toasts are shown on the UI thread, so this works from any thread.
        activity.runOnUiThread {
            showToastOnUi(activity, message)
        }
    }

    // 兼容资源 id 调用
    fun showToastRes(activity: Activity?, resId: Int) {
        // A null activity yields a null message, so nothing is shown.
        showToast(activity, activity?.getString(resId))
    }

    private fun showToastOnUi(activity: Activity, message: String?) {
        val inflater = View.inflate(activity, R.layout.qg_toast, activity.findViewById(R.id.toast_layout))
        val textView = inflater.findViewById<TextView>(android.R.id.message)
        textView.text = message
        val toast = Toast(activity.applicationContext)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = inflater
        toast.show()
    }

    /**
     * Unlike showToast this does not switch threads, so call it on the main thread; it stays up
     * for LENGTH_LONG. The fallback shows the raw markup as plain text.
     */
    fun showHtmlToast(activity: Activity?, message: String?) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            showToastSafely(message)
            return
        }
        val inflater = View.inflate(activity, R.layout.qg_toast, activity.findViewById(R.id.toast_layout))
        val textView = inflater.findViewById<TextView>(android.R.id.message)
        textView.text = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
        val toast = Toast(activity.applicationContext)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = inflater
        toast.show()
    }
}
