// Stand-in for Facebook's Graph API "me" request: answered from the signed-in local account, nothing is fetched.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the main looper with the comma-separated "fields" asked for (id and name when none
     * are), those the local account has, when the token is that account's.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject account = LoginManager.getLocalAccount();
                JSONObject me = new JSONObject();
                if (account != null && account.optString("id").equals(accessToken.getUserId())) {
                    String fields = parameters.getString("fields", "id,name");
                    try {
                        for (String field : fields.split(",")) {
                            me.putOpt(field.trim(), account.opt(field.trim()));
                        }
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
