/*
 * Unit conversion screen made of a ViewPager with 14 unit pages, sliding tabs and a shared sign
 * keypad that slides in and out in portrait. Small listener classes hold this fragment and drive
 * it. The page change listener saves the selected position and calls setupPage, which makes that
 * page currentPage and attaches its touch, scroll and value listeners. The keypad listener edits
 * or saves currentPage's value, and the keypad's result mode follows whether that value holds an
 * operator. Most methods expect onCreateView and onViewCreated to have set context, keypad and
 * pages first.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.UnitSlidingTabViewAdapter;
import com.bellatia.calc.fuel.ui.control.KeypadListener;
import com.bellatia.calc.fuel.ui.view.KeypadSignView;
import com.bellatia.calc.fuel.ui.view.SlidingTabLayout;
import com.bellatia.calc.fuel.ui.view.UnitPageView;
import com.bellatia.calc.fuel.ui.view.UnitType;
import com.bellatia.libjee.utils.DeviceCompat;

import java.text.NumberFormat;
import java.util.Vector;

public final class UnitFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, KeypadListener
{
    /**
     * Activity stored in onAttach; getHostActivity prefers it over getActivity(), and it is used
     * to build the pages and the adapter.
     */
    Activity activity;
    /**
     * Application context from onCreateView, used for preferences and for loading the keypad
     * animations.
     */
    Context context;

    /**
     * Shared keypad; its result mode decides whether RESULT saves the page value (0) or hides the
     * keypad (1) in UnitKeypadListener.
     */
    KeypadSignView keypad;
    /**
     * Shown while the keypad is hidden; tapping it calls showKeypad.
     */
    View keypadBackView;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Page that receives keypad input; setupPage replaces it on each selection and it stays null
     * until the first setupPage call.
     */
    UnitPageView currentPage;
    /**
     * Raw Vector of UnitPageView in which index i holds the page for UnitType.values()[i].
     */
    private Vector pages;
    private UnitSlidingTabViewAdapter pageAdapter;

    @Override
    public void onAttach(final Activity activity)
    {
        this.activity = activity;
        super.onAttach(this.activity);
    }

    /**
     * Falls back to getActivity() when onAttach has not stored an activity.
     */
    private Activity getHostActivity()
    {
        if (activity != null) {
            return activity;
        }
        return getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        context = getHostActivity().getApplicationContext();

        return inflater.inflate(R.layout.fragment_unit, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        AppLog.debug("UnitFragment", "onViewCreated");

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pages = new Vector();

        // One page per unit type in declaration order, so tab i shows UnitType.values()[i]; the
        // count of 14 must not exceed the number of UnitType constants, or values()[i] throws.
        for (int i = 0; i < 14; i++) {
            final UnitPageView page = new UnitPageView(activity);
            page.setUnitEntry(UnitType.values()[i]);
            pages.add(page);
        }

        pageAdapter = new UnitSlidingTabViewAdapter(activity, pages);

        viewPager.setAdapter(pageAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setDividerColors(Color.WHITE);
        tabLayout.setSelectedIndicatorColors(Color.WHITE);
        // Selections reach UnitPageChangeListener through the tab layout, which saves the position
        // and sets up the page.
        tabLayout.setOnPageChangeListener(new UnitPageChangeListener(this));

        keypad = (KeypadSignView) view.findViewById(R.id.keypad_view);
        keypad.setOnKeypadListener(new UnitKeypadListener(this));
        // Starts the clear button in state 1, so UnitKeypadListener's state-0 clear branch is not
        // taken at start.
        keypad.setClearButtonState(1);
        // Landscape starts in mode 0 because the keypad never hides there; portrait starts in 1
        // and updateKeypadSign adjusts it as the value changes.
        keypad.setResultMode(DeviceCompat.isLandscape() ? 0 : 1);

        keypadBackView = view.findViewById(R.id.keypad_back_imageview);
        keypadBackView.setOnClickListener(this);

        // Restores the last selected page; moving to a nonzero position fires the page listener,
        // which runs setupPage.
        int lastSelectedPos = AppPrefs.getLastUnitSelectPos(context);
        viewPager.setCurrentItem(lastSelectedPos);
        // Keeps two pages on each side of the current one alive, so neighbouring pages are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(2);
        AppLog.debug("UnitFragment", "mPage setCurrentItem: " + AppPrefs.getLastUnitSelectPos(context));

        // Page 0 fires no page-selected event, so set it up here.
        if (lastSelectedPos == 0) {
            setupPage(0);
        }

        final View menuButton = view.findViewById(R.id.menu_button_layout);
        final View titleModeView = view.findViewById(R.id.title_textview);
        menuButton.setOnClickListener(this);
        titleModeView.setOnClickListener(this);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Returns true only when it started the slide-out, so the caller knows the event was used; it
     * returns false if the keypad is already hidden or the device is in landscape.
     */
    public boolean hideKeypadIfShown()
    {
        if (keypad.isShown() && DeviceCompat.isPortrait()) {
            hideKeypad();
            return true;
        }
        return false;
    }

    @Override
    public void onInputChanged(int what, String editKey)
    {
        AppLog.debug("UnitFragment", "onEditKeyResult, text: " + editKey);

        if (what != 0 && !editKey.equals(NumberFormat.getInstance().format(0L)) && !editKey.equals("00")) {
            editKey.equals("000");
        }
    }

    @Override
    public void onClick(final View v)
    {
        // The back view reopens the keypad; the menu button and the title both open the left
        // drawer, which requires the host to be a MainActivity or the cast throws.
        switch (v.getId()) {
            case R.id.keypad_back_imageview: {
                showKeypad();
                break;
            }
            case R.id.menu_button_layout:
            case R.id.title_textview: {
                ((MainActivity)getHostActivity()).openLeftDrawer();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event)
    {
        // Only a press-down on the currency field opens the keypad; returning false leaves the
        // event unconsumed so the view still handles it normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.from_currency_edittext: {
                    showKeypad();
                    break;
                }
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * entry must be a valid index into pages or Vector.get throws; fresh listeners are attached
     * each time a page becomes current, and the keypad sign is synced to its value.
     */
    void setupPage(final int entry)
    {
        currentPage = (UnitPageView) pages.get(entry);
        if (currentPage != null) {
            currentPage.setOnValueTouchListener(new UnitValueTouchListener(this));
            currentPage.setOnListScrollListener(new UnitListScrollListener(this));
            currentPage.setOnValueChangeListener(new UnitValueChangeListener(this));
            updateKeypadSign(currentPage.getValue());
        }
    }

    /**
     * Portrait only: a value for which NumberUtils.hasOperator is true sets result mode 0, so
     * RESULT saves it; a plain number sets 1, so RESULT hides the keypad. In landscape the mode is
     * left as it is.
     */
    void updateKeypadSign(final String inputValue)
    {
        // Does nothing until onViewCreated has assigned the keypad.
        if (keypad == null) {
            return;
        }

        if (DeviceCompat.isPortrait()) {
            if (NumberUtils.hasOperator(inputValue)) {
                keypad.setResultMode(0);
            } else {
                keypad.setResultMode(1);
            }
        }
    }

    final void hideKeypad()
    {
        // Hiding applies only to a visible keypad in portrait; in landscape the keypad stays on
        // screen.
        if (keypad.isShown() == false) {
            return;
        }

        if (DeviceCompat.isLandscape()) {
            return;
        }

        final Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_out);
        // UnitKeypadSlideOutListener switches visibility when the animation ends, so the keypad
        // stays drawn while it slides out.
        hideAnimation.setAnimationListener(new UnitKeypadSlideOutListener(this));
        keypad.startAnimation(hideAnimation);
    }

    final void showKeypad()
    {
        if (keypad.isShown()) {
            return;
        }

        if (DeviceCompat.isLandscape()) {
            return;
        }

        // The keypad is made visible before its slide-in starts so the animation has something to
        // draw, and the back view is hidden at once.
        keypadBackView.setVisibility(View.INVISIBLE);

        keypad.setVisibility(View.VISIBLE);
        final Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_in);
        showAnimation.setAnimationListener(new UnitKeypadSlideInListener(this));
        keypad.startAnimation(showAnimation);
    }

    /**
     * Re-applies the keypad tint, and does nothing before the keypad is assigned.
     */
    public void resetKeypad()
    {
        if (keypad == null) {
            return;
        }

        keypad.applyTint();
    }
}
