package com.drarivel.funnyapp.authentication;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.drarivel.funnyapp.core.helper.Prefs;

/**
 * Keeps the signed-in user in Prefs, so it survives a restart.
 */
public class AccountManager {
    private static final String KEY_CURRENT_USER = "current_user";
    private static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {}

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return getCurrentUser().id != null;
    }

    /**
     * Never null: while logged out it is a user without an id.
     */
    public User getCurrentUser() {
        String json = Prefs.getString(KEY_CURRENT_USER, null);
        User user = json == null ? null : JSON.parseObject(json, User.class);
        return user == null ? new User() : user;
    }

    void setCurrentUser(final User user) {
        Prefs.putString(KEY_CURRENT_USER, JSON.toJSONString(user));
    }

    /**
     * Opens the login screen; the action that asked for it is not retried.
     */
    public void login(final Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
