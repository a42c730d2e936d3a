/*
 * Waits for the Facebook profile to become available when none was current at login. It copies the
 * profile's display name onto the pending Customer and stops tracking after the first change it
 * sees.
 */
package com.fenvidex.colouring.gallery;

import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.fenvidex.colouring.server.rest.data.Customer;

final class ProfileChangeTracker extends ProfileTracker {
  final FacebookLoginCallback callback;
  final Customer customer;

  ProfileChangeTracker(FacebookLoginCallback facebookLoginCallback, Customer customer) {
    this.callback = facebookLoginCallback;
    this.customer = customer;
  }

  @Override
  protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

    // Only the display name is copied here. First name, surname and avatar are left unset on this
    // path.
    this.customer.setName(currentProfile.getName());

    // The tracker stored on the callback is this instance, so stopping it means later profile
    // changes are not copied.
    this.callback.profileTracker.stopTracking();
  }
}
