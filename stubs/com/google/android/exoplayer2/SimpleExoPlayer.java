// Stand-in for ExoPlayer 2's SimpleExoPlayer. It renders nothing: it loads the stream's manifest or
// start on a loader thread, learns its duration and tracks, and keeps the state, position and volume
// that a real player would. Listeners hear of changes on the main looper, and only of changes.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DefaultEventListener> listeners = new CopyOnWriteArrayList<>();
    private final int[] rendererTypes;
    private final DefaultTrackSelector trackSelector;
    /** The source being played; a load of any other is dropped. */
    private MediaSource source;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    private float volume = 1f;

    SimpleExoPlayer(int[] rendererTypes, DefaultTrackSelector trackSelector) {
        this.rendererTypes = rendererTypes;
        this.trackSelector = trackSelector;
    }

    public void addListener(DefaultEventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        durationMs = C.TIME_UNSET;
        positionMs = 0;
        setPlaybackState(STATE_BUFFERING);
        // Each prepare loads on a new thread and posts the result to the main looper; ExoPlayer
        // loads on its playback thread and calls back on the player's application looper.
        new Thread(() -> {
            Exception error = null;
            try {
                mediaSource.load();
            } catch (Exception e) {
                error = e;
            }
            Exception loadError = error;
            mainHandler.post(() -> onLoaded(mediaSource, loadError));
        }, "SimpleExoPlayer:Loader").start();
    }

    private void onLoaded(MediaSource loaded, Exception error) {
        if (loaded != source) {
            return;
        }
        if (error != null) {
            // A failed load only moves to STATE_IDLE here; ExoPlayer also reports the error to
            // listeners through onPlayerError.
            setPlaybackState(STATE_IDLE);
            return;
        }
        durationMs = loaded.getDurationMs();
        TrackGroupArray trackGroups = loaded.getTrackGroups();
        trackSelector.selectTracks(rendererTypes, trackGroups);
        for (DefaultEventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, new TrackSelectionArray());
        }
        setPlaybackState(STATE_READY);
    }

    /** Within 0 and the duration; a stream of unknown duration goes to its start. */
    public void seekTo(long positionMs) {
        // ExoPlayer keeps a requested position within a live stream's window rather than going to
        // 0 as this stub does.
        this.positionMs = durationMs == C.TIME_UNSET ? 0 : Math.max(0, Math.min(positionMs, durationMs));
        if (playbackState == STATE_READY && this.positionMs == durationMs) {
            setPlaybackState(STATE_ENDED);
        }
    }

    public long getContentPosition() {
        return positionMs;
    }

    /**
     * The position changes only through seekTo and prepare here; ExoPlayer's position advances
     * while it plays.
     */
    public long getCurrentPosition() {
        return positionMs;
    }

    public long getDuration() {
        return durationMs;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public int getRendererType(int index) {
        return rendererTypes[index];
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(volume, 1f));
    }

    public void release() {
        source = null;
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState != playbackState) {
            this.playbackState = playbackState;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        boolean playWhenReady = this.playWhenReady;
        int playbackState = this.playbackState;
        for (DefaultEventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
