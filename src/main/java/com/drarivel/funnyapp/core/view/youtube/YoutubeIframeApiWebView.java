/*
 * Plays a YouTube video by loading an inline HTML page. The page pulls in YouTube's iframe API
 * script and creates a full-size player for the given video id once that API reports it is ready.
 */
package com.drarivel.funnyapp.core.view.youtube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that plays a YouTube video through YouTube's iframe API.
 */
public class YoutubeIframeApiWebView extends WebView {
    /**
     * PAGE is a String.format template: %s takes the video id and %% gives the literal % of the
     * 100% sizes.
     */
    private static final String PAGE = "<!DOCTYPE html><html><body style=\"margin:0\">"
            + "<div id=\"player\"></div>"
            + "<script src=\"https://www.youtube.com/iframe_api\"></script>"
            + "<script>function onYouTubeIframeAPIReady() {"
            + "new YT.Player('player', {width: '100%%', height: '100%%', videoId: '%s'});}</script>"
            + "</body></html>";

    public YoutubeIframeApiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadVideo(final String videoId) {
        // JavaScript must be on before the page loads, or the API script and player never run.
        getSettings().setJavaScriptEnabled(true);
        // The youtube.com base URL gives the inline page that origin instead of a blank one.
        loadDataWithBaseURL("https://www.youtube.com", String.format(PAGE, videoId), "text/html", "utf-8", null);
    }
}
