/*
 * Hosts the colouring screen. It wires an AnnotateImageView to buttons, a brush-width slider, a
 * brush/flood radio group and a palette carousel that snaps to one palette per page, and it loads
 * the picture from a cached bitmap or through the editor. Preferences carry the brush mode,
 * palettes, last palette index and brush width between sessions: onCreateView reads them, and
 * onPause and onSaveInstanceState write them. Between onResume and onPause a timer saves a backup
 * every minute while the editor is dirty. onPause saves the picture, adds up drawing time and
 * updates its stats record.
 */
package com.fenvidex.colouring;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArraySet;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.fenvidex.colouring.data.PackPriority;
import com.fenvidex.colouring.data.Picture;
import com.fenvidex.colouring.data.PictureCatalog;
import com.fenvidex.colouring.data.PictureLoader;
import com.fenvidex.colouring.gallery.StatRecord;
import com.fenvidex.colouring.gallery.StatsDatabaseHelper;
import com.fenvidex.colouring.palette.AbstractPalette;
import com.fenvidex.colouring.palette.ColorPickerDialog;
import com.fenvidex.colouring.palette.HexPalette;
import com.fenvidex.colouring.palette.PaletteAdapter;
import com.fenvidex.colouring.palette.ShadeView;
import com.fenvidex.library.common.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PictureFragment2
extends PictureFragment
implements DialogInterface.OnClickListener, View.OnClickListener,
AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener, AnnotateImageView.PipetteListener {

    private static final String TAG = PictureFragment2.class.getSimpleName();

    public View rootView;
    AnnotateImageView imageEditor;
    /**
     * True for brush, false for flood; written under PREF_LAST_BRUSH_FLOOD by savePreferences and
     * read back in onCreateView.
     */
    boolean brushSelected = true;
    /**
     * Brought in line with pref_lefthanded on every onCreateView before the layout is chosen.
     */
    public Boolean leftHanded = null;
    SeekBar brushWidthSlider = null;

    public Map<String,PackPriority> pictureMap = null;

    private final String PREF_LAST_BRUSH_FLOOD = "PREF_LAST_BRUSH_FLOOD";

    /**
     * Read from pref_transparency in onCreateView and passed to the colour picker dialog.
     */
    private boolean transparency;

    /**
     * Static, so all instances share them; onCreateView loads them from preferences and onPause
     * stores them, so each hint snackbar appears once.
     */
    private static boolean pipettePopupShown = false;
    private static boolean undoPopupShown = false;

    private static final String PREF_PALETTE = "PREF_PALETTE";
    private static final String PREF_PALETTE_HEX = "PREF_PALETTE_HEX";
    private static final String PREF_PALETTE_HEX_LAST_USED = "PREF_PALETTE_HEX_LAST_USED";

    TextView brushWidthText;
    /**
     * Paint of the width label, used to measure the text so the label can be centred above the
     * slider thumb.
     */
    private Paint brushWidthPaint;
    /**
     * Slider quarter points derived from brushMaxWidth in onCreateView.
     */
    private int brushWidthSmall;
    private int brushWidthMedium;
    private int brushWidthLarge;
    private int brushMaxWidth;

    /**
     * Width used when no lastBrushWidth is stored: 5 in the doodle app, otherwise half of
     * brushMaxWidth.
     */
    private int defaultBrushWidth;

    /**
     * Position in palettes of the palette the carousel is snapped to; all colour reads and edits
     * go through it.
     */
    public int selectedPaletteIndex;

    RecyclerView paletteRecycler;   // The recycler view used for selecting palettes
    LinearLayoutManager layoutManager;
    float viewWidth;                // Width of the fragment view
    float viewHeight;               // Height of the fragment view
    float paddingItemWidth;         // Width of the padding item for each palette in portrait mode
    float paddingItemHeight;        // Height of the padding item for each palette in landscape mode
    float scrollX;                  // Cumulative scroll distance in the x direction of the palette recycler view
    float scrollY;                  // Cumulative scroll distance in the y direction of the palette recycler view
    /**
     * Both are constant zero, so they drop out of the snapping arithmetic.
     */
    private final float initialX = 0;    // Initial x for scrolling on swipes
    private final float initialY = 0;    // Initial y for scrolling on swipes

    /**
     * Palettes in carousel order, filled by buildPalettes; index 0 is the custom palette.
     */
    final List<HexPalette> palettes = new ArrayList<>();

    /**
     * Static; -1 until savePreferences records the editor's width, after which onCreateView
     * restores that width instead of defaultBrushWidth.
     */
    public static float lastBrushWidth = -1;

    public PaletteAdapter.PaletteViewHolder paletteHolder;
    public PaletteAdapter paletteAdapter;

    /**
     * Popup used by the menu listeners; each of them dismisses it, and onPause dismisses it if
     * set.
     */
    ConfirmDialogFragment popup;
    private String pictureId;
    /**
     * Set in onResume; onPause subtracts it from the current time to get the session length.
     */
    private long drawingStartTime;
    private Timer autosaveTimer;

    /**
     * Stored file name; a name containing _EDIT marks base-picture editing, and the edit and
     * revert listeners rename it.
     */
    String fileName;
    /**
     * Stats row for pictureName, loaded or created in onResume and updated in onPause, which
     * relies on onResume having run first.
     */
    private StatRecord galleryEntry = null;

    public boolean isEditing = false;
    /**
     * While eraserActive is set, the brush paints white and savedColour holds the palette colour
     * to restore.
     */
    private boolean eraserActive = false;
    private int savedColour;
    private ImageButton eraserButton;
    ImageButton pipetteButton;

    /**
     * Records an analytics event and packs the three values into arguments that onCreateView reads
     * back; bitmapLoaded is compared with the string "true".
     */
    public static PictureFragment2 newInstance(String pictureId, String fileName, String bitmapLoaded) {
        Colouring.sendHit(new HitBuilders.EventBuilder().setCategory("pack").setAction("detail_list").setLabel(pictureId).build());

        PictureFragment2 fragment = new PictureFragment2();
        Bundle args = new Bundle(1);
        args.putString("PICTURE_ID", pictureId);
        args.putString("FILENAME_ID", fileName);
        args.putString("BITMAP_LOADED", bitmapLoaded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = null;

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        transparency = sp.getBoolean("pref_transparency", false);
        if(leftHanded == null || leftHanded != sp.getBoolean("pref_lefthanded", false)){
            leftHanded = sp.getBoolean("pref_lefthanded", false);
        }
        int layoutId = R.layout.annotate_diagram;
        // Only the landscape layout has a left-handed variant.
        if (leftHanded && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutId = R.layout.annotate_diagram_leftie;
        }
        rootView = inflater.inflate(layoutId, container, false);

        String lastSelected = sp.getString("PREF_LAST_SELECTED", "");

        // The hint flags are reloaded here so they survive a fresh process.
        pipettePopupShown = sp.getBoolean("pipettePopupShown", false);
        undoPopupShown = sp.getBoolean("undoPopupShown", false);
        // Example: a maximum of 50 gives large 30, medium 15 and small 5; giant lines raise the
        // maximum to 500 and scale all three by ten.
        brushMaxWidth = 50;
        boolean giant = sp.getBoolean("pref_giant_lines", false);
        if (giant)
            brushMaxWidth = 500;
        brushWidthLarge = brushMaxWidth * 6 / 10;
        brushWidthMedium = brushMaxWidth * 3 / 10;
        brushWidthSmall = brushMaxWidth / 10;


        // The doodle build starts in brush mode with a thin brush, and the others start in flood
        // mode with half the maximum width; a stored mode overrides either default.
        if (StoreUtils.isDoodleApp(getActivity().getApplicationContext())) {
            brushSelected = sp.getBoolean(PREF_LAST_BRUSH_FLOOD, true);
            defaultBrushWidth = 5;
        }
        else
        {
            brushSelected = sp.getBoolean(PREF_LAST_BRUSH_FLOOD, false);
            defaultBrushWidth = brushMaxWidth / 2;
        }

        imageEditor = (AnnotateImageView) rootView.findViewById(R.id.image_editor_view);
        imageEditor.setProgressBar((android.widget.ProgressBar) rootView.findViewById(R.id.picture_progress));
        // Clears the shared dirty flag so a freshly opened picture is not autosaved until it
        // changes.
        imageEditor.dirty = false;

        // Background
        rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.picture_bg));

        // Top and bottom strips in the primary colour
        LinearLayout tint = (LinearLayout) rootView.findViewById(R.id.topStrip);
        tint.setBackgroundColor(((PackActivity)getActivity()).primaryColour);
        tint = (LinearLayout) rootView.findViewById(R.id.bottomStrip);
        tint.setBackgroundColor(((PackActivity)getActivity()).primaryColour);

        ImageButton btnMenu = (ImageButton) rootView.findViewById(R.id.btn_menu);
        btnMenu.setOnClickListener(this);

        // -1 passes no preselection to the default palette; the doodle app passes 25.
        int defaultPaletteSelection = -1;
        if (StoreUtils.isDoodleApp(getActivity())) {
            defaultPaletteSelection = 25;
        }
        buildPalettes(defaultPaletteSelection);

        paletteRecycler = (RecyclerView) rootView.findViewById(R.id.palette_list);
        PaletteAdapter adapter = new PaletteAdapter(this, palettes);
        paletteRecycler.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        // Orientation 0 is horizontal and 1 is vertical, so the carousel runs across the screen in
        // portrait and down it in landscape.
        if (Colouring.isPortrait(getActivity().getApplicationContext()))
            layoutManager.setOrientation(0);
        else
            layoutManager.setOrientation(1);
        paletteRecycler.setLayoutManager(layoutManager);
        // Adds up the scroll offsets and snaps to a palette whenever scrolling stops; snapping
        // assumes scrollX and scrollY match the list's actual offset.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                synchronized( this )
                {
                    // 0: the list is no longer scrolling
                    if (newState == 0) {
                        snapToNearestPalette(recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollX += dx;
                scrollY += dy;
            }
        };
        // The listener goes straight into the RecyclerView's own listener list, which is created
        // if absent.
        if (paletteRecycler.mScrollListeners == null)
            paletteRecycler.mScrollListeners = new ArrayList<>();
        paletteRecycler.mScrollListeners.add(scrollListener);

        ViewTreeObserver vto = paletteRecycler.getViewTreeObserver();
        if ( vto.isAlive() ) {
            // Runs after layout, when the view sizes are known; it removes itself so later layouts
            // don't scroll the carousel again.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Remove to prevent it being called again
                    paletteRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Get the size of the fragment view
                    viewWidth = PictureFragment2.this.getView().getWidth();
                    viewHeight = PictureFragment2.this.getView().getHeight();
                    paddingItemWidth = PictureFragment2.this.getResources().getDimension(R.dimen.padding_item_width);
                    paddingItemHeight = PictureFragment2.this.getResources().getDimension(R.dimen.padding_item_height);

                    // Scrolls to the entry one past the stored palette index, or to position 2
                    // when none is stored, then snaps.
                    int prefPaletteLastUsed = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(PREF_PALETTE_HEX_LAST_USED, -1);
                    if (prefPaletteLastUsed != -1)
                        layoutManager.smoothScrollToPosition(paletteRecycler, null, prefPaletteLastUsed+1);
                    else
                        layoutManager.smoothScrollToPosition(paletteRecycler, null, 2);

                    snapToNearestPalette(paletteRecycler);
                }
            });
        }

        // Each button is optional in the layout, so one that is missing is simply not wired.
        ImageButton colorButton = (ImageButton) rootView.findViewById(R.id.btn_colour_picker);
        if (colorButton != null)
            colorButton.setOnClickListener(this);
        ImageButton undoButton = (ImageButton) rootView.findViewById(R.id.btn_undo);
        if (undoButton != null)
            undoButton.setOnClickListener(this);
        pipetteButton = (ImageButton) rootView.findViewById(R.id.btn_pipette);
        if (pipetteButton != null)
            pipetteButton.setOnClickListener(this);
        eraserButton = (ImageButton) rootView.findViewById(R.id.btn_eraser);
        if (eraserButton != null)
            eraserButton.setOnClickListener(this);

        // The editor reports colours picked with the pipette back through onColourPicked.
        imageEditor.setPipetteListener(this);
        imageEditor.setMode(InputMode.BRUSH);
        brushWidthText = (TextView) rootView.findViewById(R.id.brushWidthTextView);
        brushWidthPaint = brushWidthText.getPaint();
        brushWidthSlider = (SeekBar) rootView.findViewById(R.id.brushWidth_slider);
        brushWidthSlider.setOnSeekBarChangeListener(this);
        // The slider position comes from widthToProgress, the inverse of the mapping in
        // onProgressChanged.
        if (lastBrushWidth != -1)
        {
            imageEditor.setBrushWidth(lastBrushWidth);
            brushWidthSlider.setProgress((int) widthToProgress(lastBrushWidth));
        }
        else
        {
            imageEditor.setBrushWidth(defaultBrushWidth);
            brushWidthSlider.setProgress((int) widthToProgress(defaultBrushWidth));
        }

        RadioGroup rg = (RadioGroup) rootView.findViewById(R.id.radio_input_mode);
        // Flood hides and disables the width slider and its label, and brush shows them. Both
        // first cancel the eraser and pipette, and brushSelected records the choice for
        // savePreferences.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                pipetteButton.setSelected(false);
                if (checkedId == R.id.radio_flood) {
                    // Don't ever retain pipette mode
                    cancelTemporaryModes();
                    imageEditor.setMode(InputMode.FLOOD);
                    brushWidthSlider.setEnabled(false);
                    brushWidthText.setEnabled(false);
                    brushWidthSlider.setVisibility(View.INVISIBLE);
                    brushWidthText.setVisibility(View.INVISIBLE);
                    brushSelected = false;
                } else {
                    // Don't ever retain pipette mode
                    cancelTemporaryModes();
                    imageEditor.setMode(InputMode.BRUSH);
                    brushWidthSlider.setEnabled(true);
                    brushWidthText.setEnabled(true);
                    brushWidthSlider.setVisibility(View.VISIBLE);
                    brushWidthText.setVisibility(View.VISIBLE);
                    brushWidthSlider.setEnabled(false);
                    if (imageEditor.getMode().equals(InputMode.BRUSH))
                    {
                        brushWidthSlider.setEnabled(true);
                        brushWidthSlider.setVisibility(View.VISIBLE);
                        brushWidthText.setVisibility(View.VISIBLE);
                    }
                    brushWidthText.setEnabled(true);
                    brushSelected = true;
                }
            }
        });


        // Editing state comes from the name alone: a file name containing _EDIT reopens in
        // base-picture editing with the overlay hidden.
        pictureId = getArguments().getString("PICTURE_ID");
        fileName = getArguments().getString("FILENAME_ID");
        isEditing = fileName.contains("_EDIT");
        imageEditor.overlayHidden = isEditing;
        if (isEditing) {
            showMessage(R.string.nav_item_edit_base_picture_confirmed, PackActivity.INFO_COLOUR);
        }

        final Picture picture = PictureCatalog.pictures.get(pictureId);

        // "true" means the picture was already decoded, so the cached bitmap is reused; with no
        // cached bitmap, or without the flag, the editor loads the picture itself.
        if(getArguments().getString("BITMAP_LOADED").equals("true")) {
            Bitmap bitmapLoaded = PictureLoader.getCachedBitmap();
            if (bitmapLoaded != null) {
                // Show the already loaded bitmap instead of loading the picture again
                AnnotateImageView editor = imageEditor;
                editor.pictureSource = null;
                editor.picture = picture;
                editor.pictureName = fileName;
                // An editor that is already loaded takes the bitmap as its off-screen drawing
                // surface with fresh stroke paths; a new one displays it, sizes itself to its
                // width and keeps it as initialBitmap.
                if (editor.loaded) {
                    editor.mOffBitmap = bitmapLoaded;
                    // DENSITY_NONE keeps the bitmap from being scaled for the screen density.
                    editor.mOffBitmap.setDensity(Bitmap.DENSITY_NONE);
                    editor.bitmapCanvas = new Canvas(editor.mOffBitmap);
                    editor.currentPath = new RecordingPath(editor.context);
                    editor.currentMirrorPath = new RecordingPath(editor.context);
                    editor.invalidate();
                } else {
                    editor.loaded = true;
                    editor.setImageBitmap(bitmapLoaded);
                    editor.loadPictureAtSize(bitmapLoaded.getWidth());
                    editor.invalidate();
                    editor.initialBitmap = bitmapLoaded;
                }
                editor.hideProgress();
            }
            else {
                imageEditor.loadPicture(picture, fileName);
            }
        }
        else
            imageEditor.loadPicture(picture, fileName);

        // Checking a button can fire the listener above, which sets up the slider; the mode is
        // then also set directly.
        rg = (RadioGroup) rootView.findViewById(R.id.radio_input_mode);
        if (brushSelected) {
            rg.check(R.id.radio_brush);
            imageEditor.setMode(InputMode.BRUSH);
        } else {
            rg.check(R.id.radio_flood);
            imageEditor.setMode(InputMode.FLOOD);
        }

        return rootView;
    }

    /**
     * Builds the fixed palette list and then lays saved state over it: each saved palette string
     * replaces the built-in palette with the same name. The older single encoded custom palette is
     * read into entry 0 only when no saved set exists.
     */
    private void buildPalettes(int defaultPaletteSelection) {
        int[] printPalette6 = {
                -3639335, -6260775, -5207322, -7697690, -7690010, -7681818, -7212310, -7998788, -7998834,
                -5508475, -2624891, -860027, -871547, -2516339, -2514013, -3368551, -9133133, -9718885, -10308759,
                -7287696, -4862864, -1648491, -3866, -1806, -1, -1118482,
        };
        boolean printPalette6Transparencies[] = {
                true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, true, true, true, true,
        };
        int[] bitOfBlue2Palette = {
                -4907, -9039, -13170, -18594, -25824, -1605888, -5480704, -7385344, -9093120, -1836, -3152,
                -4466, -6306, -8928, -1588224, -5467392, -7440128, -591143, -1182024, -1641575, -2298002, -3217609,
                -4861929, -8021487, -9469939, -10786549,
        };
        int[] watercolorPalette = {
                -2099491, -4001857, -5707357, -8200068, -11218101, -13255892, -14185695, -14716134, -15049194,
                -2491914, -4590095, -6622485, -9441820, -12917290, -15086146, -15492977, -15761547, -2822145, -5250561,
                -7416321, -10566913, -14700033, -16738841, -16749652, -16754034, -16757643,
        };
        int[] posterPalette = {
                -1579033, -2894893, -4276546, -6052957, -8289919, -10329502, -12566464, -13619152, -14606047,
                -468247, -1075777, -1412438, -2015603, -3596689, -7006638, -8646076, -10088647, -206120, -411210,
                -549995, -757656, -1033680, -2614513, -6220788, -7991287, -9564664,
        };
        int[] rainbowPalette2 = {
                0, 0, -16620427, -16695724, -16770765, -15507371, 0, 0, 0, 0, -14178185, -13452168, -12725895,
                -6503343, -280535, 0, 0, 0, 0, -2183876, -4021425, -2044033, -66641, 0, 0, 0,
        };
        boolean rainbowPalette2Transparencies[] = {
                false, false, true, true, true, true, false, false, false, false, true, true, true, true, true, false, false, false, false, true, true, true, true, false, false, false,
        };
        int[] crayonPalette = {
                0, -11446454, -12288919, -9124717, -7435155, -1785984, -1452146, -1927331, 0, -944528,
                -2005678, -3585453, -4304536, -6076044, -6736025, -10143619, 0, 0, -11656078, -7248970, -1934941,
                -2074229, -8609872, -11102012, -6635640, 0,
        };
        boolean crayonPaletteTransparencies[] = {
                false, true, true, true, true, true, true, true, false, true, true, true, true, true, true, true, false, false, true, true, true, true, true, true, true, false,
        };
        int[] sherbetPalette = {
                -555146, -227452, -30317, -29534, -225103, -551232, -1073714, -1727269, -2576922, -3623441,
                -4735499, -5978630, -7221765, -8530694, -9839882, -10952464, -11672088, -11867427, -11473199, -10554941,
                -9440075, -8128857, -6817895, -5441653, -4065409, -2623883,
        };
        boolean sherbetPaletteTransparencies[] = {
                true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, true, true, true, true,
        };
        int[] nativePalette = {
                -4148424, -7120950, -8995525, -3121465, -11156359, -2736243, -12220109, -10652708, -2385867,
                -10591835, -2067401, -10445097, -3717585, -11615559, -2475174, -12612764, -6599801, -6704287, -4813610,
                -10195672, -2194510, -6912972, -5814181, -2842517, -2064520, -6792406,
        };
        boolean nativePaletteTransparencies[] = {
            true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true,
        };
        // Order matters: selectedPaletteIndex and the stored last-used index are positions in this
        // list, and the legacy restore below expects the custom palette at index 0.
        palettes.add(new HexPalette(getResources().getString(R.string.palette_custom), true, new int[0]));
        palettes.add(new HexPalette(getResources().getString(R.string.palette_default), 3, 9, defaultPaletteSelection));
        palettes.add(new HexPalette(getResources().getString(R.string.palette_6), printPalette6, printPalette6Transparencies));
        palettes.add(new HexPalette(getResources().getString(R.string.palette_2), false, bitOfBlue2Palette));
        palettes.add(new HexPalette(getResources().getString(R.string.palette_3), false, watercolorPalette));
        palettes.add(new HexPalette(getResources().getString(R.string.palette_1), false, posterPalette));
        palettes.add(new HexPalette(getResources().getString(R.string.palette_4), rainbowPalette2, rainbowPalette2Transparencies));
        palettes.add(new HexPalette(getResources().getString(R.string.palette_7), crayonPalette, crayonPaletteTransparencies));
        palettes.add(new HexPalette(getResources().getString(R.string.palette_14), sherbetPalette, sherbetPaletteTransparencies));
        palettes.add(new HexPalette(getResources().getString(R.string.palette_16), nativePalette, nativePaletteTransparencies));
        palettes.add(new HexPalette(getResources().getString(R.string.palette_default_4x11), 4, 11, -1));
        palettes.add(new HexPalette(getResources().getString(R.string.palette_default_2x7), 2, 7, -1));

        // Restore persisted palettes
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A saved palette whose name matches no built-in palette is dropped, and one with no name
        // is skipped; set() replaces in place, so the list keeps its size and order.
        Set<String> persistedPalettes = prefs.getStringSet(PREF_PALETTE_HEX, new ArraySet<String>());
        if (persistedPalettes.size() > 0) {
            for (String paletteHexStr : persistedPalettes) {
                HexPalette snapshot = new HexPalette(paletteHexStr);
                if (snapshot.name != null) {
                    for (AbstractPalette palette : palettes) {
                        if (palette.name.equals(snapshot.name)) {
                            palettes.set(palettes.indexOf(palette), snapshot);
                        }
                    }
                }
            }
        } else {
            // Restore palette if previously saved
            String encodedPalette = prefs.getString(PREF_PALETTE, "");
            if (!encodedPalette.equals("")) {
                try {
                    // A malformed encoding throws before any colour is copied, so the custom
                    // palette stays as built.
                    PaletteColours paletteColours = new PaletteColours(encodedPalette);
                    HexPalette customPalette = palettes.get(0);
                    customPalette.colors[0] = paletteColours.colour0;
                    customPalette.colors[1] = paletteColours.colour1;
                    customPalette.colors[2] = paletteColours.colour2;
                    customPalette.colors[3] = paletteColours.colour3;
                    customPalette.colors[4] = paletteColours.colour4;
                    customPalette.colors[5] = paletteColours.colour5;
                    customPalette.colors[6] = paletteColours.colour6;
                    customPalette.colors[7] = paletteColours.colour7;
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    // Snap to the palette nearest to the current scroll position
    private void snapToNearestPalette(RecyclerView recyclerView) {
        // Turns the scroll offset into a page index, one page per view width (or height). Example
        // in portrait with viewWidth 1000, paddingItemWidth 40 and scrollX 1540: (1540 - 40) /
        // 1000 = 1.5, which rounds to 2.
        int newPalette;
        if (Colouring.isPortrait(getActivity().getApplicationContext()))
            newPalette = Math.round(((scrollX + initialX - paddingItemWidth) / viewWidth));
        else
            newPalette = Math.round(((scrollY + initialY - paddingItemHeight) / viewHeight));
        // Negative results clamp to 0; results at or above itemCount - 2 step back by one.
        if (newPalette < 0)
            newPalette = 0;
        else if (newPalette >= recyclerView.getAdapter().getItemCount() - 2)
            newPalette--;
        scrollToPalette(recyclerView, newPalette);
    }

    /**
     * Selects paletteIndex, scrolls the list by the distance still left to its page, and applies
     * its selected colour to the brush, which also cancels the eraser or pipette.
     */
    public final void scrollToPalette(RecyclerView recyclerView, int paletteIndex) {
        if (paletteIndex < 0)
            paletteIndex = 0;
        else if (paletteIndex >= recyclerView.getAdapter().getItemCount() - 2)
            paletteIndex--;
        selectedPaletteIndex = paletteIndex;
        if (Colouring.isPortrait(getActivity().getApplicationContext())) {
            // Continuing the example: 2 * 1000 + 40 - 1540 = 500, so the list scrolls 500 pixels
            // further, and the scroll callbacks bring scrollX to 2040.
            float distance = paletteIndex * viewWidth + paddingItemWidth - initialX - scrollX;
            imageEditor.getHeight();
            // When the list is already aligned, no scroll is started.
            if (distance != 0)
                recyclerView.smoothScrollBy((int) distance, 0);
        } else {
            float distance = paletteIndex * viewHeight + paddingItemHeight - initialY - scrollY;
            imageEditor.getHeight();
            if (distance != 0)
                recyclerView.smoothScrollBy(0, (int) distance);
        }
        applyColour(palettes.get(selectedPaletteIndex).getSelectedColor());
    }

    /**
     * Opens the picker on the selected palette's current colour; a chosen colour replaces that
     * palette slot through setPaletteColour.
     */
    public final void showColourPicker() {

        // Don't ever retain pipette mode
        cancelTemporaryModes();

        final String title = getString(R.string.palette_picker_title);
        final String positiveButton = getString(R.string.ok);
        final String negativeButton = getString(R.string.cancel);
        ColorPickerDialog.newInstance(
                palettes.get(selectedPaletteIndex).getSelectedColor(), transparency, new ColorPickerDialog.ColorListener() {

                    @Override
                    public void onColorChanged(final Integer color) {
                        setPaletteColour(color);
                    }

                }).show(getFragmentManager(), "d");

    }

    /**
     * Pipette callback: stores the picked colour in the palette slot and the brush, returns to the
     * mode used before the pipette and unselects the pipette button.
     */
    @Override
    public final void onColourPicked(int color) {
        setPaletteColour(color);
        // Turn off eyedropper because we are done
        imageEditor.setBrushColour(color);
        imageEditor.setMode(imageEditor.modeBeforePipette);
        pipetteButton.setSelected(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start of the timed drawing session that onPause measures.
        drawingStartTime = System.currentTimeMillis();
        ((PackActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Initialise autosave timer
        if (autosaveTimer == null)
            autosaveTimer = new Timer();
        else {
            autosaveTimer.cancel();
            autosaveTimer = new Timer();
        }
        final PackActivity activity = (PackActivity) getActivity();
        // Runs on the timer's own thread every 60 s, starting after 60 s, and saves only while
        // AnnotateImageView.dirty is set. colouredComplete is refreshed before each save.
        autosaveTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (AnnotateImageView.dirty) {
                    colouredComplete = isColouredIn();
                    // Save the image in the background
                    String currentOfficialName = imageEditor.pictureName;
                    // If it's a backup of a backup, strip out the old backup portion
                    if (currentOfficialName.endsWith("-BACKUP"))
                        currentOfficialName = currentOfficialName.substring(0, currentOfficialName.indexOf("-BACKUP"));
                    // Example: picture.png and picture.png-BACKUP both give picture.png-BACKUP, so
                    // backup suffixes never stack.
                    final String backupName = currentOfficialName + "-BACKUP";
                    new SaveTask().execute(new SaveRequest(activity, imageEditor.getmOffBitmap(),  // bitmap
                            currentOfficialName,
                            backupName,  // filename
                            imageEditor.pictureSource,
                            imageEditor.picture));
                }
            }
        },
                60000, 60000);
        // Loads the stats row for this picture, or creates and saves a zeroed one on first open,
        // so onPause always has a row to update; the helper is closed even if loading throws.
        StatsDatabaseHelper statsDatabaseHelper = new StatsDatabaseHelper(getActivity());
        try {
            SQLiteDatabase db = statsDatabaseHelper.getWritableDatabase();
            galleryEntry = StatsDatabaseHelper.loadStat(db, imageEditor.pictureName);
            if ( galleryEntry == null )
            {
                galleryEntry = new StatRecord();
                galleryEntry.filename =  imageEditor.pictureName;
                galleryEntry.setFlood(0);
                galleryEntry.setPen(0);
                galleryEntry.totalTime = 0L;
                db = statsDatabaseHelper.getWritableDatabase();
                StatsDatabaseHelper.saveStat(db, galleryEntry);
            }
        } finally {
            statsDatabaseHelper.close();
        }
        // A picture reopened in base-picture editing goes straight to brush mode with the mode
        // selector hidden.
        if (isEditing)
        {
            switchToBrush();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling first keeps new autosave runs from starting.
        if (autosaveTimer != null)
            autosaveTimer.cancel();

        // Pending strokes are committed, and the final save goes under pictureName itself with no
        // backup name.
        if (AnnotateImageView.dirty) {
            imageEditor.commitAll();
            colouredComplete = isColouredIn();
            new SaveTask().execute(new SaveRequest((PackActivity) getActivity(), imageEditor.getmOffBitmap(), imageEditor.pictureName,
                    null,
                    imageEditor.pictureSource,
                    imageEditor.picture));
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        savePreferences(sp);

        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("pipettePopupShown", pipettePopupShown);
        e.putBoolean("undoPopupShown", undoPopupShown);

        // Example: a session that lasted 90000 ms adds 90000 to TOTAL_DRAWING_TIME and reports 90
        // seconds.
        long totalDrawingTime = sp.getLong("TOTAL_DRAWING_TIME", 0);
        long drawingTime = System.currentTimeMillis() - drawingStartTime;
        totalDrawingTime += drawingTime;
        e.putLong("TOTAL_DRAWING_TIME", totalDrawingTime);
        e.commit();
        Colouring.sendHit(new HitBuilders.EventBuilder().setCategory("DrawingTime").setLabel("timeSec").setAction(pictureId).setValue(drawingTime / 1000).build());

        if (popup != null)
            popup.dismiss();

        ((PackActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        RecyclerView paletteList = (RecyclerView) rootView.findViewById(R.id.palette_list);

        if ( paletteList.mScrollListeners != null )
            paletteList.mScrollListeners.remove(null);

        // Adds this session's time. The flood and pen flags are only ever switched on here, so a
        // record keeps them once set.
        this.galleryEntry.totalTime = this.galleryEntry.totalTime + drawingTime;
        if (this.imageEditor.floodFilled)
        {
            this.galleryEntry.setFlood(1);
        }
        if (this.imageEditor.brushed)
        {
            this.galleryEntry.setPen(1);
        }
        StatsDatabaseHelper statsDatabaseHelper = new StatsDatabaseHelper(getActivity());
        SQLiteDatabase db = statsDatabaseHelper.getWritableDatabase();
        StatsDatabaseHelper.saveStat(db, this.galleryEntry);
        statsDatabaseHelper.close();
    }

    /**
     * Writes the brush mode, each palette's toString encoding as a string set, the selected
     * palette index and the brush width. Identical encodings collapse into one entry and the set
     * keeps no order, so buildPalettes restores by name.
     */
    private void savePreferences(final SharedPreferences sp) {
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(PREF_LAST_BRUSH_FLOOD, brushSelected);
        Set<String> paletteHexes = new ArraySet<>();
        for (AbstractPalette palette : palettes) {
            paletteHexes.add(palette.toString());
        }
        e.putStringSet(PREF_PALETTE_HEX, paletteHexes);
        e.putInt(PREF_PALETTE_HEX_LAST_USED, selectedPaletteIndex);
        // The width is also kept in the static lastBrushWidth for the next onCreateView.
        if (imageEditor != null)
            PictureFragment2.lastBrushWidth = imageEditor.getBrushWidth();
        e.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        savePreferences(sp);

        outState.putFloat("allPixelsX", scrollX);
    }

    /**
     * Dispatches by view id; each branch returns, and ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {

        PackActivity activity = (PackActivity) getActivity();

        int id = v.getId();
        if (id == R.id.btn_menu) {
            // Opens the drawer if it is closed; on the picture screen, where onResume locked the
            // drawer closed, it is also unlocked so it can be used.
            if (activity.drawerLayout != null && !activity.drawerLayout.isDrawerOpen(Gravity.START)) {
                activity.drawerLayout.openDrawer(Gravity.START);
                if (PackActivity.currentScreen == PackActivity.SCREEN_PICTURE)
                {
                    activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
            return;
        }

        // The eraser toggles. The first tap leaves pipette mode, saves the palette colour and
        // paints white; the second tap restores that colour through cancelTemporaryModes.
        if (id == R.id.btn_eraser) {
            if (eraserActive) {
                cancelTemporaryModes();
            } else {

                if (imageEditor.getMode() == InputMode.PIPETTE) {
                    imageEditor.setMode(imageEditor.drawMode);
                }
                eraserButton.setSelected(true);
                pipetteButton.setSelected(false);
                savedColour = palettes.get(selectedPaletteIndex).getSelectedColor();
                imageEditor.setBrushColour(Color.WHITE);
                eraserActive = true;
            }
            return;
        }

        // Toggles pipette mode; the hint appears only on the first use, since onPause saves the
        // flag.
        if (id == R.id.btn_pipette) {

            eraserButton.setSelected(false);

            // Show the pipette warning popup
            if (!pipettePopupShown) {
                showMessage(R.string.pipette_popup, PackActivity.INFO_COLOUR);
                pipettePopupShown = true;
            }

            if (imageEditor.getMode().equals(InputMode.PIPETTE)) {
                imageEditor.setMode(imageEditor.modeBeforePipette);
                pipetteButton.setSelected(false);
            }
            else
            {
                imageEditor.setMode(InputMode.PIPETTE);
                pipetteButton.setSelected(true);
            }

            return;
        }

        if (id == R.id.btn_colour_picker) {
            showColourPicker();
            return;
        }

        // Undo depends on the mode: flood mode reverses the last fill, and other modes drop the
        // last recorded stroke. An empty fill history does nothing.
        if (id == R.id.btn_undo) {

            // Don't ever retain pipette mode
            cancelTemporaryModes();

            // Show the undo warning popup
            if (!undoPopupShown) {
                showMessage(R.string.undo_popup, PackActivity.INFO_COLOUR);
                undoPopupShown = true;
            }

            AnnotateImageView editor = imageEditor;
            if (editor.mode == InputMode.FLOOD) {
                // Undo the last flood fill by filling its area with the colour it replaced
                if (editor.fillHistory.size() != 0) {
                    // The replay starts from the recorded seed point with the original tolerance
                    // and threshold.
                    FillAction record = editor.fillHistory.pop();
                    new FloodFill(editor.mOffBitmap, editor.initialBitmap, record.fillColour, record.originalColour,
                            record.tolerance, record.threshold).fill(record.x, record.y, editor.overlayHidden);
                    editor.invalidate();
                    if (record != null && editor.fillHistory.size() == 0) {
                    }
                }
            } else {
                editor.undoList.removeLast();
                editor.invalidate();
            }
            return;
        }

    }

    /**
     * True once at most one percent of the paper between the outlines (line-art alpha below the
     * flood threshold) is still white.
     */
    final boolean isColouredIn() {
        Bitmap colours = imageEditor.getmOffBitmap();
        Bitmap lines = imageEditor.initialBitmap;
        // A missing bitmap, or one whose size differs from the line art, counts as not coloured
        // in.
        if (colours == null || lines == null || colours.getWidth() != lines.getWidth() || colours.getHeight() != lines.getHeight()) {
            return false;
        }
        int size = colours.getWidth() * colours.getHeight();
        int[] colourPixels = new int[size];
        int[] linePixels = new int[size];
        colours.getPixels(colourPixels, 0, colours.getWidth(), 0, 0, colours.getWidth(), colours.getHeight());
        lines.getPixels(linePixels, 0, lines.getWidth(), 0, 0, lines.getWidth(), lines.getHeight());
        int paper = 0;
        int white = 0;
        for (int i = 0; i < size; i++) {
            // Pixels where the line art is mostly transparent count as paper; only exact white in
            // the colour layer counts as uncoloured.
            if (Color.alpha(linePixels[i]) < 230) {
                paper++;
                if (colourPixels[i] == Color.WHITE) {
                    white++;
                }
            }
        }
        // Example: with 10000 paper pixels, 100 white passes (10000 <= 10000) and 101 fails; a
        // picture with no paper never counts as coloured in.
        return paper > 0 && white * 100 <= paper;
    }

    /**
     * Undoes the eraser by restoring savedColour, and the pipette by returning to
     * modeBeforePipette, or to FLOOD when none is recorded. Does nothing when neither is active.
     */
    final void cancelTemporaryModes() {
        if (eraserActive || imageEditor.getMode() == InputMode.PIPETTE) {
            if (eraserActive) {
                eraserActive = false;
                eraserButton.setSelected(false);
                imageEditor.setBrushColour(savedColour);
            }

            if (imageEditor.getMode() == InputMode.PIPETTE) {
                pipetteButton.setSelected(false);
                // modeBeforePipette could be null if previous value was not saved away
                if ( imageEditor.modeBeforePipette == null )
                    imageEditor.modeBeforePipette = InputMode.FLOOD;
                imageEditor.setMode(imageEditor.modeBeforePipette);
            }
        }
    }

    /**
     * Shows a short snackbar at the top of the content view. colour is a colour resource id, and
     * the dark colour also turns the text white. Does nothing when the fragment is detached.
     */
    final void showMessage(int messageResId, int colour)
    {
        Activity activity = getActivity();
        if ( activity != null )
        {
            View contentView = activity.findViewById(android.R.id.content);
            TSnackbar snackbar = TSnackbar.make(contentView, messageResId, TSnackbar.LENGTH_SHORT);
            View snackbarView = snackbar.getView();
            int color = ResourcesCompat.getColor(getResources(), colour, null);
            if ( colour == PackActivity.snackbarDarkColour )
            {
                ((TextView)snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text)).setTextColor(Color.WHITE);
            }
            snackbarView.setBackgroundColor(color);
            snackbar.show();
        }
    }

    /**
     * The image is rendered 100 pixels wider than the picture and written as JPEG at quality 95. A
     * failed write is logged and thrown.
     */
    public final File exportImage() throws IOException {
        // Pending strokes are committed so the export includes them.
        imageEditor.commitAll();
        PackActivity packActivity = (PackActivity) getActivity();
        Bitmap out = imageEditor.saveImage(packActivity, imageEditor.getImageWidth() + 100);
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        out.compress(Bitmap.CompressFormat.JPEG, 95, outstr);
        // Export file
        File packDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getAppLabel(getActivity()));
        // Files go into a folder named after the app label under the public Pictures directory,
        // created when needed.
        if (!packDir.exists()) packDir.mkdirs();

        File image = createImageFile(getActivity(), packDir, pictureId, ".jpg");
        FileOutputStream fos = null;
        try {
            image.createNewFile();
            fos = new FileOutputStream(image);
            fos.write(outstr.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
        return image;
    }

    /**
     * Static counterpart of exportImage for a picture that is not open: it renders the stored file
     * with the icon bitmap through AnnotateImageView.exportImage and writes a JPEG named after the
     * picture id.
     */
    public static File exportPictureFile(PackActivity packActivity, String file, Picture picture, Bitmap iconBitmap) throws IOException {
        Bitmap out = AnnotateImageView.exportImage(packActivity, file, iconBitmap);
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        out.compress(Bitmap.CompressFormat.JPEG, 95, outstr);
        // Export file
        File packDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getAppLabel(packActivity));
        if (!packDir.exists()) packDir.mkdirs();

        File image = createImageFile(packActivity, packDir, picture.getId(), ".jpg");
        FileOutputStream fos = null;
        try {
            image.createNewFile();
            fos = new FileOutputStream(image);
            fos.write(outstr.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
        return image;

    }

    /**
     * Resolves the application label through its string resource id.
     */
    public static String getAppLabel(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * Writes the rendered picture as a PNG into the same Pictures folder and asks the media
     * scanner to index it. Success and any IOException are reported as a snackbar instead of being
     * thrown.
     */
    final void saveToGallery(String fileName) {
        try {
            imageEditor.commitAll();
            PackActivity packActivity = (PackActivity) getActivity();
            Bitmap out = imageEditor.saveImage(packActivity, imageEditor.getImageWidth() + 50 + 50);
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 95 has no effect.
            out.compress(Bitmap.CompressFormat.PNG, 95, outstr);
            // Export file
            File packDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getAppLabel(getActivity()));
            if (!packDir.exists()) packDir.mkdirs();

            String fixedFileName = fileName;
            // Names with more than two underscore-separated parts lose everything up to and
            // including the first underscore: pack_cat_01.png becomes cat_01.png, while cat_01.png
            // is kept.
            if (fileName.split("_").length > 2)
            {
                fixedFileName = fileName.substring(fileName.indexOf("_") + 1, fileName.length());
            }

            File image = createImageFile(getActivity(), packDir, fixedFileName, ".png");
            FileOutputStream fos = null;
            try {
                image.createNewFile();
                fos = new FileOutputStream(image);
                fos.write(outstr.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
            // The scan broadcast makes the new file visible to gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(image);
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);

            showMessage(R.string.sent_to_gallery, PackActivity.INFO_COLOUR);
        } catch (IOException e) {
            e.printStackTrace();
            showMessage(R.string.error_title, PackActivity.ERROR_COLOUR);
        }
    }

    /**
     * Only builds the path, ending in extension; no file is created here. Slashes in the localised
     * date are replaced because "/" would split the name into directories.
     */
    public static File createImageFile(Activity activity, File dir, String fileName, String extension) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        java.util.Date now = calendar.getTime();
        String date = DateFormat.getDateFormat(activity).format(now);

        int secs = calendar.get(java.util.Calendar.SECOND);
        int mins = calendar.get(java.util.Calendar.MINUTE);
        int hours = calendar.get(java.util.Calendar.HOUR);
        // Each part is padded to two digits: 3 h 7 min 9 s gives 03-07-09.
        String time = (hours<10? "0":"")+hours
                +"-"+(mins<10? "0":"")+mins+"-"+(secs<10? "0":"")+secs;

        date = date.replace("/", "_");

        String prefix = "Acme_";

        // The name is a fixed prefix, then Shared_, the given name, the date and the time joined
        // by hyphens, then the extension.
        String path = dir.toString() +
                File.separator + prefix + "Shared_" + fileName + "-" + date + "-" + time + extension
                ;
        return new File(path);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Maps progress 0-100 to a width in four linear quarters that meet at brushWidthSmall,
     * brushWidthMedium and brushWidthLarge. With a maximum of 50, progress 10 gives 1 + 5 * 10 /
     * 25 = 3, progress 40 gives 5 + 15 * 10 / 25 = 11, and 100 gives 50. Any change also forces
     * brush mode.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int width = 50;
        if (progress < 25)
            width = 1 + (brushWidthSmall * progress / 25);
        else if (progress < 50)
            width = brushWidthSmall + ((progress - 25) * (brushWidthMedium - brushWidthSmall) / 25);
        else if (progress < 75)
            width = brushWidthMedium + ((progress - 50) * (brushWidthLarge - brushWidthMedium) / 25);
        else
            width = brushWidthLarge + ((progress - 75) * (brushMaxWidth - brushWidthLarge) / 25);
        String txt = String.valueOf(width);
        imageEditor.setBrushWidth(width);
        imageEditor.setMode(InputMode.BRUSH);

        // In portrait the label sits above the slider, centred on the thumb: its left margin is
        // the thumb's centre minus half the measured text width.
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
        {
            RelativeLayout.LayoutParams textViewPos = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
            textViewPos.addRule(RelativeLayout.ABOVE, seekBar.getId());
            Rect thumbBounds = seekBar.getThumb().getBounds();
            Rect textRect = new Rect(  );
            int length = txt.length();
            brushWidthPaint.getTextBounds( txt, 0, length, textRect );
            int textWidth = textRect.width();
            int newX = thumbBounds.centerX() - textWidth / 2;
            textViewPos.setMargins(newX,0,0,0);
            brushWidthText.setLayoutParams(textViewPos);
        }
        brushWidthText.setText( txt );
        brushWidthText.invalidate();
    }

    /**
     * Inverse of onProgressChanged, in floating point: with a maximum of 50, width 11 gives 25 + 6
     * * 25 / 10 = 40. Width 1 maps to 0, and widths at or above brushWidthLarge fall in the top
     * quarter.
     */
    private float widthToProgress(float width)
    {
        if ( width == 1 )
            return 0;
        if ( width < brushWidthSmall )
            return (width - 1) * 25 / brushWidthSmall;
        if ( width < brushWidthMedium )
            return 25 + (width - brushWidthSmall) * 25 / ( brushWidthMedium - brushWidthSmall );
        if ( width < brushWidthLarge )
            return 50 + (width - brushWidthMedium) * 25 / ( brushWidthLarge - brushWidthMedium );

        return 75 + (width - brushWidthLarge) * 25 / ( brushMaxWidth - brushWidthLarge );
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing required
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Nothing required
    }

    /**
     * Sets the brush colour and writes it into the selected slot of the selected palette, then
     * redraws the list and, when a holder is bound, its selected button and shade strip.
     * paletteAdapter must already be set.
     */
    public final void setPaletteColour(int color) {

        imageEditor.setBrushColour(color);

        HexPalette pal = palettes.get(selectedPaletteIndex);
        pal.colors[pal.selectedIndex] = color;
        paletteAdapter.notifyDataSetChanged();

        if ( paletteHolder != null &&
                paletteHolder.paletteView != null )
        {
            paletteHolder.paletteView.getSelectedPaletteButton().color = color;
            paletteHolder.paletteView.invalidate();
            ShadeView shadeView = paletteHolder.shadeView;
            shadeView.setShadePalette(color);
            shadeView.updateSelection();
        }

    }

    /**
     * Cancelling first matters for the eraser: cancelTemporaryModes restores savedColour, and the
     * new colour then overwrites it.
     */
    public final void applyColour(int color) {
        // If in pipette mode, then select the colour and drop back to drawing mode
        cancelTemporaryModes();
        imageEditor.setBrushColour(color);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 gives plain brush, 2 gives brush with blurred lines, and any other position
        // gives flood fill.
        switch (position) {
            // Normal colouring mode
            default:
                imageEditor.setMode(InputMode.FLOOD);
                break;
            case 1:
                // Drawing mode
                imageEditor.setMode(InputMode.BRUSH);
                imageEditor.setBlurredLines(false);
                break;
            case 2:
                // Inking mode
                imageEditor.setMode(InputMode.BRUSH);
                imageEditor.setBlurredLines(true);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Hides the brush/flood selector, checks brush (which can fire the selector's listener) and
     * sets brush mode. The group is found through the activity, so the fragment must be attached.
     */
    public final void switchToBrush() {
        RadioGroup radioGroup = (RadioGroup) getActivity().findViewById(R.id.radio_input_mode);
        radioGroup.setVisibility(View.GONE);
        radioGroup.check(R.id.radio_brush);
        imageEditor.setMode(InputMode.BRUSH);
    }

    /**
     * Clears the picture. It deletes the backup file and its thumbnail on the worker thread, posts
     * the bitmap reset to the main thread and shows a progress dialog while it runs.
     */
    final class ClearTask extends AsyncTask<AnnotateImageView, Void, String> {
        private final Context context;

        public ClearTask(Context context) {
            progressDialog = new ProgressDialog(context);
            this.context = context;
        }

        private final ProgressDialog progressDialog;

        @Override
        protected final void onPreExecute() {
            progressDialog.setMessage("Clearing");
            progressDialog.show();
        }

        @Override
        protected final String doInBackground(final AnnotateImageView... editors) {

            String backupFileName = null;
            try {
                // Example: a user file /x/cat.png gives the backup /x/cat.png-BACKUP and the
                // thumbnail /x/cat-thumb.png-BACKUP. Any exception is ignored so the clear still
                // goes ahead.
                backupFileName = editors[0].picture.getMostRecentUserFile().getAbsolutePath() + "-BACKUP";
                MediaStorageUtils.deleteFile(new File(backupFileName));
                String backupFileNameThumbnail = backupFileName.replace(".png", "-thumb.png");
                MediaStorageUtils.deleteFile(new File(backupFileNameThumbnail));
            } catch (Exception e) {
            }

            // The view's bitmap and undo list are replaced on the main looper; post only queues
            // that work, so doInBackground returns before the reset runs.
            final Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Drops all undo history, then swaps in a blank white ARGB_8888 bitmap of the
                    // same size with a new canvas that draws into it.
                    editors[0].undoList.removeFirstPairs(editors[0].undoList.size());
                    editors[0].mOffBitmap = Bitmap.createBitmap(editors[0].mOffBitmap.getWidth(), editors[0].mOffBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    editors[0].mOffBitmap.eraseColor(Color.WHITE);
                    editors[0].bitmapCanvas = new Canvas(editors[0].mOffBitmap);
                }
            });

            return null;
        }

        @Override
        protected final void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }
}
