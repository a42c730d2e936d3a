/*
 * Holds the static picture catalogue: the categories, the picture map keyed by id and the picture
 * titles from resources. Pictures are found by id, or by category and position through the
 * category's picture id list. It also builds the set of purchasable SKUs and lists the user's
 * saved pictures that match catalogue entries.
 */
package com.fenvidex.colouring.data;

import android.content.Context;

import com.fenvidex.colouring.MediaStorageUtils;
import com.fenvidex.colouring.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PictureCatalog {
    private static final String LOG_TAG = PictureCatalog.class.getSimpleName();

    private static String dataDirectory = null;
    private static final Map<String, PackPriority> packPriorities = null;
    private static final List<Category> categories = new ArrayList<>();
    public static Map<String, Picture> pictures = null;
    public static String[] pictureTitles = null;

    private static final Map<String, List<PackPriority>> packGroups = null;
    public static Integer defaultPageSize = 10;
    public static Integer smallPageSize = 4;

    public static Integer largePageSize = 10;
    public static final int PICTURE_PRICE = 10;
    public static final int AD_REWARD = 5;

    public static List<Category> getCategories() {
        return categories;
    }

    public static Map<String,Picture> getPictures() {
        return pictures;
    }

    /**
     * Collects the distinct pack SKUs of all pictures plus the fixed coin and pack SKUs. psalms
     * replaces the whole set with the psalms book, and courseMode, checked afterwards, replaces it
     * with the doodles book, so when both flags are true the result is only "book1_doodles".
     */
    public static Set<String> getPackSkus(boolean psalms, boolean courseMode) {
        Set<String> ret = new HashSet<>(); //return just unique amount
        if (pictures != null) {
            for (Picture p : pictures.values()) {
                if (p.packSku != null) {
                    ret.add(p.packSku);
                }
            }
        }
        ret.add("coloring_coins_100");
        ret.add("coloring_coins_250");
        ret.add("coloring_coins_600");
        ret.add("coloring_packs_1");


        if (psalms) {
            ret.clear();
            ret.add("book1_psalms");
        }

        if (courseMode) {
            ret.clear();
            ret.add("book1_doodles");
        }


        return ret;
    }

    /**
     * Keeps only saved files whose derived id is in the catalogue, so pictures must already be
     * loaded. A trailing "-BACKUP" (7 characters) is stripped before names are compared. The first
     * file with a given name is added, and a later one is added only if it was modified more
     * recently than the time already recorded for that name.
     */
    public static List<Picture> loadUserPictures(Context c) throws MediaStorageUtils.ExternalFilesDirNullException, MediaStorageUtils.FileSystemNotMounted {
        Map<String, Long> copyDuplicates = new HashMap<>();
        File[] userFiles = MediaStorageUtils.listUserPictureFiles(c);
        List<Picture> userPictures = new ArrayList<>();
        for (File f : userFiles) {
            Picture pic = new Picture(f);

            String id = pic.getId();
            if (pictures.containsKey(id)) {
                String filename = f.getName();
                boolean backup = filename.endsWith("-BACKUP");
                if (backup) {
                    filename = filename.substring(0, filename.length()-7);
                }
                if (copyDuplicates.containsKey(filename)) {
                    long lastMod = copyDuplicates.get(filename);
                    if (lastMod < f.lastModified()) {
                        copyDuplicates.put(filename, f.lastModified());
                        userPictures.add(pic);
                    }
                } else {
                    copyDuplicates.put(filename, f.lastModified());
                    userPictures.add(pic);
                }
            }
        }

        return userPictures;
    }

    /**
     * Indexes categories and then the category's picture ids, so either position outside its list
     * throws.
     */
    public static Picture getPictureAt(int mainPosition, int subPosition) {
        Category category = categories.get(mainPosition);
        String imageId = category.getPictureId(subPosition);
        return getPictureById(imageId);
    }

    public static Picture getPictureById( String picId) {
        return pictures.get(picId);
    }

    public static void loadPictureTitles(Context c) {
        pictureTitles = c.getResources().getStringArray(R.array.picture_titles);
    }

    /**
     * Returns a placeholder text when no titles are loaded or the id is past the end of the array.
     */
    public static String getPictureTitle(int id)
    {
        return ((pictureTitles != null) && (id < pictureTitles.length)) ?
                pictureTitles[id] : "<---- title ------>";
    }
}
