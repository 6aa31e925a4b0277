// Stand-in for ExoPlayer 2's DefaultLoadControl: the stand-in player loads each stream in one go.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
