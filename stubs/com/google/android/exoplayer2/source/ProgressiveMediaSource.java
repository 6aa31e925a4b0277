// Stand-in for ExoPlayer 2's ProgressiveMediaSource: a single media file or live feed.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource extends BaseMediaSource {
    private ProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        // Duration stays C.TIME_UNSET here; ExoPlayer learns a file's duration from its container.
        super(uri, dataSourceFactory, false);
    }

    public static final class Factory extends BaseMediaSource.Factory<ProgressiveMediaSource> {
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory, ProgressiveMediaSource::new);
        }
    }
}
