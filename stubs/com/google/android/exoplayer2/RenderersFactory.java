// Stand-in for ExoPlayer 2's RenderersFactory.
package com.google.android.exoplayer2;

public interface RenderersFactory {
    /** The track type of each renderer, in renderer order. */
    int[] getRendererTypes();
}
