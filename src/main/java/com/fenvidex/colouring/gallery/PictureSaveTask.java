/*
 * Runs off the main thread to produce an image file and hands it to a listener held by weak
 * reference. With a URI, it shrinks the image at that path into a 150x150 JPEG written back over
 * the same path. Otherwise it composes the first given Picture: line art from a raw resource (or
 * PictureLoader) and the saved colouring from its file or a backup, flattened onto white. For
 * print it makes a bordered 1636-pixel PNG with a logo, otherwise a 768-pixel JPEG, saved in a
 * folder under the public Pictures directory; the result, or null on cancellation, reaches the
 * listener on the main thread if it is still reachable.
 */
package com.fenvidex.colouring.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.fenvidex.common.res.R;
import com.fenvidex.colouring.MediaStorageUtils;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.PictureFragment2;
import com.fenvidex.colouring.data.Picture;
import com.fenvidex.colouring.data.PictureLoader;
import com.fenvidex.colouring.BitmapLoadTask.BitmapLoadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import org.apache.commons.io.IOUtils;

public class PictureSaveTask extends AsyncTask<Picture, Void, Object> {

  private static final String TAG = PictureSaveTask.class.getSimpleName();

  /**
   * Weak so a pending task does not keep the listener alive; a collected listener simply gets no
   * callback.
   */
  private final WeakReference<BitmapLoadListener> callbackRef;

  private final Resources resources;
  private final Context context;
  private PackActivity activity = null;

  /**
   * Non-null selects thumbnail mode in doInBackground; only the first constructor sets it.
   */
  private Uri uri;

  /**
   * Selects the bordered PNG layout over the 768-pixel JPEG; only the second constructor sets it,
   * so the URI constructor leaves it false.
   */
  private boolean forPrint;

  public PictureSaveTask(Context context, BitmapLoadListener listener, Resources resources, PackActivity activity, Uri uri) {
    this.resources = resources;
    this.context = context;
    this.activity = activity;
    this.uri = uri;
    this.callbackRef = new WeakReference<>(listener);
  }

  public PictureSaveTask(Context context, BitmapLoadListener listener, Resources resources, PackActivity activity, boolean forPrint) {
    this.resources = resources;
    this.context = context;
    this.activity = activity;
    this.forPrint = forPrint;
    this.callbackRef = new WeakReference<>(listener);
  }

  @Override
  protected void onPostExecute(Object result) {
    // The cast holds in both modes, since each returns a File or null.
    File file = (File) result;
    if (callbackRef != null) {
      BitmapLoadListener callback = callbackRef.get();
      if (callback != null) {
        callback.onFileLoaded(file);
      }
    }
  }

  @Override
  protected Object doInBackground(Picture[] pictures) {
    // Thumbnail mode ignores the pictures argument; compose mode uses only its first element.
    if (uri != null) {
      return createThumbnail(uri);
    } else {
      // Passing null as the file means a picture with no id yields null.
      return composePicture(null, pictures[0]);
    }
  }

  /**
   * Decodes the image at the URI's path, stretches it to 150x150 without keeping its aspect ratio,
   * and overwrites that same file with a quality-95 JPEG. Returns null when the image cannot be
   * decoded; a write error is only printed and the File is still returned.
   */
  private static File createThumbnail(Uri originalFile) {

    Bitmap editableBitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(editableBitmap);

    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
    opt.inMutable = false;

    String path = originalFile.getPath();
    Bitmap original = BitmapFactory.decodeFile(path, opt);
    if (original == null) {
      return null;
    }
    // A null source rectangle draws the whole image, so a 300x200 original is scaled by 0.5
    // horizontally and 0.75 vertically.
    canvas.drawBitmap(original, null, new RectF(0, 0, 150, 150), null);

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    editableBitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
    byte[] bitmapData = bos.toByteArray();

    // Same path as the source, so the original image is replaced by the thumbnail.
    File file = new File(originalFile.getPath());

    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      fos.write(bitmapData);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return file;
  }

  /**
   * Returns the given file unchanged when the picture or its id is null; otherwise returns the
   * file written by saveBitmap.
   */
  private File composePicture(File file, Picture picture) {
    if (picture != null && picture.getId() != null) {

      String pictureId = picture.getId();
      Bitmap lineArt = null;

      String name = MediaStorageUtils.toResourceName("raw/" + pictureId);
      InputStream inputStream = null;
      try {
        // getIdentifier returns 0 for an unknown name, and openRawResource then throws
        // NotFoundException, which leaves lineArt null for the fallback below.
        int id = resources.getIdentifier(name, "raw", context.getPackageName());
        inputStream = resources.openRawResource(id);
        byte[] data = IOUtils.toByteArray(inputStream);

        // The raw resource carries the line art as a PNG without its signature, after a fixed offset
        byte[] pngheader = ByteBuffer.allocate(8).putLong(0x89504e470d0a1a0aL).array();
        byte[] pngdata = new byte[pngheader.length + data.length];
        System.arraycopy(pngheader, 0, pngdata, 0, pngheader.length);
        int lineArtOffset = 552;
        System.arraycopy(data, lineArtOffset, pngdata, pngheader.length, data.length - lineArtOffset);
        lineArt = BitmapFactory.decodeByteArray(pngdata, 0, pngdata.length);
      } catch (Resources.NotFoundException e) {
        // continue
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          if (inputStream != null) {
            inputStream.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (lineArt == null) {
        // fall back to the picture loader
        PictureLoader loader = new PictureLoader();
        try {
          // The loader receives the same weak listener reference; an ExternalFilesDirNullException
          // leaves lineArt null, and the picture is then saved without line art.
          lineArt = loader.loadBitmap(context, picture.getId(), callbackRef);
        } catch (MediaStorageUtils.ExternalFilesDirNullException e) {
          e.printStackTrace();
        }
      }

      Bitmap bitmap = null;
      File pictureFile = new File(picture.getFilename());
      if (pictureFile.exists()) {
        try {
          // Fallback order: the main file, then the "-BACKUP" copy, then a blank white square of
          // the picture size. If decodeBitmap throws FileNotFoundException, the white square too.
          bitmap = MediaStorageUtils.decodeBitmap(pictureFile);

          if (bitmap == null) {
            File backup = new File(picture.getFilename() + "-BACKUP");
            if (backup.exists()) {
              bitmap = MediaStorageUtils.decodeBitmap(backup);
            }

            if (bitmap == null) {
              bitmap = Bitmap.createBitmap(picture.getSize(), picture.getSize(), Bitmap.Config.ARGB_8888);
              bitmap.eraseColor(Color.WHITE);
            }
          }
        } catch (FileNotFoundException e) {
          e.printStackTrace();
          bitmap = Bitmap.createBitmap(picture.getSize(), picture.getSize(), Bitmap.Config.ARGB_8888);
          bitmap.eraseColor(Color.WHITE);
        }
      } else {
        // With no saved file the colouring is a white square of the picture size, or 1536x1536
        // when the size is 0.
        int w = picture.getSize();
        int h = picture.getSize();
        if (w == 0) w = h = 1536;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
      }

      // Filenames containing "_EDIT" are saved without the line-art overlay.
      boolean drawLineArt = !picture.getFilename().contains("_EDIT");

      // now draw the bitmap and the line art
      if (forPrint) {

        // A 50-pixel white frame around a 1536 square gives a 1636x1636 print; the colouring is
        // drawn unscaled with its corner at (50,50).
        int border = 50;
        int size = 1536 + (2 * border);
        Bitmap printBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas printCanvas = new Canvas(printBitmap);
        printCanvas.drawColor(Color.WHITE);
        printCanvas.drawBitmap(bitmap, border, border, null);
        if (drawLineArt && lineArt != null) {
          printCanvas.drawBitmap(lineArt, border, border, null);
        }

        Bitmap logo;
        // An app name equal to "colouring" in any letter case selects the colouring logo; any
        // other name selects the coloring logo.
        if (context.getString(R.string.app_name).equalsIgnoreCase("colouring")) {
          logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.colouring_logo);
        } else {
          logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.coloring_logo);
        }
        // Places the logo 50 pixels from the right edge and centres it vertically in the top
        // border: a 200x30 logo lands at x = 1636 - 250 = 1386, y = (50 - 30) / 2 = 10.
        int leftmargin = printBitmap.getWidth() - (logo.getWidth() + 50);
        printCanvas.drawBitmap(logo, leftmargin, (border - logo.getHeight()) / 2, null);

        file = saveBitmap(picture, printBitmap, Bitmap.CompressFormat.PNG);
      } else {
        // Both layers are stretched into 768x768 over a white fill, so transparent areas come out
        // white in the JPEG.
        Bitmap sdcardBitmap = Bitmap.createBitmap(768, 768, Bitmap.Config.ARGB_8888);
        Canvas sdcardCanvas = new Canvas(sdcardBitmap);
        sdcardCanvas.drawColor(Color.WHITE);
        sdcardCanvas.drawBitmap(bitmap, null, new RectF(0, 0, 768, 768), null);
        if (drawLineArt && lineArt != null) {
          sdcardCanvas.drawBitmap(lineArt, null, new RectF(0, 0, 768, 768), null);
        }

        file = saveBitmap(picture, sdcardBitmap, Bitmap.CompressFormat.JPEG);
        try {
          // Adds a fixed EXIF user comment to the written JPEG; any failure here is ignored and
          // the file is still returned.
          ExifInterface exif = new ExifInterface(file.getAbsolutePath());
          exif.setAttribute(ExifInterface.TAG_USER_COMMENT, "www.artstudio.example");
          exif.saveAttributes();
        } catch (Exception x) {
          // never mind
        }

      }
    }
    return file;
  }

  /**
   * Encodes the bitmap at quality 95 (a setting ignored by lossless PNG), then writes it to a file
   * from PictureFragment2.createImageFile, with .jpg or .png by format, in a folder named by the
   * app label under the public Pictures directory. Creation and write errors are only printed; the
   * File is returned either way.
   */
  private File saveBitmap(Picture picture, Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    bitmap.compress(compressFormat, 95, bos);
    byte[] bitmapData = bos.toByteArray();

    File storageDir;
    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PictureFragment2.getAppLabel(activity));
    if (!storageDir.exists()) {
      storageDir.mkdirs();
    }

    File photo = PictureFragment2.createImageFile(activity, storageDir, picture.getId(), compressFormat == Bitmap.CompressFormat.JPEG ? ".jpg" : ".png");

    FileOutputStream fos = null;
    try {
      photo.createNewFile();
      fos = new FileOutputStream(photo);
      fos.write(bitmapData);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return photo;
  }

  /**
   * The listener then sees null, as it does when compose mode is given a picture with no id.
   */
  @Override
  protected void onCancelled() {
    if (callbackRef != null) {
      BitmapLoadListener callback = callbackRef.get();
      if (callback != null) {
        callback.onFileLoaded(null);
      }
    }
  }
}
