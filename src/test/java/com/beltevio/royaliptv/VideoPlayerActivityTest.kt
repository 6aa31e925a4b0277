/*
 * Robolectric tests that drive VideoPlayerActivity the way the portal page and a remote would.
 * Each test starts an HTTP server on a free local port that answers fixed bodies by path. It then
 * builds the activity, picks stream links through the WebView's client and presses keys. The
 * server thread records every requested path and User-Agent, and failOnce makes a path answer 503
 * once. awaitReady idles the main looper until the progress bar goes, so checks that need a loaded
 * stream come after it. Keys that reach the portal are caught by the KeyRecordingWebView shadow.
 */
package com.beltevio.royaliptv

import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VideoPlayerActivityTest.KeyRecordingWebView::class])
class VideoPlayerActivityTest {
    /** Records the keys sent to the portal, which Robolectric's WebView drops. */
    @Implements(WebView::class)
    class KeyRecordingWebView : ShadowWebView() {
        /**
         * Key codes in the order the activity hands events to the WebView; the letters test
         * expects six entries for six presses, though each press sends a down and an up.
         */
        val keys = mutableListOf<Int>()

        @Implementation
        fun dispatchKeyEvent(event: KeyEvent): Boolean {
            keys += event.keyCode
            // Returning true tells the caller that the WebView consumed the key.
            return true
        }
    }

    /**
     * Maps a path to its Content-Type and body. The HLS playlist ends with #EXT-X-ENDLIST after
     * two 10-second segments, and the DASH manifest states PT20S, so both last a known 20 s. The
     * other bodies are plain words, so only their Content-Type sets what tracks the player finds.
     */
    private val streams = mapOf(
        "/live.m3u8" to ("application/vnd.apple.mpegurl" to
            "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXT-X-ENDLIST\n"),
        "/film.mpd" to ("application/dash+xml" to "<MPD type=\"static\" mediaPresentationDuration=\"PT20S\"/>"),
        "/film.mp4" to ("video/mp4" to "video"),
        "/radio.mp3" to ("audio/mpeg" to "audio"),
        "/clip.wmv" to ("video/x-ms-wmv" to "video"),
    )
    /**
     * Paths whose next request gets 503; the handler removes each path as it answers, so an entry
     * fails just one request. It is locked on itself because the handler runs on the server's
     * thread.
     */
    private val failOnce = mutableSetOf<String>()
    /**
     * Written on the server thread and read on the test thread, hence copy-on-write lists.
     */
    private val requests = CopyOnWriteArrayList<String>()
    private val userAgents = CopyOnWriteArrayList<String>()
    /**
     * Port 0 lets the system choose a free port, which url() reads back; backlog 0 takes the
     * system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private lateinit var controller: ActivityController<VideoPlayerActivity>

    /**
     * These getters re-read on each use, so they follow a player that the activity replaces.
     */
    private val activity get() = controller.get()
    /**
     * Throws a NullPointerException at once if the activity has not set its webView.
     */
    private val webView get() = activity.webView!!
    private val playerView get() = activity.findViewById<PlayerView>(R.id.player_view)
    private val player get() = playerView.player as SimpleExoPlayer
    private val progressBar get() = activity.findViewById<ProgressBar>(R.id.progress_bar)

    @Before
    fun start() {
        // The path is recorded before getValue, which throws for a path not in streams.
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests += path
            userAgents += exchange.requestHeaders.getFirst("User-Agent")
            val (type, body) = streams.getValue(path)
            exchange.responseHeaders.add("Content-Type", type)
            // remove returns true only while the path is still in failOnce, so the first request
            // gets 503 and later ones get 200. A length of 0 sends the body chunked, of any size.
            exchange.sendResponseHeaders(if (synchronized(failOnce) { failOnce.remove(path) }) 503 else 200, 0)
            // Closing the body ends the exchange; without it the client would wait for more data.
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        // setup() takes the activity through create, start, postCreate, resume and visible; the
        // idle then runs what those steps posted to the main looper.
        controller = Robolectric.buildActivity(VideoPlayerActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * JUnit makes a new instance per test, so the server, the lists and failOnce start fresh each
     * time.
     */
    @After
    fun stop() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /**
     * Hands a URL to the WebView's client as a tapped portal link would. The returned Boolean is
     * not checked, so the tests judge the outcome by the requests and the progress bar.
     */
    private fun pick(url: String) = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s. It returns on the first round if the bar
     * is already GONE, so it only waits when the pick has made the bar visible at once.
     */
    private fun awaitReady() {
        repeat(500) {
            // The player posts its load result to the main looper, and these tests run that looper
            // only by idling it.
            shadowOf(Looper.getMainLooper()).idle()
            if (progressBar.visibility == View.GONE) return
            Thread.sleep(10)
        }
        fail("the stream never became ready")
    }

    private fun play(path: String) {
        pick(url(path))
        awaitReady()
    }

    private fun press(keyCode: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    private fun longPress(keyCode: Int) {
        // A down with repeat count 1 and FLAG_LONG_PRESS, then a plain up; the zeros are the event
        // times, meta state, device id and scan code.
        activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    @Test
    fun startShowsThePortalOverAPlayer() {
        // The portal page comes from the app's assets, with JavaScript on and a WebAppInterface
        // bound under the name Android.
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") is WebAppInterface)
        assertTrue(playerView.player is SimpleExoPlayer)
        println("VideoPlayerActivity shows ${shadowOf(webView).lastLoadedUrl} over ${playerView.player}")
    }

    @Test
    fun aPickedLinkIsRequestedOnceWithTheConfiguredUserAgentAndPlaysButPortalLinksDoNot() {
        // A portal link is not played: the bar stays GONE, and the request list below holds only
        // /live.m3u8.
        pick("http://www.tvportal.example/help.html")
        assertEquals(View.GONE, progressBar.visibility)

        play("/live.m3u8")
        assertEquals(listOf("/live.m3u8"), requests)
        // getUserAgent() gives IPTVPlayer, so the header must start with IPTVPlayer/ followed by
        // whatever the activity appends.
        assertTrue(userAgents[0].startsWith(Configuration().getUserAgent() + "/"))
    }

    @Test
    fun aStreamWhoseFirstRequestFailsIsRequestedAgainAndPlays() {
        // The first answer is 503, yet play still reaches ready, and the server sees the path
        // twice.
        failOnce += "/film.mp4"
        play("/film.mp4")
        assertEquals(listOf("/film.mp4", "/film.mp4"), requests)
    }

    @Test
    fun theSettingsIconShowsForVideoAndUndecodableTracksAreToasted() {
        val settings = activity.findViewById<View>(R.id.settings)
        play("/film.mp4")
        assertEquals(View.VISIBLE, settings.visibility)
        play("/radio.mp3")
        assertEquals(View.GONE, settings.visibility)
        assertFalse(ShadowToast.showedToast("Error unsupported track (No Video)"))
        play("/clip.wmv")
        assertTrue(ShadowToast.showedToast("Error unsupported track (No Video)"))
    }

    @Test
    fun seekKeysStayWithinTheStreamAndItsEndRestartsIt() {
        shadowOf(activity).setCurrentFocus(webView) // the portal holds the focus, as on a device
        play("/film.mpd")
        press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) // 5 s on the key's down and 5 s on its up
        assertEquals(10000L, player.currentPosition)
        assertFalse(playerView.isControllerVisible)
        press(KeyEvent.KEYCODE_MEDIA_REWIND)
        press(KeyEvent.KEYCODE_MEDIA_REWIND)
        assertEquals(0L, player.currentPosition)

        longPress(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(5000L, player.currentPosition)
        assertTrue(playerView.isControllerVisible)

        longPress(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_UNKNOWN) // reaches the end, 20 s
        awaitReady()
        // Reaching the end makes the activity request the same URL again, so /film.mpd appears
        // twice and the position is back at 0 once ready.
        assertEquals(listOf("/film.mpd", "/film.mpd"), requests)
        assertEquals(0L, player.currentPosition)
    }

    @Test
    fun playPausePausesAndResumesButNotOnHls() {
        shadowOf(activity).setCurrentFocus(webView) // the portal holds the focus, as on a device
        play("/film.mpd")
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertFalse(player.playWhenReady)
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertTrue(player.playWhenReady)
        longPress(KeyEvent.KEYCODE_DPAD_UP)
        assertFalse(player.playWhenReady)

        play("/live.m3u8")
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertTrue(player.playWhenReady)
    }

    @Test
    fun volumeKeysStepByATenthWithinZeroAndOne() {
        press(KeyEvent.KEYCODE_VOLUME_DOWN)
        assertEquals(0.9f, player.volume, 0.001f)
        repeat(12) { press(KeyEvent.KEYCODE_VOLUME_DOWN) }
        assertEquals(0f, player.volume, 0f)
        press(KeyEvent.KEYCODE_VOLUME_UP)
        assertEquals(0.1f, player.volume, 0.001f)
        repeat(12) { press(KeyEvent.KEYCODE_VOLUME_UP) }
        assertEquals(1f, player.volume, 0f)
    }

    @Test
    fun colourMenuAndBackKeysReachThePortalAsLetters() {
        shadowOf(activity).setCurrentFocus(webView) // the portal holds the focus, as on a device
        listOf(KeyEvent.KEYCODE_PROG_RED, KeyEvent.KEYCODE_PROG_GREEN, KeyEvent.KEYCODE_PROG_YELLOW, KeyEvent.KEYCODE_PROG_BLUE,
            KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK).forEach(::press)
        assertEquals(
            listOf(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_D,
                KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_D),
            Shadow.extract<KeyRecordingWebView>(webView).keys
        )
    }

    @Test
    fun goingToTheBackgroundSavesThePlayerStateAndComingBackMakesANewPlayer() {
        play("/film.mpd")
        press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
        val released = player
        val state = Bundle()
        controller.pause().stop().saveInstanceState(state)
        assertTrue(state.getBoolean("play_when_ready"))
        assertEquals(0, state.getInt("window"))
        assertEquals(10000L, state.getLong("position"))

        controller.restart().resume()
        assertNotSame(released, playerView.player)
        assertTrue(playerView.player is SimpleExoPlayer)
    }
}
