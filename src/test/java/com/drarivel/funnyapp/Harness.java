package com.drarivel.funnyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivel.funnyapp.authentication.LoginActivity;
import com.drarivel.funnyapp.core.helper.Prefs;
import com.drarivel.funnyapp.core.network.ApiRequest;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import apiserver.StubApiServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the job tests: a fresh stub API server for each test, the app pointed at it, and a way
 * to let requests and the main looper settle.
 */
public final class Harness {
    private static StubApiServer server;

    private Harness() {}

    /**
     * Points the app at a new stub server with the data as shipped, marks the privacy policy as
     * agreed and logs out.
     */
    public static void setUp() {
        if (server != null) {
            server.stop();
        }
        server = StubApiServer.start(0);
        Prefs.putString("api_base_url", "http://127.0.0.1:" + server.getPort());
        Prefs.putInt("privacy_policy_confirmed", 1);
        Prefs.putString("current_user", null);
    }

    /**
     * ApiRequest's private thread pool, read by reflection.
     */
    public static ThreadPoolExecutor requests() throws ReflectiveOperationException {
        Field field = ApiRequest.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        return (ThreadPoolExecutor) field.get(null);
    }

    /**
     * Runs the main looper (100 ms of its clock a round) until no request is running or waiting.
     */
    public static void settle() {
        try {
            ThreadPoolExecutor executor = requests();
            for (int round = 0; round < 1000; round++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (round >= 10 && executor.getActiveCount() == 0 && executor.getQueue().isEmpty()
                        && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("requests did not finish");
    }

    public static <T extends Activity> T start(final Class<T> activityClass, final Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * The intent of the activity started last, which is then taken off the list.
     */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds and settles the activity started last.
     */
    public static Activity startNext() throws ClassNotFoundException {
        Intent intent = nextStarted();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Logs in through the login screen.
     */
    public static void login(final String name) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.name_edit_text)).setText(name);
        click(login, R.id.login_button);
    }

    public static void click(final Activity activity, final int id) {
        click(activity.findViewById(id));
    }

    public static void click(final View view) {
        view.performClick();
        settle();
    }

    /**
     * The texts of the visible TextViews under the view, in layout order.
     */
    public static List<String> texts(final View view) {
        List<String> result = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
