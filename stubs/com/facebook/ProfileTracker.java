// Stand-in for Facebook's profile tracker: told of each change of the current profile until it stops tracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> tracking = new ArrayList<ProfileTracker>();

    public ProfileTracker() {
        tracking.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        tracking.remove(this);
    }

    static void changed(Profile oldProfile, Profile profile) {
        for (ProfileTracker tracker : new ArrayList<ProfileTracker>(tracking)) {
            tracker.onCurrentProfileChanged(oldProfile, profile);
        }
    }
}
