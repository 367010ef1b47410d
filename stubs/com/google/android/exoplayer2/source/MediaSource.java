// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, a media player that decodes and renders video, which cannot run here): only the members this app calls.
package com.google.android.exoplayer2.source;

/**
 * Media a player can prepare and play.
 */
public interface MediaSource {
}
