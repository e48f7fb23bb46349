/*
 * Robolectric test that ApiRequest passes a server error to onFailure with its HTTP code and
 * always follows it with onFinish. The request helper records every callback in calls with a
 * label. It waits with Harness.settle() after each request, so the entries from the two requests
 * appear in order, as the final list expects.
 */
package com.drarivel.funnyapp.core.network;

import static org.junit.Assert.assertEquals;

import com.drarivel.funnyapp.Harness;
import com.drarivel.funnyapp.authentication.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import platform.http.callback.HttpCallback;
import platform.http.error.HttpError;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * Shared by all the callbacks, so the order of its entries is the order in which the callbacks
     * ran.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Harness.setUp();
    }

    private void request(final String path, final String name) {
        // The single map entry is the request's parameters. Collections.singletonMap allows the
        // null value that the second request passes.
        new ApiRequest(path).request(Collections.singletonMap("name", name), new HttpCallback<User>() {
            @Override
            public void onSuccess(User data) {
                calls.add("success " + data.userName);
            }

            @Override
            protected void onFailure(HttpError error) {
                calls.add("failure " + error.code);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        Harness.settle();
    }

    @Test
    public void serverErrorsAndNullValuesReachOnFailureThenFinish() {
        request("/no/such/path", "Jo");
        request("/user/login", null);
        // An unknown path yields 404, and the login path with a null name yields 400. Each is
        // followed by finish, and neither reaches onSuccess.
        assertEquals(Arrays.asList("failure 404", "finish", "failure 400", "finish"), calls);
    }
}
