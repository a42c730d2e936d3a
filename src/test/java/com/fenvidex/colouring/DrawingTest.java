/*
 * Robolectric tests of the drawing screen, opened from the first cell of the home grid. They cover
 * flood fill, brush and eraser, pipette, palette scrolling, swatches and shades, the colour
 * picker, pinch zoom and pan, palette reset, saving on pause and autosave. Taps go to image pixels
 * through at(), which applies the view's scale and offset. Pixel checks either read the view's
 * off-screen bitmap directly or render the whole view. The shared fields f and v are set again
 * each time openPicture runs.
 */
package com.fenvidex.colouring;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenvidex.colouring.data.PictureLoader;
import com.fenvidex.colouring.gallery.StatsDatabaseHelper;
import com.fenvidex.colouring.palette.ColorPickerDialog;
import com.fenvidex.colouring.palette.HexPalette;
import com.fenvidex.common.res.R;

import org.junit.After;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawing screen, opened from the home grid; taps are mapped to image pixels
 * through the view's scale and offset.
 */
public class DrawingTest extends AppTest {
    /**
     * f is the open drawing fragment and v is its image view. Both are replaced whenever
     * openPicture reopens the screen.
     */
    private PictureFragment2 f;
    private AnnotateImageView v;

    private void open() throws Exception {
        start();
        openPicture();
    }

    private void openPicture() throws Exception {
        // Deletes every saved user picture first. Clicking the cell then opens the picture without
        // drawing left by an earlier test or an earlier open in the same test.
        for (File file : MediaStorageUtils.listUserPictureFiles(activity)) {
            file.delete();
        }
        GridView grid = (GridView) findAll(activity.getWindow().getDecorView(), R.id.category_grid).get(0);
        // Position 0 of the home grid, with id 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        f = (PictureFragment2) screen();
        v = f.imageEditor;
    }

    /** Pauses the screen unchanged, so its autosave timer stops with the test. */
    @After
    public void pause() {
        // dirty is static, so a value left from this test would carry into the next. controller is
        // null when a test fails before start().
        AnnotateImageView.dirty = false;
        if (controller != null) {
            controller.pause();
        }
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen point showing image pixel (x, y). */
    private float[] at(float x, float y) {
        // screen = (pixel - size/2) * scale + offset, so offsetX and offsetY are where the image
        // centre sits on screen. For example, for a 1000-pixel-wide image at scale 0.5 with
        // offsetX 200, pixel 700 maps to (700 - 500) * 0.5 + 200 = 300.
        return new float[]{(x - v.getImageWidth() / 2f) * v.scale + v.offsetX, (y - v.getImageHeight() / 2f) * v.scale + v.offsetY};
    }

    /** A touch event with one pointer per (x, y) pair. */
    private void send(View view, int action, float... xy) {
        // Values are taken in (x, y) pairs, and an odd trailing value is ignored. Pointer ids run
        // 0 to n-1 in argument order, and callers put a pointer index into the action themselves
        // (index << 8).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // The down time and the event time are the same, with no meta or button state and
        // precision 1 on both axes.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void tap(View view, float x, float y) {
        send(view, MotionEvent.ACTION_DOWN, x, y);
        send(view, MotionEvent.ACTION_UP, x, y);
        // Runs work the view posted while handling the touch, such as the fill, before the caller
        // checks pixels.
        settle();
    }

    private void tapImage(float x, float y) {
        float[] p = at(x, y);
        tap(v, p[0], p[1]);
    }

    /** A drag along image row y from x 400 to 1100. */
    private void stroke(float y) {
        // One DOWN, then 14 MOVE steps from x 450 to 1100 in steps of 50, then UP at 1100.
        send(v, MotionEvent.ACTION_DOWN, at(400, y));
        for (int x = 450; x <= 1100; x += 50) {
            send(v, MotionEvent.ACTION_MOVE, at(x, y));
        }
        send(v, MotionEvent.ACTION_UP, at(1100, y));
        settle();
    }

    /** The colour shown d screen pixels below the middle of the stroke along image row y. */
    private int shown(float y, int d) {
        // Renders the whole view instead of reading mOffBitmap, so the check sees what the screen
        // shows at the current scale.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // at(750, 0) gives the screen column of image column 750, the middle of the 400 to 1100
        // stroke. at(0, y) gives the screen row of image row y, and d is added in screen pixels.
        return b.getPixel((int) at(750, 0)[0], (int) at(0, y)[1] + d);
    }

    private int selected() {
        return f.palettes.get(f.selectedPaletteIndex).getSelectedColor();
    }

    private void press(int id) {
        press(f.rootView.findViewById(id));
    }

    private void press(View button) {
        button.performClick();
        settle();
    }

    private View paletteItem(int id) {
        // The test finds palette i at recycler child i + 1.
        return f.paletteRecycler.getChildAt(f.selectedPaletteIndex + 1).findViewById(id);
    }

    /** Picks the first swatch of the shown palette, then the darkest shade of it. */
    private void pickSwatchAndShade() {
        tap(paletteItem(R.id.palette_view), 5, 5);
        View shades = paletteItem(R.id.shade_view);
        tap(shades, shades.getWidth() - 5, 5);
    }

    @Test
    public void floodFillColoursTheRegionAndUndoGivesItBack() throws Exception {
        open();
        // One tap at the centre fills its whole region, which here reaches image pixel (400, 900).
        // The corner at (60, 60) is outside the region and stays white, and undo clears the fill
        // again.
        tapImage(768, 768);
        assertEquals(selected(), v.mOffBitmap.getPixel(768, 768));
        assertEquals(selected(), v.mOffBitmap.getPixel(400, 900));
        assertEquals(Color.WHITE, v.mOffBitmap.getPixel(60, 60));
        press(R.id.btn_undo);
        assertEquals(Color.WHITE, v.mOffBitmap.getPixel(768, 768));
    }

    @Test
    public void aPictureNotYetFetchedOpensOffline() throws Exception {
        start();
        // Points picture downloads at port 1 on the local host, where no fetch can succeed.
        // Opening a picture from the third tab must still reach the drawing screen.
        PictureLoader.pictureBaseUrl = "http://127.0.0.1:1";
        click(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(2));
        GridView grid = (GridView) findAll(activity.getWindow().getDecorView(), R.id.category_grid).get(0);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        idle();
        assertTrue(screen() instanceof PictureFragment2);
    }

    @Test
    public void brushStrokesFollowTheWidthSliderAndUndo() throws Exception {
        open();
        press(R.id.radio_brush);
        // A tap at the slider's full width sets the widest brush. A tap at one tenth of the width
        // sets a thin one.
        tap(f.brushWidthSlider, f.brushWidthSlider.getWidth(), 5);
        stroke(600);
        tap(f.brushWidthSlider, f.brushWidthSlider.getWidth() / 10f, 5);
        stroke(900);
        // The wide stroke at row 600 still shows 2 px below its middle. The thin stroke at row 900
        // shows at its middle but not 2 px below. Undo removes only the later, thin stroke.
        assertEquals(selected(), shown(600, 2));
        assertNotEquals(Color.WHITE, shown(900, 0));
        assertEquals(Color.WHITE, shown(900, 2));
        press(R.id.btn_undo);
        assertEquals(Color.WHITE, shown(900, 0));
        assertEquals(selected(), shown(600, 0));

        // The brush width stays the same after leaving and reopening the picture, even though
        // openPicture deletes the saved user files.
        float thin = v.getBrushWidth();
        back();
        openPicture();
        assertEquals(thin, v.getBrushWidth(), 0);
    }

    @Test
    public void eraserPaintsWhiteUntilPressedAgain() throws Exception {
        open();
        press(R.id.radio_brush);
        tap(f.brushWidthSlider, f.brushWidthSlider.getWidth(), 5);
        stroke(600);
        // With the eraser on, the same row is painted over in white. A second press turns it off,
        // and strokes use the selected colour again.
        press(R.id.btn_eraser);
        stroke(600);
        assertEquals(Color.WHITE, shown(600, 0));
        press(R.id.btn_eraser);
        stroke(900);
        assertEquals(selected(), shown(900, 0));
    }

    @Test
    public void pipettePutsThePictureColourIntoTheSwatch() throws Exception {
        open();
        // Records the fill colour, fills the centre with it, then selects the first swatch so that
        // the selected colour differs.
        int fill = selected();
        tapImage(768, 768);
        tap(paletteItem(R.id.palette_view), 5, 5);
        HexPalette p = f.palettes.get(f.selectedPaletteIndex);
        assertNotEquals(fill, selected());
        press(R.id.btn_pipette);
        // The pipette tap lands inside the filled region. The fill colour is written into swatch
        // 0, which becomes selected, and the mode returns to FLOOD.
        tapImage(900, 900);
        assertEquals(fill, p.colors[0]);
        assertEquals(0, p.selectedIndex);
        assertEquals(InputMode.FLOOD, v.getMode());
    }

    @Test
    public void aSecondPipettePressReturnsToTheEarlierMode() throws Exception {
        open();
        press(R.id.radio_brush);
        press(R.id.btn_pipette);
        assertEquals(InputMode.PIPETTE, v.getMode());
        press(R.id.btn_pipette);
        assertEquals(InputMode.BRUSH, v.getMode());
    }

    @Test
    public void palettesScrollAndSnapToTheNearest() throws Exception {
        open();
        RecyclerView r = f.paletteRecycler;
        // A leftward drag from x 250 to 40 in steps of 20, which is 11 moves and 210 px in all. It
        // must settle on palette 2 with the scroll snapped to that palette's child, and the next
        // fill uses palette 2's colour.
        send(r, MotionEvent.ACTION_DOWN, 250, 50);
        for (int x = 240; x >= 40; x -= 20) {
            send(r, MotionEvent.ACTION_MOVE, x, 50);
        }
        send(r, MotionEvent.ACTION_UP, 40, 50);
        settle();
        assertEquals(2, f.selectedPaletteIndex);
        assertEquals(r.getChildAt(3).getLeft(), r.getScrollX());
        tapImage(768, 768);
        assertEquals(f.palettes.get(2).getSelectedColor(), v.mOffBitmap.getPixel(768, 768));
    }

    @Test
    public void swatchShadeAndPickedColourPersist() throws Exception {
        open();
        // The swatch's base colour is kept so the test can show that picking a shade changes the
        // selected colour away from it.
        int swatch = f.palettes.get(f.selectedPaletteIndex).colors[0];
        pickSwatchAndShade();
        assertEquals(0, f.palettes.get(f.selectedPaletteIndex).selectedIndex);
        assertNotEquals(swatch, selected());
        View shades = paletteItem(R.id.shade_view);
        Bitmap picked = Bitmap.createBitmap(shades.getWidth(), shades.getHeight(), Bitmap.Config.ARGB_8888);
        shades.draw(new Canvas(picked));
        // Draws the shade view, forces a new measure at the same size, and draws it again.
        // Identical bitmaps show that remeasuring keeps the picked shade marker.
        shades.forceLayout();
        shades.measure(View.MeasureSpec.makeMeasureSpec(shades.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(shades.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap remeasured = Bitmap.createBitmap(shades.getWidth(), shades.getHeight(), Bitmap.Config.ARGB_8888);
        shades.draw(new Canvas(remeasured));
        assertTrue(picked.sameAs(remeasured));
        tapImage(768, 768);
        assertEquals(selected(), v.mOffBitmap.getPixel(768, 768));

        press(R.id.btn_colour_picker);
        View picker = ((ColorPickerDialog) dialog("d")).getView();
        View wheel = picker.findViewById(R.id.hsv_color_wheel);
        // A tap near the wheel's right edge at mid height, with the value slider at full, must
        // give exactly Color.RED once OK is pressed.
        tap(wheel, wheel.getWidth() - 8, wheel.getHeight() / 2f);
        View value = picker.findViewById(R.id.hsv_value_slider);
        tap(value, value.getWidth(), value.getHeight() / 2f);
        picker.findViewById(R.id.hsv_ok_button).performClick();
        assertEquals(Color.RED, selected());

        back();
        settle();
        openPicture();
        // After leaving and reopening, palette 1 still holds the picked red in its first swatch.
        assertEquals(Color.RED, f.palettes.get(1).colors[0]);
    }

    @Test
    public void resetPaletteAfterConfirmGivesBackItsColours() throws Exception {
        open();
        HexPalette p = f.palettes.get(f.selectedPaletteIndex);
        int initial = selected();
        pickSwatchAndShade();
        // Picking a shade has moved swatch 0 away from its original colour. Reset goes through the
        // menu drawer and a confirm dialog, then restores both the colours and the selected
        // colour.
        assertNotEquals(p.originalColors[0], p.colors[0]);
        press(R.id.btn_menu);
        press(activity.findViewById(R.id.drawer_reset_palette));
        press(dialog("confirm").getDialog().findViewById(R.id.okBtn));
        assertEquals(p.originalColors[0], p.colors[0]);
        assertEquals(initial, selected());
        tapImage(768, 768);
        assertEquals(initial, v.mOffBitmap.getPixel(768, 768));
    }

    @Test
    public void pinchZoomsAndAOneFingerDragThenPans() throws Exception {
        open();
        float fit = v.scale;
        // Two fingers start 60 px apart (x 130 and 190) and spread to 180 px apart (x 70 and 250).
        // 180 / 60 = 3, so the scale becomes three times the fit scale.
        send(v, MotionEvent.ACTION_DOWN, 130, 87);
        send(v, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 130, 87, 190, 87);
        send(v, MotionEvent.ACTION_MOVE, 130, 87, 190, 87);
        send(v, MotionEvent.ACTION_MOVE, 70, 87, 250, 87);
        assertEquals(3 * fit, v.scale, 0.001);
        // Lifts pointer 1. The remaining finger moves from (70, 87) to (100, 107), which must pan
        // by exactly +30 and +20 while keeping the zoom.
        send(v, MotionEvent.ACTION_POINTER_UP | 1 << 8, 70, 87, 250, 87);
        float x = v.offsetX;
        float y = v.offsetY;
        send(v, MotionEvent.ACTION_MOVE, 70, 87);
        send(v, MotionEvent.ACTION_MOVE, 100, 107);
        send(v, MotionEvent.ACTION_UP, 100, 107);
        settle();
        assertEquals(3 * fit, v.scale, 0.001);
        assertEquals(x + 30, v.offsetX, 0.001);
        assertEquals(y + 20, v.offsetY, 0.001);
    }

    @Test
    public void leavingSavesTheDrawingAndItsStatistics() throws Exception {
        open();
        int colour = selected();
        tapImage(768, 768);
        press(R.id.radio_brush);
        stroke(100);
        // Pausing the activity saves the picture, and idle lets the save finish before the files
        // are read.
        controller.pause();
        idle();
        Bitmap saved = BitmapFactory.decodeFile(f.fileName);
        assertEquals(colour, saved.getPixel(768, 768));
        // The saved PNG holds both the fill and the brush stroke at row 100, and the untouched
        // corner is still white.
        assertEquals(colour, saved.getPixel(750, 100));
        assertEquals(Color.WHITE, saved.getPixel(60, 60));
        // A thumbnail is written next to the PNG, named with "-thumb.png".
        assertNotNull(BitmapFactory.decodeFile(f.fileName.replace(".png", "-thumb.png")));
        Cursor c = new StatsDatabaseHelper(activity).getReadableDatabase().rawQuery(
                "SELECT totalTime, pen, flood FROM stats WHERE filename = ?", new String[]{f.fileName});
        assertTrue(c.moveToFirst());
        // The stats row for this file records time spent, one pen stroke and one flood fill.
        assertTrue(c.getLong(0) > 0);
        assertEquals(1, c.getInt(1));
        assertEquals(1, c.getInt(2));
    }

    @Test
    public void autosaveWritesTheOlderOfFileAndBackup() throws Exception {
        open();
        tapImage(768, 768);
        File main = new File(f.fileName);
        File backup = new File(f.fileName + "-BACKUP");
        // The autosave timer's call.
        SaveTask.saveBitmap(activity, v.getmOffBitmap(), f.fileName, backup.getPath(), null, v.picture);
        // The main file is still empty, so this first save went to the backup file.
        assertEquals(0, main.length());
        assertEquals(selected(), BitmapFactory.decodeFile(backup.getPath()).getPixel(768, 768));
        // Makes the backup one second newer than the main file. The next save must then write the
        // main file, the older of the two.
        backup.setLastModified(main.lastModified() + 1000);
        SaveTask.saveBitmap(activity, v.getmOffBitmap(), f.fileName, backup.getPath(), null, v.picture);
        assertEquals(selected(), BitmapFactory.decodeFile(f.fileName).getPixel(768, 768));
    }
}
