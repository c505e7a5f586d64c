package com.account.verify

/**
 * The rules of the account forms: an email address, a password of 6 to 20 characters and the
 * 6-digit code the server sends by email.
 */
object Validator {
    private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    private val CODE = Regex("\\d{6}")

    fun isValidEmail(email: String?): Boolean = email != null && EMAIL.matches(email)

    fun isValidPassword(password: String?): Boolean = password != null && password.length in 6..20

    fun isValidCode(code: String?): Boolean = code != null && CODE.matches(code)
}
