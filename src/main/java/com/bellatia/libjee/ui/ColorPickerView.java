/*
 * Draws a circular hue wheel that darkens toward its center and turns touches on it into a color
 * for an OnColorChangeListener. init builds the paints once from resources. onMeasure and onDraw
 * share a 16-pixel margin around the radius. onTouchEvent converts the touch point into hue,
 * saturation and value in hsv, then notifies the listener.
 */
package com.bellatia.libjee.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bellatia.calc.fuel.R;
import com.bellatia.libjee.utils.Logger;

public class ColorPickerView extends View {
    private int color;
    /**
     * Hue, saturation and value, written by setColor and onTouchEvent; every reported color is
     * built from it.
     */
    private float[] hsv = {0, 0, 1};

    private int radius;

    private Paint wheelPaint;
    private Paint selectorPaint;
    private Paint outlinePaint;

    private OnColorChangeListener colorChangeListener;

    public ColorPickerView(final Context context) {
        super(context);
        init(context);
    }

    public ColorPickerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPickerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnColorChangeListener(final OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    private void init(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        radius = context.getResources().getDimensionPixelSize(R.dimen.appwidget_color_picker_radius);
        Logger.info("ColorPickerView", "init, mCircleRadius: " + radius);

        // Thirteen stops at 30-degree steps starting from hue 180 (180, 210, …, 150). The last
        // stop is copied from the first, so the sweep closes without a seam at 360 degrees.
        int[] colors = new int[13];
        float[] hsv = {0, 1, 1};
        for (int i = 0; i < colors.length; ++i) {
            final int angle = i * 30 + 180;
            hsv[0] = angle % 360;
            colors[i] = Color.HSVToColor(hsv);
        }
        colors[colors.length - 1] = colors[0];

        // The sweep starts on the positive x axis with hue 180. The radial gradient runs from
        // opaque black at the center to transparent at radius, and DARKEN blends the two.
        Shader wheel = new SweepGradient(0, 0, colors, null);
        Shader valBlend = new RadialGradient(0, 0, radius, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        Shader satBlend = new ComposeShader(wheel, valBlend, PorterDuff.Mode.DARKEN);
        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setShader(satBlend);

        Resources res = context.getApplicationContext().getResources();

        selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(16);
        selectorPaint.setColor(res.getColor(R.color.color_picker_stroke));

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1);
        outlinePaint.setColor(res.getColor(R.color.color_picker_outer_stroke));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        int r = radius;
        // Moves the origin to the wheel center, radius + 16 from each edge, because the shaders
        // are centered on 0,0.
        canvas.translate(radius + 16, radius + 16);
        canvas.drawOval(new RectF(-r, -r, r, r), wheelPaint);

        // The 16-pixel selector stroke straddles the rim and reaches 8 pixels outside it, where
        // the 1-pixel outline is drawn.
        canvas.drawOval(new RectF(-r, -r, r, r), selectorPaint);
        canvas.drawOval(new RectF(-r - 8, -r - 8, r + 8, r + 8), outlinePaint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Always a square with sides of 2 × (radius + 16), whatever the parent's measure specs.
        setMeasuredDimension((radius + 16) * 2, (radius + 16) * 2);
    }

    public void setColor(final int color) {
        // Only hsv is updated here; the color field and the drawing are left as they are.
        Color.colorToHSV(color, hsv);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // the wheel is drawn centered at (radius + 16, radius + 16)
        float x = ev.getX() - (radius + 16);
        float y = ev.getY() - (radius + 16);
        double r = Math.sqrt(x * x + y * y);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (r <= radius) {
                    // atan2 gives -180..180 degrees, so adding 180 gives 0..360. A touch right of
                    // center gives 180, matching the first stop of the sweep, and a touch left of
                    // center gives 360.
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(y, x)) + 180f);
                    // Saturation and value both take the distance ratio, so a touch halfway out
                    // gives 0.5 for each.
                    hsv[1] = Math.max(0f, Math.min(1f, (float) (r / radius)));
                    hsv[2] = Math.min(1f, Math.max(0f, (float) (r / radius)));
                    invalidate();
                }
                // This also runs for touches outside the wheel, which report the color from the
                // last stored hsv.
                color = Color.HSVToColor(hsv);
                if (colorChangeListener != null)
                    colorChangeListener.onColorChange(color);
                break;
        }

        return true;
    }
}
