/*
 * Loads and caches picture data. Files are stored under an album directory in external app
 * storage, and a picture's base image is downloaded through Ion when no local copy exists.
 * loadBitmap reads the local file, downloads it when absent, and decodes the stored bytes through
 * decodeBitmap. needsDownload decides whether a picture must be fetched by checking for a bundled
 * raw thumbnail and then for the local base file. A single source bitmap can also be kept in a
 * static cache.
 */
package com.fenvidex.colouring.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.fenvidex.colouring.MediaStorageUtils;
import com.fenvidex.colouring.common.R;
import com.fenvidex.colouring.BitmapLoadTask.BitmapLoadListener;
import com.fenvidex.colouring.server.rest.data.Latest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;

public class PictureLoader {
    public static String pictureBaseUrl = "https://images.cdn.example";
    public static String galleryBaseUrl = "https://posts.cdn.example/";
    private static File albumDirectory;

	private static final String LOG_TAG = PictureLoader.class.getSimpleName();
	
	public static void fetchLatestVersion(Context context, FutureCallback<String> callback) {
        Ion.with(context)
                .load(pictureBaseUrl+"/data/latest_version")
                .asString()
                .setCallback(callback);
	}

	/**
	 * The album directory is resolved from the first caller's context and cached statically, so
	 * later calls reuse it. Throws when the external files directory is unavailable.
	 */
	public static String getAlbumPath(Context c, String filename) throws MediaStorageUtils.ExternalFilesDirNullException {
        String album = c.getString(R.string.album_directory);

        if (albumDirectory == null) {
            albumDirectory = c.getExternalFilesDir(album);

            if (albumDirectory == null) {
                throw new MediaStorageUtils.ExternalFilesDirNullException();
            }
        }
        return albumDirectory.getAbsolutePath() + "/" + filename;
    }

    /**
     * Reads the cached "<id>_BASE" file. If it is empty or missing, the image is downloaded into
     * that file, blocking until Ion finishes, and a failed download deletes the file. If it is
     * present but fails to decode, the file is deleted; the reload below then finds nothing and
     * the method returns null, so the next call downloads again.
     */
    public final Bitmap loadBitmap(Context context, String id, WeakReference<BitmapLoadListener> listener) throws MediaStorageUtils.ExternalFilesDirNullException {
        String filepath = null, url = null;
        {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			filepath = getAlbumPath(context, id + "_BASE");
            url = pictureBaseUrl + "/images/" + id;

			loadFileInto(context, bytes, filepath);
			final File file = new File(filepath);
			if (bytes.size() == 0) {
				try {
                    Ion.with(context).load(url).noCache().progress(new ProgressCallback() {
                        @Override
                        public void onProgress(final long downloaded, final long total) {
                            try{
                                if (listener != null && listener.get() != null) {
                                    // Reported as a whole percentage; for example, 512 of 2048
                                    // bytes gives 25.
                                    final int percentComplete = (int)((downloaded * 100) / total);
									listener.get().setProgressValue(percentComplete);
                                }
                            }
                            catch (NullPointerException npe){
                                // listener no longer available
                            }
                        }
                    }).write(file).get();
				} catch (InterruptedException e) {
					Log.e(LOG_TAG, "Interrupted on download, deleting file", e);
					file.delete();
				} catch (ExecutionException e) {
					Log.e(LOG_TAG, "Exception on download, deleting file", e);
					file.delete();
                }
			} else {
			    try {
			        final Bitmap bitmap = decodeBitmap(bytes.toByteArray());
			        if (bitmap != null) {
			            return bitmap;
			        }
			    } catch (final Exception e) {}
			    file.delete();
			    bytes.reset();
			}
			// The buffer is empty here, so it receives only the freshly written file, if any.
			loadFileInto(context, bytes, filepath);
            return bytes.size() != 0 ? decodeBitmap(bytes.toByteArray()) : null;
		}
    }

	private static void loadFileInto(Context context, final ByteArrayOutputStream bytes, String filepath) {
		if (new File(filepath).exists()) {
			try {
				Ion.with(context).load(filepath).write(bytes).get();
			} catch (InterruptedException e) {
				Log.e(LOG_TAG, "Interrupted on local load", e);
				e.printStackTrace();
			} catch (ExecutionException e) {
				Log.e(LOG_TAG, "Exception on local load", e);
				e.printStackTrace();
			}
		}
	}

    /**
     * Input shorter than 552 bytes makes arraycopy throw; the cached-file branch of loadBitmap
     * catches this and deletes the file.
     */
    private static Bitmap decodeBitmap(byte[] data) {

        // Prepend the PNG signature and skip the first 552 bytes of the stored data.
        final byte[] header = ByteBuffer.allocate(8).putLong(-8552249625308161526L).array();
        final byte[] png= new byte[header.length + data.length];
        System.arraycopy(header, 0, png, 0, header.length);
        System.arraycopy(data, 552, png, header.length, data.length - 552);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    // Cached picture source bitmap
    private static Bitmap pictureSourceBitmap;

    public static Bitmap getCachedBitmap() {
        return pictureSourceBitmap;
    }

    public static void setCachedBitmap(Bitmap cachedBitmap) {
        pictureSourceBitmap = cachedBitmap;
    }

    /**
     * A bundled raw thumbnail or an existing local base file means no download is needed. Hyphens
     * become underscores because Android resource names cannot contain them. A null picture, or an
     * unavailable album directory, counts as needing a download.
     */
    public static boolean needsDownload(Context context, Picture picture) {
		if (picture != null) {
			String filepath;
			String thumbs = picture.getThumb().replace("-", "_");
			int thumbId = context.getResources().getIdentifier(thumbs, "raw", context.getPackageName());

			if (thumbId != 0)
				return false;

            try {
                filepath = getAlbumPath(context, picture.getId() + "_BASE");
                File file = new File(filepath);

				if (file.exists())
					return false; // stored locally, no download needed

            } catch (MediaStorageUtils.ExternalFilesDirNullException e) {
                e.printStackTrace();
            }


            return true;
        }
        return true;
    }

    /**
     * Subclassing Gson's TypeToken keeps Latest as the generic type for deserialising the
     * response, and the loader passed in is stored with it.
     */
    public static final class LatestTypeToken
        extends com.google.gson.reflect.TypeToken<Latest>
    {

        final PictureLoader loader;

        public LatestTypeToken(PictureLoader loader)
        {
            super();
            this.loader = loader;
        }
    }
}
