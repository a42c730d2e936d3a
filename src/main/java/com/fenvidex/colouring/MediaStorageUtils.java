package com.fenvidex.colouring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.fenvidex.colouring.data.Picture;
import com.fenvidex.colouring.data.PictureLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * User artwork in the album directory. A user file is named picture id + 13-digit time stamp +
 * ".png", so that new Picture(File) gives the id back; beside it lie its "-thumb.png" thumbnail
 * and its "-BACKUP" autosave.
 */
public final class MediaStorageUtils {

    private static final int THUMB_SIZE = 256;

    public static class ExternalFilesDirNullException extends Exception {
    }

    public static class FileSystemNotMounted extends Exception {
    }

    public static class UnableToCreateFile extends Exception {
    }

    private static void checkMounted() throws FileSystemNotMounted {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new FileSystemNotMounted();
        }
    }

    private static File getAlbumDirectory(Context c) throws ExternalFilesDirNullException, FileSystemNotMounted {
        checkMounted();
        File dir = new File(PictureLoader.getAlbumPath(c, ""));
        dir.mkdirs();
        return dir;
    }

    public static Bitmap decodeBitmap(File file) throws FileNotFoundException {
        InputStream in = new FileInputStream(file);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String toResourceName(String name) {
        return name.replace("-", "_");
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * Writes the picture as PNG and its scaled "-thumb.png" companion; returns null when the
     * picture can't be written.
     */
    public static File writeBitmap(Context c, Bitmap bitmap, File file) {
        try {
            writePng(bitmap, file);
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            writePng(thumb, new File(file.getAbsolutePath().replace(".png", "-thumb.png")));
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Renames the picture together with its thumbnail and autosave, e.g. "x.png" to "x_EDIT.png".
     */
    public static void renameFile(Context c, String oldPath, String newPath) throws FileSystemNotMounted {
        checkMounted();
        new File(oldPath).renameTo(new File(newPath));
        new File(oldPath.replace(".png", "-thumb.png")).renameTo(new File(newPath.replace(".png", "-thumb.png")));
        new File(oldPath + "-BACKUP").renameTo(new File(newPath + "-BACKUP"));
    }

    /**
     * Copies a user file and its thumbnail to a new user file of the same picture; returns the
     * copy's path.
     */
    public static String duplicateUserFile(String pictureId, String filePath) throws IOException {
        File source = new File(filePath);
        File copy = newUserFile(source.getParentFile(), pictureId);
        copyFile(source, copy);
        File thumb = new File(filePath.replace(".png", "-thumb.png"));
        if (thumb.exists()) {
            copyFile(thumb, new File(copy.getAbsolutePath().replace(".png", "-thumb.png")));
        }
        return copy.getAbsolutePath();
    }

    private static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static File newUserFile(File dir, String pictureId) {
        long stamp = System.currentTimeMillis();
        File f = new File(dir, pictureId + stamp + ".png");
        while (f.exists()) {
            f = new File(dir, pictureId + (++stamp) + ".png");
        }
        return f;
    }

    /**
     * Creates the empty user file that a new drawing of the picture is saved to.
     */
    public static File createUserFile(Context c, String pictureId) throws FileSystemNotMounted, ExternalFilesDirNullException, UnableToCreateFile {
        File f = newUserFile(getAlbumDirectory(c), pictureId);
        try {
            if (!f.createNewFile()) {
                throw new UnableToCreateFile();
            }
        } catch (IOException e) {
            throw new UnableToCreateFile();
        }
        return f;
    }

    /**
     * Saved artwork and autosaves of every picture; thumbnails and cached line art are left out.
     */
    public static File[] listUserPictureFiles(Context c) throws ExternalFilesDirNullException, FileSystemNotMounted {
        List<File> ret = new ArrayList<>();
        File[] files = getAlbumDirectory(c).listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if ((name.endsWith(".png") || name.endsWith(".png-BACKUP")) && !name.contains("-thumb")) {
                    ret.add(f);
                }
            }
        }
        return ret.toArray(new File[0]);
    }

    /**
     * The saved files of one picture, most recent first.
     */
    public static File[] getUserPictureFiles(Context c, Picture picture) throws FileSystemNotMounted, ExternalFilesDirNullException {
        List<File> ret = new ArrayList<>();
        for (File f : listUserPictureFiles(c)) {
            if (f.getName().endsWith(".png") && new Picture(f).getId().equals(picture.getId())) {
                ret.add(f);
            }
        }
        File[] sorted = ret.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return sorted;
    }
}
