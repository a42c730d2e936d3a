/*
 * Takes the avatar image file picked for the profile, delivered through the BitmapLoadTask
 * listener, and hands it to the profile screen. Only onFileLoaded does work. It stores the file on
 * the given fragment, then asks whatever ProfileFragment is currently shown in the container to
 * draw the preview.
 */
package com.fenvidex.colouring.gallery;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;

import com.fenvidex.common.res.R;
import com.fenvidex.colouring.PackActivity;

import java.io.File;

public final class ImageSelectListener implements com.fenvidex.colouring.BitmapLoadTask.BitmapLoadListener {
  final ProfileFragment fragment;
  final PackActivity activity;

  @Override
  public void setProgressValue(int value) {

  }

  public ImageSelectListener(ProfileFragment fragment, PackActivity activity) {
    this.fragment = fragment;
    this.activity = activity;
  }

  @Override
  public void onBitmapLoaded(Bitmap result) {
  }

  @Override
  public void onFileLoaded(File fromFileToLoad) {
    // Stored before the lookup, so the save button of this fragment can upload it even when no
    // preview is drawn.
    fragment.avatarFile = fromFileToLoad;
    FragmentManager fragmentManager = fragment.getFragmentManager();
    Fragment existing = fragmentManager.findFragmentById(R.id.container);

    // loadAvatarPreview reads the avatarFile of the fragment found here, which is the one shown in
    // the container.
    if (existing != null && existing instanceof ProfileFragment) {
      //the fragment was already loaded beforehand . ie. from an existing tab
      ProfileFragment profileFragment = (ProfileFragment) existing;
      profileFragment.loadAvatarPreview();
    }
  }
}
