/*
 * Shows the text of the privacy_policy.txt asset. Pressing agree stores privacy_policy_confirmed
 * as 1 in Prefs and closes the screen.
 */
package com.drarivel.funnyapp.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.helper.FileUtils;
import com.drarivel.funnyapp.core.helper.Prefs;

import java.io.IOException;

/**
 * Shows the privacy policy asset; agreeing stores privacy_policy_confirmed so MainActivity stops
 * opening it.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);
        // If the asset can't be read, the stack trace is printed and the text view keeps what the
        // layout gave it, while the agree button still works.
        try {
            ((TextView) findViewById(R.id.policy_text_view)).setText(FileUtils.readAsset("privacy_policy.txt"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        findViewById(R.id.agree_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is the int 1, not a boolean, so readers must use getInt; AppStart sets
                // it to 0 to make this screen appear.
                Prefs.putInt("privacy_policy_confirmed", 1);
                finish();
            }
        });
    }
}
