/*
 * Runs the discount screen. Six MultiEditText fields take input from a KeypadCurrencyView whose
 * listener is DiscountKeypadListener, alongside a type spinner and two unit spinners. When
 * keep-last-input is on, the last inputs are restored from default shared preferences.
 * calcDiscount reads the fields for the active DiscountType, rounds amounts to
 * NumberUtils.getCurrencyPosition() places, fills the result views, hides the keypad and
 * optionally inserts a DiscountHistoryRow unless DiscountHistoryTable reports an identical one.
 * The keypad and the result area take turns: updateKeypadVisibility reveals the results and
 * showKeypad brings the keypad back, and each records that state. Spinner changes are saved one
 * value at a time through AppPrefs.saveDiscountInputs, with null passed in every other slot.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.DiscountHistoryTable;
import com.bellatia.calc.fuel.db.DiscountHistoryTable.DiscountHistoryRow;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.control.FormatType;
import com.bellatia.calc.fuel.ui.control.KeypadListener;
import com.bellatia.calc.fuel.ui.control.MultiEditText;
import com.bellatia.calc.fuel.ui.control.NumberFormatTextView;
import com.bellatia.calc.fuel.ui.view.KeypadCurrencyView;

/**
 * Discount fragment: the discount amount (price, tax, discount and extra discount) or the discount rate
 * (price and discount amount or final price).
 */
public final class DiscountFragment extends Fragment implements
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, KeypadListener {
    // discount units as stored in the history: percent or amount
    private static final String UNIT_PERCENT = "p";
    /**
     * Every check compares only against UNIT_PERCENT, so any other unit string is treated as an
     * amount.
     */
    private static final String UNIT_AMOUNT = "a";

    /**
     * Captured in onAttach; getSafeActivity prefers it over getActivity.
     */
    Activity activity;
    /**
     * Application context set in onCreateView; onViewCreated null-checks it before reading
     * preferences.
     */
    Context context;
    /**
     * Used only to post DiscountClearButtonUpdater, so the clear-key update runs after the current
     * event handling returns.
     */
    private Handler handler = new Handler();

    /**
     * Right-drawer history fragment; it is told to updateVisibility after each insert attempt.
     */
    private DiscountHistoryFragment historyFragment;

    /**
     * The active calculation. It decides which input and result layouts are visible and which
     * branch calcDiscount takes.
     */
    DiscountType calcType;
    /**
     * Unit of discountRateEdit, UNIT_PERCENT or UNIT_AMOUNT. It is copied into every history row
     * calcDiscount builds.
     */
    private String rateUnit;
    /**
     * Same as rateUnit, but for discountExtraEdit.
     */
    private String extraRateUnit;

    private Spinner calcTypeSpinner;
    private Spinner rateUnitSpinner;
    private Spinner extraRateUnitSpinner;
    private View amountInputsLayout;
    private View rateInputsLayout;

    /**
     * principalEdit is read by both calculation types. Tax, rate and extra are read only for
     * DISCOUNT_AMOUNT; minus and final only for DISCOUNT_RATE.
     */
    MultiEditText principalEdit;
    MultiEditText taxRateEdit;
    MultiEditText discountRateEdit;
    MultiEditText discountExtraEdit;
    MultiEditText minusAmountEdit;
    MultiEditText finalAmountEdit;

    /**
     * Result area shown in place of the keypad after a calculation and faded out when the keypad
     * returns.
     */
    ViewGroup resultLayout;
    private View amountResultLayout;
    private View rateResultLayout;
    private TextView principalTitleText;
    private NumberFormatTextView principalText;
    private TextView minusTitleText;
    private NumberFormatTextView minusText;
    private View extraMinusLayout;
    private TextView extraMinusTitleText;
    private NumberFormatTextView extraMinusText;
    private NumberFormatTextView finalAmountText;
    private NumberFormatTextView totalRateText;
    private NumberFormatTextView rateText;

    /**
     * Whether keypadView is shown tells the other handlers if results are up: spinner changes then
     * recalculate, and field taps bring the keypad back.
     */
    KeypadCurrencyView keypadView;
    /**
     * Shown while results are up; clicking it brings the keypad back.
     */
    View keypadBackView;

    @Override
    public void onAttach(Activity activity) {
        AppLog.log("DiscountFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    private Activity getSafeActivity() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getSafeActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_discount, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.log("DiscountFragment", "onViewCreated");
        ((MainActivity) getSafeActivity()).setDrawerListener(null);
        ((MainActivity) getSafeActivity()).setRightDrawerFragment(historyFragment = new DiscountHistoryFragment());
        view.findViewById(R.id.history_list_btn_layout).setOnClickListener(this);

        // get last values: calc type, principal, tax rate, rate, rate unit, extra rate, extra unit, minus, final.
        final String[] lastValues = {DiscountType.DISCOUNT_AMOUNT.name(), "", "", "", UNIT_PERCENT, "", UNIT_PERCENT, "", ""};
        // With keep-last-input off, the defaults stay: amount mode, percent units and empty
        // fields. The array indexes also match the slot order of AppPrefs.saveDiscountInputs; for
        // example, rateUnit is slot 4 and extraRateUnit is slot 6.
        if (context != null && AppPrefs.isKeepLastInputOn(context)) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            lastValues[0] = preferences.getString("last_discount_calc_type", lastValues[0]);
            lastValues[1] = preferences.getString("last_discount_principal", lastValues[1]);
            lastValues[2] = preferences.getString("last_discount_tax_rate", lastValues[2]);
            lastValues[3] = preferences.getString("last_discount_rate", lastValues[3]);
            lastValues[4] = preferences.getString("last_discount_unit", lastValues[4]);
            lastValues[5] = preferences.getString("last_discount_extra_rate", lastValues[5]);
            lastValues[6] = preferences.getString("last_discount_extra_unit", lastValues[6]);
            lastValues[7] = preferences.getString("last_discount_minus_amount", lastValues[7]);
            lastValues[8] = preferences.getString("last_discount_final_amount", lastValues[8]);
        }
        // valueOf throws IllegalArgumentException if the stored name matches no DiscountType.
        calcType = DiscountType.valueOf(lastValues[0]);
        rateUnit = lastValues[4];
        extraRateUnit = lastValues[6];

        amountInputsLayout = view.findViewById(R.id.discount_amount_inputs_layout);
        rateInputsLayout = view.findViewById(R.id.discount_rate_inputs_layout);

        principalEdit = (MultiEditText) view.findViewById(R.id.discount_principal_edittext);
        principalEdit.setFocusOnly();
        principalEdit.setFormatType(FormatType.CURRENCY);
        // Throughout this class, currency fields use setDigitLimit(12, 2) and percent fields use
        // (3, 2).
        principalEdit.setDigitLimit(12, 2);
        principalEdit.setTextWithFormatStripZeros(lastValues[1]);
        principalEdit.setHint(NumberUtils.formatCurrency(0.0, 0));
        // Every field shares this fragment's onTouch, which refreshes the clear key and reopens a
        // hidden keypad.
        principalEdit.setOnTouchListener(this);
        principalEdit.addTextChangedListener(new DiscountPrincipalWatcher(this));
        taxRateEdit = (MultiEditText) view.findViewById(R.id.discount_tax_rate_edittext);
        taxRateEdit.setFocusOnly();
        taxRateEdit.setFormatType(FormatType.PERCENT);
        taxRateEdit.setDigitLimit(3, 2);
        taxRateEdit.setTextWithFormatStripZeros(lastValues[2]);
        taxRateEdit.setHint("0%");
        taxRateEdit.setOnTouchListener(this);
        taxRateEdit.addTextChangedListener(new DiscountTaxRateWatcher(this));
        discountRateEdit = (MultiEditText) view.findViewById(R.id.discount_rate_edittext);
        discountRateEdit.setFocusOnly();
        // The two discount fields take their format from their current unit rather than a fixed
        // type.
        setUnitFormat(discountRateEdit, rateUnit, lastValues[3]);
        discountRateEdit.setOnTouchListener(this);
        discountRateEdit.addTextChangedListener(new DiscountRateWatcher(this));
        discountExtraEdit = (MultiEditText) view.findViewById(R.id.discount_extra_rate_edittext);
        discountExtraEdit.setFocusOnly();
        setUnitFormat(discountExtraEdit, extraRateUnit, lastValues[5]);
        discountExtraEdit.setOnTouchListener(this);
        discountExtraEdit.addTextChangedListener(new DiscountExtraRateWatcher(this));
        minusAmountEdit = (MultiEditText) view.findViewById(R.id.discount_minus_amount_edittext);
        minusAmountEdit.setFocusOnly();
        minusAmountEdit.setFormatType(FormatType.CURRENCY);
        minusAmountEdit.setDigitLimit(12, 2);
        minusAmountEdit.setTextWithFormatStripZeros(lastValues[7]);
        minusAmountEdit.setHint(NumberUtils.formatCurrency(0.0, 0));
        minusAmountEdit.setOnTouchListener(this);
        minusAmountEdit.addTextChangedListener(new DiscountMinusAmountWatcher(this));
        finalAmountEdit = (MultiEditText) view.findViewById(R.id.discount_final_amount_edittext);
        finalAmountEdit.setFocusOnly();
        finalAmountEdit.setFormatType(FormatType.CURRENCY);
        finalAmountEdit.setDigitLimit(12, 2);
        finalAmountEdit.setTextWithFormatStripZeros(lastValues[8]);
        finalAmountEdit.setHint(NumberUtils.formatCurrency(0.0, 0));
        finalAmountEdit.setOnTouchListener(this);
        finalAmountEdit.addTextChangedListener(new DiscountFinalAmountWatcher(this));

        calcTypeSpinner = (Spinner) view.findViewById(R.id.calc_type_spinner);
        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(context,
                R.array.discount_calc_type_array, android.R.layout.simple_spinner_item);
        typeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        calcTypeSpinner.setAdapter(typeAdapter);
        // Selection is by ordinal, so discount_calc_type_array must list the DiscountType
        // constants in enum order; onItemSelected relies on the same mapping.
        calcTypeSpinner.setSelection(calcType.ordinal());
        calcTypeSpinner.setOnItemSelectedListener(this);

        // units: percent or the currency
        String[] fixes = AppPrefs.getMyCurrencyFixes(context);
        // The second label joins the two currency fixes and trims the spaces; for example, "$" and
        // "" give "$".
        String[] units = {"%", (fixes[0] + fixes[1]).trim()};
        rateUnitSpinner = (Spinner) view.findViewById(R.id.discount_unit_spinner);
        extraRateUnitSpinner = (Spinner) view.findViewById(R.id.extra_discount_unit_spinner);
        // Both unit spinners share one label set and this fragment as listener; onItemSelected
        // tells them apart by view id.
        for (Spinner spinner : new Spinner[]{rateUnitSpinner, extraRateUnitSpinner}) {
            ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, units);
            unitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(unitAdapter);
            spinner.setOnItemSelectedListener(this);
        }
        // Position 0 is percent and 1 is the currency amount; any unit string other than
        // UNIT_PERCENT selects 1.
        rateUnitSpinner.setSelection(UNIT_PERCENT.equals(rateUnit) ? 0 : 1);
        extraRateUnitSpinner.setSelection(UNIT_PERCENT.equals(extraRateUnit) ? 0 : 1);

        resultLayout = (ViewGroup) view.findViewById(R.id.result_layout);
        amountResultLayout = view.findViewById(R.id.discount_amount_result_layout);
        rateResultLayout = view.findViewById(R.id.discount_rate_result_layout);
        principalTitleText = (TextView) view.findViewById(R.id.result_principal_title_textview);
        principalText = (NumberFormatTextView) view.findViewById(R.id.result_principal_textview);
        principalText.setFormatType(FormatType.CURRENCY);
        minusTitleText = (TextView) view.findViewById(R.id.result_minus_amount_title_textview);
        minusText = (NumberFormatTextView) view.findViewById(R.id.result_minus_amount_textview);
        minusText.setFormatType(FormatType.CURRENCY);
        extraMinusLayout = view.findViewById(R.id.result_extra_minus_layout);
        extraMinusTitleText = (TextView) view.findViewById(R.id.result_extra_minus_title_textview);
        extraMinusText = (NumberFormatTextView) view.findViewById(R.id.result_extra_minus_textview);
        extraMinusText.setFormatType(FormatType.CURRENCY);
        finalAmountText = (NumberFormatTextView) view.findViewById(R.id.result_final_amount_textview);
        finalAmountText.setFormatType(FormatType.CURRENCY);
        totalRateText = (NumberFormatTextView) view.findViewById(R.id.result_total_rate_textview);
        totalRateText.setFormatType(FormatType.PERCENT);
        rateText = (NumberFormatTextView) view.findViewById(R.id.result_rate_textview);
        rateText.setFormatType(FormatType.PERCENT);
        // Sets layout visibility for the restored calcType before the keypad is wired.
        updateInputs();

        // set keypad view.
        keypadView = (KeypadCurrencyView) view.findViewById(R.id.keypad_view);
        keypadView.setOnKeypadListener(new DiscountKeypadListener(this));
        keypadBackView = view.findViewById(R.id.keypad_back_imageview);
        keypadBackView.setOnClickListener(this);

        view.findViewById(R.id.menu_button_layout).setOnClickListener(this);
        view.findViewById(R.id.title_textview).setOnClickListener(this);

        // calculate if keypad was closed last time.
        boolean keypadClosed = context == null ? false
                : PreferenceManager.getDefaultSharedPreferences(context).getBoolean("last_discount_keypad_state", false);
        // If the results were up last time, they are recomputed with no animation and no history
        // entry, so the screen reopens as it was.
        if (keypadClosed) {
            calcDiscount(false, false);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {

        // focus the first empty field.
        if (principalEdit.getValue().length() == 0) {
            principalEdit.requestFocus();
        } else if (calcType == DiscountType.DISCOUNT_AMOUNT && discountRateEdit.getValue().length() == 0) {
            discountRateEdit.requestFocus();
        } else if (calcType == DiscountType.DISCOUNT_RATE && minusAmountEdit.getValue().length() == 0) {
            minusAmountEdit.requestFocus();
        } else {
            principalEdit.requestFocus();
        }
        // Posted through the handler, so it reflects the focus just requested.
        updateClearButton();

        super.onResume();
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (parent == null) {
            return;
        }

        switch (parent.getId()) {
            case R.id.calc_type_spinner:
                // Only slot 0 of saveDiscountInputs, the type, is filled here.
                calcType = DiscountType.values()[position];
                AppPrefs.saveDiscountInputs(context, calcType.name(), null, null, null, null, null, null, null, null);
                updateInputs();
                break;
            case R.id.discount_unit_spinner:
                // Position 0 means percent; any other position means amount.
                rateUnit = position == 0 ? UNIT_PERCENT : UNIT_AMOUNT;
                AppPrefs.saveDiscountInputs(context, null, null, null, null, rateUnit, null, null, null, null);
                // The typed value is kept and only reformatted; for example, 10% becomes an amount
                // of 10 in the currency format.
                setUnitFormat(discountRateEdit, rateUnit, discountRateEdit.getValue());
                break;
            case R.id.extra_discount_unit_spinner:
                extraRateUnit = position == 0 ? UNIT_PERCENT : UNIT_AMOUNT;
                AppPrefs.saveDiscountInputs(context, null, null, null, null, null, null, extraRateUnit, null, null);
                setUnitFormat(discountExtraEdit, extraRateUnit, discountExtraEdit.getValue());
                break;
            default:
                // Other spinners return before the recalculation below.
                return;
        }

        // While the results are up (keypad hidden), any of these changes recomputes them at once,
        // with no animation and no history entry.
        if (keypadView != null && !keypadView.isShown()) {
            calcDiscount(false, false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keypad_back_imageview:
                showKeypad();
                break;
            case R.id.title_textview:
            case R.id.menu_button_layout:
                ((MainActivity) getSafeActivity()).openLeftDrawer();
                break;
            case R.id.history_list_btn_layout:
                ((MainActivity) getSafeActivity()).openRightDrawerMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP. Returning false lets the field go on with its own touch
        // handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.discount_principal_edittext:
                case R.id.discount_tax_rate_edittext:
                case R.id.discount_rate_edittext:
                case R.id.discount_extra_rate_edittext:
                case R.id.discount_minus_amount_edittext:
                case R.id.discount_final_amount_edittext:
                    updateClearButton();
                    if (keypadView != null && !keypadView.isShown()) {
                        showKeypad();
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Does nothing; the keypad view is wired to DiscountKeypadListener instead.
     */
    @Override
    public void onInputChanged(int id, String key) {
    }

    // the discount field shows a percent or an amount, following its unit
    private void setUnitFormat(MultiEditText edit, String unit, String value) {
        // Order matters: the format type comes first, then the limits and hint, and the text last
        // so it is formatted under the new type.
        if (UNIT_PERCENT.equals(unit)) {
            edit.setFormatType(FormatType.NUMBER, null, null); // drops the currency prefix
            edit.setFormatType(FormatType.PERCENT);
            edit.setDigitLimit(3, 2);
            edit.setHint("0%");
        } else {
            edit.setFormatType(FormatType.CURRENCY);
            edit.setDigitLimit(12, 2);
            edit.setHint(NumberUtils.formatCurrency(0.0, 0));
        }
        edit.setTextWithFormatStripZeros(value);
    }

    /**
     * Shows one of the two input layouts and the matching result layout. If focus was inside the
     * layout being hidden, it moves to principalEdit, which both types read.
     */
    private void updateInputs() {
        boolean amountMode = calcType == DiscountType.DISCOUNT_AMOUNT;
        amountInputsLayout.setVisibility(amountMode ? View.VISIBLE : View.GONE);
        rateInputsLayout.setVisibility(amountMode ? View.GONE : View.VISIBLE);
        amountResultLayout.setVisibility(amountMode ? View.VISIBLE : View.GONE);
        rateResultLayout.setVisibility(amountMode ? View.GONE : View.VISIBLE);
        if ((amountMode ? rateInputsLayout : amountInputsLayout).findFocus() != null) {
            principalEdit.requestFocus();
        }
        updateClearButton();
    }

    /**
     * Clears every field, including those of the type that is not showing.
     */
    void setDefaultValues() {
        principalEdit.clear();
        taxRateEdit.clear();
        discountRateEdit.clear();
        discountExtraEdit.clear();
        minusAmountEdit.clear();
        finalAmountEdit.clear();
    }

    /**
     * The path with the slide animation and a history entry; the restore and spinner paths call
     * calcDiscount(false, false) instead.
     */
    void performCalculation() {
        calcDiscount(true, true);
    }

    /**
     * Posted rather than run at once, so it executes after the current focus or touch handling
     * returns.
     */
    final void updateClearButton() {
        handler.post(new DiscountClearButtonUpdater(this));
    }

    /**
     * keypadAnim chooses between a slide-out and an instant swap; addToHistory decides whether the
     * row is inserted.
     */
    private void calcDiscount(boolean keypadAnim, boolean addToHistory) {
        AppLog.log("DiscountFragment", "calcDiscount: " + keypadAnim + ", " + addToHistory);
        // Scale used both to round and to show currency amounts.
        int currencyPosition = NumberUtils.getCurrencyPosition();

        // Only a focused field is consulted. If it reports that a pending operation was applied,
        // this call ends without computing, showing or saving anything.
        if (principalEdit.isFocused() && principalEdit.applyPendingOperation()) return;
        if (taxRateEdit.isFocused() && taxRateEdit.applyPendingOperation()) return;
        if (discountRateEdit.isFocused() && discountRateEdit.applyPendingOperation()) return;
        if (discountExtraEdit.isFocused() && discountExtraEdit.applyPendingOperation()) return;
        if (minusAmountEdit.isFocused() && minusAmountEdit.applyPendingOperation()) return;
        if (finalAmountEdit.isFocused() && finalAmountEdit.applyPendingOperation()) return;

        double principal = principalEdit.getNumber();
        // A zero principal aborts with a toast and refocuses, so principal is nonzero where the
        // rate branch divides by it.
        if (principal == 0) {
            Toast.makeText(context, R.string.alert_discount_principal, Toast.LENGTH_SHORT).show();
            principalEdit.requestFocus();
            return;
        }

        DiscountHistoryRow row = new DiscountHistoryRow();
        row.id = -1;
        row.type = calcType;
        row.principal = NumberUtils.formatDoubleEnglishAuto(principal);
        if (calcType == DiscountType.DISCOUNT_AMOUNT) {
            double taxRate = taxRateEdit.getNumber();
            double rate = discountRateEdit.getNumber();
            double extraRate = discountExtraEdit.getNumber();

            // Tax is added first and every discount is taken from the taxed price; for example,
            // 100 with 10% tax gives 110.
            double principalWithTax = principal * (1 + taxRate / 100);
            // A percent rate is a share of the taxed price, while an amount is used as entered;
            // 20% of 110 gives 22.
            double minusAmount = UNIT_PERCENT.equals(rateUnit) ? principalWithTax * rate / 100 : rate;
            minusAmount = NumberUtils.roundToScale(minusAmount, currencyPosition);
            // the extra discount comes off the discounted price
            double extraMinusAmount = UNIT_PERCENT.equals(extraRateUnit)
                    ? (principalWithTax - minusAmount) * extraRate / 100 : extraRate;
            extraMinusAmount = NumberUtils.roundToScale(extraMinusAmount, currencyPosition);
            // Continuing the example, an extra 10% of 88 is 8.8, so the final amount is 110 - 22 -
            // 8.8 = 79.2.
            double finalAmount = NumberUtils.roundToScale(principalWithTax - minusAmount - extraMinusAmount,
                    currencyPosition);
            // The total rate is relative to the taxed price and is not rounded here: (22 + 8.8) /
            // 110 * 100 = 28. It is shown with scale 2.
            double totalRate = (minusAmount + extraMinusAmount) / principalWithTax * 100;

            row.taxRate = NumberUtils.formatDoubleEnglishAuto(taxRate);
            row.rate = NumberUtils.formatDoubleEnglishAuto(rate);
            row.extraRate = NumberUtils.formatDoubleEnglishAuto(extraRate);
            row.minusAmount = NumberUtils.formatDoubleEnglishAuto(minusAmount);
            row.extraMinusAmount = NumberUtils.formatDoubleEnglishAuto(extraMinusAmount);
            row.finalAmount = NumberUtils.formatDoubleEnglishAuto(finalAmount);

            // The title mentions the tax only when a nonzero tax rate was entered.
            if (taxRate != 0) {
                principalTitleText.setText(context.getString(R.string.discount_principal_with_tax) + " ("
                        + context.getString(R.string.discount_incl_n_tax, row.taxRate) + ")");
            } else {
                principalTitleText.setText(R.string.discount_principal);
            }
            principalText.setDoubleWithFormatStripZeros(principalWithTax, currencyPosition);
            // A percent rate puts its value into the title; an amount rate uses the plain label.
            minusTitleText.setText(UNIT_PERCENT.equals(rateUnit)
                    ? context.getString(R.string.discount_minus_n_amount, row.rate)
                    : context.getString(R.string.discount_minus_amount));
            minusText.setDoubleWithFormatStripZeros(minusAmount, currencyPosition);
            // The extra line is shown only for a nonzero extra rate, but its amount is still
            // computed and stored.
            extraMinusLayout.setVisibility(extraRate != 0 ? View.VISIBLE : View.GONE);
            extraMinusTitleText.setText((UNIT_PERCENT.equals(extraRateUnit)
                    ? context.getString(R.string.discount_minus_n_amount, row.extraRate)
                    : context.getString(R.string.discount_minus_amount))
                    + " (" + context.getString(R.string.discount_extra_minus) + ")");
            extraMinusText.setDoubleWithFormatStripZeros(extraMinusAmount, currencyPosition);
            finalAmountText.setDoubleWithFormatStripZeros(finalAmount, currencyPosition);
            totalRateText.setDoubleWithFormatStripZeros(totalRate, 2);
        } else {
            // Only the principal and the minus amount drive the rate. The final amount is read and
            // stored as typed, neither derived nor checked against the others.
            double minusAmount = minusAmountEdit.getNumber();
            double finalAmount = finalAmountEdit.getNumber();
            // stored as a fraction: the history shows rate * 100
            double rate = minusAmount / principal;

            // Fields this type does not use are stored as "0".
            row.taxRate = "0";
            row.rate = NumberUtils.formatDoubleEnglishAuto(rate);
            row.extraRate = "0";
            row.minusAmount = NumberUtils.formatDoubleEnglishAuto(minusAmount);
            row.extraMinusAmount = "0";
            row.finalAmount = NumberUtils.formatDoubleEnglishAuto(finalAmount);

            // For example, 25 off 200 stores 0.125 and shows 12.5.
            rateText.setDoubleWithFormatStripZeros(rate * 100, 2);
        }
        // Units are recorded for both types, though the rate branch does not read them.
        row.rateType = rateUnit;
        row.extraRateType = extraRateUnit;

        // The results are revealed before the history insert, and both happen only after a
        // calculation that was not cut short above.
        updateKeypadVisibility(keypadAnim);
        if (addToHistory) {
            addToHistory(row);
        }
    }

    /**
     * With animate set, the keypad slides out and the end of the slide is handed to
     * ShowResultAnimationListener; otherwise the views swap at once.
     */
    private void updateKeypadVisibility(boolean animate) {
        if (animate) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_out);
            anim.setAnimationListener(new ShowResultAnimationListener(this));
            keypadView.startAnimation(anim);
        } else {
            keypadView.setVisibility(View.GONE);
            keypadBackView.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
        }

        // Set to true here and to false in showKeypad.
        AppPrefs.setLastDiscountKeypadState(context, true);
    }

    /**
     * Reverses updateKeypadVisibility: the back button is hidden, the keypad slides in and the
     * results fade out over 300 ms, with each animation's end handled by its listener.
     */
    private void showKeypad() {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        keypadBackView.setVisibility(View.INVISIBLE);

        keypadView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_in);
        anim.setAnimationListener(new HideOnAnimationEndListener(this));
        keypadView.startAnimation(anim);

        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new FadeOutEndListener(this));
        resultLayout.startAnimation(fadeOut);

        AppPrefs.setLastDiscountKeypadState(context, false);
    }

    /**
     * Re-tints the keypad; does nothing before the view exists.
     */
    public void resetKeypad() {
        if (keypadView == null) return;
        keypadView.applyTint();
    }

    /**
     * Inserts only when DiscountHistoryTable.exists finds no matching row, so recalculating the
     * same inputs adds no duplicate. The drawer is told to update either way.
     */
    private void addToHistory(DiscountHistoryRow row) {
        if (DiscountHistoryTable.exists(context, row) == false) {
            DiscountHistoryTable.getInstance(context).insert(context, row);
            AppLog.log("DiscountFragment", "addToHistory, insert success");
        } else {
            AppLog.log("DiscountFragment", "addToHistory, already exists");
        }

        if (historyFragment != null) {
            historyFragment.updateVisibility();
        }
    }

    /**
     * Loads a stored row back into the inputs in this order: keypad shown, type and principal set,
     * the type's own fields filled, layouts refreshed, principal focused. Does nothing if the id
     * has no row.
     */
    public void loadHistoryRow(int id) {
        DiscountHistoryRow row = DiscountHistoryTable.getInstance(context).getRow(id);
        if (row == null) {
            return;
        }

        showKeypad();

        calcType = row.type;
        calcTypeSpinner.setSelection(calcType.ordinal());
        principalEdit.setTextWithFormatStripZeros(row.principal);
        if (calcType == DiscountType.DISCOUNT_AMOUNT) {
            // Units are restored only for amount rows; rate rows leave the current units in place.
            rateUnit = row.rateType;
            extraRateUnit = row.extraRateType;
            rateUnitSpinner.setSelection(UNIT_PERCENT.equals(rateUnit) ? 0 : 1);
            extraRateUnitSpinner.setSelection(UNIT_PERCENT.equals(extraRateUnit) ? 0 : 1);
            taxRateEdit.setTextWithFormatStripZeros(row.taxRate);
            // setUnitFormat both reformats the field for the restored unit and sets its text.
            setUnitFormat(discountRateEdit, rateUnit, row.rate);
            setUnitFormat(discountExtraEdit, extraRateUnit, row.extraRate);
        } else {
            // Rate rows restore only the minus and final amounts; the tax, rate and extra fields
            // keep their current values.
            minusAmountEdit.setTextWithFormatStripZeros(row.minusAmount);
            finalAmountEdit.setTextWithFormatStripZeros(row.finalAmount);
        }
        updateInputs();

        principalEdit.requestFocus();
    }
}
