package com.fenvidex.colouring;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidex.colouring.data.PictureLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.PictureServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does: the manifest's Application and PackActivity under Robolectric, with
 * the picture server replacement from stubs/ behind PictureLoader's URLs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static PictureServer server;
    protected ActivityController<PackActivity> controller;
    protected PackActivity activity;

    @Before
    public void startServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = PictureServer.start();
        PictureLoader.pictureBaseUrl = server.baseUrl;
        PictureLoader.galleryBaseUrl = server.baseUrl + "/gallery/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts PackActivity from the manifest and lets its start-up work finish. */
    protected PackActivity start() {
        controller = Robolectric.buildActivity(PackActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Runs the main looper until background work (HTTP, tasks) and what it posts are done. */
    protected void idle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The back key: the app goes back a screen. */
    protected void back() {
        activity.onBackPressed();
        idle();
    }

    protected Fragment screen() {
        return activity.getCurrentFragment();
    }

    @SuppressWarnings("unchecked")
    protected <T extends DialogFragment> T dialog(String tag) {
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks a view and lets the app react. */
    protected void click(View v) {
        v.performClick();
        idle();
    }

    /** Every visible view under root with the given id, in layout order. */
    protected static List<View> findAll(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The text of the newest snackbar shown. */
    protected String snackbar() {
        List<View> bars = findAll(activity.getWindow().getDecorView(), com.androidadvance.topsnackbar.R.id.snackbar_text);
        return ((TextView) bars.get(bars.size() - 1)).getText().toString();
    }
}
