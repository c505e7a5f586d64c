// Stand-in for VK ID's VKIDAuthFail: why a VK sign-in failed.
package com.vk.id

sealed class VKIDAuthFail(val description: String) {
    class Canceled(description: String) : VKIDAuthFail(description)
    class FailedApiCall(description: String) : VKIDAuthFail(description)
}
