// Stand-in for ExoPlayer's MediaSource (not served): a marker type.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
