/*
 * Receives the Amazon user profile fetched after authorization and passes name, email and user id
 * to a UserInfoRunnable. Utilities.runOnUiThread runs it on the UI thread, where the fragment
 * connects the account. onError does nothing.
 */
package com.fenvidex.colouring.gallery;

import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.User;
import com.unity3d.ads.misc.Utilities;

final class UserInfoListener implements Listener {
  final ProfileFragment fragment;

  UserInfoListener(ProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onError(Object o) {

  }

  @Override
  public void onSuccess(Object o) {
      // The values are read here, before the hand-off, so the runnable only carries plain strings.
      final User userInfo = (User) o;
    final String name = userInfo.getUserName();
    final String email = userInfo.getUserEmail();
    final String userId = userInfo.getUserId();
      Utilities.runOnUiThread(new UserInfoRunnable(this, name, email, userId));
  }
}
