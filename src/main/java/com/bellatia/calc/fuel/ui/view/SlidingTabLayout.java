/*
 * Keeps a horizontally scrolling row of text tabs in step with a ViewPager. setViewPager moves the
 * page listener onto the new pager and builds one tab per adapter page. Tabs are built only there,
 * so a change in the adapter's pages needs another call. PageListener then slides the strip's
 * selection line and scrolls the row as the pages move, and passes every event on to an optional
 * delegate. TabStrip stores the selected position and the fraction toward the next tab, and draws
 * the line and the dividers from them.
 */
package com.bellatia.calc.fuel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

// Tabs over a ViewPager: one title per page (PagerAdapter.getPageTitle), a line under the selected tab that follows
// the paging, dividers between the tabs; a tab click shows its page.
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private final PageListener pageListener = new PageListener();
    ViewPager.OnPageChangeListener delegateListener;
    /**
     * Holds the last state from onPageScrollStateChanged. onPageSelected moves the line only while
     * this is idle.
     */
    int scrollState;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Divider i uses colors[i % colors.length], so a single color applies to all dividers and
     * several colors repeat in turn. The indicator colors are picked the same way, by the selected
     * position.
     */
    public void setDividerColors(int... colors) {
        tabStrip.dividerColors = colors;
        tabStrip.invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    // Told of every page change after the tabs
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so a null pager leaves the strip empty.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(pageListener);

        PagerAdapter adapter = viewPager.getAdapter();
        int padding = dp(16);
        // The adapter is read without a null check, so the pager must already have its adapter.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new TabClickListener(viewPager, i));
            tabStrip.addView(tab);
        }
        // Puts the line under the pager's current page with no offset. The row's scroll position
        // is set when the view is attached.
        tabStrip.select(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    void scrollToTab(int position, int offsetPixels) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // The target tab ends up 24 dp from the left edge. For example, at density 2 a tab at
            // left 300 with offset 0 gives scrollTo(252). The first tab at offset 0 is not
            // shifted, so the row stays at its very start.
            int target = tab.getLeft() + offsetPixels;
            if (position > 0 || offsetPixels > 0) {
                target -= dp(24);
            }
            scrollTo(target, 0);
        }
    }

    int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    final class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // positionOffset is the fraction of the way toward the next page, so the line and
                // the scroll slide in proportion. For example, 0.5 over a 200 px tab scrolls 100
                // px past the tab's left edge.
                tabStrip.select(position, positionOffset);
                scrollToTab(position, (int) (positionOffset * tab.getWidth()));
            }
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the line and the row, so only
            // an idle pager is handled here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.select(position, 0f);
                scrollToTab(position, 0);
            }
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }
    }

    static final class TabClickListener implements View.OnClickListener {
        final ViewPager viewPager;
        final int position;

        TabClickListener(ViewPager viewPager, int position) {
            this.viewPager = viewPager;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }

    // The row of tabs; draws the selection line and the dividers
    static final class TabStrip extends LinearLayout {
        int[] indicatorColors = {Color.WHITE};
        int[] dividerColors = {Color.WHITE};
        private final Paint paint = new Paint();
        private int selectedPosition;
        /**
         * A fraction from 0 to 1 of the way from selectedPosition toward the next tab.
         */
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so drawing has to be turned on for the line
            // and the dividers to appear.
            setWillNotDraw(false);
        }

        void select(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = getChildCount();
            if (count == 0) {
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            int height = getHeight();

            // Clamped so that a position past the last tab draws the line under the last tab.
            View selected = getChildAt(Math.min(selectedPosition, count - 1));
            float left = selected.getLeft();
            float right = selected.getRight();
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                View next = getChildAt(selectedPosition + 1);
                // Moves both edges toward the next tab. For example, offset 0.25 from a tab
                // spanning 0–100 toward one spanning 100–300 gives edges of 25 and 150.
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            paint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            canvas.drawRect(left, height - 3 * density, right, height, paint);

            paint.setStrokeWidth(density);
            // Draws count − 1 dividers, one at the right edge of each tab except the last, each
            // spanning the middle half of the height.
            for (int i = 0; i < count - 1; i++) {
                View tab = getChildAt(i);
                paint.setColor(dividerColors[i % dividerColors.length]);
                canvas.drawLine(tab.getRight(), height / 4f, tab.getRight(), height * 3 / 4f, paint);
            }
        }
    }
}
