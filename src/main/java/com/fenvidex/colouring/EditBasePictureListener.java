/*
 * Click handler that switches the open picture into base-picture editing. It sets the fragment's
 * editing flag, hides the overlay, commits pending strokes, paints the initial line art onto the
 * colour layer and forces brush mode. It then renames the stored file from name.png to
 * name_EDIT.png and hands the new name to the fragment, editor, activity and picture record.
 */
package com.fenvidex.colouring;

import android.view.View;

import com.fenvidex.library.common.R;

final class EditBasePictureListener implements View.OnClickListener {
    final PictureFragment2 fragment;
    final PackActivity activity;
    EditBasePictureListener(PictureFragment2 fragment, PackActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        fragment.isEditing = true;
        fragment.imageEditor.overlayHidden = fragment.isEditing;
        fragment.imageEditor.commitAll();
        fragment.imageEditor.bitmapCanvas.drawBitmap(fragment.imageEditor.initialBitmap, 0, 0, null);
        fragment.switchToBrush();
        fragment.imageEditor.invalidate();
        fragment.popup.dismiss();

        String newName = fragment.fileName.replace(".png", "_EDIT.png");
        String oldName = fragment.fileName;

        try {
            // Setting dirty makes the fragment's autosave and onPause write the picture again.
            AnnotateImageView.dirty = true;
            MediaStorageUtils.renameFile(activity, fragment.fileName, newName);
            fragment.fileName = newName;
            fragment.imageEditor.pictureName = newName;
            activity.onPictureRenamed(oldName, newName);
            fragment.imageEditor.picture.setFilename(newName);
        } catch (MediaStorageUtils.FileSystemNotMounted e) {
            // If storage is not mounted, the editing flags are put back and the method returns
            // before the confirmation message.
            fragment.isEditing = false;
            fragment.imageEditor.overlayHidden = false;
            activity.reportError(700, "mount error", "EditBasePicture");
            return;
        }

        fragment.showMessage(R.string.nav_item_edit_base_picture_confirmed, PackActivity.INFO_COLOUR);

    }
}
