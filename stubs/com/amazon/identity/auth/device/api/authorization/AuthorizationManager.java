// Stand-in for Login with Amazon: signs in the one local account handed in by setLocalAccount.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class AuthorizationManager {
    private static User localAccount;
    /** The signed-in account, or null. */
    static User signedIn;

    /** Sets the one local account a sign-in signs in; a null id removes it. */
    public static void setLocalAccount(String userId, String name, String email) {
        localAccount = userId == null ? null : new User(userId, name, email);
    }

    /** On the main looper: signs in the local account and tells the request context's listener, or cancels. */
    public static void authorize(final AuthorizeRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (localAccount == null) {
                    request.requestContext.getListener().onCancel(new AuthCancellation());
                } else {
                    signedIn = localAccount;
                    request.requestContext.getListener().onSuccess(new AuthorizeResult());
                }
            }
        });
    }

    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        signedIn = null;
        listener.onSuccess(null);
    }
}
