/*
 * Click handler that leaves base-picture editing. It clears the editing flag, shows the overlay
 * again and renames the stored file from name_EDIT.png back to name.png, handing the new name to
 * the fragment, editor and activity.
 */
package com.fenvidex.colouring;

import android.view.View;
import android.widget.RadioGroup;

import com.fenvidex.library.common.R;

final class RevertBasePictureListener implements View.OnClickListener {
    final PictureFragment2 fragment;
    final PackActivity activity;

    RevertBasePictureListener(PictureFragment2 fragment, PackActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        fragment.isEditing = false;
        fragment.imageEditor.overlayHidden = fragment.isEditing;
        fragment.imageEditor.invalidate();
        fragment.popup.dismiss();

        String oldName = fragment.fileName;
        String newName = fragment.fileName.replace("_EDIT.png", ".png");

        try {
            // Setting dirty makes the fragment's autosave and onPause write the picture again
            // under its new name.
            AnnotateImageView.dirty = true;
            MediaStorageUtils.renameFile(activity, fragment.fileName, newName);

            fragment.fileName = newName;
            fragment.imageEditor.pictureName = newName;
            activity.onPictureRenamed(oldName, newName);

            // The mode selector is shown again only when the rename succeeds. If storage is not
            // mounted it stays hidden and editing goes on.
            RadioGroup radioGroup = (RadioGroup) fragment.getActivity().findViewById(R.id.radio_input_mode);
            radioGroup.setVisibility(View.VISIBLE);

        } catch (MediaStorageUtils.FileSystemNotMounted e) {
            // If storage is not mounted, the editing state and hidden overlay are put back, error
            // 700 is reported, and no confirmation is shown.
            fragment.isEditing = true;
            fragment.imageEditor.overlayHidden = true;
            activity.reportError(700, "mount error", "RevertBasePicture");
            return;
        }
        fragment.showMessage(R.string.nav_item_revert_base_picture_confirmed, PackActivity.INFO_COLOUR);

    }
}
