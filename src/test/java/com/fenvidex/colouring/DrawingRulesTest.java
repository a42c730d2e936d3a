package com.fenvidex.colouring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenvidex.colouring.data.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Rules of the drawing screen: fill undo, user file names, the old palette preference.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingRulesTest {

    @Test
    public void undoingAFillGivesBackTheReplacedColour() {
        Context context = RuntimeEnvironment.getApplication();
        AnnotateImageView view = new AnnotateImageView(context);
        // Line art 20 x 20 with an outline down column 10; the colouring is white.
        Bitmap lineArt = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 20; y++) {
            lineArt.setPixel(10, y, Color.BLACK);
        }
        view.setImageBitmap(lineArt);
        view.initialBitmap = lineArt;
        view.mOffBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.mOffBitmap.eraseColor(Color.WHITE);
        view.layout(0, 0, 20, 20);
        view.setMode(InputMode.FLOOD);
        view.setBrushColour(Color.BLUE);

        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 4, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 4, 4, 0));
        assertEquals(Color.BLUE, view.mOffBitmap.getPixel(4, 4));
        assertEquals(Color.WHITE, view.mOffBitmap.getPixel(15, 4));

        // The call PictureFragment2's undo makes.
        FillAction record = view.fillHistory.pop();
        new FloodFill(view.mOffBitmap, view.initialBitmap, record.fillColour, record.originalColour,
                record.tolerance, record.threshold).fill(record.x, record.y, view.overlayHidden);
        assertEquals(Color.WHITE, view.mOffBitmap.getPixel(4, 4));
    }

    @Test
    public void aUserFileNameGivesBackItsPictureId() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = MediaStorageUtils.createUserFile(RuntimeEnvironment.getApplication(), "cat");
        assertEquals("cat", new Picture(file).getId());

        String copy = MediaStorageUtils.duplicateUserFile("cat", file.getAbsolutePath());
        assertNotEquals(file.getAbsolutePath(), copy);
        assertEquals("cat", new Picture(new File(copy)).getId());
    }

    @Test
    public void malformedPaletteStringsAreRefused() {
        for (final String bad : new String[]{"1,2,3,4,5,6,7", "1,2,3,4,5,6,7,8,9", "1,2,3,4,5,6,7,red", "1,2,,4,5,6,7,8"}) {
            assertThrows(bad, NumberFormatException.class, () -> new PaletteColours(bad));
        }
        assertEquals(-16777216, new PaletteColours("1,2,3,4,5,6,7,-16777216").colour7);
    }
}
