package com.beltevio.royaliptv

// What the player's HTTP requests use
class Configuration {
    fun getUserAgent(): String = "IPTVPlayer"

    fun getConnectTimeout(): Int = 8000

    fun getReadTimeout(): Int = 8000
}
