package com.drarivel.funnyapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.drarivel.funnyapp.Harness;
import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.helper.Prefs;
import com.drarivel.funnyapp.core.helper.Router;
import com.drarivel.funnyapp.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RouterScreensTest {

    @Before
    public void setUp() {
        Harness.setUp();
    }

    @Test
    public void privacyPolicyShowsUntilAgreed() throws Exception {
        // With the flag at 0, starting MainActivity launches PrivacyPolicyActivity. Agreeing
        // finishes that screen and stores 1, after which a second MainActivity start launches
        // nothing.
        Prefs.putInt("privacy_policy_confirmed", 0);
        Harness.start(MainActivity.class, new Intent());
        Activity policy = Harness.startNext();
        assertEquals(PrivacyPolicyActivity.class, policy.getClass());
        assertTrue(Harness.texts(policy.findViewById(R.id.policy_text_view)).get(0).startsWith("FunnyApp shows"));

        Harness.click(policy, R.id.agree_button);
        assertTrue(policy.isFinishing());
        assertEquals(1, Prefs.getInt("privacy_policy_confirmed", 0));
        Harness.start(MainActivity.class, new Intent());
        assertNull(Harness.nextStarted());
    }

    @Test
    public void dialogShowsItsTextsAndYesRoutesItsSchema() throws Exception {
        Router.route(RuntimeEnvironment.getApplication(),
                "cherry://dialog?title=Update&content=New+posts&yesText=Show&noText=Later&yesSchema=cherry%3A%2F%2Ftoast%3Ftext%3DDone");
        Activity dialog = Harness.startNext();
        // The texts are collected in view order: title, content, the no text, then the yes text.
        assertEquals(Arrays.asList("Update", "New posts", "Later", "Show"), Harness.texts(dialog.getWindow().getDecorView()));

        // The yes button routes the decoded yesSchema, which shows the "Done" toast, and then the
        // dialog finishes.
        Harness.click(dialog, R.id.yes_button);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
    }
}
