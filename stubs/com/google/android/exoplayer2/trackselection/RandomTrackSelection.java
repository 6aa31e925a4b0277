// Stand-in for ExoPlayer 2's RandomTrackSelection. The stand-in's groups hold one track each,
// so there is no choice within a group to make at random.
package com.google.android.exoplayer2.trackselection;

public final class RandomTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
    }
}
