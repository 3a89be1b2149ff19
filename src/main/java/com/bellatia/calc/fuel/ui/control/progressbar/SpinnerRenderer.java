package com.bellatia.calc.fuel.ui.control.progressbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.utils.Application;

/**
 * Bitmap and paint are static: the first instance loads them and every later instance shares them.
 */
public final class SpinnerRenderer {

	private static Bitmap bitmap;
	private static Paint paint;
	private int halfWidth;
	private int halfHeight;
	private float scale;
	private Matrix matrix = null;

	public SpinnerRenderer() {
		if (bitmap == null) {
			BitmapDrawable bd = (BitmapDrawable) Application.getAppContext().getResources()
					.getDrawable(R.drawable.loading);
			bitmap = bd.getBitmap();
		}
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
		}
	}

	/**
	 * Draws the next rotation step of the spinner and schedules a redraw.
	 *
	 * @param parent view to invalidate for the next frame
	 * @param canvas target canvas
	 * @param w      target width; the bitmap width is used when not positive
	 */
	public final void draw(View parent, Canvas canvas, int w) {
		int width = Math.max(0, halfWidth * 2);
		int height = Math.max(0, halfHeight * 2);
		if (w <= 0) {
			w = bitmap.getWidth();
		}
		// Matrix, half sizes and scale are set only on the first call, so later w values have no
		// effect.
		if (matrix == null) {
			matrix = new Matrix();
			halfWidth = bitmap.getWidth() / 2;
			halfHeight = bitmap.getHeight() / 2;
			scale = w / (float) bitmap.getWidth();
		}
		// The matrix keeps its rotation between frames, so each call adds 12 degrees and 30 frames
		// make a full turn.
		matrix.postRotate(12, halfWidth, halfHeight);

		int centerX = width / 2;
		int centerY = height / 2;
		canvas.save();
		canvas.scale(scale, scale);
		canvas.translate(centerX - halfWidth, centerY - halfHeight);
		canvas.drawBitmap(bitmap, matrix, paint);
		canvas.restore();
		// A 33 ms delay gives about 30 frames a second, so one full turn takes about 990 ms.
		parent.postInvalidateDelayed(33);
	}

}
