// Stand-in for ExoPlayer 2's DashMediaSource: a DASH manifest, whose duration is its
// mediaPresentationDuration.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DashMediaSource extends BaseMediaSource {
    private static final Pattern DURATION = Pattern.compile("mediaPresentationDuration\\s*=\\s*\"([^\"]+)\"");

    private DashMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory, true);
    }

    @Override
    protected long parseDurationMs(String manifest) {
        Matcher duration = DURATION.matcher(manifest);
        // Duration.parse reads PT20S as 20000 ms but throws on years or months, which ExoPlayer's
        // xs:duration parsing accepts.
        return duration.find() ? Duration.parse(duration.group(1)).toMillis() : C.TIME_UNSET;
    }

    public static final class Factory extends BaseMediaSource.Factory<DashMediaSource> {
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory, DashMediaSource::new);
        }
    }
}
