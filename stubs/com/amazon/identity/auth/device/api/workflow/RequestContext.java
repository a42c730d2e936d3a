// Stand-in for Login with Amazon's request context: holds the sign-in listener of one screen.
package com.amazon.identity.auth.device.api.workflow;

import android.app.Fragment;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

public class RequestContext {
    private AuthorizeListener listener;

    public static RequestContext create(Fragment fragment) {
        return new RequestContext();
    }

    public void registerListener(AuthorizeListener listener) {
        this.listener = listener;
    }

    public AuthorizeListener getListener() {
        return listener;
    }

    /** Results go to the listener as they come, so none waits for a resume. */
    public void onResume() {
    }
}
