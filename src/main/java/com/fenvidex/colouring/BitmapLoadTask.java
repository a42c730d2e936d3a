/*
 * Loads the bitmap for one Picture off the main thread and delivers it, or null, to a
 * BitmapLoadListener on the main thread. Pictures flagged for media load come from a file on disk,
 * then from its -BACKUP copy, and otherwise from a blank white canvas. Other pictures are read
 * from a raw resource whose stored header is swapped for a PNG signature before decoding. If that
 * yields nothing, PictureLoader is asked instead and gets a weak reference to the listener. Only
 * the first Picture passed to execute is used.
 */
package com.fenvidex.colouring;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fenvidex.colouring.data.Picture;
import com.fenvidex.colouring.data.PictureLoader;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class BitmapLoadTask extends AsyncTask<Picture, Void, Bitmap> {
    private static final String TAG = BitmapLoadTask.class.getSimpleName();

    /**
     * Of these callbacks only onBitmapLoaded is called in this class; the listener itself is also
     * handed to PictureLoader.
     */
    public interface BitmapLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
        void onFileLoaded(File file);
        void setProgressValue(int value);
    }

    private final BitmapLoadListener listener;
    private final Resources resources;
    private final Context context;

    public BitmapLoadTask(Context context, BitmapLoadListener listener, Resources resources) {
        this.resources = resources;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Picture... params) {
        Picture picture = params[0];

        Bitmap ret = null;
        if (picture.isLoadMedia()) {
            File pictureFile =  new File(picture.getFilename());
            String backupFilename = picture.getFilename() + "-BACKUP";
            File backupFile = new File(backupFilename);
            // The blank canvas size depends on the case. If neither file exists it is a fixed 1536
            // square, but if a file exists and nothing decodes it is picture.getSize() square. For
            // example, a corrupt main file with no backup gives a white getSize() bitmap.
            if (pictureFile.exists() || backupFile.exists()) {
                try {
                    if (pictureFile.exists()) {
                        ret = MediaStorageUtils.decodeBitmap(pictureFile);
                    }
                    // The backup is tried only when the main file is missing or decodes to null.
                    if (ret == null) {
                        if (backupFile.exists()) {
                            ret = MediaStorageUtils.decodeBitmap(backupFile);
                        }

                        // If we are still null we have to create a new file
                        if (ret == null) {
                            ret = Bitmap.createBitmap(picture.getSize(), picture.getSize(), Bitmap.Config.ARGB_8888);
                            ret.eraseColor(0xffffffff);
                        }
                    }
                } catch (FileNotFoundException e) {
                    // A FileNotFoundException here always leaves ret null, so the listener
                    // receives null.
                    e.printStackTrace();
                }
            }
            else {
                ret = Bitmap.createBitmap(1536, 1536, Bitmap.Config.ARGB_8888);
                ret.eraseColor(0xffffffff);
            }
        }
        else {
            if (picture != null && picture.getId() != null) {
                // The resource name is built from the picture id under raw/. getIdentifier yields
                // 0 for an unknown name, and openRawResource then throws
                // Resources.NotFoundException, which leads to the PictureLoader fallback.
                String resName = MediaStorageUtils.toResourceName("raw/" +
                        picture.getId());
                InputStream in = null;
                try {
                    in = resources.openRawResource(resources.getIdentifier(
                            resName, "raw", context.getPackageName()));

                    // The rebuilt buffer holds the 8 signature bytes followed by every byte from
                    // offset 552 onward. For example, a 2,000-byte resource becomes 8 + 1,448 =
                    // 1,456 bytes.
                    byte[] originalImage = IOUtils.toByteArray(in);
                    // the standard PNG signature that replaces the stored header
                    byte[] pngSignature = ByteBuffer.allocate(8).putLong(0x89504E470D0A1A0AL).array();

                    // the image data proper starts at position 552
                    int imgStart = 552;
                    //size of the new lump of memory - we need to add space as we're adding the pngSignature
                    int imageSize = originalImage.length-imgStart + pngSignature.length;

                    //create the array
                    byte[] newImageArray = new byte[imageSize];

                    //move the signature and the image data into position
                    System.arraycopy(pngSignature, 0, newImageArray,0,pngSignature.length);
                    System.arraycopy(originalImage, imgStart, newImageArray, pngSignature.length,originalImage.length-imgStart);

                    // decodeByteArray returns null for data it cannot decode, and that null also
                    // triggers the PictureLoader fallback below.
                    ret = BitmapFactory.decodeByteArray(newImageArray, 0, newImageArray.length);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    // missing resource: the picture loader below is tried instead
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                    }
                }
                // PictureLoader runs only when the resource path produced no bitmap; its
                // ExternalFilesDirNullException leaves ret null.
                if (ret == null) {
                    PictureLoader pictureLoader = new PictureLoader();
                    try {
                        ret = pictureLoader.loadBitmap(context, picture.getId(), new WeakReference<BitmapLoadListener>(listener));
                    } catch (MediaStorageUtils.ExternalFilesDirNullException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the main thread after a finished load; the result can be null from any failed
        // path above.
        if (listener != null) {
            listener.onBitmapLoaded(result);
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so the listener still gets
        // one onBitmapLoaded call, with null.
        if (listener != null) {
          listener.onBitmapLoaded(null);
        }
    }

}
