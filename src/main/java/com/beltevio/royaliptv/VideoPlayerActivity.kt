/*
 * Plays streams picked from a local HTML menu shown in a WebView, using an ExoPlayer PlayerView in
 * the same layout. When the page navigates to a link, shouldOverrideUrlLoading hands the URL to
 * loadVideo, which builds a source with getMediaSource and remembers the URL in lastUrl so the
 * player listener can prepare it again. Remote-control keys go through dispatchKeyEvent, which
 * seeks, toggles play and pause, changes volume or forwards keys to the page as letter keys.
 * mediaPlayState stays null until the first loadVideo and gates every player action. The player is
 * created and released in lifecycle callbacks chosen by API level, and its position and autoplay
 * flag are kept across release and saved instance state.
 */
package com.beltevio.royaliptv

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util

/**
 * Also serves as the click listener that updateButtonVisibilities attaches to the settings icon.
 */
class VideoPlayerActivity : Activity(), View.OnClickListener {
    /**
     * Null until initializePlayer runs and again after releasePlayer; the key handlers and
     * loadVideo dereference it with !!, so they assume a live player.
     */
    private var player: SimpleExoPlayer? = null

    /**
     * Set by the first long-press down event of DPAD_LEFT or DPAD_RIGHT and cleared by any key-up,
     * so the repeat events that follow keep seeking in 5 s steps until the key is released.
     */
    var longPressed:Boolean=false

    var webView: WebViewExtended? = null

    private val playerView: PlayerView by lazy { findViewById<PlayerView>(R.id.player_view) }

    /**
     * Intent extra read by initializePlayer: a missing extra or "default" selects adaptive
     * selection, "random" selects random selection, and any other value leaves trackSelector as it
     * was.
     */
    private val ABR_ALGORITHM_EXTRA = "abr_algorithm"
    private val ABR_ALGORITHM_DEFAULT = "default"
    private val ABR_ALGORITHM_RANDOM = "random"

    private var mediaDataSourceFactory: DataSource.Factory? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Set false in onCreate, copied from the player in releasePlayer and applied to the next
     * player by initializePlayer.
     */
    private var shouldAutoPlay: Boolean = true
    /**
     * Null until loadVideo sets it true; after that it mirrors whether playback was last
     * requested, and every seek and play/pause handler checks it for null so these keys do nothing
     * before a stream is chosen.
     */
    private var mediaPlayState: Boolean? = null

    /**
     * Captured from the selector just before the player is released.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Compared by identity in onTracksChanged, so the unsupported-track toasts appear once for
     * each new track set and not on every callback.
     */
    private var lastSeenTrackGroupArray: TrackGroupArray? = null

    /**
     * Starts empty and is set only when the page picks a stream; the listener prepares it again on
     * STATE_IDLE and STATE_ENDED.
     */
    private var lastUrl = ""

    private val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }
    private val ivSettings: ImageView by lazy { findViewById<ImageView>(R.id.settings) }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity.
     */
    private var handler: Handler = Handler()

    private var config = Configuration()
    /**
     * False once the page has picked a stream, true again whenever a key hands focus back to the
     * web view.
     */
    private var webViewShowState: Boolean = true
    /**
     * Result of Util.inferContentType from the last getMediaSource call, -1 before any stream;
     * every play/pause toggle is skipped while it equals C.TYPE_HLS.
     */
    private var mediaType = -1

    /**
     * Bundle keys written by onSaveInstanceState and read back by onCreate.
     */
    companion object {
        private const val KEY_PLAY_WHEN_READY = "play_when_ready"
        private const val KEY_WINDOW = "window"
        private const val KEY_POSITION = "position"
    }


    /**
     * These three values are restored in onCreate, refreshed from the live player by
     * updateStartPosition and saved by onSaveInstanceState; the key handlers also change
     * playWhenReady.
     */
    private var playWhenReady = false
    private var currentWindow = 0
    private var playbackPosition: Long = 0


    /**
     * Restores saved playback values and sets up the web menu; the player itself is built later,
     * in onStart or onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        savedInstanceState?.let { bundle ->
            playWhenReady = bundle.getBoolean(KEY_PLAY_WHEN_READY)
            currentWindow = bundle.getInt(KEY_WINDOW)
            playbackPosition = bundle.getLong(KEY_POSITION)
        }

        // Keeps a freshly created player paused; loadVideo requests playback once a stream is
        // chosen.
        shouldAutoPlay = false
        mediaDataSourceFactory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"))


        webView = findViewById(R.id.webView)

        // JavaScript and DOM storage let the page script run, wide viewport with overview mode
        // fits the page to the screen, and the two file-URL flags let scripts of a page loaded
        // from a file URL read other file URLs and, with the universal flag, content from any
        // origin.
        webView!!.settings.apply {

            javaScriptEnabled = true
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            setAppCachePath(cacheDir.path)
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true

        }

        // Drops cached resources, disk files included, so the menu is not built from stale copies.
        webView!!.clearCache(true)

        // Posted so the focus request runs after onCreate returns and the layout has been
        // attached.
        handler.post(object : Runnable {
            override fun run() {
                webView!!.requestFocus()
            }
        })

        // Links opened from the web UI are played as streams instead of being navigated to
        webView!!.webViewClient = object : WebViewClient() {
            // Returning true keeps the WebView on its current page; focus moves to the player, and
            // URLs containing the address checked below are neither played nor navigated to.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                webViewShowState = false
                playerView!!.requestFocus()
                if (!url!!.contains("http://www.tvportal.example")) {
                    loadVideo(url)
                    lastUrl = url
                }
                return true
            }
        }

        // Leaves page areas without their own background see-through, so whatever is drawn behind
        // the web view stays visible.
        webView!!.setBackgroundColor(Color.TRANSPARENT)

        webView!!.loadUrl("file:///android_asset/www/index.html")

        webView!!.setVisibility(View.VISIBLE)

        // Page scripts reach WebAppInterface through the global name Android.
        webView!!.addJavascriptInterface(WebAppInterface(this), "Android")

    }

    /**
     * Treats every key event as consumed by returning true. On key-down a first switch runs player
     * actions and then gives focus back to the web view; if the web view now holds focus the event
     * goes to normal dispatch and the method returns, otherwise a second switch runs. On key-up
     * the long-press flag is cleared, a third switch handles media, volume and colour keys, and
     * the event also goes to normal dispatch. Events with any other action are consumed unhandled.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {

        if (event!!.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {


                    // The system flags one repeat event as the long press; that event seeks and
                    // sets longPressed, and later repeats take the else branch while the key is
                    // held.
                    if (event.isLongPress()) {
                        if (mediaPlayState != null) {
                            // Steps back 5 s and clamps at the start: at 12000 ms the seek goes to
                            // 7000, at 3200 ms the result -1800 is clamped to 0.
                            var seekpos: Long = (player!!.contentPosition - 5000)
                            if (seekpos <= 0)
                                seekpos = 0
                            player?.seekTo(seekpos)

                            findViewById<ConstraintLayout>(R.id.root).requestFocus();
                            playerView!!.setUseController(true)
                            playerView!!.showController()
                        }
                        longPressed=true
                    }

                    else if (longPressed && mediaPlayState != null) {
                        var seekpos: Long = (player!!.contentPosition - 5000)
                        if (seekpos <= 0)
                            seekpos = 0
                        player?.seekTo(seekpos)

                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(true)
                        playerView!!.showController()
                    }


                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (event.isLongPress()) {
                        if (mediaPlayState != null) {
                            // Starts from the duration and uses position + 5000 only when it is
                            // smaller, so the seek never passes the end: duration 60000 and
                            // position 57000 give 62000, which is not smaller, so the seek goes to
                            // 60000.
                            var seekpos = player!!.duration

                            if (player!!.contentPosition + 5000 < seekpos)
                                seekpos = player!!.contentPosition + 5000
                            player?.seekTo(seekpos)

                            findViewById<ConstraintLayout>(R.id.root).requestFocus();
                            playerView!!.setUseController(true)
                            playerView!!.showController()
                            // A synthetic DPAD_RIGHT down event is also handed to the page so its
                            // own script sees the key.
                            webView!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
                        }
                        longPressed=true
                    }
                    else if (longPressed && mediaPlayState != null) {
                        var seekpos = player!!.duration

                        if (player!!.contentPosition + 5000 < seekpos)
                            seekpos = player!!.contentPosition + 5000
                        player?.seekTo(seekpos)

                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(true)
                        playerView!!.showController()
                        webView!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))

                    }

                }

                // Fast-forward and unknown key codes step forward 5 s with the same clamp to the
                // duration as the right-key branch.
                KeyEvent.KEYCODE_UNKNOWN,
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    if (mediaPlayState != null) {
                        var seekpos = player!!.duration

                        if (player!!.contentPosition + 5000 < seekpos)
                            seekpos = player!!.contentPosition + 5000
                        player?.seekTo(seekpos)

                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(false)
                        playerView!!.showController()
                    }

                }
                // Steps back 5 s with the same clamp at zero as the left-key branch.
                KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    if (mediaPlayState != null) {
                        var seekpos: Long = (player!!.contentPosition - 5000)
                        if (seekpos <= 0)
                            seekpos = 0
                        player?.seekTo(seekpos)

                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(false)
                        playerView!!.showController()
                    }
                }

                // A long press of the centre key flips play and pause except for HLS: with
                // mediaPlayState true, playWhenReady becomes false and the player pauses.
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    if (event.isLongPress()) {
                        if (mediaPlayState != null && mediaType != C.TYPE_HLS) {
                            playWhenReady = !(mediaPlayState!!)
                            mediaPlayState = !(mediaPlayState!!)
                            player!!.playWhenReady = playWhenReady
                            findViewById<ConstraintLayout>(R.id.root).requestFocus();
                            playerView!!.setUseController(true)
                            playerView!!.showController()

                        }

                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(true)
                        playerView!!.showController()
                    }
                }

                // The first block flips play and pause on the long-press event; the second depends
                // on longPressed, which only the left and right branches set and any key-up
                // clears.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (event.isLongPress()) {
                        if (mediaPlayState != null && mediaType != C.TYPE_HLS) {
                            playWhenReady = !(mediaPlayState!!)
                            mediaPlayState = !(mediaPlayState!!)
                            player!!.playWhenReady = playWhenReady
                            findViewById<ConstraintLayout>(R.id.root).requestFocus();
                            playerView!!.setUseController(false)
                            playerView!!.showController()

                        }

                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(false)
                        playerView!!.showController()

                    }


                    if (longPressed) {
                        if (mediaPlayState != null && mediaType != C.TYPE_HLS) {
                            playWhenReady = !(mediaPlayState!!)
                            mediaPlayState = !(mediaPlayState!!)
                            player!!.playWhenReady = playWhenReady
                            findViewById<ConstraintLayout>(R.id.root).requestFocus();
                            playerView!!.setUseController(false)
                            playerView!!.showController()

                        }

                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(false)
                        playerView!!.showController()

                    }
                }

            }

            // After the player switch, focus always returns to the web view and the page is marked
            // as shown.
            webView!!.requestFocus()
            webViewShowState = true

            // While the web UI holds the focus it receives the key itself
            if (currentFocus!=null) {
                if (currentFocus!!.id == R.id.webView){
                    super.dispatchKeyEvent(event)
                    return true
                }
            }

            // Reached only when the web view did not take the focus requested above.
            when (event.keyCode) {

                KeyEvent.KEYCODE_DPAD_CENTER

                -> {

                    if (!webViewShowState) {
                        playerView!!.setUseController(false)
                    }

                    playerView!!.setUseController(false)

                    webView!!.requestFocus()
                    webViewShowState = true
                }

                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE

                -> {
                    // Flips from the last requested state, skipped for HLS: true becomes false and
                    // the player pauses.
                    if (mediaPlayState != null && mediaType != C.TYPE_HLS) {
                        playWhenReady = !(mediaPlayState!!)
                        mediaPlayState = !(mediaPlayState!!)
                        player!!.playWhenReady = playWhenReady
                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(false)
                        playerView!!.showController()

                    }
                }


                KeyEvent.KEYCODE_UNKNOWN -> {
                    if (mediaPlayState != null) {
                        var seekpos = player!!.duration

                        if (player!!.contentPosition + 5000 < seekpos)
                            seekpos = player!!.contentPosition + 5000
                        player?.seekTo(seekpos)

                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(false)
                        playerView!!.showController()
                    }

                }

            }

        }
        // Clearing here ends any long-press seek run, whichever key is released.
        if (event.action == KeyEvent.ACTION_UP) {
            longPressed=false

            when (event.keyCode) {

                KeyEvent.KEYCODE_MENU -> {
                    // The menu key sends a key-up for D to the page, as the blue key and the back
                    // key do.
                    webView!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_D))
                }

                // Releasing up, down or centre hides the controller and hands focus back to the
                // page.
                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_CENTER

                -> {


                    playerView!!.setUseController(false)
                    webView!!.requestFocus()
                    webViewShowState = true
                }

                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                KeyEvent.KEYCODE_MEDIA_PLAY,
                KeyEvent.KEYCODE_MEDIA_PAUSE

                -> {
                    if (mediaPlayState != null && mediaType != C.TYPE_HLS) {
                        // PLAY_PAUSE flips the current state, PLAY requests playback and PAUSE
                        // stops it: PAUSE with mediaPlayState true gives false.
                        playWhenReady = if (event.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) !(mediaPlayState!!) else event.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                        mediaPlayState = playWhenReady
                        player!!.playWhenReady = playWhenReady
                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(false)
                        playerView!!.showController()

                    }
                    findViewById<ConstraintLayout>(R.id.root).requestFocus();
                    playerView!!.setUseController(false)
                    playerView!!.showController()
                }

                KeyEvent.KEYCODE_UNKNOWN -> {
                    if (mediaPlayState != null) {
                        var seekpos = player!!.duration

                        if (player!!.contentPosition + 5000 < seekpos)
                            seekpos = player!!.contentPosition + 5000
                        player?.seekTo(seekpos)

                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(false)
                        playerView!!.showController()
                    }
                    findViewById<ConstraintLayout>(R.id.root).requestFocus();
                    playerView!!.setUseController(false)
                    playerView!!.showController()
                }

                // Fast-forward acts again on key-up, so one press can step forward twice, once on
                // down and once on up.
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    if (mediaPlayState != null) {
                        var seekpos = player!!.duration

                        if (player!!.contentPosition + 5000 < seekpos)
                            seekpos = player!!.contentPosition + 5000
                        player?.seekTo(seekpos)

                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(false)
                        playerView!!.showController()
                    }
                }

                KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    if (mediaPlayState != null) {
                        var seekpos: Long = (player!!.contentPosition - 5000)
                        if (seekpos <= 0)
                            seekpos = 0
                        player?.seekTo(seekpos)

                        findViewById<ConstraintLayout>(R.id.root).requestFocus();
                        playerView!!.setUseController(false)
                        playerView!!.showController()
                    }
                }

                // Volume changes in 0.1 steps on key-up, only while below 1 (up) or above 0
                // (down): 0.5 becomes 0.6 or 0.4.
                KeyEvent.KEYCODE_VOLUME_UP

                -> {
                    if (event.isLongPress()) {
                        if (player!!.volume < 1) {
                            player!!.volume = player!!.volume + 0.1f;

                        }
                    } else {

                        if (player!!.volume < 1) {
                            player!!.volume = player!!.volume + 0.1f;

                        }

                    }
                }

                KeyEvent.KEYCODE_VOLUME_DOWN

                -> {

                    if (event.isLongPress()) {
                        if (player!!.volume > 0) {
                            player!!.volume = player!!.volume - 0.1f;

                        }
                    } else {

                        if (player!!.volume > 0) {
                            player!!.volume = player!!.volume - 0.1f;

                        }

                    }
                }

                // Remote colour keys are forwarded to the web UI as letter keys
                KeyEvent.KEYCODE_PROG_RED -> {
                    webView!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A))
                }
                KeyEvent.KEYCODE_PROG_GREEN -> {
                    webView!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B))
                }
                KeyEvent.KEYCODE_PROG_YELLOW -> {
                    webView!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_C))
                }
                KeyEvent.KEYCODE_PROG_BLUE -> {
                    webView!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_D))
                }

            }

            // Key-up events also go through normal dispatch so the focused view receives them.
            super.dispatchKeyEvent(event)
        }

        return true

    }


    /**
     * Bridges player callbacks to the UI: loading spinner, stream restarts, the settings icon and
     * track-support warnings.
     */
    private inner class PlayerEventListener : Player.DefaultEventListener() {
        /**
         * The spinner shows while idle or buffering and hides once ready or ended; a playback
         * error also moves the player to STATE_IDLE, which prepares lastUrl again.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

            // Idle and ended states restart the last selected stream
            when (playbackState) {
                Player.STATE_IDLE -> {
                    progressBar.setVisibility(View.VISIBLE)
                    Log.d("TAG","aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa")
                    loadVideo(lastUrl)
                }

                Player.STATE_BUFFERING -> {
                    progressBar.setVisibility(View.VISIBLE)
                    Log.d("TAG","bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb")

                }

                Player.STATE_READY -> {
                    progressBar.setVisibility(View.GONE)
                    Log.d("TAG","cccccccccccccccccccccccccccc")
                }

                Player.STATE_ENDED -> {
                    progressBar.setVisibility(View.GONE)
                    Log.d("TAG","gggggggggggggggggggggggggggggggggggg")
                    loadVideo(lastUrl)
                }

            }
            // Runs after every state change so the settings icon follows the current tracks.
            updateButtonVisibilities()

        }


        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
            updateButtonVisibilities()
            // Identity check, so a track set already seen does not raise the toasts again.
            if (trackGroups !== lastSeenTrackGroupArray) {
                val mappedTrackInfo = trackSelector!!.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    // UNSUPPORTED_TRACKS means tracks of that type exist but no renderer can play
                    // them.
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        Toast.makeText(
                            this@VideoPlayerActivity,
                            "Error unsupported track (No Video)",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        Toast.makeText(
                            this@VideoPlayerActivity,
                            "Error unsupported track (No Sound)",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                lastSeenTrackGroupArray = trackGroups
            }
        }
    }

    /**
     * Back does not leave the activity; it sends a key-up for D to the page.
     */
    override fun onBackPressed() {

        webView!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_D))
    }

    /**
     * Above API 23 the player lives from onStart to onStop; at API 23 and below it lives from
     * onResume to onPause, and onResume also builds one whenever none exists.
     */
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        if ((Util.SDK_INT <= Build.VERSION_CODES.M || player == null)) {
            initializePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    /**
     * Clicks come from the settings icon, registered in updateButtonVisibilities.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.settings) {
            trackSelector?.currentMappedTrackInfo
        }
    }


    /**
     * With a live player the values are refreshed first; otherwise those from the last release or
     * restore are saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {


        if (player != null) updateStartPosition()


        outState.apply {
            putBoolean(KEY_PLAY_WHEN_READY, playWhenReady)
            putInt(KEY_WINDOW, currentWindow)
            putLong(KEY_POSITION, playbackPosition)
        }
        super.onSaveInstanceState(outState)


    }

    /**
     * Does nothing once the selector has been cleared by releasePlayer.
     */
    private fun updateTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector!!.parameters
        }
    }

    /**
     * Builds the track selector from the intent extra and a player that prefers extension
     * renderers, binds it to the view and adds a new listener. It prepares no media; loadVideo
     * does that once the page picks a stream.
     */
    private fun initializePlayer() {

        findViewById<ConstraintLayout>(R.id.root).requestFocus();

        val abrAlgorithm = intent.getStringExtra(ABR_ALGORITHM_EXTRA)
        if (abrAlgorithm == null || ABR_ALGORITHM_DEFAULT == abrAlgorithm) {
            val trackSelectionFactory: TrackSelection.Factory = AdaptiveTrackSelection.Factory()
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
        } else if (ABR_ALGORITHM_RANDOM == abrAlgorithm) {
            val trackSelectionFactory: TrackSelection.Factory = RandomTrackSelection.Factory()
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
        }
        // Reset so the first onTracksChanged of the new player counts as a new track set.
        lastSeenTrackGroupArray = null
        val renderersFactory: RenderersFactory = DefaultRenderersFactory(this)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
        player = ExoPlayerFactory.newSimpleInstance(this, renderersFactory, trackSelector, DefaultLoadControl())
        playerView.setPlayer(player)

        player!!.addListener(PlayerEventListener())

        // False on the first start; later, whatever the previous player had when it was released.
        player!!.playWhenReady = shouldAutoPlay


    }

    /**
     * getMediaSource runs first because it also sets mediaType; the player is then prepared and
     * asked to play, and mediaPlayState becomes true, which enables the seek and play/pause keys.
     */
    private fun loadVideo(url: String) {

        val bandwidthMeter = DefaultBandwidthMeter()

        val uri = Uri.parse(url)
        val mediaSource = getMediaSource(uri, bandwidthMeter)

        if (mediaType != C.TYPE_HLS && mediaType != C.TYPE_OTHER) {

            playerView.setUseController(false)
        } else {
            playerView.setUseController(false)
        }
        player!!.prepare(mediaSource)
        player!!.playWhenReady = true
        mediaPlayState = true

    }

    /**
     * Picks the source class from the URI: a path ending in .mpd gives DASH, .m3u8 gives HLS, a
     * Smooth Streaming manifest gives SS, and anything else is played progressively.
     */
    private fun getMediaSource(uri: Uri, bandwidthMeter: DefaultBandwidthMeter): MediaSource {
        val userAgent = Util.getUserAgent(this, config.getUserAgent())


        val connectTimeout = config.getConnectTimeout()
        val readTimeout = config.getReadTimeout()

        // Timeouts come from config, and the final true allows redirects that switch between http
        // and https.
        val httpDataSourceFactory = DefaultHttpDataSourceFactory(
            userAgent, bandwidthMeter, connectTimeout, readTimeout, true
        )

        // Wrapping the http factory lets file, asset and content URIs use their own sources while
        // http and https go to the http factory.
        val dataSourceFactory = DefaultDataSourceFactory(this, bandwidthMeter, httpDataSourceFactory)

        // Stored in the field, not only used locally: loadVideo and the play/pause handlers read
        // it afterwards.
        mediaType = Util.inferContentType(uri);

        var mediaSource: MediaSource;

        when (mediaType) {
            C.TYPE_DASH -> mediaSource =
                DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            C.TYPE_SS ->

                mediaSource =
                    SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            C.TYPE_HLS -> mediaSource =
                HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            C.TYPE_OTHER ->

                mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uri)
            else ->
                mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uri)
        }
        return mediaSource;

    }


    /**
     * Lower-cases the path so ".SRT" and ".VTT" match; ".vtt" gives WebVTT and every other path,
     * ".srt" included, gives SubRip.
     */
    private fun inferSubtitleType(uri: Uri): String {
        val filename = uri.path!!.toLowerCase()
        if (filename.endsWith(".srt")) {
            return MimeTypes.APPLICATION_SUBRIP
        }
        if (filename.endsWith(".vtt")) {
            return MimeTypes.TEXT_VTT
        }
        return MimeTypes.APPLICATION_SUBRIP
    }

    /**
     * Position, parameters and autoplay are read before release(); clearing player and
     * trackSelector lets onResume build a new player and makes updateButtonVisibilities return
     * early.
     */
    private fun releasePlayer() {
        if (player != null) {
            updateStartPosition()
            updateTrackSelectorParameters()
            shouldAutoPlay = player!!.playWhenReady
            player!!.release()
            player = null
            trackSelector = null
        }
    }

    /**
     * Dereferences the player, so callers check it for null first.
     */
    private fun updateStartPosition() {
        playbackPosition = player!!.currentPosition
        currentWindow = player!!.currentWindowIndex
        playWhenReady = player!!.playWhenReady
    }

    /**
     * Hides the settings icon, then shows it if any renderer with tracks is a video renderer,
     * tagged with that renderer's index; with renderers [video, audio, text] where text has no
     * tracks, the icon shows with tag 0.
     */
    private fun updateButtonVisibilities() {
        ivSettings.setVisibility(View.GONE)
        if (player == null) {
            return
        }
        val mappedTrackInfo = trackSelector!!.currentMappedTrackInfo ?: return
        for (i in 0 until mappedTrackInfo.rendererCount) {
            val trackGroups: TrackGroupArray = mappedTrackInfo.getTrackGroups(i)
            if (trackGroups.length != 0) {
                when (player!!.getRendererType(i)) {
                    C.TRACK_TYPE_VIDEO -> {
                        ivSettings.setVisibility(View.VISIBLE)
                        ivSettings.setOnClickListener(this)
                        ivSettings.setTag(i)
                    }

                }
            }
        }
    }
}
