/*
 * Writes a coloured bitmap to a file on a background thread. When the picture on screen is flagged
 * complete, it marks the picture complete on the UI thread and may show the completed dialog.
 * saveBitmap is static and package-visible, so it can also be called without the task. The task's
 * result is always null.
 */
package com.fenvidex.colouring;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.fenvidex.colouring.data.PackPriority;
import com.fenvidex.colouring.data.Picture;

import java.io.File;

final class SaveTask extends AsyncTask<SaveRequest, Integer, File> {
    private static final String TAG = AsyncTask.class.getSimpleName();

    private final SaveListener callback = null;

    @Override
    protected final File doInBackground(SaveRequest... params)
    {
        return saveRequest(params);
    }

    @Override
    protected final void onPostExecute(File file)
    {
        super.onPostExecute(file);
    }

    private static File saveRequest(SaveRequest... params)
    {
        System.currentTimeMillis();
        // Only params[0] is used. The saved file is not returned, so onPostExecute receives null.
        saveBitmap(params[0].activity, params[0].bitmap, params[0].filePath, params[0].backupPath, params[0].details, params[0].picture);
        return null;
    }

    static File saveBitmap(PackActivity activity, Bitmap bitmap, String filePath, String backupPath, PackPriority details, Picture picture)
    {
        File file = new File(filePath);
        // With a backup path, the backup is the target when the main file exists and either the
        // backup is missing or the main file is at least as new. Otherwise the target is filePath.
        if (backupPath != null)
        {
            File backup = new File(backupPath);
            if (file.exists() && !backup.exists())
            {
                file = backup;
            }
            else if (file.exists() && backup.exists() && file.lastModified() >= backup.lastModified())
            {
                file = backup;
            }
        }
        else
        {
            // Without a backup path, a path such as "pic.png-BACKUP" is cut at its first
            // "-BACKUP", giving "pic.png".
            if (filePath.endsWith("-BACKUP"))
            {
                file = new File(filePath.substring(0, filePath.indexOf("-BACKUP")));
            }
        }

        // A null bitmap writes nothing, returns null and skips the completion step below.
        File savedFile = bitmap != null ? MediaStorageUtils.writeBitmap(activity, bitmap, file) : null;

        if (bitmap != null)
        {
            picture.setUserFilename(null);

            if (activity.getCurrentFragment() instanceof PictureFragment)
            {
                final PictureFragment pictureFragment = (PictureFragment)activity.getCurrentFragment();

                // The Runnable touches views, so it must run on the UI thread rather than the
                // task's thread. The current fragment is checked again inside because it may
                // change before the Runnable runs.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Only mark as complete if the drawing has been marked 100% complete
                        if (pictureFragment.colouredComplete)
                        {
                            pictureFragment.makePictureComplete();
                            if (activity.getCurrentFragment() instanceof PictureFragment && (!((PictureFragment)activity.getCurrentFragment()).hasShownFirstTimeDialog || (activity.getPackPicturesInPriority().size() ==1 && picture.getCompletionDates().size()==1)))
                            {
                                ((PictureFragment)activity.getCurrentFragment()).hasShownFirstTimeDialog = true;
                                activity.showCompletedDialog(details, picture, false);
                            }
                        }
                    }
                });
            }
        }
        return savedFile;
    }
}
