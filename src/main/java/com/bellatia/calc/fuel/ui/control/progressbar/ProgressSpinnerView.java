/*
 * Draws a spinning indicator through SpinnerRenderer, scaled to the measured width, only while the
 * loading flag is set and the view is visible.
 */
package com.bellatia.calc.fuel.ui.control.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ProgressSpinnerView extends View {

	private SpinnerRenderer spinner = new SpinnerRenderer();
	private boolean loading = true;

	public ProgressSpinnerView(Context context) {
		super(context);
	}

	public ProgressSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressSpinnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (loading == true && getVisibility() == View.VISIBLE) {
			spinner.draw(this, canvas, getMeasuredWidth());
		}
		super.onDraw(canvas);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		// Forces a redraw. Once the flag is false, onDraw skips the renderer, which is what posts
		// the next delayed frame, so the animation stops.
		invalidate();
	}

}
