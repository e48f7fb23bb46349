/*
 * Signs a user in by name. The button handler trims the typed name and sends it to /user/login
 * through ApiRequest. On success it stores the returned User with AccountManager and closes the
 * screen. An empty name only shows a toast. onFailure keeps HttpCallback's empty default, so a
 * failed request leaves this screen open and the user logged out.
 */
package com.drarivel.funnyapp.authentication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.helper.Router;
import com.drarivel.funnyapp.core.network.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.HttpCallback;

/**
 * Stand-in for the sign-in service's screen: signs in by name through the API server's
 * /user/login, which creates a user for a new name.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        final EditText nameEditText = (EditText) findViewById(R.id.name_edit_text);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming comes before the emptiness check, so a name of only spaces is refused,
                // and "  Ann " is sent as "Ann".
                String name = nameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Router.toast(LoginActivity.this, "Please enter your name.");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                // ApiRequest also adds the user_id of whoever is already logged in, so a second
                // login carries the old id along with the new name.
                new ApiRequest("/user/login").request(params, new HttpCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // The user is stored before finish, so by the time the screen closes,
                        // isLoggedIn reads the new user_id, provided the answer had one.
                        AccountManager.getInstance().setCurrentUser(user);
                        finish();
                    }
                });
            }
        });
    }
}
