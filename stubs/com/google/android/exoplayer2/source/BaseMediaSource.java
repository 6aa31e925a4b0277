// Stand-in for ExoPlayer 2's BaseMediaSource: loads the stream's URI through its data source and learns
// its duration from a manifest, and its tracks from the response's media type.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

public abstract class BaseMediaSource implements MediaSource {
    /** The progressive types that the stand-in device decodes. */
    private static final List<String> DECODED_TYPES = Arrays.asList("video/mp4", "video/webm", "video/mp2t",
            "video/x-matroska", "audio/mp4", "audio/mpeg", "audio/aac", "audio/ogg");

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final boolean isManifest;
    private long durationMs = C.TIME_UNSET;
    private TrackGroupArray trackGroups;

    protected BaseMediaSource(Uri uri, DataSource.Factory dataSourceFactory, boolean isManifest) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.isManifest = isManifest;
    }

    /** The duration that a manifest states, or C.TIME_UNSET. */
    protected long parseDurationMs(String manifest) {
        return C.TIME_UNSET;
    }

    @Override
    public void load() throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(uri);
            String type = dataSource.getContentType();
            if (isManifest) {
                // A manifest is read once here; ExoPlayer reloads the manifest or playlist of a
                // live stream as it plays.
                durationMs = parseDurationMs(readText(dataSource));
            }
            // Every manifest stream counts as decodable here; ExoPlayer checks each format against
            // the device's decoders.
            boolean supported = isManifest || DECODED_TYPES.contains(type);
            TrackGroup audio = new TrackGroup(C.TRACK_TYPE_AUDIO, supported);
            // A manifest always gets a video and an audio group here; ExoPlayer builds the groups
            // from the formats the stream declares.
            trackGroups = !isManifest && type.startsWith("audio/")
                    ? new TrackGroupArray(audio)
                    : new TrackGroupArray(new TrackGroup(C.TRACK_TYPE_VIDEO, supported), audio);
        } finally {
            dataSource.close();
        }
    }

    private static String readText(DataSource dataSource) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = dataSource.read(buffer, 0, buffer.length)) != -1; ) {
            text.write(buffer, 0, read);
        }
        return text.toString("UTF-8");
    }

    @Override
    public long getDurationMs() {
        return durationMs;
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    /** Makes a source of type T for a URI, loaded through the factory's data sources. */
    public static class Factory<T extends MediaSource> {
        private final DataSource.Factory dataSourceFactory;
        private final BiFunction<Uri, DataSource.Factory, T> constructor;

        protected Factory(DataSource.Factory dataSourceFactory, BiFunction<Uri, DataSource.Factory, T> constructor) {
            this.dataSourceFactory = dataSourceFactory;
            this.constructor = constructor;
        }

        public T createMediaSource(Uri uri) {
            return constructor.apply(uri, dataSourceFactory);
        }
    }
}
