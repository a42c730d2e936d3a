// Stand-in for Login with Amazon's user profile: the signed-in local account.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class User {
    private final String userId;
    private final String userName;
    private final String userEmail;

    User(String userId, String userName, String userEmail) {
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
    }

    /** On the main looper: the signed-in account, or an error when nobody is signed in. */
    public static void fetch(Context context, final Listener<User, AuthError> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                User user = AuthorizationManager.signedIn;
                if (user == null) {
                    listener.onError(new AuthError("Not signed in"));
                } else {
                    listener.onSuccess(user);
                }
            }
        });
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
