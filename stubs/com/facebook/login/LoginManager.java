// Stand-in for Facebook's login manager: signs in the one local account handed in by setLocalAccount.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    /** The local account in Graph field names, or null when none is set. */
    private static JSONObject localAccount;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Sets the one local account a login signs in; a null id removes it. */
    public static void setLocalAccount(String id, String firstName, String lastName, String email) {
        if (id == null) {
            localAccount = null;
            return;
        }
        try {
            localAccount = new JSONObject().put("id", id).putOpt("first_name", firstName)
                    .putOpt("last_name", lastName).put("name", firstName + " " + lastName)
                    .putOpt("email", email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject getLocalAccount() {
        return localAccount;
    }

    /**
     * Signs in the local account with the permissions asked for: a new token (valid 60 days) and
     * profile become current. Null when there is no local account.
     */
    public LoginResult logIn(Collection<String> permissions) {
        if (localAccount == null) {
            return null;
        }
        String id = localAccount.optString("id");
        Date now = new Date();
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), id,
                new Date(now.getTime() + 60L * 24 * 60 * 60 * 1000), now);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(id, localAccount.optString("first_name", null),
                localAccount.optString("last_name", null), localAccount.optString("name")));
        return new LoginResult(token, new HashSet<String>(permissions));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
