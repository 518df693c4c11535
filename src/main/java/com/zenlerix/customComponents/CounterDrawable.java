/*
 * Draws a background that stretches sideways from three bitmaps: a left cap, a right cap, and a
 * middle piece stretched to fill the gap between them. The target width comes from the width
 * field, not from the drawable's bounds, so callers set it through setWidth before drawing.
 */
package com.zenlerix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.best.horror.movies.quiz.game.R;

public class CounterDrawable extends Drawable {

	Paint paint = new Paint();

	Bitmap leftBitmap;
	Bitmap middleBitmap;
	Bitmap rightBitmap;
	
	/**
	 * Default width used until setWidth is called; draw never reads getBounds().
	 */
	int width = 720;
	
	public CounterDrawable(Context context) {
		leftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.counter_bg_left);
		middleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.counter_bg_middle);
		rightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.counter_bg_right);
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		canvas.drawBitmap(leftBitmap, 0, 0, paint);
		// Example: with a 40 px left cap, a 40 px right cap and width 720, the middle bitmap is
		// scaled into the span from x 40 to 680 at its own height.
		canvas.drawBitmap(middleBitmap,
				new Rect(0, 0, middleBitmap.getWidth(), middleBitmap.getHeight()),
				new Rect(leftBitmap.getWidth(), 0, width - rightBitmap.getWidth(), middleBitmap.getHeight()),
				paint);
		canvas.drawBitmap(rightBitmap, width - rightBitmap.getWidth(), 0, paint);
		
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		// Reports translucent, so the drawable is never treated as fully opaque.
		return PixelFormat.TRANSLUCENT;
	}

}
