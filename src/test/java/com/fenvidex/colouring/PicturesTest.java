/*
 * Drives the picture grids of the pack screen under Robolectric and checks what opening a picture
 * does to the user's album, for free, saved, locked and server-only pictures. Each test deletes
 * the album directory and then starts the app, so no saved artwork carries over between tests. The
 * tab, tap and drawing helpers select a tab through its strip, click a grid cell and let posted
 * work finish, then read the drawing screen. The tests check the file that was opened, the id that
 * Picture parses from that file, and the width of the line art that was loaded.
 */
package com.fenvidex.colouring;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvidex.colouring.data.Picture;
import com.fenvidex.colouring.data.PictureLoader;
import com.fenvidex.common.res.R;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PicturesTest extends AppTest {

    /**
     * Album directory; each new user file is expected to land directly inside it.
     */
    private File album;

    @Before
    public void emptyAlbum() throws Exception {
        album = new File(PictureLoader.getAlbumPath(RuntimeEnvironment.getApplication(), ""));
        // deleteQuietly ignores a missing directory, and the delete must come before start() so
        // the app sees an empty album.
        FileUtils.deleteQuietly(album);
        start();
    }

    private GridView tab(int index) {
        // The TabLayout's first child is the strip that holds one view per tab, so the child index
        // selects the tab.
        ViewGroup strip = (ViewGroup) ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        click(strip.getChildAt(index));
        // Takes the first category grid found anywhere in the window as the grid of the selected
        // tab.
        return (GridView) findAll(activity.getWindow().getDecorView(), R.id.category_grid).get(0);
    }

    private void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // Lets the work posted by the click, such as a screen change or a dialog, finish before
        // the caller asserts.
        idle();
    }

    private PictureFragment2 drawing() {
        return (PictureFragment2) screen();
    }

    @Test
    public void freePictureOpensOnANewUserFileWithItsBundledLineArt() {
        tap(tab(0), 0);
        assertEquals(String.valueOf(PackActivity.SCREEN_PICTURE), drawing().getTag());
        File file = new File(drawing().fileName);
        assertTrue(file.exists());
        assertEquals(album, file.getParentFile());
        // The id comes from the file name, so the new file keeps the picture id "cat_1536".
        assertEquals("cat_1536", new Picture(file).getId());
        assertEquals(1536, drawing().imageEditor.initialBitmap.getWidth());
    }

    @Test
    public void savedArtworkAsksToContinueStartNewOrDuplicate() throws Exception {
        // A non-empty user file for the second picture makes opening it ask through the continue
        // dialog.
        File saved = MediaStorageUtils.createUserFile(activity, "sea-fish_1536");
        FileUtils.writeStringToFile(saved, "saved", "UTF-8");

        tap(tab(0), 1);
        ContinueDialog dialog = dialog("continue");
        assertEquals(saved.getAbsolutePath(), dialog.getArguments().getString("FILENAME"));
        click(dialog.getView().findViewById(R.id.continueBtn));
        assertEquals(saved.getAbsolutePath(), drawing().fileName);
        back();

        tap(tab(0), 1);
        click(this.<ContinueDialog>dialog("continue").getView().findViewById(R.id.newPicture));
        File fresh = new File(drawing().fileName);
        assertNotEquals(saved, fresh);
        // Start new gives a different, empty file that still carries the same picture id.
        assertEquals(0, fresh.length());
        assertEquals("sea-fish_1536", new Picture(fresh).getId());
        back();
        // Deleting the fresh file leaves the album as it was before the second tap.
        assertTrue(fresh.delete());

        tap(tab(0), 1);
        click(this.<ContinueDialog>dialog("continue").getView().findViewById(R.id.duplicateBtn));
        File copy = new File(drawing().fileName);
        assertNotEquals(saved, copy);
        assertEquals("saved", FileUtils.readFileToString(copy, "UTF-8"));
        assertEquals("sea-fish_1536", new Picture(copy).getId());
    }

    @Test
    public void lockedPictureOffersUnlockEvenWithSavedArtwork() throws Exception {
        MediaStorageUtils.createUserFile(activity, "butterfly_1536");
        tap(tab(0), 2);
        assertTrue(screen() instanceof GalleryFragment);
        // A locked picture shows only the unlock dialog, with no continue dialog even though a
        // saved file exists.
        assertNull(dialog("continue"));
        UnlockPictureDialog unlock = dialog("unlock");
        assertSame(activity.activeDialog, unlock);
        click(unlock.getView().findViewById(R.id.buyPictureBtn));
        assertTrue(screen() instanceof GalleryFragment);
    }

    @Test
    public void serverOnlyLineArtIsDownloadedCachedAndThenReadFromTheCache() {
        GridView travel = tab(2);
        Bitmap thumb = ((BitmapDrawable) ((ImageView) travel.getChildAt(1).findViewById(R.id.category_base_image)).getDrawable()).getBitmap();
        assertTrue(thumb.sameAs(BitmapFactory.decodeFile("stubs/server-data/thumbs/boat_1536_thumb.png")));

        tap(travel, 1);
        assertEquals(1536, drawing().imageEditor.initialBitmap.getWidth());
        // The downloaded line art is cached in the album under the id plus "_BASE".
        File cache = new File(album, "boat_1536_BASE");
        assertTrue(cache.length() > 0);
        back();

        // With the server stopped, the second open can only get its line art from that cache; the
        // continue dialog appears because the first open left a user file.
        server.stop();
        tap(tab(2), 1);
        click(this.<ContinueDialog>dialog("continue").getView().findViewById(R.id.newPicture));
        assertEquals(1536, drawing().imageEditor.initialBitmap.getWidth());
    }
}
