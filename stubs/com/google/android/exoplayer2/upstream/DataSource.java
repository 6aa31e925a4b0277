// Stand-in for ExoPlayer 2's DataSource: reads one URI.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the URI; a failed request throws. */
    void open(Uri uri) throws IOException;

    /** The response's media type in lower case without parameters, or "" when it names none. */
    String getContentType();

    /** Reads up to length bytes into buffer; -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close();
}
