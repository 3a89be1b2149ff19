/*
 * A ViewPager that can refuse to start a swipe toward the next or the previous page. It remembers
 * each gesture's down X and classifies each move as LEFT or RIGHT against it. It declines
 * interception when the page in that direction is disabled.
 */
package com.bellatia.libjee.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bellatia.libjee.utils.Logger;

public class BDViewPager extends ViewPager {
    private static String tag = "BDViewPager";

    /**
     * viewPager 전환 제어
     */
    private boolean nextPageEnabled = true;
    private boolean prevPageEnabled = true;

    private Alignment direction = Alignment.NONE;
    private float downX = 0f;

    public BDViewPager(Context context) {
        super(context);
    }

    public BDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float curX = event.getX();
            // A finger moving right, e.g. from downX 100 to curX 140, counts as LEFT. Equal
            // positions count as LEFT only at x 0, so 50 to 50 is RIGHT.
            if (curX > downX) {
                direction = Alignment.LEFT;
            } else if (!(curX < downX) && curX == 0) {
                direction = Alignment.LEFT;
            } else {
                direction = Alignment.RIGHT;
            }
            Logger.info(tag, "onIntercept: " + nextPageEnabled + ", " + prevPageEnabled + ", direction: " + direction
                    + ", oldX: " + downX + ", curX: " + curX);

            // only let the pager intercept a swipe towards an enabled page
            if ((!nextPageEnabled || direction != Alignment.RIGHT)
                    && (!prevPageEnabled || direction != Alignment.LEFT)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Passing false blocks the swipes classified as RIGHT, and true allows them again.
     */
    public void setNextPageChangable(boolean enabled) {
        nextPageEnabled = enabled;
    }

    /**
     * Passing false blocks the swipes classified as LEFT.
     */
    public void setPrevPageChangable(boolean enabled) {
        prevPageEnabled = enabled;
    }
}
