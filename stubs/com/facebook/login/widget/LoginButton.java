// Stand-in for Facebook's login button: a plain Button; a click while enabled signs in the local account.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {
    private List<String> readPermissions = Collections.emptyList();
    private FacebookCallback callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback callback) {
        this.callback = callback;
    }

    /** Success with the login's result, or cancel when no local account is set. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (isEnabled() && callback != null) {
            LoginResult result = LoginManager.getInstance().logIn(readPermissions);
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onCancel();
            }
        }
        return true;
    }
}
