// Stand-in for ExoPlayer 2's SsMediaSource: a SmoothStreaming manifest, of unknown duration here.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource extends BaseMediaSource {
    private SsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory, true);
    }

    public static final class Factory extends BaseMediaSource.Factory<SsMediaSource> {
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory, SsMediaSource::new);
        }
    }
}
