/*
 * Enables the profile save button once Ion has loaded the picked avatar preview, so the file can
 * then be uploaded. A failed load leaves the button as it was.
 */
package com.fenvidex.colouring.gallery;

import android.graphics.Color;

import com.koushikdutta.async.future.FutureCallback;

final class ThumbLoadCallback implements FutureCallback {
  final ProfileFragment fragment;

  ThumbLoadCallback(ProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCompleted(Exception e, Object o) {
    if (e == null) {
      fragment.saveButton.setEnabled(true);
      fragment.saveButton.setTextColor(Color.BLACK);
    }
  }
}
