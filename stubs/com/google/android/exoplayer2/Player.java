// Stand-in for ExoPlayer's Player (not served): only the constants and listener the app uses.
package com.google.android.exoplayer2;

public interface Player {
    int REPEAT_MODE_ONE = 1;
    int STATE_IDLE = 1;
    int STATE_READY = 3;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }
}
