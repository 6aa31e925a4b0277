package com.beltevio.royaliptv

import android.content.Context

// The object the portal's JavaScript sees as `Android`
class WebAppInterface(private val context: Context)
