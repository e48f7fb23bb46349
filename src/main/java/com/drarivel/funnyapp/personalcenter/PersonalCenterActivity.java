/*
 * Shows a person's avatar and name. onCreate sends the user_id extra as person_id to /user/info.
 * The callback, run on the main thread, loads the returned User's headImgUrl into the avatar and
 * sets the user name.
 */
package com.drarivel.funnyapp.personalcenter;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.User;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.drarivel.funnyapp.core.network.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.HttpCallback;

/**
 * A person's page: the avatar and name of the person in the user_id extra.
 */
public class PersonalCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_activity);
        final ImageView avatarImageView = (ImageView) findViewById(R.id.avatar_image_view);
        final TextView userNameTextView = (TextView) findViewById(R.id.user_name_text_view);

        // Router.personalPage passes the person id as user_id.
        Map<String, String> params = new HashMap<>();
        // A missing extra gives null, and ApiRequest drops null params, so the request would then
        // go out without person_id.
        params.put("person_id", getIntent().getStringExtra("user_id"));
        // Only onSuccess is overridden, so a failed request leaves both views as the layout set
        // them.
        new ApiRequest("/user/info").request(params, new HttpCallback<User>() {
            @Override
            public void onSuccess(User user) {
                ImageLoader.loadImage(avatarImageView, user.headImgUrl);
                userNameTextView.setText(user.userName);
            }
        });
    }
}
