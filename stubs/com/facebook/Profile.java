// Stand-in for Facebook's profile of the signed-in local account; a id, b first name, c last name, d name.
package com.facebook;

public class Profile {
    private static Profile current;

    public String a;
    public String b;
    public String c;
    public String d;

    public Profile(String id, String firstName, String lastName, String name) {
        a = id;
        b = firstName;
        c = lastName;
        d = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Tells every tracking ProfileTracker of the change. */
    public static void setCurrentProfile(Profile profile) {
        current = profile;
        ProfileTracker.changed(profile);
    }
}
