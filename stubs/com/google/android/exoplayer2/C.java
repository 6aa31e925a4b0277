// Stand-in for ExoPlayer 2's C: the constants the app and the stand-ins use.
package com.google.android.exoplayer2;

public final class C {
    /** A duration or time that is not known, as of a live stream. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;

    private C() {
    }
}
