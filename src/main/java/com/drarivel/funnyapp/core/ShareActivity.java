/*
 * Builds a text/plain ACTION_SEND from the URL, TITLE and CONTENT extras. It opens the system
 * chooser titled with TITLE and closes itself at once, without showing a layout.
 */
package com.drarivel.funnyapp.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the URL, TITLE and CONTENT extras to the system share sheet, then closes.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("TITLE");
        String content = getIntent().getStringExtra("CONTENT");

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // With content "Hi" and url "u" the text is "Hi\nu"; without content it is the url alone.
        send.putExtra(Intent.EXTRA_TEXT, (content == null ? "" : content + "\n") + url);
        startActivity(Intent.createChooser(send, title));
        finish();
    }
}
