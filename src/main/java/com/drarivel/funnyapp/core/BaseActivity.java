package com.drarivel.funnyapp.core;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Base of the app's screens, with the soft keyboard helpers they share.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Whether a swipe from the edge may close the screen; screens with their own gestures say no.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected boolean needsToolbar() {
        return false;
    }

    /**
     * Focuses the field and shows the keyboard for it.
     */
    public void showSoftInput(final EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
