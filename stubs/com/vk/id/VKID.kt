// Stand-in for VK ID's VKID: init must run before instance is used; authorize takes the VK outcome
// the run queued in standin.SignIns (the account id must be numeric, as VK user ids are) and calls
// back on the main thread.
package com.vk.id

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.vk.id.auth.VKIDAuthCallback
import standin.MainThread
import standin.SignIns

class VKID private constructor() {
    fun authorize(lifecycleOwner: LifecycleOwner, callback: VKIDAuthCallback) {
        val outcome = SignIns.next(SignIns.VK)
        MainThread.post {
            when {
                outcome.isAccount -> callback.onAuth(AccessToken(outcome.token.orEmpty(), outcome.id.toLong()))
                outcome.isCancel -> callback.onFail(VKIDAuthFail.Canceled(outcome.message.orEmpty()))
                else -> callback.onFail(VKIDAuthFail.FailedApiCall(outcome.message.orEmpty()))
            }
        }
    }

    companion object {
        private var vkid: VKID? = null

        val instance: VKID
            get() = vkid ?: throw IllegalStateException("VKID.init was not called")

        fun init(context: Context) {
            vkid = VKID()
        }
    }
}
