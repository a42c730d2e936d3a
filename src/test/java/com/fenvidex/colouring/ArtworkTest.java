/*
 * Drives the app through its My Artwork list, the picture options dialog, the drawing screen's
 * drawer and the share screen. It checks what each of these does to files on disk and to the
 * intents they start. Each test starts with the album and Pictures folders removed and
 * PackActivity running, then builds its own state: saved writes a red picture as user artwork,
 * myArt and options reach an item's dialog, and openFromHome opens a picture to colour. fillAt and
 * drawerItem act on the drawing screen, and chosen checks the intent handed to a chooser.
 */
package com.fenvidex.colouring;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.fenvidex.colouring.data.PictureLoader;
import com.fenvidex.common.res.R;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArtworkTest extends AppTest {

    private File pictures;

    /**
     * JUnit runs AppTest's startServer before this, so the server and the PictureLoader URLs are
     * ready when start launches the activity.
     */
    @Before
    public void emptyFolders() throws Exception {
        FileUtils.deleteQuietly(new File(PictureLoader.getAlbumPath(RuntimeEnvironment.getApplication(), "")));
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Removing the album and Pictures folders keeps artwork saved by one test from showing in
        // another.
        FileUtils.deleteQuietly(pictures);
        start();
    }

    private File saved(String pictureId) throws Exception {
        // A uniformly red bitmap lets the list's thumbnail be checked by one pixel against
        // Color.RED.
        Bitmap red = Bitmap.createBitmap(1536, 1536, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Returns the written file, whose path later assertions compare with the drawing screen's
        // fileName.
        return MediaStorageUtils.writeBitmap(activity, red, MediaStorageUtils.createUserFile(activity, pictureId));
    }

    private GridView myArt() {
        // Opens My Artwork through its options menu item, then returns the first visible grid of
        // the list.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_my_artwork));
        idle();
        assertTrue(screen() instanceof MyArtFragment);
        return (GridView) findAll(activity.getWindow().getDecorView(), R.id.gallery_grid).get(0);
    }

    private PictureOptionsDialog options(GridView grid, int position) {
        // The click passes the grid's laid-out child at that position.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        idle();
        // The dialog found under this tag is cast to the type the caller expects.
        return dialog("17");
    }

    private PictureFragment2 drawing() {
        return (PictureFragment2) screen();
    }

    private File onlyFile(File dir) {
        File[] files = dir.listFiles();
        // Fails unless the folder holds exactly one entry, which lets callers walk Pictures down
        // to a single exported file.
        assertEquals(1, files.length);
        return files[0];
    }

    private PictureFragment2 openFromHome(int position) {
        GridView grid = (GridView) findAll(activity.getWindow().getDecorView(), R.id.category_grid).get(0);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        idle();
        return drawing();
    }

    /** A flood-fill tap at a point of the drawing view, as fractions of its size. */
    private void fillAt(PictureFragment2 pf, float fx, float fy) {
        AnnotateImageView view = pf.imageEditor;
        long t = SystemClock.uptimeMillis();
        // Fractions scale to the view's size: 0.5, 0.5 on a 1000 × 800 view taps 500, 400.
        float x = view.getWidth() * fx, y = view.getHeight() * fy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up land on the same point, so no movement is reported between them.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void drawerItem(PictureFragment2 pf, int id, boolean confirm) {
        click(pf.getView().findViewById(R.id.btn_menu));
        // Asserts that the menu button opened the drawer from the start edge before the item is
        // clicked.
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
        click(activity.findViewById(id));
        // With confirm false, the caller deals with any dialog itself, as the clear test does to
        // cancel.
        if (confirm) {
            click(this.<ConfirmDialogFragment>dialog("confirm").getView().findViewById(R.id.okBtn));
        }
    }

    /** The picture file handed to the chooser the app started last, which must lie in Pictures. */
    private Intent chosen() {
        // Robolectric hands out started activities in order and removes each one read, so every
        // call checks the next launch.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
        // The grandparent check means the file sits in a folder directly under Pictures.
        assertEquals(pictures, image.getParentFile().getParentFile());
        return send;
    }

    @Test
    public void myArtworkListsSavedPicturesAndContinuesOrDuplicatesThem() throws Exception {
        File cat = saved("cat_1536");
        GridView grid = myArt();
        assertEquals(1, grid.getCount());
        View thumb = grid.getChildAt(0).findViewById(R.id.myartwork_details_base_image);
        assertEquals(Color.RED, ((BitmapDrawable) thumb.getBackground()).getBitmap().getPixel(0, 0));
        // Continue opens the drawing screen on the very file that was saved.
        click(options(grid, 0).getView().findViewById(R.id.continueBtn));
        assertEquals(cat.getAbsolutePath(), drawing().fileName);
        back();
        // Two back presses return from the drawing screen so that My Artwork can be opened again
        // from the menu.
        back();

        click(options(myArt(), 0).getView().findViewById(R.id.duplicateBtn));
        File copy = new File(drawing().fileName);
        // Duplicate opens a different file with the same bytes.
        assertNotEquals(cat, copy);
        assertTrue(FileUtils.contentEquals(cat, copy));
    }

    @Test
    public void deletingAnArtworkAsksFirstThenRemovesItsFilesAndListing() throws Exception {
        File cat = saved("cat_1536");
        // The thumbnail is named from the artwork, so cat_1536.png goes with cat_1536-thumb.png.
        File thumb = new File(cat.getPath().replace(".png", "-thumb.png"));
        GridView grid = myArt();
        click(options(grid, 0).getView().findViewById(R.id.delete));
        // Cancelling first proves that nothing is deleted without confirmation.
        click(this.<ConfirmDialogFragment>dialog("Confirm Delete").getView().findViewById(R.id.cancel));
        assertTrue(cat.exists());
        click(options(grid, 0).getView().findViewById(R.id.delete));
        click(this.<ConfirmDialogFragment>dialog("Confirm Delete").getView().findViewById(R.id.okBtn));
        assertFalse(cat.exists());
        assertFalse(thumb.exists());
        assertEquals(0, ((GridView) findAll(activity.getWindow().getDecorView(), R.id.gallery_grid).get(0)).getCount());
    }

    @Test
    public void saveToDeviceWritesIntoPicturesAndHasItScanned() throws Exception {
        saved("house_1536");
        GridView grid = myArt();
        click(options(grid, 0).getView().findViewById(R.id.saveToDevice));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, the first tap only asks for it and writes nothing.
        assertFalse(pictures.exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(options(grid, 0).getView().findViewById(R.id.saveToDevice));
        // Pictures must hold one folder, which holds one non-empty file.
        File exported = onlyFile(onlyFile(pictures));
        assertTrue(exported.length() > 0);
        // The first broadcast must be the media scan of exactly that file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(exported.getAbsolutePath(), scan.getData().getPath());
    }

    @Test
    public void drawerClearsEditsAndRevertsTheBaseAndSavesToTheGallery() throws Exception {
        PictureFragment2 pf = openFromHome(0);
        click(pf.getView().findViewById(R.id.radio_flood));
        fillAt(pf, 0.5f, 0.5f);
        // The pixel read here is compared again after the cancelled clear and after the confirmed
        // one.
        int fill = pf.imageEditor.mOffBitmap.getPixel(768, 768);
        assertNotEquals(Color.WHITE, fill);
        drawerItem(pf, R.id.drawer_clear, false);
        // Cancelling the clear keeps the fill; confirming it below turns the pixel back to white.
        click(this.<ConfirmDialogFragment>dialog("confirm").getView().findViewById(R.id.cancel));
        assertEquals(fill, pf.imageEditor.mOffBitmap.getPixel(768, 768));
        drawerItem(pf, R.id.drawer_clear, true);
        assertEquals(Color.WHITE, pf.imageEditor.mOffBitmap.getPixel(768, 768));

        String plain = pf.fileName;
        drawerItem(pf, R.id.drawer_edit_base, true);
        // Editing the base adds _EDIT before .png (cat.png becomes cat_EDIT.png), points the share
        // name at it and removes the plain file. Revert restores the plain name and file.
        assertEquals(plain.replace(".png", "_EDIT.png"), pf.fileName);
        assertEquals(pf.fileName, activity.shareFileName);
        assertTrue(new File(pf.fileName).exists());
        assertFalse(new File(plain).exists());
        drawerItem(pf, R.id.drawer_revert_base, true);
        assertEquals(plain, pf.fileName);
        assertTrue(new File(plain).exists());

        // Saving to the gallery asks for no confirmation and writes one file under Pictures.
        drawerItem(pf, R.id.drawer_save_gallery, false);
        assertTrue(onlyFile(onlyFile(pictures)).length() > 0);
    }

    @Test
    public void aColouredInPictureOffersSharingOnceSaved() {
        PictureFragment2 pf = openFromHome(0);
        click(pf.getView().findViewById(R.id.radio_flood));
        fillAt(pf, 0.5f, 0.5f);
        // The test uses pausing as the moment the completion share dialog would appear; after one
        // fill there is none.
        controller.pause();
        idle();
        assertNull(dialog(ShareDialogFragment.COMPLETED_KEY));
        controller.resume();
        idle();

        // A second fill lands near the top edge, and after the next pause the dialog is there.
        fillAt(pf, 0.5f, 0.02f);
        controller.pause();
        idle();
        ShareDialogFragment share = dialog(ShareDialogFragment.COMPLETED_KEY);
        // The activity is resumed again before the dialog's email button is clicked.
        controller.resume();
        click(share.getView().findViewById(R.id.email));
        assertEquals("message/rfc822", chosen().getType());
    }

    @Test
    public void shareScreenOpensWhenTheCachedLineArtIsCut() throws Exception {
        saved("boat_1536");
        File cut = new File(PictureLoader.getAlbumPath(activity, "boat_1536_BASE"));
        // Writes text where the _BASE picture for boat_1536 is kept, so that file cannot be read
        // as an image. Sharing must still reach the share screen and remove it.
        FileUtils.writeStringToFile(cut, "cut", "UTF-8");
        click(options(myArt(), 0).getView().findViewById(R.id.share));
        assertTrue(screen() instanceof com.fenvidex.colouring.gallery.ShareFragment);
        assertFalse(cut.exists());
    }

    @Test
    public void shareScreenSavesThePictureAndHandsItToEmailOtherAndNamedApps() throws Exception {
        // Registers an app that answers image/jpeg sends, so the share screen has a named app to
        // offer, while twitterBtn is expected to stay hidden.
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.applicationInfo = new ApplicationInfo();
        instagram.activityInfo.packageName = instagram.activityInfo.applicationInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "com.instagram.share.ShareActivity";
        instagram.nonLocalizedLabel = "Instagram";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), instagram);
        saved("cat_1536");
        click(options(myArt(), 0).getView().findViewById(R.id.share));
        View root = screen().getView();
        assertTrue(screen() instanceof com.fenvidex.colouring.gallery.ShareFragment);
        assertEquals(View.GONE, root.findViewById(R.id.twitterBtn).getVisibility());

        click(root.findViewById(R.id.emailBtn));
        assertEquals("message/rfc822", chosen().getType());
        click(root.findViewById(R.id.otherBtn));
        assertEquals("image/jpeg", chosen().getType());
        click(root.findViewById(R.id.instagramBtn));
        // The named-app button starts the registered component directly rather than through a
        // chooser, and the file it streams exists.
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        assertEquals(new ComponentName("com.instagram.android", "com.instagram.share.ShareActivity"), direct.getComponent());
        assertTrue(new File(((Uri) direct.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
    }

    @Test
    public void sharingAPictureWhoseLineArtCannotBeHadSendsTheColours() throws Exception {
        saved("boat_1536");
        // With the server stopped the line art cannot be fetched, yet the email share still
        // reaches a chooser.
        server.stop();
        click(options(myArt(), 0).getView().findViewById(R.id.share));
        click(screen().getView().findViewById(R.id.emailBtn));
        assertEquals("message/rfc822", chosen().getType());
    }
}
