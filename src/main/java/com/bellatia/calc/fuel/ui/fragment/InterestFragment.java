/*
 * Runs a savings-interest calculator screen. It reads a target or deposit amount, a period in
 * months, an annual rate and a tax rate, then computes principal, pre-tax interest, taxes,
 * after-tax interest, total savings and an effective annual rate. It handles installment or
 * lump-sum savings with simple or compound interest, and can also solve for the deposit, the
 * period or the rate. onViewCreated must run first, because it binds every view, restores inputs
 * from default SharedPreferences and builds the spinners that later calls read. calcInterest hides
 * the keypad to show results and can write a row to InterestHistoryTable. showKeypad and
 * loadHistory reverse this, and the keypad state is saved so the next session opens in the same
 * state.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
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
import com.bellatia.calc.fuel.db.InterestHistoryTable;
import com.bellatia.calc.fuel.db.InterestHistoryTable.InterestHistoryRow;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.control.FormatType;
import com.bellatia.calc.fuel.ui.control.KeypadListener;
import com.bellatia.calc.fuel.ui.control.MultiEditText;
import com.bellatia.calc.fuel.ui.control.NumberFormatTextView;
import com.bellatia.calc.fuel.ui.view.KeypadCurrencyView;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.libjee.ui.JCheckBox;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.SystemUtils;

/**
 * Acts as its own click, touch and spinner-selection listener. Text changes, checkbox changes,
 * keypad presses and animation ends are handled by separate helper objects, each constructed with
 * this fragment.
 */
public final class InterestFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemSelectedListener, KeypadListener {
    /**
     * Set in onAttach. getHostActivity prefers it and falls back to getActivity(), so code that
     * runs after attach can reach MainActivity through either path.
     */
    Activity activity;
    private Activity getHostActivity() {
        if (activity != null)
            return activity;
        else
            return getActivity();
    }
    /**
     * Application context captured in onCreateView. It is used for preferences, toasts, adapters
     * and the history table, so these calls need onCreateView to have run.
     */
    Context context;

    /**
     * Stores the host before calling super, so getHostActivity works from then on.
     */
    @Override
    public void onAttach(Activity activity) {
        AppLog.log("InterestFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Results panel. calcInterest shows it in place of the keypad, and showKeypad fades it out
     * again.
     */
    ViewGroup resultLayout;
    MultiEditText depositEdit;
    /**
     * The deposit field holds either the regular deposit or the target amount, depending on the
     * mode. The monthly-deposit field holds the known deposit when solving for period or rate, and
     * receives the solved deposit in FUTURE_VALUE mode.
     */
    MultiEditText monthlyDepositEdit, initialDepositEdit, periodEdit, interestRateEdit, taxRateEdit;
    private NumberFormatTextView expectedDepositTextView, totalPrincipalTextView,
            preTaxInterestTextView, taxesTextView, afterTaxInterestTextView, totalSavingsTextView,
            aprTextView;
    private TextView depositTitleTextView, monthlyDepositTitleTextView, expectedDepositTitleTextView,
            periodTitleTextView, rateTitleTextView;
    private ViewGroup expectedDepositLayout,
            totalPrincipalLayout, preTaxInterestLayout, taxesLayout,
            afterTaxInterestLayout, totalSavingsLayout, aprLayout;


    /**
     * Whether the keypad is shown decides how input changes react. While it is hidden the results
     * are on screen, so spinner changes recompute at once.
     */
    KeypadCurrencyView keypadView;
    View keypadBackView;
    private Spinner savingsTypeSpinner, interestTypeSpinner, calcTypeSpinner, taxRateSpinner;
    private ViewGroup taxRateLayout, initialOptionButtonLayout;
    ViewGroup initialOptionLayout;
    private JCheckBox initialDepositCheckBox, ignoreFirstMonthCheckBox;

    /**
     * Created when the fragment is constructed. updateClearButton posts to it so the clear-button
     * update runs after the current event rather than inside it.
     */
    private Handler handler = new Handler();
    private InterestHistoryFragment historyFragment;
    /**
     * Current calculation mode, kept in step with the calc-type spinner by onItemSelected,
     * onViewCreated and loadHistory. updateCalcTypeSpinner can reset it to DEPOSIT. calcInterest
     * reads a local copy from the spinner that shadows it.
     */
    private CalcMode calcType;
    /**
     * Checkbox states. They are restored from the saved "1"/"0" strings in onViewCreated and from
     * the history row in loadHistory.
     */
    boolean ignoreFirstMonth, initialDepositEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Captured here because onViewCreated uses context for adapters and preferences right
        // after inflation.
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_interest, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.log("InterestFragment", "onViewCreated");

        ((MainActivity)getHostActivity()).setDrawerListener(null);
        ((MainActivity)getHostActivity()).setRightDrawerFragment(historyFragment = new InterestHistoryFragment());

        // The history button opens the right drawer, which holds the InterestHistoryFragment
        // registered just above (see onClick).
        view.findViewById(R.id.history_list_btn_layout).setOnClickListener(this);

        // Initialize item values.
        String savingsType = SavingsType.INSTALLMENT_SAVINGS.name();
        // Defaults used when keep-last-input is off. Enum choices are stored by constant name, the
        // flags as "1"/"0", and amounts as raw strings, where an empty string leaves the field
        // blank.
        String interestType = CompoundFrequency.SIMPLE.name();
        String calcType = CalcMode.DEPOSIT.name();
        String deposit = "";
        String period = "";
        String interestRate = "";
        String taxRate = "";
        String initialOptionShow = "0";
        String initialDeposit = "";
        String ignoreFirstMonth = "0";
        String monthlyDeposit = "";
        // Saved values replace the defaults only when the keep-last-input preference is on. Each
        // key falls back to the default above when absent.
        if (context != null && AppPrefs.isKeepLastInputOn(context)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            savingsType = prefs.getString("last_interest_savings_type", savingsType);
            interestType = prefs.getString("last_interest_interest_type", interestType);
            calcType = prefs.getString("last_interest_calc_type", calcType);
            deposit = prefs.getString("last_interest_amount", deposit);
            period = prefs.getString("last_interest_period", period);
            interestRate = prefs.getString("last_interest_rate", interestRate);
            taxRate = prefs.getString("last_interest_tax_rate", taxRate);
            ignoreFirstMonth = prefs.getString("last_interest_ignore_first_month", ignoreFirstMonth);
            initialDeposit = prefs.getString("last_interest_amount2", initialDeposit);
            initialOptionShow = prefs.getString("last_interest_initial_option_show", initialOptionShow);
            monthlyDeposit = prefs.getString("last_interest_monthly_deposit", monthlyDeposit);

            // On a Japanese-language system with no saved tax rate, the rate starts at 8. This
            // only applies inside the keep-last-input branch, so with the preference off the field
            // stays empty.
            if (SystemUtils.getLanguage().contains("ja")) {
                if (taxRate.length() == 0) {
                    taxRate = "8";
                }
            }
        }

        // spinner
        final SavingsType savingsTypeValue = SavingsType.valueOf(savingsType);
        // Spinner positions are used as enum ordinals throughout, so the order of
        // savings_type_array must match SavingsType. valueOf throws IllegalArgumentException if a
        // stored name matches no constant.
        savingsTypeSpinner = (Spinner) view.findViewById(R.id.savings_type_spinner);
        ArrayAdapter<CharSequence> savingsTypeAdapter = ArrayAdapter.createFromResource(
                context, R.array.savings_type_array, android.R.layout.simple_spinner_item);
        savingsTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        savingsTypeSpinner.setAdapter(savingsTypeAdapter);
        savingsTypeSpinner.setSelection(savingsTypeValue.ordinal());
        savingsTypeSpinner.setOnItemSelectedListener(this);

        interestTypeSpinner = (Spinner) view.findViewById(R.id.interest_type_spinner);
        ArrayAdapter<CharSequence> interestTypeAdapter = ArrayAdapter.createFromResource(
                context, R.array.interest_type_array, android.R.layout.simple_spinner_item);
        interestTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        interestTypeSpinner.setAdapter(interestTypeAdapter);
        interestTypeSpinner.setSelection(CompoundFrequency.valueOf(interestType).ordinal());
        interestTypeSpinner.setOnItemSelectedListener(this);

        // Set before updateCalcTypeSpinner, which selects this mode's ordinal. That method also
        // reads the interest-type spinner, so that spinner must already be configured.
        this.calcType = CalcMode.valueOf(calcType);
        calcTypeSpinner = (Spinner) view.findViewById(R.id.calc_type_spinner);
        calcTypeSpinner.setOnItemSelectedListener(this);
        updateCalcTypeSpinner();

        initialOptionButtonLayout = (ViewGroup) view.findViewById(R.id.initial_option_button_layout);
        initialOptionLayout = (ViewGroup) view.findViewById(R.id.initial_option_layout);
        initialDepositCheckBox = (JCheckBox) view.findViewById(R.id.initial_deposit_option_checkbox);
        initialDepositCheckBox.setOnCheckedChangeListener(new InterestInitialDepositCheckListener(this));
        // The initial-deposit checkbox is checked only when the saved flag is exactly "1".
        initialDepositEnabled = initialOptionShow.equals("1");
        initialDepositCheckBox.setChecked(initialDepositEnabled);

        ignoreFirstMonthCheckBox = (JCheckBox) view.findViewById(R.id.ignore_first_month_checkbox);
        ignoreFirstMonthCheckBox.setOnCheckedChangeListener(new InterestIgnoreFirstMonthCheckListener(this));
        this.ignoreFirstMonth = ignoreFirstMonth.equals("1");
        ignoreFirstMonthCheckBox.setChecked(this.ignoreFirstMonth);

        // Deposit
        depositTitleTextView = (TextView) view.findViewById(R.id.deposit_title_textview);

        // The three currency fields share one setup: currency format, the same digit limits, a
        // zero-currency hint, the shared touch handler and their own watcher.
        depositEdit = (MultiEditText) view.findViewById(R.id.deposit_edittext);
        depositEdit.setFocusOnly();
        depositEdit.setFormatType(FormatType.CURRENCY);
        depositEdit.setTextWithFormat(deposit);
        depositEdit.setDigitLimit(12, 2);
        depositEdit.setHint(NumberUtils.formatCurrency(0.0, 0));
        depositEdit.setOnTouchListener(this);
        depositEdit.addTextChangedListener(new InterestDepositWatcher(this));

        // Initial deposit
        initialDepositEdit = (MultiEditText) view.findViewById(R.id.initial_deposit_edittext);
        initialDepositEdit.setFocusOnly();
        initialDepositEdit.setFormatType(FormatType.CURRENCY);
        initialDepositEdit.setTextWithFormat(initialDeposit);
        initialDepositEdit.setDigitLimit(12, 2);
        initialDepositEdit.setHint(NumberUtils.formatCurrency(0.0, 0));
        initialDepositEdit.setOnTouchListener(this);
        initialDepositEdit.addTextChangedListener(new InterestInitialDepositWatcher(this));

        monthlyDepositTitleTextView = (TextView) view.findViewById(R.id.monthly_deposit_title_textview);
        monthlyDepositEdit = (MultiEditText) view.findViewById(R.id.monthly_deposit_edittext);
        monthlyDepositEdit.setFocusOnly();
        monthlyDepositEdit.setFormatType(FormatType.CURRENCY);
        monthlyDepositEdit.setTextWithFormat(monthlyDeposit);
        monthlyDepositEdit.setDigitLimit(12, 2);
        monthlyDepositEdit.setHint(NumberUtils.formatCurrency(0.0, 0));
        monthlyDepositEdit.setOnTouchListener(this);
        monthlyDepositEdit.addTextChangedListener(new InterestMonthlyDepositWatcher(this));

        // Period
        periodTitleTextView = (TextView) view.findViewById(R.id.period_title_textview);
        periodEdit = (MultiEditText) view.findViewById(R.id.period_edittext);
        periodEdit.setFocusOnly();
        // Period is a plain number shown with the localised " months" suffix. Stripping zeros lets
        // a stored "12.0" appear as 12.
        periodEdit.setFormatType(FormatType.NUMBER, null, " " + getString(R.string.months));
        periodEdit.setTextWithFormatStripZeros(period);
        periodEdit.setDigitLimit(4, 1);
        periodEdit.setHint("0 " + context.getString(R.string.months));
        periodEdit.setOnTouchListener(this);
        periodEdit.addTextChangedListener(new InterestPeriodWatcher(this));

        // Interest rate
        rateTitleTextView = (TextView) view.findViewById(R.id.int_rate_title_textview);
        interestRateEdit = (MultiEditText) view.findViewById(R.id.interest_rate_edittext);
        interestRateEdit.setFocusOnly();
        // The rate is entered as a percent. calcInterest divides it by 100, so 3.5 becomes 0.035.
        interestRateEdit.setFormatType(FormatType.PERCENT);
        interestRateEdit.setTextWithFormatStripZeros(interestRate);
        interestRateEdit.setDigitLimit(3, 2);
        interestRateEdit.setHint("0%");
        interestRateEdit.setOnTouchListener(this);
        interestRateEdit.addTextChangedListener(new InterestRateWatcher(this));

        // Tax rate
        taxRateLayout = (ViewGroup) view.findViewById(R.id.tax_rate_edittext_layout);
        // Looked up before the locale branch, so taxRateEdit is non-null in both locales.
        // calcInterest calls isFocused on it unconditionally.
        taxRateEdit = (MultiEditText) view.findViewById(R.id.tax_rate_edittext);
        taxRateSpinner = (Spinner) view.findViewById(R.id.tax_rate_spinner);
        // On Korean-language systems the tax rate is picked from a fixed list instead of typed.
        // The list positions map to 15.4, 9.5, 1.4 and 0 percent.
        if (isKoreanLocale()) {
            taxRateLayout.setVisibility(View.GONE);
            taxRateSpinner.setVisibility(View.VISIBLE);
            ArrayAdapter<CharSequence> taxRateTypeAdapter = ArrayAdapter.createFromResource(
                    context, R.array.tax_type_array, android.R.layout.simple_spinner_item);
            taxRateTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            taxRateSpinner.setAdapter(taxRateTypeAdapter);
            // An unparseable or empty saved rate counts as 15.4. Any value other than 9.5, 1.4 or
            // 0 selects position 0, so a saved "8" shows 15.4.
            double taxRateDouble = NumberUtils.parseDoubleOr(taxRate, 15.4);
            int selection = 0;
            if (taxRateDouble == 9.5)
                selection = 1;
            else if (taxRateDouble == 1.4)
                selection = 2;
            else if (taxRateDouble == 0.0)
                selection = 3;
            taxRateSpinner.setSelection(selection);
            taxRateSpinner.setOnItemSelectedListener(this);
        } else {
            // Outside the Korean locale the free-entry field is shown, and its watcher reports
            // changes.
            taxRateLayout.setVisibility(View.VISIBLE);
            taxRateSpinner.setVisibility(View.GONE);
            taxRateEdit = (MultiEditText) view.findViewById(R.id.tax_rate_edittext);
            taxRateEdit.setFocusOnly();
            taxRateEdit.setFormatType(FormatType.PERCENT);
            taxRateEdit.setTextWithFormat(taxRate);
            taxRateEdit.setDigitLimit(3, 2);
            taxRateEdit.setHint("0%");
            taxRateEdit.setOnTouchListener(this);
            taxRateEdit.addTextChangedListener(new InterestTaxRateWatcher(this));
            taxRateEdit.setHint(context.getString(R.string.tax_rate) + "(%)");
        }

        // Monthly expected deposit, interest and savings
        expectedDepositTitleTextView = (TextView) view.findViewById(R.id.expected_deposit_title_textview);
        // Result views: six currency amounts plus the effective annual rate, which is shown as a
        // percent.
        expectedDepositTextView = (NumberFormatTextView) view.findViewById(R.id.expected_deposit_textview);
        expectedDepositTextView.setFormatType(FormatType.CURRENCY);

        totalPrincipalTextView = (NumberFormatTextView) view.findViewById(R.id.total_principal_textview);
        totalPrincipalTextView.setFormatType(FormatType.CURRENCY);

        preTaxInterestTextView = (NumberFormatTextView) view.findViewById(R.id.pre_tax_interest_textview);
        preTaxInterestTextView.setFormatType(FormatType.CURRENCY);

        taxesTextView = (NumberFormatTextView) view.findViewById(R.id.taxes_textview);
        taxesTextView.setFormatType(FormatType.CURRENCY);

        afterTaxInterestTextView = (NumberFormatTextView) view.findViewById(R.id.after_tax_interest_textview);
        afterTaxInterestTextView.setFormatType(FormatType.CURRENCY);

        totalSavingsTextView = (NumberFormatTextView) view.findViewById(R.id.total_savings_textview);
        totalSavingsTextView.setFormatType(FormatType.CURRENCY);

        aprTextView = (NumberFormatTextView) view.findViewById(R.id.apr_textview);
        aprTextView.setFormatType(FormatType.PERCENT);

        resultLayout = (ViewGroup) view.findViewById(R.id.result_layout);
        expectedDepositLayout = (ViewGroup) view.findViewById(R.id.expected_deposit_layout);
        totalPrincipalLayout = (ViewGroup) view.findViewById(R.id.total_principal_layout);
        preTaxInterestLayout = (ViewGroup) view.findViewById(R.id.pre_tax_interest_layout);
        taxesLayout = (ViewGroup) view.findViewById(R.id.taxes_layout);
        afterTaxInterestLayout = (ViewGroup) view.findViewById(R.id.after_tax_interest_layout);
        totalSavingsLayout = (ViewGroup) view.findViewById(R.id.total_savings_layout);
        aprLayout = (ViewGroup) view.findViewById(R.id.apr_layout);

        // Needs every field and layout bound above, plus the calcType field, because it sets
        // visibilities and highlights from them.
        updateInputLabels();

        // keypad
        keypadView = (KeypadCurrencyView) view.findViewById(R.id.keypad_view);
        // Key presses reach the fields through InterestKeypadListener, not through this class's
        // own onInputChanged.
        keypadView.setOnKeypadListener(new InterestKeypadListener(this));
        keypadBackView = view.findViewById(R.id.keypad_back_imageview);
        keypadBackView.setOnClickListener(this);

        view.findViewById(R.id.menu_button_layout).setOnClickListener(this);
        view.findViewById(R.id.title_textview).setOnClickListener(this);

        // calcInterest saves true and showKeypad saves false. If the last session ended on the
        // results, they are recomputed here without animation or a history save. This is read
        // whether or not keep-last-input is on.
        boolean keypadState = false;
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            keypadState = prefs.getBoolean("last_interest_keypad_state", keypadState);
        }
        if (keypadState)
            calcInterest(false, false);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Focuses the first empty input in screen order: deposit, initial deposit (only if shown),
     * period, rate, then monthly deposit (only if shown). With all filled it focuses the deposit
     * field. The clear button is then refreshed for that field.
     */
    @Override
    public void onResume() {
        if (depositEdit.getValue().length() == 0) {
            depositEdit.requestFocus();
        } else if (initialDepositEdit.isShown() && initialDepositEdit.getValue().length() == 0) {
            initialDepositEdit.requestFocus();
        } else if (periodEdit.getValue().length() == 0) {
            periodEdit.requestFocus();
        } else if (interestRateEdit.getValue().length() == 0) {
            interestRateEdit.requestFocus();
        } else if (monthlyDepositEdit.isShown() && monthlyDepositEdit.getValue().length() == 0) {
            monthlyDepositEdit.requestFocus();
        } else {
            depositEdit.requestFocus();
        }

        updateClearButton();
        super.onResume();
    }

    /**
     * Each spinner change is persisted through AppPrefs.saveInterestValues. Only the slot for the
     * changed value is non-null; the first three slots are savings type, interest type and calc
     * mode, and the seventh is the tax rate. When results are showing, the calculation reruns
     * without animation or history.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppLog.log("InterestFragment", "onItemSelected, parent: " + parent + ", view: " + view + ", position: " + position + ", id: " + id);
        if (parent == null)
            return;

        int viewId = parent.getId();
        if (viewId == R.id.savings_type_spinner) {
            // Position 0 is installment savings, so the result row reads as a monthly deposit.
            // Other types read as a regular deposit.
            if (position == 0) {
                expectedDepositTitleTextView.setText(R.string.monthly_deposit);
            } else {
                expectedDepositTitleTextView.setText(R.string.regular_deposit);
            }
            SavingsType savingsType = SavingsType.values()[position];
            AppPrefs.saveInterestValues(context, savingsType, null, null,
                    null, null, null, null, null, null, null, null);
            // The calc-type choices depend on savings type and interest type, so the spinner is
            // rebuilt before the labels are refreshed.
            updateCalcTypeSpinner();
            updateInputLabels();

            if (keypadView != null && !keypadView.isShown())
                calcInterest(false, false);
        } else if (viewId == R.id.interest_type_spinner) {
            CompoundFrequency interestType = CompoundFrequency.values()[position];
            AppPrefs.saveInterestValues(context, null, interestType, null,
                    null, null, null, null, null, null, null, null);
            updateCalcTypeSpinner();
            updateInputLabels();

            if (keypadView != null && !keypadView.isShown())
                calcInterest(false, false);
        } else if (viewId == R.id.calc_type_spinner) {
            // The field is updated from the position, so the spinner's array order must match
            // CalcMode ordinals.
            calcType = CalcMode.values()[position];
            AppPrefs.saveInterestValues(context, null, null, calcType,
                    null, null, null, null, null, null, null, null);

            // In DEPOSIT mode the deposit field means the monthly (installment) or regular
            // (lump-sum) deposit. In every other mode it is the target savings.
            SavingsType savingsType = SavingsType.values()[savingsTypeSpinner.getSelectedItemPosition()];
            if (savingsType == SavingsType.INSTALLMENT_SAVINGS) {
                if (calcType == CalcMode.DEPOSIT) {
                    depositTitleTextView.setText(R.string.monthly_deposit);
                } else {
                    depositTitleTextView.setText(R.string.target_savings);
                }
            } else {
                if (calcType == CalcMode.DEPOSIT) {
                    depositTitleTextView.setText(R.string.regular_deposit);
                } else {
                    depositTitleTextView.setText(R.string.target_savings);
                }
            }

            updateInputLabels();
            // Focus moves to the deposit field, whose meaning may have just changed.
            depositEdit.requestFocus();

            if (keypadView != null && !keypadView.isShown())
                calcInterest(false, false);
        } else if (viewId == R.id.tax_rate_spinner) {
            // Maps the Korean tax list back to a percent string. Any position above 3 is treated
            // like position 0 (15.4).
            String rateValue;
            if (position == 3)
                rateValue = "0";
            else if (position == 2)
                rateValue = "1.4";
            else if (position == 1)
                rateValue = "9.5";
            else if (position == 0)
                rateValue = "15.4";
            else
                rateValue = "15.4";
            AppPrefs.saveInterestValues(context, null, null, null,
                    null, null, null, rateValue, null, null, null, null);
            if (keypadView != null && !keypadView.isShown())
                calcInterest(false, false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Menu button and title both open the left drawer. The history button opens the right drawer.
     * The keypad-back image brings the keypad back and fades out the results.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.menu_button_layout) {
            ((MainActivity)getHostActivity()).openLeftDrawer();
        } else if (viewId == R.id.title_textview) {
            ((MainActivity)getHostActivity()).openLeftDrawer();
        } else if (viewId == R.id.history_list_btn_layout) {
            ((MainActivity)getHostActivity()).openRightDrawerMenu();
        } else if (viewId == R.id.keypad_back_imageview) {
            showKeypad();
        }
    }

    /**
     * When a finger lifts over any input field, the clear button is refreshed and the keypad
     * slides back in if results were showing. Returning false leaves the event unconsumed, so the
     * field still handles the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.deposit_edittext:
                case R.id.interest_rate_edittext:
                case R.id.tax_rate_edittext:
                case R.id.monthly_deposit_edittext:
                case R.id.period_edittext:
                case R.id.initial_deposit_edittext:
                    updateClearButton();

                    if (keypadView != null && !keypadView.isShown())
                        showKeypad();
                    break;
            }
        }
        return false;
    }

    @Override
    public void onInputChanged(int keyType, String label) {
    }

    /**
     * Validates the inputs, computes the results for the chosen savings type, interest type and
     * mode, and writes any solved unknown back into its input field. It then shows the results and
     * may store a history row. needAnimation slides the keypad out instead of hiding it at once;
     * needHistorySave adds a row. Failed validation shows a toast, focuses the offending field and
     * changes nothing else.
     */
    void calcInterest(boolean needAnimation, boolean needHistorySave) {
        AppLog.log("InterestFragment", "calcInterest: " + needAnimation + ", " + needHistorySave);
        // Only the focused field is checked. If its applyPendingOperation returns true, the method
        // stops here without calculating, so a later call is needed to get results.
        if (depositEdit.isFocused() && depositEdit.applyPendingOperation())
            return;

        if (initialDepositEdit.isFocused() && initialDepositEdit.applyPendingOperation())
            return;

        if (monthlyDepositEdit.isFocused() && monthlyDepositEdit.applyPendingOperation())
            return;

        if (periodEdit.isFocused() && periodEdit.applyPendingOperation())
            return;

        if (interestRateEdit.isFocused() && interestRateEdit.applyPendingOperation())
            return;

        if (taxRateEdit.isFocused() && taxRateEdit.applyPendingOperation())
            return;

        // check deposit amount
        double depositAmount = depositEdit.getNumber();
        // A zero deposit or target stops the calculation in every mode.
        if (depositAmount == 0) {
            depositEdit.requestFocus();
            Toast.makeText(context, R.string.alert_deposit_amount, Toast.LENGTH_SHORT).show();
            return;
        }

        // check interest rate
        double interestRate = interestRateEdit.getNumber() / 100;
        // A zero rate is allowed only when the rate is the unknown being solved. This check reads
        // the calcType field, while the branches below use the spinner's value.
        if (interestRate == 0 && calcType != CalcMode.CALC_INTEREST) {
            interestRateEdit.requestFocus();

            Toast.makeText(context, R.string.alert_interest_rate, Toast.LENGTH_SHORT).show();
            return;
        }

        // check period
        double period = periodEdit.getNumber();
        // Likewise, a zero period is allowed only when the period is being solved for.
        if (period == 0 && calcType != CalcMode.CALC_PERIOD) {
            periodEdit.requestFocus();

            Toast.makeText(context, R.string.alert_period, Toast.LENGTH_SHORT).show();
            return;
        }

        // The enums are read from spinner positions. The local calcType shadows the field for the
        // rest of the method.
        SavingsType savingsType = SavingsType.values()[savingsTypeSpinner.getSelectedItemPosition()];
        CompoundFrequency interestType = CompoundFrequency.values()[interestTypeSpinner.getSelectedItemPosition()];
        CalcMode calcType = CalcMode.values()[calcTypeSpinner.getSelectedItemPosition()];

        double initialDepositAmount = 0;
        // The initial deposit counts only for installment savings in DEPOSIT mode with the option
        // enabled and the field non-empty. In every other case it stays 0.
        if (initialDepositEnabled && savingsType == SavingsType.INSTALLMENT_SAVINGS && calcType == CalcMode.DEPOSIT
                && initialDepositEdit.getValue().length() > 0)
            initialDepositAmount = initialDepositEdit.getNumber();

        double taxRate = 0;
        // Korean list positions 0, 1 and 2 give 0.154, 0.095 and 0.014; any other position gives
        // no tax. Elsewhere the typed percent is divided by 100, and an empty field gives 0.
        if (isKoreanLocale()) {
            int taxRatePos = taxRateSpinner.getSelectedItemPosition();
            if (taxRatePos == 0)
                taxRate = 0.154;
            else if (taxRatePos == 1)
                taxRate = 0.095;
            else if (taxRatePos == 2)
                taxRate = 0.014;
            else
                taxRate = 0;
        } else {
            if (taxRateEdit.getValue().length() > 0)
                taxRate = taxRateEdit.getNumber() / 100;
        }

        // Used both as the rounding scale for solved currency amounts and as the number of
        // decimals shown for currency results.
        int currencyPosition = NumberUtils.getCurrencyPosition();
        double expectedMonthlyDeposit = 0;
        double totalPrincipal = 0, preTaxInterest = 0, taxes = 0, afterTaxInterest = 0, totalSavings = 0;
        // Compounding periods per year. SIMPLE uses 1 so that the effective-rate formula below
        // returns the nominal rate unchanged.
        double periodPerYear;
        switch (interestType) {
            case SIMPLE:
            default:
                periodPerYear = 1;
                break;
            case HALFYEARLY:
                periodPerYear = 2;
                break;
            case QUARTERLY:
                periodPerYear = 4;
                break;
            case MONTHLY:
                periodPerYear = 12;
                break;
        }
        // When solving for period or rate, the deposit field holds the target and the
        // monthly-deposit field holds the known deposit, which must be non-zero.
        if (calcType == CalcMode.CALC_PERIOD || calcType == CalcMode.CALC_INTEREST) {
            if (monthlyDepositEdit.getNumber() == 0) {
                monthlyDepositEdit.requestFocus();

                Toast.makeText(context, R.string.alert_deposit_amount, Toast.LENGTH_SHORT).show();
                return;
            }
            expectedMonthlyDeposit = monthlyDepositEdit.getNumber();
        }

        // Installment with simple interest: a deposit made with k months left earns r*k/12. The n
        // deposits therefore earn r/12 * n(n+1)/2 in total, for example 78 months of interest when
        // n = 12.
        if (savingsType == SavingsType.INSTALLMENT_SAVINGS) {
            if (interestType == CompoundFrequency.SIMPLE) {
                if (calcType == CalcMode.DEPOSIT) {
                    expectedMonthlyDeposit = depositAmount;
                } else if (calcType == CalcMode.FUTURE_VALUE) {
                    // Solves target = M * (n + n(n+1)/2 * r(1-t)/12) for M. For example n = 12, r
                    // = 0.12 and t = 0 give 12 + 78*0.01 = 12.78, so a target of 1278 needs M =
                    // 100.
                    expectedMonthlyDeposit = depositAmount / (period + (period * (period + 1) / 2 * ((1.0 - taxRate) * interestRate) / 12));
                    expectedMonthlyDeposit = NumberUtils.roundToScale(expectedMonthlyDeposit, currencyPosition);
                } else if (calcType == CalcMode.CALC_PERIOD) {
                    // The same relation rearranged for n, with a = r(1-t): a*n^2 + (a+24)*n -
                    // 24*T/M = 0, using the positive root. With a = 0.12 and T/M = 12.78,
                    // sqrt(581.7744 + 147.2256) = 27 and (27 - 24.12)/0.24 = 12 months.
                    double a = (1.0 - taxRate) * interestRate;
                    double sqrtInner = (a + 24) * (a + 24);
                    double calcTerm2 = Math.sqrt(sqrtInner + 4 * a * 24 * depositAmount / expectedMonthlyDeposit);
                    period = (-(a + 24) + calcTerm2) / (2 * a);
                    if (period < 0) {
                        Toast.makeText(context, R.string.error_invalid_op, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The solved period is kept to 2 decimals here, and the field shows it with 1
                    // decimal.
                    period = NumberUtils.roundToScale(period, 2);
                } else if (calcType == CalcMode.CALC_INTEREST) {
                    // The same relation solved for r: r = 24*(T/M - n) / (n(n+1)(1-t)). For
                    // example T/M = 12.78 and n = 12 give 18.72/156 = 0.12. A target smaller than
                    // M*n gives a negative rate, which is rejected.
                    interestRate = 2 * 12 * (depositAmount / expectedMonthlyDeposit - period) / (period * (period + 1) * (1 - taxRate));
                    if (interestRate < 0) {
                        Toast.makeText(context, R.string.error_invalid_op, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Rounded to 4 decimals of the fraction, which is 0.01 percent.
                    interestRate = NumberUtils.roundToScale(interestRate, 4);
                } else {
                    expectedMonthlyDeposit = 0;
                }

                // total principal
                double ignoredPeriod = 0;
                // Skipping the first month applies only in DEPOSIT mode. It removes one deposit
                // from both the principal and the interest sum, while the initial deposit still
                // grows over the full period.
                if (ignoreFirstMonth && calcType == CalcMode.DEPOSIT) {
                    ignoredPeriod = 1;
                }
                double depositPeriod = period - ignoredPeriod;
                totalPrincipal = initialDepositAmount + expectedMonthlyDeposit * depositPeriod;

                // Pre-tax future value. The initial deposit earns simple interest for the whole
                // period, and the monthly deposits earn the triangular sum. For M = 100, 12
                // deposits and r = 0.12: (78*0.01 + 12)*100 = 1278, giving 1200 principal and 78
                // interest.
                double futureValue = (period / 12 * interestRate + 1) * initialDepositAmount
                        + ((depositPeriod + 1) * depositPeriod / 2 * interestRate / 12 + depositPeriod) * expectedMonthlyDeposit;
                preTaxInterest = futureValue - totalPrincipal;
                // Tax applies only to the interest. totalSavings equals the target used by the
                // solving formulas above.
                taxes = preTaxInterest * taxRate;
                totalSavings = futureValue - taxes;
                afterTaxInterest = preTaxInterest - taxes;

            } else { // compound interest
                // Installment with compound interest: each deposit grows by (1 + r/k) raised to k
                // times its remaining months divided by 12.
                double ignoredPeriod = 0;
                if (ignoreFirstMonth && calcType == CalcMode.DEPOSIT) {
                    ignoredPeriod = 1;
                }
                double depositPeriod = period - ignoredPeriod;

                // sum of the growth factors of all monthly deposits
                double growthSum = 0;
                // With monthly compounding, r = 0.12 and 12 deposits, the first grows by 1.01^12
                // and the last by 1.01^1. The cast truncates fractional months: for 2.5 months the
                // exponents use 2, 1 and 0 months, so the last deposit's factor is 1.
                for (int i = 0; i < depositPeriod; i++) {
                    growthSum += Math.pow(interestRate / periodPerYear + 1, periodPerYear * (int) (depositPeriod - i) / 12);
                }

                // Only DEPOSIT and FUTURE_VALUE are offered for compound interest (see
                // updateCalcTypeSpinner), so every other mode is treated as solving for the
                // deposit.
                if (calcType == CalcMode.DEPOSIT) {
                    // monthly deposit
                    expectedMonthlyDeposit = depositAmount;
                } else {
                    // future value
                    expectedMonthlyDeposit = depositAmount / (growthSum * (1.0 - taxRate) + depositPeriod * taxRate);
                    // From target = M*G - t*(M*G - M*d), where G is growthSum and d the number of
                    // deposits, it follows that M = target / (G(1-t) + d*t). The initial deposit
                    // is 0 here, since it only counts in DEPOSIT mode.
                    expectedMonthlyDeposit = NumberUtils.roundToScale(expectedMonthlyDeposit, currencyPosition);
                }

                // total principal
                totalPrincipal = initialDepositAmount + depositPeriod * expectedMonthlyDeposit;

                // The initial deposit grows over the whole period, with any fractional month
                // dropped by the (int) cast.
                double futureValue = Math.pow(interestRate / periodPerYear + 1, periodPerYear * (int) period / 12) * initialDepositAmount
                        + growthSum * expectedMonthlyDeposit;
                preTaxInterest = futureValue - totalPrincipal;
                taxes = preTaxInterest * taxRate;
                totalSavings = futureValue - taxes;
                afterTaxInterest = preTaxInterest - taxes;
            }
        } else {
            // Lump sum with simple interest: here expectedMonthlyDeposit carries the single
            // principal P, and the result is P*(1 + n/12*r) before tax.
            if (interestType == CompoundFrequency.SIMPLE) {
                if (calcType == CalcMode.DEPOSIT) {
                    expectedMonthlyDeposit = depositAmount;
                } else if (calcType == CalcMode.FUTURE_VALUE) {
                    // future value
                    expectedMonthlyDeposit = depositAmount / ((period / 12.0 * interestRate) * (1.0 - taxRate) + 1);
                    expectedMonthlyDeposit = NumberUtils.roundToScale(expectedMonthlyDeposit, currencyPosition);
                } else if (calcType == CalcMode.CALC_PERIOD) {
                    // From T/P = 1 + n/12*r(1-t): with T/P = 1.12 and r = 0.12 this gives n =
                    // 0.12/0.12*12 = 12. A target below the principal makes n negative, which is
                    // rejected.
                    period = ((depositAmount / expectedMonthlyDeposit - 1) / (interestRate * (1 - taxRate))) * 12;
                    if (period < 0) {
                        Toast.makeText(context, R.string.error_invalid_op, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    period = NumberUtils.roundToScale(period, 2);
                } else if (calcType == CalcMode.CALC_INTEREST) {
                    // The same relation solved for r. With T/P = 1.12 and n = 12, r = 0.12.
                    interestRate = (depositAmount / expectedMonthlyDeposit - 1) / (period / 12.0 * (1.0 - taxRate));
                    if (interestRate < 0) {
                        Toast.makeText(context, R.string.error_invalid_op, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    interestRate = NumberUtils.roundToScale(interestRate, 4);
                } else {
                    expectedMonthlyDeposit = 0;
                }

                // total principal
                totalPrincipal = expectedMonthlyDeposit;

                // The period is used as entered here, so fractional months count.
                double futureValue = expectedMonthlyDeposit * (1 + (period / 12.0) * interestRate);
                preTaxInterest = futureValue - totalPrincipal;
                taxes = preTaxInterest * taxRate;
                totalSavings = futureValue - taxes;
                afterTaxInterest = preTaxInterest - taxes;
            } else { // compound interest
                // Lump sum with compound interest: P grows by (1 + r/k)^(k*n/12). In DEPOSIT mode
                // P is the entered amount; in FUTURE_VALUE mode it is solved from T = P*g - t*(P*g
                // - P), which gives P = T/(g(1-t) + t).
                if (calcType == CalcMode.DEPOSIT) {
                    // initial deposit
                    totalPrincipal = depositAmount;
                } else if (calcType == CalcMode.FUTURE_VALUE) {
                    // future value
                    double ratePerPeriod = Math.pow(1 + interestRate / periodPerYear, periodPerYear * period / 12);
                    // For example, quarterly compounding at r = 0.08 over 18 months gives g =
                    // 1.02^6.
                    totalPrincipal = depositAmount / (ratePerPeriod * (1 - taxRate) + taxRate);
                    totalPrincipal = NumberUtils.roundToScale(totalPrincipal, currencyPosition);
                }
                // expectedMonthlyDeposit mirrors the principal so the display and the history row
                // read the same value for both savings types.
                expectedMonthlyDeposit = totalPrincipal;

                // total principal
                totalPrincipal = expectedMonthlyDeposit;

                // Unlike the installment branch, the exponent uses the untruncated period.
                double futureValue = totalPrincipal * Math.pow(1 + interestRate / periodPerYear, periodPerYear * period / 12);
                preTaxInterest = futureValue - totalPrincipal;
                taxes = preTaxInterest * taxRate;
                totalSavings = futureValue - taxes;
                afterTaxInterest = preTaxInterest - taxes;
            }
        }

        // With animation, the keypad slides out and InterestFadeInListener handles the animation's
        // end. Otherwise the keypad is hidden and the back button and results are shown at once.
        if (needAnimation) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_out);
            anim.setAnimationListener(new InterestFadeInListener(this));
            keypadView.startAnimation(anim);
        } else {
            keypadView.setVisibility(View.GONE);
            keypadBackView.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
        }
        // Recorded so that onViewCreated reopens on the results next time.
        AppPrefs.saveInterestKeypadState(context, true);

        // Effective annual rate in percent, (1 + r/k)^k - 1. Monthly compounding at 12% gives
        // 1.01^12 - 1, about 12.68%; SIMPLE (k = 1) gives the nominal rate. When the rate was
        // solved for, the solved value is used.
        double interestEffectInPeriod = (Math.pow(1 + interestRate / periodPerYear, periodPerYear) - 1) * 100;

        // Output
        // expected monthly deposit
        if (calcType == CalcMode.FUTURE_VALUE)
            monthlyDepositEdit.setDoubleWithFormatStripZeros(expectedMonthlyDeposit, currencyPosition);
        else if (calcType == CalcMode.CALC_PERIOD)
            periodEdit.setDoubleWithFormatStripZeros(period, 1);
        else if (calcType == CalcMode.CALC_INTEREST)
            interestRateEdit.setDoubleWithFormatStripZeros(interestRate * 100, 2);
        // The solved unknown has just been written back into its own input field: the deposit in
        // the currency scale, the period with 1 decimal, or the rate as a percent with 2 decimals.
        expectedDepositTextView.setDoubleWithFormatStripZeros(expectedMonthlyDeposit, currencyPosition);

        // set interest savings
        totalPrincipalTextView.setDoubleWithFormatStripZeros(totalPrincipal, currencyPosition);
        preTaxInterestTextView.setDoubleWithFormatStripZeros(preTaxInterest, currencyPosition);
        taxesTextView.setDoubleWithFormatStripZeros(taxes, currencyPosition);
        afterTaxInterestTextView.setDoubleWithFormatStripZeros(afterTaxInterest, currencyPosition);
        totalSavingsTextView.setDoubleWithFormatStripZeros(totalSavings, currencyPosition);
        // Shown with 2 decimals as a percent.
        aprTextView.setDoubleWithFormatStripZeros(interestEffectInPeriod, 2);

        // Rates are stored as percents (times 100) so that loadHistory can put them straight back
        // into the percent fields and compare the Korean tax values 15.4, 9.5, 1.4 and 0.
        if (needHistorySave) {
            if (savingsType == SavingsType.INSTALLMENT_SAVINGS && calcType == CalcMode.DEPOSIT) {
                saveToHistory(savingsType, interestType, calcType,
                        expectedMonthlyDeposit, period, interestRate * 100, taxRate * 100,
                        ignoreFirstMonth,
                        (initialDepositEnabled) ? initialDepositAmount : 0,
                        expectedMonthlyDeposit,
                        totalPrincipal, preTaxInterest, taxes, afterTaxInterest, totalSavings, interestEffectInPeriod);
            } else {
                saveToHistory(savingsType, interestType, calcType,
                        depositAmount, period, interestRate * 100, taxRate * 100,
                        ignoreFirstMonth,
                        (initialDepositEnabled) ? initialDepositAmount : 0,
                        expectedMonthlyDeposit,
                        totalPrincipal, preTaxInterest, taxes, afterTaxInterest, totalSavings, interestEffectInPeriod);
            }
        }
    }

    /**
     * Brings the input keypad back. The back image becomes INVISIBLE, so it keeps its space. The
     * keypad slides in, with InterestFadeOutListener on that animation, and the results fade out
     * over 300 ms, with InterestHideOnEndListener on the fade. The saved state becomes false, so
     * the next launch opens on the keypad.
     */
    private void showKeypad() {
        keypadBackView.setVisibility(View.INVISIBLE);

        keypadView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_in);
        anim.setAnimationListener(new InterestFadeOutListener(this));
        keypadView.startAnimation(anim);

        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300L);
        fadeOut.setAnimationListener(new InterestHideOnEndListener(this));
        resultLayout.startAnimation(fadeOut);

        AppPrefs.saveInterestKeypadState(context, false);
    }

    /**
     * Public and callable before onViewCreated has bound the keypad, in which case nothing
     * happens.
     */
    public void refreshKeypad() {
        if (keypadView == null) {
            return;
        }
        keypadView.applyTint();
    }

    /**
     * True whenever the system language string contains "ko". Static so that resetInputs can use
     * it without an instance.
     */
    static boolean isKoreanLocale() {
        return SystemUtils.getLanguage().contains("ko");
    }

    /**
     * Rebuilds the calc-type adapter on each call. Position 0 of the savings spinner (installment)
     * and the simple/compound choice pick one of four string arrays. The compound arrays list only
     * the first two modes, so a mode with ordinal above 1 falls back to DEPOSIT before being
     * selected. Array order must match CalcMode ordinals.
     */
    private void updateCalcTypeSpinner() {
        int savingsTypePos = savingsTypeSpinner.getSelectedItemPosition();
        CompoundFrequency interestType = CompoundFrequency.values()[interestTypeSpinner.getSelectedItemPosition()];
        if (interestType == CompoundFrequency.SIMPLE) {
            ArrayAdapter<CharSequence> calcTypeAdapter = ArrayAdapter.createFromResource(
                    context, (savingsTypePos == 0) ? R.array.calc_type_installment_array : R.array.calc_type_regular_array, android.R.layout.simple_spinner_item);
            calcTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            calcTypeSpinner.setAdapter(calcTypeAdapter);
        } else {
            ArrayAdapter<CharSequence> calcTypeAdapter = ArrayAdapter.createFromResource(
                    context, (savingsTypePos == 0) ? R.array.calc_type_installment_compound_array : R.array.calc_type_regular_compound_array, android.R.layout.simple_spinner_item);
            calcTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            calcTypeSpinner.setAdapter(calcTypeAdapter);

            if (calcType.ordinal() > 1) {
                calcType = CalcMode.DEPOSIT;
            }
        }
        calcTypeSpinner.setSelection(calcType.ordinal());
    }

    /**
     * Lays out the inputs for the current savings type and the calcType field. It shows or hides
     * the initial-deposit option and the monthly-deposit field, and marks the unknown being solved
     * with yellow bold text, a " = ?" title suffix, a disabled field and the target background.
     */
    @SuppressWarnings("deprecation")
    private void updateInputLabels() {
        int savingsTypePos = savingsTypeSpinner.getSelectedItemPosition();
        SavingsType savingsType = SavingsType.values()[savingsTypePos];

        // The initial-deposit row appears only for installment savings in DEPOSIT mode, and its
        // inputs only when the checkbox is ticked.
        if (savingsType == SavingsType.INSTALLMENT_SAVINGS && calcType == CalcMode.DEPOSIT) {
            initialOptionButtonLayout.setVisibility(View.VISIBLE);
            initialOptionLayout.setVisibility(initialDepositCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        } else {
            initialOptionButtonLayout.setVisibility(View.GONE);
            initialOptionLayout.setVisibility(View.GONE);
        }

        Resources r = getResources();
        int colorWhite = r.getColor(R.color.white);
        int colorHighlight = r.getColor(R.color.highlight_yellow);

        // All three solvable fields are reset to white normal text first, so a highlight left over
        // from the previous mode never remains.
        monthlyDepositTitleTextView.setTextColor(colorWhite);
        monthlyDepositTitleTextView.setTypeface(null, Typeface.NORMAL);
        monthlyDepositEdit.setTextColor(colorWhite);
        rateTitleTextView.setTextColor(colorWhite);
        rateTitleTextView.setTypeface(null, Typeface.NORMAL);
        interestRateEdit.setTextColor(colorWhite);
        periodTitleTextView.setTextColor(colorWhite);
        periodTitleTextView.setTypeface(null, Typeface.NORMAL);
        periodEdit.setTextColor(colorWhite);

        if (savingsType == SavingsType.INSTALLMENT_SAVINGS) {
            monthlyDepositTitleTextView.setText(R.string.monthly_deposit);
        } else {
            monthlyDepositTitleTextView.setText(R.string.regular_deposit);
        }
        rateTitleTextView.setText(R.string.annual_int_rate);
        periodTitleTextView.setText(R.string.period_month);

        // In any solving mode the option row is shown again, overriding the choice above, but with
        // its checkbox hidden. The monthly-deposit title and field are shown.
        if (calcType != CalcMode.DEPOSIT) {
            initialOptionButtonLayout.setVisibility(View.VISIBLE);
            initialDepositCheckBox.setVisibility(View.GONE);
            monthlyDepositTitleTextView.setVisibility(View.VISIBLE);

            if (calcType == CalcMode.FUTURE_VALUE) {
                monthlyDepositTitleTextView.setTextColor(colorHighlight);
                monthlyDepositTitleTextView.setTypeface(null, Typeface.BOLD);
                monthlyDepositEdit.setTextColor(colorHighlight);

                if (savingsType == SavingsType.INSTALLMENT_SAVINGS) {
                    monthlyDepositTitleTextView.setText(getString(R.string.monthly_deposit)  + " = ?");
                } else {
                    monthlyDepositTitleTextView.setText(getString(R.string.regular_deposit)  + " = ?");
                }
            } else if (calcType == CalcMode.CALC_INTEREST) {
                rateTitleTextView.setTextColor(colorHighlight);
                rateTitleTextView.setTypeface(null, Typeface.BOLD);
                interestRateEdit.setTextColor(colorHighlight);

                rateTitleTextView.setText(getString(R.string.annual_int_rate)  + " = ?");
            } else if (calcType == CalcMode.CALC_PERIOD) {
                periodTitleTextView.setTextColor(colorHighlight);
                periodTitleTextView.setTypeface(null, Typeface.BOLD);
                periodEdit.setTextColor(colorHighlight);

                periodTitleTextView.setText(getString(R.string.period_month)  + " = ?");
            }
            monthlyDepositEdit.setVisibility(View.VISIBLE);
            // The field for the unknown is disabled because calcInterest fills it. The other two
            // stay editable.
            monthlyDepositEdit.setEnabled(calcType != CalcMode.FUTURE_VALUE);
            periodEdit.setEnabled(calcType != CalcMode.CALC_PERIOD);
            interestRateEdit.setEnabled(calcType != CalcMode.CALC_INTEREST);

            monthlyDepositEdit.setBackgroundResource((calcType == CalcMode.FUTURE_VALUE) ? R.drawable.round_edittext_bg_target : R.drawable.round_edittext_bg);
            periodEdit.setBackgroundResource((calcType == CalcMode.CALC_PERIOD) ? R.drawable.round_edittext_bg_target : R.drawable.round_edittext_bg);
            interestRateEdit.setBackgroundResource((calcType == CalcMode.CALC_INTEREST) ? R.drawable.round_edittext_bg_target : R.drawable.round_edittext_bg);
        } else {
            // If calc type is DEPOSIT
            initialDepositCheckBox.setVisibility(View.VISIBLE);

            // In DEPOSIT mode the title is INVISIBLE, so it keeps its space, while the field is
            // GONE.
            monthlyDepositTitleTextView.setVisibility(View.INVISIBLE);
            monthlyDepositEdit.setVisibility(View.GONE);
            monthlyDepositEdit.setEnabled(true);

            periodEdit.setEnabled(true);
            interestRateEdit.setEnabled(true);
            monthlyDepositEdit.setBackgroundResource(R.drawable.round_edittext_bg);
            periodEdit.setBackgroundResource(R.drawable.round_edittext_bg);
            interestRateEdit.setBackgroundResource(R.drawable.round_edittext_bg);
        }

        // Right padding of 10 dp is reapplied after the backgrounds change; at density 3.0 that is
        // 30 px.
        monthlyDepositEdit.setPadding(0, 0, (int) (10 * DeviceCompat.getDensity()), 0);
        periodEdit.setPadding(0, 0, (int) (10 * DeviceCompat.getDensity()), 0);
        interestRateEdit.setPadding(0, 0, (int) (10 * DeviceCompat.getDensity()), 0);

        // The expected-deposit result row only matters when the deposit is an input to a solving
        // mode or is itself solved, so it is hidden in DEPOSIT mode.
        expectedDepositLayout.setVisibility((calcType != CalcMode.DEPOSIT) ? View.VISIBLE : View.GONE);

        updateClearButton();
    }

    /**
     * Posting defers InterestClearButtonRunnable until the handler's thread processes its queue,
     * after the current call has finished.
     */
    final void updateClearButton() {
        handler.post(new InterestClearButtonRunnable(this));
    }

    /**
     * Builds a row with id -1 and every number turned into a string by
     * NumberUtils.formatDoubleEnglishAuto. The row is inserted only when
     * InterestHistoryTable.exists reports no matching row, so an identical calculation is not
     * stored twice. The history drawer is refreshed either way.
     */
    private void saveToHistory(final SavingsType savingsType, final CompoundFrequency interestType, final CalcMode calcType,
                               final double principalValue,
                               final double period, final double interestRate, final double taxRate,
                               final boolean ignoreFirstMonth,
                               final double initialDeposit,
                               final double expectedMonthlyDeposit,
                               final double totalPrincipal, final double preTaxInterest, final double taxes, final double afterTaxInterest, final double totalSavings,
                               final double interestEffect) {

        InterestHistoryTable historyTable = InterestHistoryTable.getInstance(context);
        InterestHistoryRow row = new InterestHistoryRow();
        row.id = -1;
        row.savingsType = savingsType;
        row.interestType = interestType;
        row.calcType = calcType;
        row.principal = NumberUtils.formatDoubleEnglishAuto(principalValue);
        row.period = NumberUtils.formatDoubleEnglishAuto(period);
        row.interestRate = NumberUtils.formatDoubleEnglishAuto(interestRate);
        row.taxRate = NumberUtils.formatDoubleEnglishAuto(taxRate);
        row.ignoreFirstMonthDeposit = ignoreFirstMonth;
        row.initialDeposit = NumberUtils.formatDoubleEnglishAuto(initialDeposit);
        row.expectedDeposit = NumberUtils.formatDoubleEnglishAuto(expectedMonthlyDeposit);
        row.totalPrincipal = NumberUtils.formatDoubleEnglishAuto(totalPrincipal);
        row.preTaxInterest = NumberUtils.formatDoubleEnglishAuto(preTaxInterest);
        row.taxes = NumberUtils.formatDoubleEnglishAuto(taxes);
        row.afterTaxInterest = NumberUtils.formatDoubleEnglishAuto(afterTaxInterest);
        row.totalSavings = NumberUtils.formatDoubleEnglishAuto(totalSavings);
        row.apr = NumberUtils.formatDoubleEnglishAuto(interestEffect);

        boolean exists = InterestHistoryTable.exists(context, row);
        if (!exists) {
            historyTable.insert(context, row);
            AppLog.log("InterestFragment", "addToHistory, insert success");
        } else {
            AppLog.log("InterestFragment", "addToHistory, already exists");
        }

        if (historyFragment != null)
            historyFragment.refreshVisibility();
    }

    /**
     * Restores the calculation stored at index, doing nothing if getRow returns null. The keypad
     * is shown first so stale results are hidden. calcType is set before the spinners and
     * updateCalcTypeSpinner, which selects its ordinal. The fields are filled but not
     * recalculated.
     */
    public void loadHistory(int index) {
        InterestHistoryRow row = InterestHistoryTable.getInstance(context).getRow(index);
        if (row == null)
            return;

        showKeypad();
        calcType = row.calcType;
        // updateCalcTypeSpinner reads these two spinners' positions, so they are set first.
        savingsTypeSpinner.setSelection(row.savingsType.ordinal());
        interestTypeSpinner.setSelection(row.interestType.ordinal());
        updateCalcTypeSpinner();
        depositEdit.setTextWithFormat(row.principal);
        initialDepositEdit.setTextWithFormat(row.initialDeposit);
        monthlyDepositEdit.setTextWithFormat(row.expectedDeposit);
        // A stored initial deposit above 0 turns the option on; 0 or an unparseable value turns it
        // off.
        double initialDeposit = NumberUtils.parseDoubleOrZero(row.initialDeposit);
        if (initialDeposit > 0) {
            initialDepositEnabled = true;
            initialDepositCheckBox.setChecked(true);
        } else {
            initialDepositEnabled = false;
            initialDepositCheckBox.setChecked(false);
        }

        periodEdit.setTextWithFormatStripZeros(row.period);
        interestRateEdit.setTextWithFormatStripZeros(row.interestRate);
        if (isKoreanLocale()) {
            // Same mapping as onViewCreated. The row holds the rate as a percent, so "9.5" selects
            // position 1 and any unlisted value selects 15.4.
            double taxRateDouble = NumberUtils.parseDoubleOr(row.taxRate, 15.4);
            int selection = 0;
            if (taxRateDouble == 9.5)
                selection = 1;
            else if (taxRateDouble == 1.4)
                selection = 2;
            else if (taxRateDouble == 0.0)
                selection = 3;
            taxRateSpinner.setSelection(selection);
        } else {
            taxRateEdit.setTextWithFormat(row.taxRate);
        }
        ignoreFirstMonthCheckBox.setChecked(row.ignoreFirstMonthDeposit);
    }

    // The tax rate field is only in use outside the Korean locale
    static void resetInputs(InterestFragment fragment) {
        // Clears only the input fields. Spinners, checkboxes, saved preferences and any results on
        // screen are left as they are.
        fragment.depositEdit.clear();
        fragment.initialDepositEdit.clear();
        fragment.monthlyDepositEdit.clear();
        fragment.periodEdit.clear();
        fragment.interestRateEdit.clear();
        if (!isKoreanLocale()) {
            fragment.taxRateEdit.clear();
        }
    }
}
