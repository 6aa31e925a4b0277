// Stand-in for ExoPlayer 2's MediaSource: what the stand-in player asks of a stream.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Loads the stream's manifest or start; called on the player's loader thread. */
    void load() throws IOException;

    /** The duration that the stream states, or C.TIME_UNSET. */
    long getDurationMs();

    TrackGroupArray getTrackGroups();
}
