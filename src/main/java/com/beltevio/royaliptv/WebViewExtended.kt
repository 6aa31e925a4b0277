package com.beltevio.royaliptv

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

// The portal's WebView, inflated from the layout and driven by VideoPlayerActivity
class WebViewExtended(context: Context, attrs: AttributeSet) : WebView(context, attrs)
