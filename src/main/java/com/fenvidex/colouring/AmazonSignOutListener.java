package com.fenvidex.colouring;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

/**
 * Result of the sign-out from the other store's login; the profile screen has already signed the
 * player out locally, so there is nothing left to do.
 */
public final class AmazonSignOutListener implements Listener<Void, AuthError> {
    final PackActivity activity;

    public AmazonSignOutListener(PackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
    }

    @Override
    public void onError(AuthError error) {
    }
}
