/*
 * Colouring canvas view that layers freehand strokes, stamped dots, flood fills and colour picking
 * over a zoomable picture. A picture is loaded twice through BitmapLoadTask: the first result is
 * shown and kept as initialBitmap, and the second, requested at that width, becomes mOffBitmap,
 * the editable bitmap that fills and committed strokes are drawn into. Each stroke or dot is
 * stored as a pair of paths, one in view-image coordinates for drawing on screen and one mapped
 * into bitmap pixels. Pairs stay in undoList until more than 15 exist, and then the oldest are
 * baked into mOffBitmap. Taps go through a TapListener that setMode rebuilds for each mode, and
 * saveImage or exportImage frame the result as a square bitmap.
 */
package com.fenvidex.colouring;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.fenvidex.colouring.data.PackPriority;
import com.fenvidex.colouring.data.Picture;
import com.fenvidex.colouring.library.R;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class AnnotateImageView extends ZoomableImageView implements BitmapLoadTask.BitmapLoadListener {

	private static final String TAG = AnnotateImageView.class.getName();
	/**
	 * Passed to FloodFill together with floodAlphaThreshold on each flood tap.
	 */
	private final int floodTolerance = 20;
	private final int floodAlphaThreshold = 230;
	private int brushColour = Color.RED;
	/**
	 * 0 when no stroke is in progress, 1 once a brush stroke has moved, and 2 after a second
	 * finger discarded that stroke.
	 */
	private int fingerStatus = 0;
	/**
	 * Static, so it is shared by every instance; a stroke, dot, fill or refresh sets it.
	 */
	static boolean dirty = false;

	/**
	 * Stroke under the finger in view-image coordinates; its mirror holds the same stroke in
	 * screen coordinates until ACTION_UP maps it into bitmap pixels.
	 */
	RecordingPath currentPath;
	RecordingPath currentMirrorPath;

	private float lastTouchX;
	private float lastTouchY;
	private float lastMirrorX;
	private float lastMirrorY;

	/**
	 * Editable bitmap set by the second load; committed strokes and flood fills are drawn into it,
	 * strokes through bitmapCanvas.
	 */
	Bitmap mOffBitmap;
	InputMode mode = null;


	/**
	 * Mode in force when PIPETTE was chosen, so callers can return to it after picking.
	 */
	public InputMode modeBeforePipette = null;
	/**
	 * Last of BRUSH or FLOOD chosen; other modes leave it unchanged.
	 */
	InputMode drawMode;
	/**
	 * Undoable pairs: getPath gives the on-screen path and getSecondaryPath the bitmap-space copy
	 * used when committing and sampling.
	 */
	PathHistory undoList = new PathHistory();
	private GestureDetector gestureDetector;
	private Paint brushPaint;

	Canvas bitmapCanvas;

	private Paint bitmapPaint;
	private final boolean ready = true;
	private PipetteListener pipetteListener = null;
	private ProgressBar progressBar;
	public boolean floodFilled = false;
	public boolean brushed = false;
	public boolean overlayHidden = false;

	public String pictureName;

	public Picture picture;
	final Context context;

	private boolean blurredLines;
	/**
	 * Recorded fills; every finished brush stroke drops all of them.
	 */
	final HistoryStack fillHistory = new HistoryStack();

	/**
	 * Result of the first load; it is drawn over exports and passed to every FloodFill.
	 */
	Bitmap initialBitmap;
	public PackPriority pictureSource;
	boolean loaded = false;

	public AnnotateImageView(Context context) {
		this(context, null, 0);
	}

	public AnnotateImageView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public AnnotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		// In the layout editor the preferences and paints are skipped, and both paints stay null.
		if (isInEditMode()) {
			return;
		}
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		blurredLines = sharedPref.getBoolean("pref_blurred_lines", false);

		brushPaint = new Paint();
		brushPaint.setAntiAlias(true);
		brushPaint.setDither(true);
		brushPaint.setColor(brushColour);
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		brushPaint.setStrokeWidth(25);


		// Same settings as brushPaint; it draws mOffBitmap, while brushPaint follows colour and
		// width changes.
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		bitmapPaint.setColor(brushColour);
		bitmapPaint.setStyle(Paint.Style.STROKE);
		bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
		bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
		bitmapPaint.setStrokeWidth(25);

		// Applies the stored preference, which also sets the view's layer type.
		setBlurredLines(blurredLines);

	}

	public void setPipetteListener(PipetteListener listener) {
		pipetteListener = listener;

	}

	public final void loadPicture(Picture picture, String pictureName) {
		pictureSource = null;
		this.picture = picture;
		this.pictureName = pictureName;
		// Logs a draw event labelled with the picture id, then loads the picture asynchronously;
		// the result arrives in onBitmapLoaded.
		Colouring.sendHit(new HitBuilders.EventBuilder().setCategory("draw").setAction("draw").setLabel(picture.getId()).build());
		new BitmapLoadTask(context, this, getResources()).execute(picture);

	}

	/**
	 * Second load step: asks for the same picture by name at the pixel width of the first result.
	 */
	final void loadPictureAtSize(final int size) {
		Picture p = new Picture(pictureName);
		p.setSize(size);
		new BitmapLoadTask(context, this, getResources()).execute(p);
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setMode(InputMode newMode) {
		// Remembers the last drawing tool so it survives switches to other modes.
		if (newMode == InputMode.BRUSH || newMode == InputMode.FLOOD) {
			drawMode = newMode;
		}
		if (newMode == InputMode.PIPETTE) {
			modeBeforePipette = mode;
		}

		this.mode = newMode;

		// TapListener captures the mode when it is built, so a new one is made on every switch;
		// BRUSH gets none, and onTouchEvent never consults the detector in that mode.
		if (mode == InputMode.DABBER || newMode == InputMode.PIPETTE || newMode == InputMode.FLOOD) {
			gestureDetector = new GestureDetector(getContext(), new TapListener(getContext(), mode, this));
		} else {
			gestureDetector = null;
		}

	}

	public InputMode getMode() {
		return mode;
	}

	public void setBlurredLines(boolean blurred) {
		blurredLines = blurred;
		if (blurred) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			// Fixed radius of 12 for both paints; setBrushWidth later replaces brushPaint's filter
			// with one sized to the brush.
			BlurMaskFilter blurry = new BlurMaskFilter(12, BlurMaskFilter.Blur.NORMAL);
			brushPaint.setMaskFilter(blurry);
			bitmapPaint.setMaskFilter(blurry);
		} else {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
			brushPaint.setMaskFilter(null);
			bitmapPaint.setMaskFilter(null);
		}


	}

	// Draws the oldest paths onto the bitmap so that at most maxSize remain undoable
	private void commitPaths(int maxSize) {

		// Example: 17 pairs and maxSize 15 give difference 2, so the bitmap-space paths of pairs 0
		// and 1 are drawn into mOffBitmap and those two pairs are removed. Needs bitmapCanvas,
		// which exists only after the second load.
		int difference = undoList.size() - maxSize;
		if (difference > 0) {
			for (int i = 0; i < difference; i++) {
				RecordingPath p = undoList.getSecondaryPath(i);
				bitmapCanvas.drawPath(p, p.paint);
			}
			undoList.removeFirstPairs(difference);
		}
	}

	/**
	 * Bakes every pending stroke and dot into mOffBitmap, leaving nothing to undo; flood fill
	 * calls it first.
	 */
	public final void commitAll() {


		if (undoList.size() != 0) {
			commitPaths(0);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		getScale();
		// Without a zoom state there is no picture layout yet, so the touch is not consumed.
		if (zoomState == null) {
			return false;
		}

		// Single-finger touches draw or tap; multi-touch, or an active multi-touch gesture, falls
		// through to the zoom handling at the end.
		if (!zoomState.multiTouch && event.getPointerCount() == 1) {

			if (mode == InputMode.DABBER && gestureDetector.onTouchEvent(event)) {
				return true;
			} else if (mode == InputMode.PIPETTE && gestureDetector.onTouchEvent(event)) {
				return true;
			} else if (mode == InputMode.FLOOD && gestureDetector.onTouchEvent(event)) {
				return true;
			} else if (mode == InputMode.FLOOD) {
				return super.onTouchEvent(event);
			}

			// View position mapped into the space currentPath is drawn in: offsetX 100, scale 2
			// and touch x 300 give imageX 100.
			float imageX = (event.getX() - offsetX) / scale;
			float imageY = (event.getY() - offsetY) / scale;
			float screenX = event.getX();
			float screenY = event.getY();


			if (mode == InputMode.BRUSH) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						refreshHistoryGuard();
						if (currentPath != null) {
							currentPath.reset();
							currentMirrorPath.reset();
							currentPath.moveTo(imageX, imageY);
							lastTouchX = imageX;
							lastTouchY = imageY;

							// The mirror path records raw screen positions, which ACTION_UP
							// converts.
							currentMirrorPath.moveTo(screenX, screenY);
							lastMirrorX = screenX;
							lastMirrorY = screenY;
						}

						invalidate();
						break;
					case MotionEvent.ACTION_MOVE:
						if (currentPath != null) {

							float dx = Math.abs(imageX - lastTouchX);
							float dy = Math.abs(imageY - lastTouchY);
							// A straight segment is used when either axis moved under 4 units.
							// Otherwise a quadratic curve runs to the midpoint, with the previous
							// point as control: moving from (0,0) to (10,10) curves to (5,5).
							if (dx < 4 || dy < 4) {
								currentPath.lineTo(imageX, imageY);
								lastTouchX = imageX;
								lastTouchY = imageY;

								currentMirrorPath.lineTo(screenX, screenY);
								lastMirrorX = screenX;
								lastMirrorY = screenY;
							} else {

								currentPath.quadTo(lastTouchX, lastTouchY, (lastTouchX + imageX) / 2, (lastTouchY + imageY) / 2);
								lastTouchX = imageX;
								lastTouchY = imageY;

								currentMirrorPath.quadTo(lastMirrorX, lastMirrorY, (lastMirrorX + screenX) / 2, (lastMirrorY + screenY) / 2);
								lastMirrorX = screenX;
								lastMirrorY = screenY;
							}

						}

						invalidate();
						setFingerStatus(1);
						break;
					case MotionEvent.ACTION_UP:
						if (currentPath != null && viewMatrix != null) {
							int size = fillHistory.size();
							if (size > 0) {
								// Starting a new stroke clears every recorded fill.
								fillHistory.dropOldest(size);
							}
							currentPath.lineTo(lastTouchX, lastTouchY);
							currentMirrorPath.lineTo(lastMirrorX, lastMirrorY);

							// Undoing the view matrix and shifting by half the image size minus
							// offset/scale brings the screen path into mOffBitmap pixel
							// coordinates, because the bitmap is drawn centred on the origin.
							Matrix inverse = new Matrix();
							if (viewMatrix.invert(inverse)) {
								currentMirrorPath.transform(inverse);
							}
							Matrix centering = new Matrix();


							centering.setTranslate(getImageWidth() / 2 - offsetX / scale, getImageHeight() / 2 - offsetY / scale);
							currentMirrorPath.transform(centering);

							// Paint settings are attached to each path here, and each path is
							// later drawn with its own p.paint.
							currentPath.copyPaint(brushPaint);
							currentMirrorPath.copyPaint(brushPaint);

							undoList.addPair(currentPath, currentMirrorPath);
							AnnotateImageView.dirty = true;
							// Keeps at most 15 undoable pairs and bakes older ones into the
							// bitmap.
							commitPaths(15);

							// Fresh paths for the next stroke; the finished ones now belong to
							// undoList.
							currentPath = new RecordingPath(context);
							currentMirrorPath = new RecordingPath(context);

						}


						invalidate();
						setFingerStatus(0);
						break;
				}
				// Set for any brush event, even a lone ACTION_DOWN.
				brushed = true;
			}


			return true;
		}
		// A second finger arriving mid-stroke discards the partial stroke by replacing both paths,
		// then hands the gesture to zooming.
		if (getFingerStatus() == 1) {
			currentPath = new RecordingPath(context);

			currentMirrorPath = new RecordingPath(context);
			setFingerStatus(2);
		}
		return super.onTouchEvent(event);

	}

	private int getFingerStatus() {
		return fingerStatus;
	}

	private void setFingerStatus(int statusNumber) {
		this.fingerStatus = statusNumber;
	}

	public PathHistory getUndoList() {
		return undoList;
	}

	public void setUndoList(PathHistory undoList) {
		this.undoList = undoList;
	}


	@Override
	protected final void drawContent(Canvas canvas) {
		// Nothing is drawn until the second load supplies mOffBitmap, and that load also creates
		// currentPath.
		if (mOffBitmap != null) {
			int canvasMinY = 0;
			int canvasMaxY = getHeight();
			int canvasMinX = 0;
			int canvasMaxX = getWidth();

			int desiredMinX = canvasMinX;
			int desiredMaxX = canvasMaxX;

			int desiredMinY = canvasMinY;
			int desiredMaxY = canvasMaxY;

			int scaledWidth = (int) (mOffBitmap.getWidth() * scale);

			int scaledHeight = (int) (mOffBitmap.getHeight() * scale);
			int gapX = 0;
			int gapY = 0;


			// Clip the canvas to the centred area covered by the scaled bitmap (screen pixels, mapped to image)
			if (desiredMaxY > scaledHeight) {
				// Example: view height 1920 and bitmap height 1000 at scale 1 give gapY 460, so
				// rows 460 to 1460 are kept; width 1080 gives gapX 40.
				gapY = (desiredMaxY - scaledHeight) / 2;


				desiredMinY = gapY;
				desiredMaxY = desiredMinY + scaledHeight;
			}
			if (desiredMaxX > scaledWidth) {
				gapX = (desiredMaxX - scaledWidth) / 2;
				desiredMinX = gapX;
				desiredMaxX = desiredMinX + scaledWidth;

			}

			// Screen bounds are converted into the canvas's image space the same way touches are.
			canvas.clipRect((gapX - offsetX) / scale, (gapY - offsetY) / scale, (desiredMaxX - offsetX) / scale, (desiredMaxY - offsetY) / scale);
			// Layer order: base layer, edit bitmap, undoable paths, the stroke in progress, then
			// the overlay layer unless it is hidden.
			super.drawLayer(canvas, false);


			// Centred on the origin, which matches the half-size shift used for mirror paths.
			canvas.drawBitmap(mOffBitmap, -getImageWidth() / 2, -getImageHeight() / 2, bitmapPaint);


			for (int i = 0; i < undoList.size(); i++) {
				RecordingPath p = undoList.getPath(i);
				canvas.drawPath(p, p.paint);
			}
			canvas.drawPath(currentPath, brushPaint);
			if (!overlayHidden) {
				super.drawLayer(canvas, true);

			}

		}


	}

	@Override
	public final void refresh() {
		super.refresh();
		// Marks the drawing as changed and cancels any zoom gesture in progress.
		dirty = true;
		invalidate();
		if (zoomState != null) {
			zoomState.resetGesture();
		}
	}

	public final Bitmap saveImage(PackActivity activity, int targetWidth) throws FileNotFoundException {
		// Writes the edit bitmap to a file first, then composes the framed export from that file.
		File file = SaveTask.saveBitmap(activity, mOffBitmap, pictureName, null, pictureSource, picture);
		// Names containing "_EDIT" are exported without initialBitmap laid over them.
		boolean drawPicture = !pictureName.contains("_EDIT");
		return renderExport(getContext(), mOffBitmap.getWidth(), targetWidth, file, initialBitmap, drawPicture);

	}

	/**
	 * Builds a framed export from a saved file path without a view. Width 1536 gives a 1636-pixel
	 * square, and since 1636 differs from 1536 it is rescaled to that same 1636 size.
	 */
	public static Bitmap exportImage(Context context, String path, Bitmap initialBitmap) throws FileNotFoundException {
		boolean drawPicture = !path.contains("_EDIT");

		return renderExport(context, 1536, 1636, new File(path), initialBitmap, drawPicture);
	}


	private static Bitmap renderExport(
			Context context,
			int width,
			int targetWidth, File file, Bitmap initialBitmap, boolean drawPicture) throws FileNotFoundException {
		Bitmap exportBitmap;
		int boxWidth = 50;
		// Square canvas with a 50-pixel border on every side, so width 1536 gives 1636 by 1636;
		// the height is also taken from width.
		exportBitmap = Bitmap.createBitmap(width + boxWidth + boxWidth, width + boxWidth + boxWidth, Bitmap.Config.ARGB_8888);
		Canvas pictureCanvas = new Canvas(exportBitmap);
		pictureCanvas.drawColor(Color.WHITE);

		FileInputStream editStream = new FileInputStream(file);
		Bitmap editBitmap = BitmapFactory.decodeStream(editStream);
		IOUtils.closeQuietly(editStream);
		// The saved drawing is drawn first and initialBitmap over it, both offset by the border.
		pictureCanvas.drawBitmap(editBitmap, boxWidth, boxWidth, null);
		if (drawPicture) {
			pictureCanvas.drawBitmap(initialBitmap, boxWidth, boxWidth, null);
		}

		Resources resources = context.getResources();
		Bitmap logo = null;
		// The logo resource is chosen by the spelling of the app name.
		if (context.getString(R.string.app_name).equalsIgnoreCase("colouring")) {
			logo = BitmapFactory.decodeResource(resources, R.drawable.colouring_logo);
		} else {
			logo = BitmapFactory.decodeResource(resources, R.drawable.coloring_logo);
		}

		// Its right edge lines up with the inner edge of the right border, and it is centred in
		// the top border: a 30-pixel-high logo sits at y 10.
		pictureCanvas.drawBitmap(logo, exportBitmap.getWidth() - (boxWidth + logo.getWidth()), (boxWidth - logo.getHeight()) / 2, null);

		if (targetWidth != width) {
			return Bitmap.createScaledBitmap(exportBitmap, targetWidth, targetWidth, false);
		} else {
			return exportBitmap;
		}

	}

	private int getBrushColour() {
		return brushColour;
	}

	public void setBrushColour(int brushColour) {
		this.brushColour = brushColour;
		this.brushPaint.setColor(brushColour);
	}

	public float getBrushWidth() {
		return this.brushPaint.getStrokeWidth();
	}

	/**
	 * Only brushPaint changes. With blurred lines the blur radius follows the size, so 25 gives
	 * 13.5.
	 */
	public void setBrushWidth(float brushSize) {
		brushPaint.setStrokeWidth(brushSize);
		if (blurredLines) {
			BlurMaskFilter blurry = new BlurMaskFilter(brushSize / 2 + 1, BlurMaskFilter.Blur.NORMAL);
			brushPaint.setMaskFilter(blurry);
		}

	}

	public Bitmap getmOffBitmap() {
		return mOffBitmap;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		// Null when the picture could not be had, e.g. offline before it was downloaded.
		if (bitmap == null) {
			hideProgress();
			return;
		}
		// loaded stays true once set, so every later result, including one for another loadPicture
		// call, takes this branch.
		if (loaded) {
			// The result becomes the editable bitmap, with density ignored so it is drawn at its
			// pixel size, and new paths let drawing start.
			mOffBitmap = bitmap;

			mOffBitmap.setDensity(Bitmap.DENSITY_NONE);
			bitmapCanvas = new Canvas(mOffBitmap);
			currentPath = new RecordingPath(context);
			currentMirrorPath = new RecordingPath(context);
			invalidate();
		} else {
			// First load shows the picture, then reloads it at the displayed size
			loaded = true;
			setImageBitmap(bitmap);
			loadPictureAtSize(bitmap.getWidth());
			invalidate();
			// Kept for flood fills and exports.
			initialBitmap = bitmap;

		}
		hideProgress();
	}

	@Override
	public final void onFileLoaded(File file) {
	}

	@Override
	public void setProgressValue(int percentage) {
		if (progressBar != null) {
			progressBar.setProgress(percentage);
		}
	}


	public interface PipetteListener {
		void onColourPicked(int colour);
	}

	/**
	 * Handles single taps for the mode it was built with; coordinates, paints and history come
	 * from the enclosing view.
	 */
	private final class TapListener extends GestureDetector.SimpleOnGestureListener {

		private final int tapSlop = 5;
		private final InputMode mode;
		private final ImageView view;
		private Context context;
		private int imageWidth;
		private int imageHeight;

		public TapListener(Context context, InputMode mode, ImageView view) {
			this.context = context;
			this.mode = mode;
			this.view = view;
		}

		@Override
		public final boolean onSingleTapUp(MotionEvent e) {
			imageWidth = imageDrawable.getIntrinsicWidth();
			imageHeight = imageDrawable.getIntrinsicHeight();

			// The bounds check uses view-image coordinates, the same space as brush strokes.
			float imageX = (e.getX() - offsetX) / scale;
			float imageY = (e.getY() - offsetY) / scale;
			if (viewMatrix == null) {
				return super.onSingleTapUp(e);
			}

			Rect bounds = imageDrawable.getBounds();
			if (imageX >= bounds.left && imageY >= bounds.top && imageX <= bounds.right && imageY <= bounds.bottom) {

				CoordinateModel coord = new CoordinateModel();
				coord.x = imageX;
				coord.y = imageY;

				if (mode == InputMode.DABBER) {

					RecordingPath dot = new RecordingPath(context);
					// Dot of radius 5 in image units; the mirror uses 5 times scale in screen
					// pixels, so both match after mapping.
					dot.addCircle(imageX, imageY, 5, Path.Direction.CW);

					float screenX = e.getX();
					float screenY = e.getY();
					RecordingPath dotMirror = new RecordingPath(context);
					dotMirror.addCircle(screenX, screenY, scale * 5, Path.Direction.CW);


					// Same screen-to-bitmap mapping as brush strokes.
					Matrix inverse = new Matrix();
					if (viewMatrix.invert(inverse)) {
						dotMirror.transform(inverse);
					}
					Matrix centering = new Matrix();

					centering.setTranslate(imageWidth / 2 - offsetX / scale, imageHeight / 2 - offsetY / scale);
					dotMirror.transform(centering);

					// FILL is set only while the dot pair takes its paint, then reset to STROKE
					// for strokes.
					brushPaint.setStyle(Paint.Style.FILL);
					dot.copyPaint(brushPaint);
					dotMirror.copyPaint(brushPaint);

					undoList.addPair(dot, dotMirror);
					dirty = true;
					brushPaint.setStyle(Paint.Style.STROKE);


					commitPaths(15);

					invalidate();
				}

				if (mode == InputMode.PIPETTE) {

					// The screen point is mapped through the inverse view matrix, then shifted
					// into bitmap pixels and truncated.
					Matrix inverse = new Matrix();
					viewMatrix.invert(inverse);

					float[] touchPoint = new float[]{e.getX(), e.getY()};

					inverse.mapPoints(touchPoint);
					imageX = (int) (touchPoint[0] + imageWidth / 2 - offsetX / scale);
					imageY = (int) (touchPoint[1] + imageHeight / 2 - offsetY / scale);

					Bitmap sampleBitmap = null;
					try {
						// A point outside mOffBitmap makes createBitmap throw, and the tap is then
						// ignored.
						sampleBitmap = Bitmap.createBitmap(mOffBitmap, (int) imageX, (int) imageY, 1, 1);

					} catch (IllegalArgumentException ex) {
						return super.onSingleTapUp(e);
					}

					// A mutable copy is needed so paths can be drawn on it.
					Bitmap bitmapForOverlay = sampleBitmap.copy(Bitmap.Config.ARGB_8888, true);

					// Draw the pending paths over the sampled pixel so the picked colour includes them
					Canvas canvas = new Canvas(bitmapForOverlay);
					// Shifting by the sampled position puts that pixel at (0,0), so only pending
					// bitmap-space paths that cover it change the result.
					canvas.translate(((int) imageX) * -1, ((int) imageY) * -1);

					for (int i = 0; i < undoList.size(); i++) {
						RecordingPath p = undoList.getSecondaryPath(i);
						canvas.drawPath(p, p.paint);
					}
					int newColour = bitmapForOverlay.getPixel(0, 0);


					// Requires setPipetteListener to have been called beforehand.
					pipetteListener.onColourPicked(newColour);
					return true;
				}

				if (mode == InputMode.FLOOD) {
					floodFilled = true;
					Matrix inverse = new Matrix();
					viewMatrix.invert(inverse);

					float[] touchPoint = new float[]{e.getX(), e.getY()};

					inverse.mapPoints(touchPoint);
					imageX = (int) (touchPoint[0] + imageWidth / 2 - offsetX / scale);
					imageY = (int) (touchPoint[1] + imageHeight / 2 - offsetY / scale);
					// Pending strokes are baked in first so the fill reads them from the bitmap.
					commitAll();

					Bitmap sampleBitmap = null;

					try {
						sampleBitmap = Bitmap.createBitmap(mOffBitmap, (int) imageX, (int) imageY, 1, 1);

					} catch (IllegalArgumentException ex) {
						return super.onSingleTapUp(e);
					}

					Bitmap bitmapForOverlay = sampleBitmap.copy(Bitmap.Config.ARGB_8888, true);

					// The colour at the tap, read from mOffBitmap, is the one the fill replaces.
					int originalColour = bitmapForOverlay.getPixel(0, 0);


					FloodFill floodFill = new FloodFill(mOffBitmap, initialBitmap, originalColour, getBrushColour(), floodTolerance, floodAlphaThreshold);

					System.currentTimeMillis();
					floodFill.fill((int) imageX, (int) imageY, overlayHidden);

					// Records both colours and the position in fillHistory.
					FillAction action = new FillAction(originalColour, getBrushColour(), (int) imageX, (int) imageY);

					fillHistory.push(action);
					dirty = true;
					bitmapCanvas = new Canvas(mOffBitmap);
					invalidate();


				}
			}
			// Returns the parent's result for taps outside the picture and after dots and fills.
			return super.onSingleTapUp(e);


		}

	}

	public final void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(GONE);
		}
	}


}
