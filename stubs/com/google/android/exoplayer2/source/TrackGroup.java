// Stand-in for ExoPlayer 2's TrackGroup: a group of one track type that the device can or can't decode.
package com.google.android.exoplayer2.source;

public final class TrackGroup {
    public final int type;
    public final boolean supported;

    public TrackGroup(int type, boolean supported) {
        this.type = type;
        this.supported = supported;
    }
}
