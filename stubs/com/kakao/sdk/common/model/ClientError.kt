// Stand-in for the Kakao SDK's ClientError and ClientErrorCause: an error on the app's side, such
// as the user cancelling the login.
package com.kakao.sdk.common.model

class ClientError(val reason: ClientErrorCause, message: String? = null) : Exception(message)

enum class ClientErrorCause {
    Cancelled, Unknown
}
