/*
 * Carries the Amazon profile values to the UI thread. It calls connectAmazonAccount on the
 * fragment held by the listener, which then starts the background save.
 */
package com.fenvidex.colouring.gallery;

final class UserInfoRunnable implements Runnable {
  final UserInfoListener listener;
  final String name;
  final String email;
  final String userId;

  UserInfoRunnable(UserInfoListener userInfoListener, String name, String email, String userId) {
    this.listener = userInfoListener;
    this.name = name;
    this.email = email;
    this.userId = userId;
  }

  @Override
  public void run() {
    this.listener.fragment.connectAmazonAccount(name, email, userId);
  }
}
