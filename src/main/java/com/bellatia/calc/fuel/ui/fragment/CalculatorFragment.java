/*
 * Runs the basic calculator screen. Each keypad action goes to a CalcEngine, and the text the
 * engine returns, or its formatted display, goes through showDisplay. showDisplay writes the
 * formula field, saves the engine's raw expression to AppPrefs, shows either the info line or an
 * error message depending on the engine state, and sets the clear key on every keypad that exists.
 * onViewCreated sets things up in this order: history drawer, engine (optionally loaded with the
 * last saved expression), formula field, then either three paged keypads or one KeypadLandView,
 * depending on whether the layout has a pager.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.engine.CalcEngine;
import com.bellatia.calc.fuel.engine.CalcState;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.KeypadPagerAdapter;
import com.bellatia.calc.fuel.ui.control.CalcEditText;
import com.bellatia.calc.fuel.ui.view.Keypad0View;
import com.bellatia.calc.fuel.ui.view.Keypad1View;
import com.bellatia.calc.fuel.ui.view.Keypad2View;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.ui.view.KeypadLandView;

import java.util.Vector;

/**
 * Basic calculator fragment.
 */
public final class CalculatorFragment extends Fragment implements View.OnClickListener {
    /**
     * Message code sent to ControlSizeHandler once, at the end of onViewCreated.
     */
    final int updateMessageId = 1;
    int sizeCheckRetries = 0;
    /**
     * Handler tied to this fragment; it receives updateMessageId after the view is built.
     */
    final Handler handler = new ControlSizeHandler(this);

    CalcEditText formulaEditText;
    private TextView infoTextView;
    private Keypad0View keypad0View;
    private Keypad1View keypad1View;
    private Keypad2View keypad2View;
    private KeypadLandView keypadLandView;

    /**
     * Created anew in every onViewCreated, with a CalcListener that is given this fragment.
     */
    CalcEngine calculator;
    /**
     * Set to the history drawer fragment that onViewCreated installs on the right side.
     */
    CalcHistoryFragment historyFragment;

    /**
     * Captured in onAttach; getSafeActivity prefers it over getActivity.
     */
    Activity activity;
    /**
     * Application context taken in onCreateView and used for preferences, memory calls and error
     * strings.
     */
    Context context;

    @Override
    public void onAttach(Activity activity) {
        AppLog.log("CalculatorFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Falls back to getActivity when onAttach has not stored an activity.
     */
    private Activity getSafeActivity() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getSafeActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_calculator, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.log("CalculatorFragment", "onViewCreated");
        ((MainActivity) getSafeActivity()).setDrawerListener(null);

        // set right menu.
        ((MainActivity) getSafeActivity()).setRightDrawerFragment(historyFragment = new CalcHistoryFragment());
        // Header taps all go to onClick: history opens the right drawer, menu and title open the
        // left drawer, and del does a backspace.
        view.findViewById(R.id.history_list_btn_layout).setOnClickListener(this);
        view.findViewById(R.id.calc_del_button).setOnClickListener(this);
        view.findViewById(R.id.menu_button_layout).setOnClickListener(this);
        view.findViewById(R.id.title_textview).setOnClickListener(this);

        calculator = new CalcEngine();
        calculator.setListener(new CalcListener(this));
        // The previous expression is restored only when keep-last-input is on; otherwise the
        // engine keeps its starting display.
        if (context != null && AppPrefs.isKeepLastInputOn(context)) {
            calculator.setDisplay(AppPrefs.getCalcExpression(context));
        }

        formulaEditText = (CalcEditText) view.findViewById(R.id.formula_edittext);
        // Three text sizes from dimens, small to large, are handed to CalcEditText.
        formulaEditText.setTextSizes(getResources().getDimension(R.dimen.calc_formula_text_small),
                getResources().getDimension(R.dimen.calc_formula_text_medium),
                getResources().getDimension(R.dimen.calc_formula_text_large));
        formulaEditText.addTextChangedListener(new NoOpTextWatcher(this));
        infoTextView = (TextView) view.findViewById(R.id.info_textview);

        // portrait: keypad pages, landscape: one keypad.
        CalculatorKeyListener keyListener = new CalculatorKeyListener(this);
        ViewPager keypadPager = (ViewPager) view.findViewById(R.id.keypad_viewpager);
        // The pager exists only when the layout has keypad_viewpager. Otherwise the single
        // keypad_view is used and the three paged keypads stay null, which is why later code
        // null-checks each one.
        if (keypadPager != null) {
            Activity act = getSafeActivity();
            keypad0View = new Keypad0View(act);
            keypad1View = new Keypad1View(act);
            keypad2View = new Keypad2View(act);
            keypad0View.setOnKeypadListener(keyListener);
            keypad1View.setOnKeypadListener(keyListener);
            keypad2View.setOnKeypadListener(keyListener);
            // Among the paged keypads, only keypad2View gets the angle unit, matching
            // toggleDegRad, which updates only it and the landscape keypad.
            keypad2View.setDegRad(AppPrefs.getAngleUnit(context));

            Vector<View> views = new Vector<View>();
            views.add(keypad0View);
            views.add(keypad1View);
            views.add(keypad2View);
            keypadPager.setAdapter(new KeypadPagerAdapter(views));
            keypadPager.addOnPageChangeListener(new KeypadPageListener(this));
        } else {
            keypadLandView = (KeypadLandView) view.findViewById(R.id.keypad_view);
            keypadLandView.setOnKeypadListener(keyListener);
            keypadLandView.setDegRad(AppPrefs.getAngleUnit(context));
        }

        // Draws the starting or restored display, then posts updateMessageId to the handler.
        showDisplay(calculator.getFormattedDisplay());
        handler.sendEmptyMessage(updateMessageId);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_textview:
            case R.id.menu_button_layout:
                ((MainActivity) getSafeActivity()).openLeftDrawer();
                break;
            case R.id.history_list_btn_layout:
                ((MainActivity) getSafeActivity()).openRightDrawerMenu();
                break;
            case R.id.calc_del_button:
                // backspace returns the new display text directly.
                showDisplay(calculator.backspace());
                break;
            default:
                break;
        }
    }

    /**
     * Keypad entry points: each one forwards to the engine and shows the display string the engine
     * returns.
     */
    void addNumber(int number) {
        showDisplay(calculator.appendDigit(number));
    }

    void appendDot() {
        showDisplay(calculator.appendDecimalPoint());
    }

    void appendOperator(String operator) {
        showDisplay(calculator.pressKey(operator));
    }

    /**
     * calculate returns nothing here, so the display is read back from the engine afterwards.
     */
    void showResult() {
        calculator.calculate();
        showDisplay(calculator.getFormattedDisplay());
    }

    void calcFunction(KeypadKey key) {
        showDisplay(calculator.applyFunction(key));
    }

    /**
     * MP and MM differ only in the flag passed to adjustMemory. Any other key changes nothing and
     * just redraws the display.
     */
    void calcMemory(KeypadKey key) {
        switch (key) {
            case MC:
                calculator.clearMemory(context);
                break;
            case MP:
                calculator.adjustMemory(context, true);
                break;
            case MM:
                calculator.adjustMemory(context, false);
                break;
            case MR:
                calculator.recallMemory(context);
                break;
            default:
                break;
        }
        showDisplay(calculator.getFormattedDisplay());
    }

    void clear() {
        calculator.clear();
        showDisplay(calculator.getFormattedDisplay());
    }

    void toggleDegRad() {
        // Flips the stored unit: "Deg" becomes "Rad", and any other value, "Rad" included, becomes
        // "Deg".
        String unit = AppPrefs.getAngleUnit(context).equals("Deg") ? "Rad" : "Deg";
        AppPrefs.setAngleUnit(context, unit);
        // Null checks cover whichever layout is active, either the paged keypads or the landscape
        // keypad.
        if (keypad2View != null) keypad2View.setDegRad(unit);
        if (keypadLandView != null) keypadLandView.setDegRad(unit);
    }

    /**
     * Shows a formatted expression without putting it into the engine. showDisplay still saves the
     * engine's own display and bases the clear key on it.
     */
    void showExpression(String expression) {
        showDisplay(CalcEngine.formatExpression(expression, false));
    }

    /**
     * Public entry for loading a formula and its info text into the engine and redrawing the
     * screen.
     */
    public void applyFormula(String formula, String info) {
        calculator.setDisplay(formula);
        calculator.setInfo(info);
        showDisplay(calculator.getFormattedDisplay());
    }

    /**
     * The given text goes to the field, but the saved expression, the state check and the
     * clear-key state all come from the engine, not from the text passed in.
     */
    private void showDisplay(String text) {
        formulaEditText.setTextAndCursorEnd(text);
        // saved as it changes: the keypad pager reloads it on the first swipe
        AppPrefs.setCalcExpression(context, calculator.getDisplay());
        int state = calculator.getState();
        // Info is shown as HTML only in the NORMAL or RESULT state; any other state shows the
        // engine's error message instead.
        if (state == CalcState.NORMAL || state == CalcState.RESULT) {
            infoTextView.setText(Html.fromHtml(calculator.getInfo()));
        } else {
            infoTextView.setText(calculator.getErrorMessage(context));
        }

        // The clear key state is 0 only when the raw display is exactly "0"; for example, "12"
        // gives 1.
        int clearState = calculator.getDisplay().equals("0") ? 0 : 1;
        if (keypad0View != null) keypad0View.setClearButtonState(clearState);
        if (keypad1View != null) keypad1View.setClearButtonState(clearState);
        if (keypad2View != null) keypad2View.setClearButtonState(clearState);
        if (keypadLandView != null) keypadLandView.setClearButtonState(clearState);
    }
}
