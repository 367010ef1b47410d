// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, a media player that decodes and renders video, which cannot run here): only the members this app calls.
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Makes data sources that read RTMP streams.
 */
public final class RtmpDataSourceFactory implements DataSource.Factory {

    private final TransferListener listener;

    /**
     * @param listener told about transfers; may be null
     */
    public RtmpDataSourceFactory(TransferListener listener) {
        this.listener = listener;
    }
}
