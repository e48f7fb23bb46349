/*
 * A dialog screen built entirely from its intent extras: a title, content and two button labels.
 * Both buttons share one click handler, which routes the matching yesSchema or noSchema when one
 * is set, and then closes the screen.
 */
package com.drarivel.funnyapp.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.helper.Router;

/**
 * The dialog Router.dialog opens: title, content, and yes and no buttons that route their schema
 * and close.
 */
public class CommonDialogActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_activity);
        ((TextView) findViewById(R.id.title_text_view)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.content_text_view)).setText(getIntent().getStringExtra("content"));
        TextView yesButton = (TextView) findViewById(R.id.yes_button);
        yesButton.setText(getIntent().getStringExtra("yesText"));
        yesButton.setOnClickListener(this);
        TextView noButton = (TextView) findViewById(R.id.no_button);
        noButton.setText(getIntent().getStringExtra("noText"));
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons get this listener, so any id other than the yes button is treated
        // as no.
        String schema = getIntent().getStringExtra(v.getId() == R.id.yes_button ? "yesSchema" : "noSchema");
        // A missing or empty schema routes nothing (isEmpty also covers null), and the button just
        // closes the dialog.
        if (!TextUtils.isEmpty(schema)) {
            Router.route(this, schema);
        }
        // finish comes after routing in both cases, so either button always closes the dialog.
        finish();
    }
}
