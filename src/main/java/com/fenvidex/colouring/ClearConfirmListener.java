/*
 * Click handler for the confirmation popup that wipes the current picture. It runs the fragment's
 * ClearTask on the editor and blocks on get() until the task's background step returns. It then
 * refreshes the editor and hides the support action bar. The popup is dismissed even when the wait
 * is interrupted or fails.
 */
package com.fenvidex.colouring;

import android.view.View;

import java.util.concurrent.ExecutionException;

final class ClearConfirmListener implements View.OnClickListener {
    final PictureFragment2 fragment;
    final PackActivity activity;
    ClearConfirmListener(PictureFragment2 fragment, PackActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final PictureFragment2.ClearTask clearTask = fragment.new ClearTask(fragment.getActivity());
        clearTask.execute(new AnnotateImageView[]{fragment.imageEditor});
        // Wait for the clearing process to be completely finished before refreshing
        try {
            clearTask.get();
            fragment.imageEditor.refresh();
            activity.getDelegate().getSupportActionBar().hide();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        fragment.popup.dismiss();
    }
}
