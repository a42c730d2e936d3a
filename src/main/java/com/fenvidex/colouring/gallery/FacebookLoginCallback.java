/*
 * Handles the outcome of the Facebook login button that ProfileFragment.showLoggedOutView wires
 * up. On success it fills a Customer from the access token and, if one is loaded, from the current
 * Profile; otherwise it starts a ProfileChangeTracker. It then fires an asynchronous Graph "me"
 * request, and GraphUserCallback adds email and name, saves the customer and refreshes the
 * fragment. GraphUserCallback reads the fragment, activity and view fields, and
 * ProfileChangeTracker reads profileTracker to stop itself.
 */
package com.fenvidex.colouring.gallery;

import android.os.Bundle;
import android.view.View;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.internal.ImageRequest;
import com.facebook.login.LoginResult;
import com.fenvidex.common.res.R;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.server.rest.data.Customer;

final class FacebookLoginCallback implements FacebookCallback {
  /**
   * Set only when no profile was loaded at login. ProfileChangeTracker reaches it through its
   * callback to stop tracking after the first change.
   */
  ProfileTracker profileTracker;
  final ProfileFragment fragment;
  final PackActivity activity;
  final View view;

  FacebookLoginCallback(ProfileFragment fragment, PackActivity packActivity, View view) {
    this.fragment = fragment;
    this.activity = packActivity;
    this.view = view;
  }

  @Override
  public void onSuccess(Object o) {
    LoginResult loginResult = (LoginResult) o;
    for (Object s : loginResult.getRecentlyGrantedPermissions()) {
      // granted permissions are not checked
    }

    Customer newCustomer = new Customer();

    // Token, user id, expiry and last refresh all come from the same access token. Expiry and
    // refresh are stored as epoch milliseconds through Date.getTime.
    newCustomer.setToken(loginResult.getAccessToken().getToken());
    newCustomer.setType("FACEBOOK");
    newCustomer.setCustomerToken(loginResult.getAccessToken().getUserId());
    newCustomer.setExpires(loginResult.getAccessToken().getExpires().getTime());
    newCustomer.setLastRefreshed(loginResult.getAccessToken().getLastRefresh().getTime());


    // The name set in either branch is later overwritten by GraphUserCallback with the Graph
    // response's name.
    if (Profile.getCurrentProfile() == null) {
      //Facebook Profile not loaded yet, listen for change in profile
      profileTracker = new ProfileChangeTracker(this, newCustomer);
    } else {
      //Facebook Profile already loaded, no need to listen for change
      Profile profile = Profile.getCurrentProfile();
      newCustomer.setFirstname(profile.getFirstName());
      newCustomer.setSurname(profile.getLastName());
      newCustomer.setName(profile.getName());
      // Asks for a picture URI 150 wide and 150 high for this profile id, and stores its string
      // form as the avatar.
      String avatarURI = ImageRequest.getProfilePictureUri(profile.getId(), 150, 150).toString();
      newCustomer.setAvatarUri(avatarURI);
    }

    //get some extra data at the same time
    GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphUserCallback(this, newCustomer));
    Bundle parameters = new Bundle();
    // Requests only id, name and email; GraphUserCallback reads the last two.
    parameters.putString("fields", "id, name, email");
    graphRequest.setParameters(parameters);

    // Returns at once, so saving the customer and updating the view happen later in
    // GraphUserCallback.
    graphRequest.executeAsync();
  }

  @Override
  public void onCancel() {
    // A cancelled login is reported in the success colour, not the error colour.
    fragment.showSnackbar(R.string.facebookCanceled, PackActivity.SUCCESS_COLOUR);
  }

  @Override
  public void onError(FacebookException error) {
    fragment.showSnackbar(R.string.facebookError, PackActivity.ERROR_COLOUR);
  }
}
