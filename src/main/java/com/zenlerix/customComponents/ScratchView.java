package com.zenlerix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.UIApplication;
import com.zenlerix.core.SoundManager;

import java.util.ArrayList;

/**
 * Scratch card view. Strokes clear holes in an opaque layer so backgroundBitmap shows through, and
 * the listener hears when enough of the layer is transparent. maskBitmap and backgroundBitmap must
 * be set before the first size change.
 */
public class ScratchView extends View {

	private Path currentPath = new Path();
	public ArrayList<Path> paths;
	public ArrayList<Path> undoPaths;
	public ArrayList<Paint> paints;
	public ArrayList<Paint> undoPaints;
	public ArrayList<ScratchPathBounds> pathBounds;

	public class ScratchPathBounds {
		public int width;
		public int height;
	}

	public final Paint strokePaint = new Paint(); // The current paint
	Paint maskPaint; // used for
											// setXFermode
	public Bitmap backgroundBitmap; // the image in the background
	public Bitmap maskBitmap; // the image used for masking
	public Canvas scratchCanvas; // The canvas which the mask Bitmap will be
									// drawn onto
	public Bitmap scratchBitmap;
	public Canvas pathCanvas;
	// Scratching goes on while the transparent percentage of the scratch
	// bitmap stays below this value
	public float revealPercent;

	public Bitmap overlayBitmap;
	public boolean erasing;

	public float lastX;
	public float lastY;
	float scaleX = 1;
	float scaleY = 1;
	float deltaX;
	float deltaY;

	boolean skipRedraw = false;
	public boolean needsResize = true;

	int pointerIdA = -1;
	int pointerIdB = -1;

	boolean flagUnused = false;
	public boolean pathFinished; // if the path was already finished
	int counterW = 0, counterX = 0, counterY = 0, counterZ = 0, counterA = 0,
			counterB = 0;
	boolean drawing = true;
	boolean pathDirty = false; // did the path change since last
	Matrix drawMatrix; // draw transformMatrix
	public boolean redrawAll = true;
	boolean needsClear = true;
	boolean needsOverlay = true;
	Context context;

	public ScratchView(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}

	public ScratchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	public ScratchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints();
	}

	private void initPaints() {
		paths = new ArrayList<Path>();
		undoPaths = new ArrayList<Path>();
		paints = new ArrayList<Paint>();
		undoPaints = new ArrayList<Paint>();
		pathBounds = new ArrayList<ScratchPathBounds>();
		setFocusableInTouchMode(true);

		strokePaint.setColor(Color.TRANSPARENT);
		strokePaint.setStyle(Paint.Style.STROKE);
		// The stroke is a twentieth of the screen width, for example 54 px on a 1080 px screen.
		strokePaint.setStrokeWidth(UIApplication.screenWidth / 20.0f);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		// CLEAR with a transparent color makes each stroke punch fully transparent pixels into
		// scratchBitmap.
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		pathCanvas = new Canvas();
		maskPaint = new Paint();
		// SRC_IN draws the mask only where scratchBitmap is still opaque, so scratched areas stay
		// see-through.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		drawMatrix = new Matrix();
	}

	/**
	 * Strokes become opaque black and cover earlier holes.
	 */
	public void setEraseMode() {
		erasing = true;
		strokePaint.setXfermode(null);
		strokePaint.setAlpha(255);
		strokePaint.setColor(Color.BLACK);
	}

	public float getScratchWidth() {
		return strokePaint.getStrokeWidth();
	}

	public void setScratchWidth(float width) {
		strokePaint.setStrokeWidth(width);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs only once, so later size changes keep the first size unless needsResize is set
		// again.
		if (needsResize) {
			needsResize = false;
			// The old scratch bitmap is recycled only when an earlier pass created one.
			if (this.scratchCanvas != null) {
				this.scratchBitmap.recycle();
			}
			maskBitmap = Bitmap.createScaledBitmap(maskBitmap, w, h, true);
			backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, w, h,
					true);
			this.scratchBitmap = Bitmap.createBitmap(w, h,
					Bitmap.Config.ARGB_8888);
			this.scratchCanvas = new Canvas(scratchBitmap);
		}
	}

	//Restores the paint settings to those used when drawing
	public void setDrawMode() {
		erasing = false;
		strokePaint.setColor(Color.TRANSPARENT);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	//The onTouch listener
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float eventX = event.getX(0);
		float eventY = event.getY(0);

		// Multi-touch events are ignored, and only the coordinates of pointer 0 are read.
		if (event.getPointerCount() < 2) {
			// The transparent share is sampled again on every single-touch event. revealPercent
			// starts at 0, so unless it is set higher every touch goes straight to onRevealed.
			// After that, onRevealed fires again on each later touch.
			if (revealPercent > transparentPercent(4, scratchBitmap)) {
				//Check in case the mask is null
				if (maskBitmap != null) {

					if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
						startPath(eventX, eventY);
					} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
						continuePath(eventX, eventY);
						postInvalidate();
					} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
						endPath();
						postInvalidate();
					}
				}
			} else if (listener != null) {
				listener.onRevealed();
			}
		}

		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	private void startPath(float x, float y) {
		drawing = true;
		pathFinished = false;
		currentPath.reset();
		currentPath.moveTo(x, y);
		lastX = x;
		lastY = y;

		if (listener != null) {
			listener.onScratch(0.0f, 0.0f);
		}
	}

	//Continue drawing path.
	private void continuePath(float x, float y) {
		if (drawing) {
			deltaX = Math.abs(x - lastX);
			deltaY = Math.abs(y - lastY);

			// Moves under 2 px on both axes are not added, but they still mark the path dirty and
			// play the sound. Each segment ends at the midpoint, so going from (10,10) to (20,14)
			// gives control (10,10) and end (15,12).
			if (deltaX >= 2 || deltaY >= 2) {
				currentPath.quadTo(lastX, lastY, (lastX + x) / 2,
						(lastY + y) / 2);
				lastX = x;
				lastY = y;
			}

			pathDirty = true;
			SoundManager.getInstance(getContext()).playSounds(new int[]{R.raw.scretch});
		}
	}

	private void endPath() {
		pathFinished = true;

		if (drawing) {
			if (pathDirty) {

				if (!erasing) {
					// In erase mode the stroke is not drawn here. onDraw draws it and replays it
					// from paths.
					scratchCanvas.drawPath(currentPath, strokePaint);
				}

				// paths, pathBounds and paints grow together, so index i in each one describes the
				// same stroke. onDraw relies on that.
				paths.add(currentPath);

				ScratchPathBounds scrbo = new ScratchPathBounds();
				scrbo.width = maskBitmap.getWidth();
				scrbo.height = maskBitmap.getHeight();
				pathBounds.add(scrbo);
				Log.i("ScratchView", "Dodao novu putanju");

				// Copy all relevant values of the current paint into a new one
				Paint newPaint = new Paint();
				newPaint.setStyle(strokePaint.getStyle());
				newPaint.setAntiAlias(true);
				newPaint.setDither(true);
				newPaint.setStrokeJoin(Paint.Join.ROUND);
				newPaint.setStrokeCap(Paint.Cap.ROUND);
				newPaint.setXfermode(strokePaint.getXfermode());
				newPaint.setAlpha(strokePaint.getAlpha());
				newPaint.setColor(strokePaint.getColor());
				newPaint.setStrokeWidth(strokePaint.getStrokeWidth());
				// A separate Paint is stored because mode switches change strokePaint. A replay
				// must use the settings that were in force when the stroke was made.
				paints.add(newPaint);

				pathDirty = false;
			}

			// Uses a new object rather than reset, because the old one is now held in paths.
			currentPath = new Path();
			
			// Re-applies the current mode to strokePaint.
			if(erasing)
			{
				setEraseMode();
				Log.i("SCRATCHVIEW", "postavio Erase");
			}
			else
			{
				setDrawMode();
				Log.i("SCRATCHVIEW", "postavio Draw");
			}
			

		}
	}

	public ScratchListener listener;

	public interface ScratchListener {
		void onScratch(float percentage, float fadeOver);

		void onRevealed();
	}
	
	
	//Draws background image, clears and draws all previous paths. Then draws 
	//current path and draws the transparency mask overlay.
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (maskBitmap != null) {

			// Draw background
			canvas.drawBitmap(backgroundBitmap, drawMatrix, null);

			// SRC replaces every pixel, so the layer becomes fully opaque black whatever it held
			// before.
			if (needsClear) {
				Log.i("ScratchView", "resetovao na crno");
				scratchCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
				needsClear = false;
			}

			// When we clear we have to reset all paint to what it was
			if (redrawAll) {
				Log.i("ScratchView", "usao u ponovno crtanje svega");
				scratchCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
				// Replays every stored stroke in order onto a fresh black layer. Every branch
				// below draws the same thing.
				for (int i = 0; i < paths.size(); i++) {
					if (!skipRedraw) {
						if (pathBounds.get(i).width != maskBitmap.getWidth()
								&& pathBounds.get(i).height != maskBitmap
										.getHeight()) {

							scratchCanvas.drawPath(paths.get(i), paints.get(i));
						} else {
							scratchCanvas.drawPath(paths.get(i), paints.get(i));
						}
					} else {
						scratchCanvas.drawPath(paths.get(i), paints.get(i));
					}
				}
				skipRedraw = false;

			} else {
				if (this.drawing) {
					Log.i("ScratchView", "crta putanju");
					scratchCanvas.drawPath(currentPath, strokePaint);
				}
			}

			// if we needclear or redraw all, draw the bitmap which is
			// transparent to black
			if (redrawAll || needsOverlay || this.erasing) {
				// The mask is drawn after the strokes, so holes stay transparent while opaque
				// areas show the mask image.
				Log.i("ScratchView", "Crta bitmapu iznad");
				scratchCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
				redrawAll = false;
				needsOverlay = false;
			}

			// Draw the canvas to our view
			canvas.drawBitmap(scratchBitmap, drawMatrix, null);
		}
	}

	// This functions counts the number of transparent pixels. A lower step
	// means more accurate, but more expensive
	// The method returns the percentage of transparent pixels in the image
	public float transparentPercent(int step, Bitmap bitmap) {
		// A missing bitmap counts as 0 percent transparent.
		if (bitmap == null) {
			return 0;
		}
		int transparentCounter = 0;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		for (int x = 0; x < width; x += step) {
			for (int y = 0; y < height; y += step) {
				if (Color.alpha(bitmap.getPixel(x, y)) == 0) {
					transparentCounter++;
				}
			}
		}

		// The loops visit ceil(width / step) columns and ceil(height / step) rows: width 10 with
		// step 4 samples 3 columns.
		int samplePoints = ((width + step - 1) / step) * ((height + step - 1) / step);
		float percent = ((float) transparentCounter / (float) samplePoints) * 100.0f;
		return percent;
	}
}
