// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, a media player that decodes and renders video, which cannot run here): only the members this app calls.
package com.google.android.exoplayer2.upstream;

/**
 * Told about the data a data source transfers.
 */
public interface TransferListener {
}
