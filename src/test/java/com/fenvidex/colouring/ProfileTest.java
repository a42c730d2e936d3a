/*
 * Robolectric tests of the profile screen: sign-in with Facebook, Google and Amazon accounts set
 * up locally, editing the name and avatar, and uploading artwork from the share screen. Sign-in
 * state is read back from the "client" preference, which holds the signed-in customer id, and
 * matched against the customer record on the test server. answerLate holds the server object's
 * monitor on a second thread while a sign-in runs, to show that the screen neither waits for the
 * answer nor stores the customer before it arrives. Uploads are checked through the result
 * dialog's title, the server's posts and the remaining daily allowance.
 */
package com.fenvidex.colouring;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.facebook.login.LoginManager;
import com.fenvidex.colouring.data.GalleryManager;
import com.fenvidex.colouring.data.PictureCatalog;
import com.fenvidex.colouring.gallery.ColouringApi;
import com.fenvidex.colouring.gallery.MessageDialogFragment;
import com.fenvidex.colouring.gallery.ProfileFragment;
import com.fenvidex.colouring.gallery.SocialDatabase;
import com.fenvidex.common.res.R;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.PictureServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private View view(int id) {
        // Searches the whole window and returns the first view with the id, so that view must be
        // showing at the time of the call.
        return findAll(activity.getWindow().getDecorView(), id).get(0);
    }

    /** The profile screen, reached from the login button of the gallery's Following tab. */
    private void openProfile() {
        start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_gallery));
        idle();
        // Index 1 in the gallery tab strip is the Following tab.
        click(((ViewGroup) ((TabLayout) activity.findViewById(R.id.gallery_sliding_tabs)).getChildAt(0)).getChildAt(1));
        click(view(R.id.gallery_loginBtn));
        assertTrue(screen() instanceof ProfileFragment);
    }

    private PictureServer.Customer customer() {
        // The stored id is null when signed out, so the lookup then uses a null key.
        return server.customer(prefs().getString("client", null));
    }

    private void signInWithGoogle(String id, String name) {
        // The terms checkbox must be ticked before a sign-in button responds.
        click(view(R.id.checkBox));
        click(view(R.id.sign_in_button));
        // The shadow records the activity started for a result; the sign-in intent is checked here
        // and then answered by hand.
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The result goes straight to the current screen, with the account id and display name as
        // extras, while the server is held.
        answerLate(() -> screen().onActivityResult(101001, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, id).putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name)));
    }

    /** Signs in while the server holds its answer: the screen must not wait for it meanwhile. */
    private void answerLate(Runnable signIn) {
        // held tells this thread that the helper owns the monitor; answer tells the helper to let
        // it go.
        CountDownLatch held = new CountDownLatch(1), answer = new CountDownLatch(1);
        new Thread(() -> {
            // Any code that synchronizes on the same server object must wait until this block
            // ends.
            synchronized (server) {
                held.countDown();
                try {
                    // The ten-second timeout bounds the hold if the test fails before releasing
                    // it.
                    answer.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
        try {
            // Waiting here makes sure the monitor is taken before the sign-in starts; otherwise
            // the sign-in could finish unhindered.
            held.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        signIn.run();
        idle();
        // Still signed out while the server is held, which shows the UI thread carried on without
        // the answer.
        assertNull(prefs().getString("client", null));
        answer.countDown();
        // The second idle lets the screen handle the answer once the server is free.
        idle();
    }

    @Test
    public void facebookSignInNeedsTermsSavesCustomerLoadsFollowersAndSignsOut() {
        LoginManager.setLocalAccount("fb1", "Fay", "Bee", "fay@example.com");
        openProfile();
        // Disabled until the terms are accepted, so the click below leaves the user signed out.
        assertFalse(view(R.id.loginFacebookBtn).isEnabled());
        click(view(R.id.loginFacebookBtn));
        assertNull(prefs().getString("client", null));
        click(view(R.id.checkBox));
        click(view(R.id.loginFacebookBtn));
        assertEquals("FACEBOOK", customer().type);
        assertEquals("fay@example.com", customer().email);
        assertEquals("Fay Bee", ((EditText) view(R.id.name)).getText().toString());
        // Three customers of two sign-in types are followed before signing out, so the later
        // sign-in has to load them again.
        List<String> followed = Arrays.asList(server.addCustomer("FACEBOOK", "ben", "Ben"),
                server.addCustomer("GOOGLE", "cy", "Cy"), server.addCustomer("GOOGLE", "dee", "Dee"));
        for (String f : followed) {
            ColouringApi.setFollowing(activity, f, true, (e, r) -> { });
        }
        click(view(R.id.signoutBtn));
        assertNull(prefs().getString("client", null));
        assertEquals(View.GONE, activity.findViewById(R.id.signout).getVisibility());
        assertFalse(view(R.id.loginFacebookBtn).isEnabled());
        click(view(R.id.checkBox));
        click(view(R.id.loginFacebookBtn));
        String me = prefs().getString("client", null);
        // Signing in again loads all three followers into memory and into the local social
        // database.
        assertEquals(3, GalleryManager.followers.followers.size());
        for (String f : followed) {
            assertTrue(SocialDatabase.hasFollower(new SocialDatabase(activity).getReadableDatabase(), me, f));
        }
    }

    @Test
    public void googleAndAmazonSignInSaveTheCustomer() {
        openProfile();
        signInWithGoogle("g1", "Gil");
        assertEquals("GOOGLE", customer().type);
        assertEquals("Gil", ((EditText) view(R.id.name)).getText().toString());
        click(view(R.id.signoutBtn));
        AuthorizationManager.setLocalAccount("amzn1", "Al", "al@example.com");
        assertFalse(view(R.id.login_with_amazon).isEnabled());
        click(view(R.id.checkBox));
        // The Amazon button click itself runs while the server is held.
        answerLate(() -> click(view(R.id.login_with_amazon)));
        assertEquals("AMAZON", customer().type);
        assertEquals("Al", ((EditText) view(R.id.name)).getText().toString());
    }

    @Test
    public void changeNameAndAvatar() throws Exception {
        openProfile();
        signInWithGoogle("g2", "Gus");
        back();
        // The profile is reopened from the menu this time, not from the gallery login button.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_profile));
        idle();
        ((EditText) view(R.id.name)).setText("Gustav");
        click(view(R.id.saveBtn));
        assertEquals("Gustav", customer().name);
        // The new name is saved both on the server and in the "clientName" preference.
        assertEquals("Gustav", prefs().getString("clientName", null));
        click(view(R.id.changeAvatar));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        File png = new File(activity.getCacheDir(), "me.png");
        // A 60 by 60 solid-colour PNG is written to the cache directory and returned as the
        // picker's result.
        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file's URI to the activity as the result of the picker intent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
        // Picking an avatar enables saving again.
        assertTrue(view(R.id.saveBtn).isEnabled());
        click(view(R.id.saveBtn));
        assertNotNull(customer().avatar);
        assertEquals(customer().avatarUri, prefs().getString("clientAvatarURL", null));
    }

    /** Starts, signed in or not, and opens the share screen on a new artwork of the cat. */
    private String openShare(boolean signedIn) throws Exception {
        start();
        String me = server.addCustomer("GOOGLE", "me", "Me");
        // Stores the customer id as signed in, or null for signed out; the customer exists on the
        // server either way.
        prefs().edit().putString("client", signedIn ? me : null).commit();
        // Creates a user file for the cat and opens the share screen on it.
        activity.shareArtwork(PackActivity.SCREEN_SHARE, "cat_1536", MediaStorageUtils.createUserFile(activity, "cat_1536").getAbsolutePath(), "");
        idle();
        return me;
    }

    private String upload() {
        click(view(R.id.fenvidexShare));
        // The result dialog is found by the tag held in R.string.palette_reset; its title is the
        // message the callers check.
        MessageDialogFragment dialog = dialog(activity.getString(R.string.palette_reset));
        String message = ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString();
        click(dialog.getView().findViewById(R.id.okBtn));
        return message;
    }

    @Test
    public void uploadChecksSignInThenSendsArtworkThatShowsInGallery() throws Exception {
        String me = openShare(false);
        click(view(R.id.fenvidexShare));
        assertEquals(activity.getString(R.string.share_must_login), snackbar());
        prefs().edit().putString("client", me).commit();
        click(view(R.id.fenvidexShare));
        // With the id set, this share click opens the profile screen instead of uploading; back
        // returns to the share screen.
        assertTrue(screen() instanceof ProfileFragment);
        back();
        assertEquals(activity.getString(R.string.uploadDoneDialogMsg), upload());
        assertEquals(1, server.postsOf(me).size());
        int post = server.postsOf(me).get(0);
        assertEquals("cat_1536", server.post(post).picture_app_id);
        // One upload takes one from the daily allowance of largePageSize.
        assertEquals(PictureCatalog.largePageSize - 1, PackActivity.getRemainingUploads(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_gallery));
        idle();
        // The new post is the first one in the first gallery.
        assertEquals("" + post, GalleryManager.getGalleries().get(0).getPostId(0));
    }

    @Test
    public void repeatUploadIsDuplicateAndDailyAllowanceEnds() throws Exception {
        String me = openShare(true);
        // The server refuses an unknown customer, so this upload fails.
        prefs().edit().putString("client", "nobody").commit();
        assertEquals(activity.getString(R.string.comms_error), upload());
        // A failed upload leaves the allowance untouched.
        assertEquals((int) PictureCatalog.largePageSize, PackActivity.getRemainingUploads(activity));
        prefs().edit().putString("client", me).commit();
        upload();
        // Sending the same artwork twice is reported as a duplicate and adds no post, nor does it
        // use allowance.
        assertEquals(activity.getString(R.string.uploadDuplicateDialogMsg), upload());
        assertEquals(1, server.postsOf(me).size());
        assertEquals(PictureCatalog.largePageSize - 1, PackActivity.getRemainingUploads(activity));
        // The loop records largePageSize - 1 more uploads, which together with the real one use
        // the whole allowance, so the next share click is refused and never reaches the server.
        for (int i = 1; i < PictureCatalog.largePageSize; i++) {
            PackActivity.onPictureUploaded(activity);
        }
        click(view(R.id.fenvidexShare));
        assertEquals("You can share 10 pictures a day in the gallery. Please try again tomorrow.", snackbar());
        assertEquals(1, server.postsOf(me).size());
    }
}
