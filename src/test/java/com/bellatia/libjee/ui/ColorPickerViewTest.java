/*
 * Drives ColorPickerView with synthetic touch events under Robolectric and checks the colors its
 * listener reports. The view is measured with unspecified specs and laid out at its own size. A
 * touch on the right of the rim is then dragged to the bottom of the rim. Each event is expected
 * to yield one color of the matching hue at full saturation and value.
 */
package com.bellatia.libjee.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerViewTest {

    /**
     * Down time and event time are equal and meta state is 0; the event is recycled once the view
     * has handled it.
     */
    private static void touch(ColorPickerView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void touchAndDragOnTheWheelReachTheListener() {
        ColorPickerView view = new ColorPickerView(RuntimeEnvironment.getApplication());
        final List<Integer> colors = new ArrayList<>();
        view.setOnColorChangeListener(new OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                colors.add(color);
            }
        });
        view.measure(0, 0);
        // The test treats the view as square and the rim as 16 px inside half its width, so both
        // touches land on the ring.
        float center = view.getMeasuredWidth() / 2f, radius = center - 16;
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        touch(view, MotionEvent.ACTION_DOWN, center + radius, center);  // the rim's right: hue 180
        touch(view, MotionEvent.ACTION_MOVE, center, center + radius);  // the rim's bottom: hue 270
        assertEquals(2, colors.size());
        assertEquals(Color.HSVToColor(new float[]{180, 1, 1}), (int) colors.get(0));
        assertEquals(Color.HSVToColor(new float[]{270, 1, 1}), (int) colors.get(1));
    }
}
