// Stand-in for ExoPlayer 2's AdaptiveTrackSelection. The stand-in's groups hold one track each,
// so there is no choice within a group to adapt.
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
    }
}
