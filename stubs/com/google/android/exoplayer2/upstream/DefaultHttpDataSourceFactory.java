// Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: its data sources load http and https
// URIs with the JDK's HttpURLConnection, with the given User-Agent and timeouts. HttpURLConnection
// follows redirects within a protocol only, whatever allowCrossProtocolRedirects says.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Builds data sources that open a URI with HttpURLConnection, require a 2xx status and stream the
 * body.
 */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;

    /**
     * This stub ignores the listener, unlike ExoPlayer, which reports each transfer to the
     * bandwidth meter.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener, int connectTimeoutMillis,
            int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
    }

    @Override
    public DataSource createDataSource() {
        return new HttpDataSource();
    }

    private final class HttpDataSource implements DataSource {
        private HttpURLConnection connection;
        private InputStream stream;

        @Override
        public void open(Uri uri) throws IOException {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            connection.setRequestProperty("User-Agent", userAgent);
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " for " + uri);
            }
            stream = connection.getInputStream();
        }

        @Override
        public String getContentType() {
            String type = connection.getContentType();
            return type == null ? "" : type.split(";")[0].trim().toLowerCase(Locale.ROOT);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return stream.read(buffer, offset, length);
        }

        @Override
        public void close() {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
