// Stand-in for ExoPlayer 2's HlsMediaSource: an HLS playlist, whose duration is the sum of its
// segments once it ends with #EXT-X-ENDLIST; without it the stream is live.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends BaseMediaSource {
    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory, true);
    }

    @Override
    protected long parseDurationMs(String playlist) {
        if (!playlist.contains("#EXT-X-ENDLIST")) {
            return C.TIME_UNSET;
        }
        double seconds = 0;
        for (String line : playlist.split("\n")) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
            }
        }
        return Math.round(seconds * 1000);
    }

    public static final class Factory extends BaseMediaSource.Factory<HlsMediaSource> {
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory, HlsMediaSource::new);
        }
    }
}
