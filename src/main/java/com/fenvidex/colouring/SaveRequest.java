/*
 * Immutable bundle of what one save needs: the bitmap, the main and backup paths, and the
 * activity, pack details and picture that the completion check in SaveTask uses. Every field is
 * set once in the constructor.
 */
package com.fenvidex.colouring;

import android.graphics.Bitmap;

import com.fenvidex.colouring.data.PackPriority;
import com.fenvidex.colouring.data.Picture;

final class SaveRequest
{
    final Bitmap bitmap;
    final PackActivity activity;
    final String filePath;
    final String backupPath;
    final PackPriority details;
    final Picture picture;

    public SaveRequest(PackActivity activity, Bitmap bitmap, String filePath, String backupPath, PackPriority details, Picture picture)
    {
        this.bitmap = bitmap;
        this.activity = activity;
        this.filePath = filePath;
        this.backupPath = backupPath;
        this.details = details;
        this.picture = picture;
    }
}
