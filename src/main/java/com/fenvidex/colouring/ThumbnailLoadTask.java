/*
 * Decodes the -thumb.png companion of an image file in the background. It hands the drawable,
 * together with the view it belongs to, to a DrawableListener on the main thread. The listener is
 * held weakly, so a pending task does not keep it alive, and nothing is delivered if the listener
 * has been collected or the task is cancelled.
 */
package com.fenvidex.colouring;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public final class ThumbnailLoadTask extends AsyncTask<File, Void, Drawable> {

    private final WeakReference<DrawableListener> listener;
    private final Resources resources;
    private final View view;

    public interface DrawableListener {
        void onDrawableReady(Drawable thumbnail, View view);
    }

    @Override
    protected final Drawable doInBackground(File... params) {
        return loadThumbnail(params);
    }

    @Override
    protected final void onPostExecute(Drawable result) {
        if (listener != null) {
            final DrawableListener target = listener.get();
            if (target != null) {
                target.onDrawableReady(result, view);
            }
        }
    }

    /**
     * Cancelled tasks deliver nothing, unlike BitmapLoadTask, which reports null.
     */
    @Override
    protected final void onCancelled() {
    }

    public ThumbnailLoadTask(DrawableListener listener, Resources resources, View view) {
        this.resources = resources;
        this.view = view;
        this.listener = new WeakReference<DrawableListener>(listener);
    }

    /**
     * Only the first file is used, and every ".png" in its absolute path is replaced, so
     * /p/cat.png becomes /p/cat-thumb.png. A missing file leaves the bitmap null, and a
     * BitmapDrawable is still built around it.
     */
    private Drawable loadThumbnail(File... params) {
        Bitmap b = null;
        try {
            File f = params[0];
            String pathname = f.getAbsolutePath().replace(".png", "-thumb.png");
            File thumbnailFile = new File(pathname);
            b = MediaStorageUtils.decodeBitmap(thumbnailFile);

        } catch (FileNotFoundException ignore) {
        }
        return new BitmapDrawable(resources, b);
    }
}
