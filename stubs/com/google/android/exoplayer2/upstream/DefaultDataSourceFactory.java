// Stand-in for ExoPlayer 2's DefaultDataSourceFactory. The stand-in reads no local files or assets:
// every URI goes to the HTTP data source, which loads http and https and fails on the rest.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private static final int DEFAULT_TIMEOUT_MILLIS = 8000;

    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this(context, null, new DefaultHttpDataSourceFactory(
                userAgent, null, DEFAULT_TIMEOUT_MILLIS, DEFAULT_TIMEOUT_MILLIS, false));
    }

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener,
            DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return baseDataSourceFactory.createDataSource();
    }
}
