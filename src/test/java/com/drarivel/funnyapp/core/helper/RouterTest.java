package com.drarivel.funnyapp.core.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.drarivel.funnyapp.Harness;
import com.drarivel.funnyapp.authentication.LoginActivity;
import com.drarivel.funnyapp.common.CommonDialogActivity;
import com.drarivel.funnyapp.core.ShareActivity;
import com.drarivel.funnyapp.detail.image.ImageDetailActivity;
import com.drarivel.funnyapp.detail.video.VideoDetailActivity;
import com.drarivel.funnyapp.personalcenter.PersonalCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Intent route(final String schema, final Class<?> screen) {
        Router.route(context, schema);
        // If the route started nothing, intent is null and the next line throws, so the helper
        // also asserts that something was started.
        Intent intent = Harness.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachRouteOpensItsScreenWithTheQueryAsExtras() {
        // "%21" is percent-decoded to "!" before the toast is shown.
        Router.route(context, "cherry://toast?text=Hi%21");
        assertEquals("Hi!", ShadowToast.getTextOfLatestToast());

        // feedDetail picks its screen by type. Type 1 opens VideoDetailActivity with the query
        // values kept as string extras, and types 2 and 3 open ImageDetailActivity with the type
        // passed as the int extra "TYPE".
        Intent video = route("cherry://feedDetail?feed_id=f1&type=1&sort=90", VideoDetailActivity.class);
        assertEquals("f1", video.getStringExtra("feed_id"));
        assertEquals("90", video.getStringExtra("sort"));
        assertEquals(2, route("cherry://feedDetail?feed_id=f2&type=2", ImageDetailActivity.class).getIntExtra("TYPE", 0));
        assertEquals(3, route("cherry://feedDetail?feed_id=f3&type=3", ImageDetailActivity.class).getIntExtra("TYPE", 0));

        route("cherry://login", LoginActivity.class);
        // personal_page's person_id arrives under the extra name "user_id".
        assertEquals("p2", route("cherry://personalPage?person_id=p2", PersonalCenterActivity.class).getStringExtra("user_id"));

        // For share the keys are renamed: url becomes URL, title becomes TITLE, desc becomes
        // CONTENT and pic becomes IMGURL. The url value is percent-decoded.
        Intent share = route("cherry://share?url=http%3A%2F%2Fx.test%2F1&title=T&desc=D&pic=P", ShareActivity.class);
        assertEquals("http://x.test/1", share.getStringExtra("URL"));
        assertEquals("T", share.getStringExtra("TITLE"));
        assertEquals("D", share.getStringExtra("CONTENT"));
        assertEquals("P", share.getStringExtra("IMGURL"));

        Intent dialog = route("cherry://dialog?title=T&content=C&yesText=Y&noText=N&yesSchema=cherry%3A%2F%2Flogin",
                CommonDialogActivity.class);
        assertEquals("C", dialog.getStringExtra("content"));
        assertEquals("cherry://login", dialog.getStringExtra("yesSchema"));
        // A dialog parameter missing from the query, noSchema here, arrives as an empty string
        // rather than null.
        assertEquals("", dialog.getStringExtra("noSchema"));
    }

    @Test
    public void unknownOrMalformedRoutesAskForAnUpgrade() {
        // Three kinds of failure are checked: an unknown host, a bad escape ("%zz"), and a space
        // inside the URI. Resetting ShadowToast before each round makes the assertion see only
        // that round's toast, and the schema is the assertion message so a failure names its case.
        for (String schema : new String[] {"cherry://unknown?x=1", "cherry://toast?text=%zz", "cherry:// bad"}) {
            ShadowToast.reset();
            Router.route(context, schema);
            assertEquals(schema, "Please upgrade your App.", ShadowToast.getTextOfLatestToast());
        }
    }
}
