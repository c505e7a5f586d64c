// Stand-in for VK ID's AccessToken: the token and user id of a VK sign-in.
package com.vk.id

class AccessToken(val token: String, val userID: Long)
