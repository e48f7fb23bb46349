package com.drarivel.funnyapp;

import android.content.Intent;
import android.view.View;

import com.drarivel.funnyapp.core.helper.Prefs;
import com.drarivel.funnyapp.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, kept out of the test run: starts the stub API server, launches the
 * launcher activity under Robolectric and prints the texts each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Harness.setUp();
        Prefs.putInt("privacy_policy_confirmed", 0);
        MainActivity main = Harness.start(MainActivity.class, new Intent());
        View policy = Harness.startNext().getWindow().getDecorView();
        System.out.println("== Privacy policy screen ==\n" + Harness.texts(policy));
        System.out.println("== Main screen ==\n" + Harness.texts(main.getWindow().getDecorView()));
    }
}
