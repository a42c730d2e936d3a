/*
 * Plain Robolectric unit tests for small drawing-screen rules, run without starting the activity.
 * They check that a user file and its duplicate both map back to the picture id. They check the
 * comma-separated palette format, and that a fling with speed on only one axis keeps animating.
 */
package com.fenvidex.colouring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fenvidex.colouring.data.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Rules of the drawing screen: user file names, the old palette preference, the fling.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingRulesTest {

    @Test
    public void aUserFileNameGivesBackItsPictureId() throws Exception {
        // External storage has to report mounted before a user file can be created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = MediaStorageUtils.createUserFile(RuntimeEnvironment.getApplication(), "cat");
        assertEquals("cat", new Picture(file).getId());

        // The duplicate gets a new path, but its name still yields the same picture id.
        String copy = MediaStorageUtils.duplicateUserFile("cat", file.getAbsolutePath());
        assertNotEquals(file.getAbsolutePath(), copy);
        assertEquals("cat", new Picture(new File(copy)).getId());
    }

    @Test
    public void malformedPaletteStringsAreRefused() {
        // A palette string must hold exactly eight integers. Seven, nine, a word, or an empty
        // field each throw NumberFormatException.
        for (final String bad : new String[]{"1,2,3,4,5,6,7", "1,2,3,4,5,6,7,8,9", "1,2,3,4,5,6,7,red", "1,2,,4,5,6,7,8"}) {
            assertThrows(bad, NumberFormatException.class, () -> new PaletteColours(bad));
        }
        // Negative integers parse, and the eighth value lands in colour7, so the fields are
        // counted from zero.
        assertEquals(-16777216, new PaletteColours("1,2,3,4,5,6,7,-16777216").colour7);
    }

    @Test
    public void aFlingAlongOneAxisKeepsGoing() {
        FlingAnimator fling = new FlingAnimator();
        fling.velocityX = 2000;
        // Only velocityX is set and velocityY keeps its default. A 16 ms frame must still report
        // that the fling goes on, and a null first argument is accepted.
        assertTrue(fling.animate(null, 16));
    }
}
