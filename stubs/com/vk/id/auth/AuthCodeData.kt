// Stand-in for VK ID's AuthCodeData: the authorization code of a sign-in.
package com.vk.id.auth

class AuthCodeData(val code: String)
