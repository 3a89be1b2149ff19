/*
 * Runs the loan calculator screen. onViewCreated wires four MultiEditText inputs, a repayment-type
 * spinner, four result views and a keypad, restoring earlier inputs from default SharedPreferences
 * when keep-last-input is on. Keys reach the focused field through LoanKeypadListener, each
 * field's watcher saves its value, and scheduleUpdate posts a LoanClearButtonUpdater after input
 * events. calcLoan validates the inputs, builds month-by-month payment, principal, interest and
 * balance arrays for the chosen repayment type, shows totals and averages, hands the arrays to
 * ResultsAction and can add a history row; showKeypad returns to input mode.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.LoanHistoryTable;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.LoanListAdapter;
import com.bellatia.calc.fuel.ui.control.FormatType;
import com.bellatia.calc.fuel.ui.control.KeypadListener;
import com.bellatia.calc.fuel.ui.control.MultiEditText;
import com.bellatia.calc.fuel.ui.control.NumberFormatTextView;
import com.bellatia.calc.fuel.ui.view.KeypadCurrencyView;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.utils.DeviceCompat;

/**
 * Serves as its own click, touch, spinner and keypad listener, so each callback tells its sources
 * apart by view id.
 */
public final class LoanFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemSelectedListener, KeypadListener {

    /**
     * Stored in onAttach and read through getSafeActivity; package-visible so helpers like
     * LoanKeypadListener can cast it to MainActivity.
     */
    Activity activity;
    /**
     * Application context taken in onCreateView, used for preferences, strings, toasts and the
     * history table; message dialogs get the activity instead.
     */
    Context context;

    ListView listView;
    /**
     * Blank list row whose height is keypad_show_button_padding; showKeypad takes it off the list
     * whenever the list has a footer.
     */
    View footerView;
    LoanListAdapter listAdapter;

    private View inputsView;
    private ViewGroup repayTypeLayout;
    private Spinner repayTypeSpinner;
    MultiEditText principalEdit;
    MultiEditText periodEdit;
    MultiEditText interestOnlyPeriodEdit;
    MultiEditText interestRateEdit;
    ViewGroup resultLayout;
    private NumberFormatTextView monthlyPaymentView, totalPaymentView,
            monthlyInterestView, totalInterestView;

    /**
     * Hidden by calcLoan while results show and brought back by showKeypad; keypadBackView is the
     * button that brings it back.
     */
    KeypadCurrencyView keypadView;
    View keypadBackView;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment;
     * scheduleUpdate posts to it so the clear-button update runs after the current event finishes.
     */
    private Handler handler = new Handler();

    /**
     * Created anew on each onViewCreated and installed as the right drawer; calcLoan asks it to
     * refresh after a history save.
     */
    private LoanHistoryFragment historyFragment;

    @Override
    public void onAttach(Activity activity) {
        AppLog.debug("LoanFragment", "onAttach");

        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Returns the activity saved in onAttach, falling back to getActivity() only while that field
     * is null.
     */
    private Activity getSafeActivity() {
        if (activity != null) {
            return activity;
        } else {
            return getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getSafeActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_loan, container, false);
    }
    
    @Override
    public void onViewCreated(final View rootLayout, Bundle savedInstanceState) {
        AppLog.debug("LoanFragment", "onViewCreated");

        ((MainActivity) getSafeActivity()).setDrawerListener(null);

        Activity activity = getSafeActivity();

        historyFragment = new LoanHistoryFragment();
        ((MainActivity) activity).setRightDrawerFragment(historyFragment);

        rootLayout.findViewById(R.id.history_list_btn_layout).setOnClickListener(this);

        listView = rootLayout.findViewById(R.id.listview);

        // On small screens the inputs and results are inflated as the list header so they scroll
        // with the list rows; otherwise they already live in rootLayout.
        if (DeviceCompat.isSmallScreen()) {
            LayoutInflater inflater =
                    (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inputsView = inflater.inflate(R.layout.view_loan_inputs_results, null);
            listView.addHeaderView(inputsView);
        } else {
            inputsView = rootLayout;
        }

        // Only created here, not added; showKeypad removes it when the list has footers.
        footerView = new View(activity);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.keypad_show_button_padding)));

        listAdapter = new LoanListAdapter(activity);
        listView.setAdapter(listAdapter);

        // repay type, interest-only period, principal, period, interest rate
        String[] lastInputs = {RepaymentType.LEVEL_PAYMENT.name(), "", "", "", ""};
        // Defaults are LEVEL_PAYMENT and empty fields; each stored key falls back to its default
        // when absent, and nothing is read when keep-last-input is off or context is null.
        if (context != null && AppPrefs.isKeepLastInputOn(context)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            lastInputs[0] = prefs.getString("last_loan_repay_type", lastInputs[0]);
            lastInputs[1] = prefs.getString("last_loan_grace_period", lastInputs[1]);
            lastInputs[2] = prefs.getString("last_loan_principal", lastInputs[2]);
            lastInputs[3] = prefs.getString("last_loan_period", lastInputs[3]);
            lastInputs[4] = prefs.getString("last_loan_int_rate", lastInputs[4]);
        }

        repayTypeLayout = inputsView.findViewById(R.id.repay_type_layout);
        inputsView.findViewById(R.id.repay_type_title_layout).setOnClickListener(this);
        // valueOf throws unless the stored string is exactly an enum name; selecting by ordinal
        // assumes loan_repay_type_array lists the types in enum order, which onItemSelected and
        // calcLoan also rely on.
        RepaymentType lastRepayType = RepaymentType.valueOf(lastInputs[0]);
        repayTypeSpinner = inputsView.findViewById(R.id.repay_type_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.loan_repay_type_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        repayTypeSpinner.setAdapter(adapter);
        repayTypeSpinner.setSelection(lastRepayType.ordinal());
        repayTypeSpinner.setOnItemSelectedListener(this);

        principalEdit = inputsView.findViewById(R.id.principal_edittext);
        principalEdit.setFocusOnly();
        principalEdit.setFormatType(FormatType.CURRENCY);
        // Restored text is set before the watcher is added, so restoring does not trigger
        // PrincipalWatcher's save; the other three fields keep the same order.
        principalEdit.setTextWithFormat(lastInputs[2]);
        principalEdit.setDigitLimit(12, 2);
        principalEdit.setHint(NumberUtils.formatCurrencyWithDigits(0, 0));
        principalEdit.setOnTouchListener(this);
        principalEdit.addTextChangedListener(new PrincipalWatcher(this));

        periodEdit = inputsView.findViewById(R.id.period_edittext);
        periodEdit.setFocusOnly();
        periodEdit.setFormatType(FormatType.NUMBER, null, " " + getString(R.string.months));
        periodEdit.setTextWithFormat(lastInputs[3]);
        periodEdit.setDigitLimit(3, 1);
        String monthsHint = "0 " + context.getString(R.string.months);
        periodEdit.setHint(monthsHint);
        periodEdit.setOnTouchListener(this);
        periodEdit.addTextChangedListener(new PeriodWatcher(this));

        interestRateEdit = inputsView.findViewById(R.id.int_rate_edittext);
        interestRateEdit.setFocusOnly();
        interestRateEdit.setFormatType(FormatType.PERCENT);
        interestRateEdit.setTextWithFormatStripZeros(lastInputs[4]);
        interestRateEdit.setDigitLimit(4, 2);
        interestRateEdit.setHint("0%");
        interestRateEdit.setOnTouchListener(this);
        interestRateEdit.addTextChangedListener(new RateWatcher(this));

        inputsView.findViewById(R.id.interest_only_period_title_layout).setOnClickListener(this);
        interestOnlyPeriodEdit = inputsView.findViewById(R.id.interest_only_period_edittext);
        interestOnlyPeriodEdit.setFocusOnly();
        interestOnlyPeriodEdit.setFormatType(FormatType.NUMBER, null, " " + getString(R.string.months));
        interestOnlyPeriodEdit.setTextWithFormat(lastInputs[1]);
        interestOnlyPeriodEdit.setDigitLimit(3, 2);
        interestOnlyPeriodEdit.setHint(monthsHint);
        interestOnlyPeriodEdit.setOnTouchListener(this);
        interestOnlyPeriodEdit.addTextChangedListener(new InterestOnlyWatcher(this));

        monthlyPaymentView = inputsView.findViewById(R.id.monthly_payment_textview);
        monthlyPaymentView.setFormatType(FormatType.CURRENCY);
        totalPaymentView = inputsView.findViewById(R.id.total_payment_textview);
        totalPaymentView.setFormatType(FormatType.CURRENCY);
        monthlyInterestView = inputsView.findViewById(R.id.monthly_interest_textview);
        monthlyInterestView.setFormatType(FormatType.CURRENCY);
        totalInterestView = inputsView.findViewById(R.id.total_interest_textview);
        totalInterestView.setFormatType(FormatType.CURRENCY);

        resultLayout = inputsView.findViewById(R.id.result_layout);

        // Posted rather than run, so the clear-button update sees the fields after the rest of
        // this setup.
        scheduleUpdate();

        keypadView = rootLayout.findViewById(R.id.keypad_view);
        keypadView.setOnKeypadListener(new LoanKeypadListener(this));
        keypadBackView = rootLayout.findViewById(R.id.keypad_back_imageview);
        keypadBackView.setOnClickListener(this);

        // Menu button
        rootLayout.findViewById(R.id.menu_button_layout).setOnClickListener(this);
        rootLayout.findViewById(R.id.title_textview).setOnClickListener(this);

        // Keypad
        boolean lastKeypadState = context == null ? false
                : PreferenceManager.getDefaultSharedPreferences(context).getBoolean("last_loan_keypad_state", false);
        // A stored keypad state of true means results were last on screen, so they are recomputed
        // without animation or history save; otherwise every result view starts at zero.
        if (lastKeypadState) {
            calcLoan(false, false);
        } else {
            int currencyPosition = NumberUtils.getCurrencyPosition();
            monthlyPaymentView.setTextWithFormat("0.0", currencyPosition);
            totalPaymentView.setTextWithFormat("0.0", currencyPosition);
            monthlyInterestView.setTextWithFormat("0.0", currencyPosition);
            totalInterestView.setTextWithFormat("0.0", currencyPosition);
        }

        super.onViewCreated(rootLayout, savedInstanceState);
    }

    /**
     * Focuses the first empty field among principal, period and rate, or principal when all three
     * hold text; the interest-only field is never picked here.
     */
    @Override
    public void onResume() {
        if (principalEdit.getValue().length() == 0) {
            principalEdit.requestFocus();
        } else if (periodEdit.getValue().length() == 0) {
            periodEdit.requestFocus();
        } else if (interestRateEdit.getValue().length() == 0) {
            interestRateEdit.requestFocus();
        } else {
            principalEdit.requestFocus();
        }

        scheduleUpdate();

        super.onResume();
    }

    /**
     * Reacts only to the repayment-type spinner: saves the choice in the first value slot of
     * saveLoanInputs and, while results are showing, recomputes them at once.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        AppLog.debug("LoanFragment", "onItemSelected, parent: " + parent + ", view: " + view
                + ", position: " + position + ", id: " + id);
        if (parent == null)
            return;

        if (parent.getId() == R.id.repay_type_spinner) {
            RepaymentType repayType = RepaymentType.values()[position];
            AppPrefs.saveLoanInputs(context, repayType, null, null, null, null);

            scheduleUpdate();
            // 키패드가 안보일때(결과 표시 중) 결과값도 실시간 반영됨
            if (keypadView != null && !keypadView.isShown()) {
                // No animation and no history row, so changing the type while results show neither
                // slides the keypad nor adds history.
                calcLoan(false, false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * Menu button and title both open the left drawer; the two title layouts open explanatory
     * dialogs; the back button returns to the keypad; the history button opens the right drawer.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.menu_button_layout:
            case R.id.title_textview:
                ((MainActivity) getSafeActivity()).openLeftDrawer();
                break;

            case R.id.repay_type_title_layout: {
                // Builds one message from the three repayment types, each as [name] - description,
                // separated by blank lines.
                StringBuilder sb = new StringBuilder();
                String levelPayment = "[" + context.getString(R.string.loan_repay_type_level_payment) +
                        "] - " + context.getString(R.string.loan_repay_type_level_payment_desc);
                sb.append(levelPayment).append("\n\n");
                String levelPrincipal = "[" + context.getString(R.string.loan_repay_type_level_principal) +
                        "] - " + context.getString(R.string.loan_repay_type_level_principal_desc);
                sb.append(levelPrincipal).append("\n\n");
                String balloonPayment = "[" + context.getString(R.string.loan_repay_type_ballon_payment) +
                        "] - " + context.getString(R.string.loan_repay_type_ballon_payment_desc);
                sb.append(balloonPayment);

                DialogUtil.showMessageDialog(getSafeActivity(),
                        context.getString(R.string.loan_repay_type),
                        sb.toString(),
                        context.getString(android.R.string.ok));
                break;
            }

            case R.id.interest_only_period_title_layout:
                DialogUtil.showMessageDialog(getSafeActivity(),
                        context.getString(R.string.loan_interest_only_period),
                        context.getString(R.string.loan_interest_only_period_desc),
                        context.getString(android.R.string.ok));
                break;

            case R.id.keypad_back_imageview:
                showKeypad();
                break;

            case R.id.history_list_btn_layout: {
                ((MainActivity) getSafeActivity()).openRightDrawerMenu();
                break;
            }

            default:
                break;
        }
    }

    /**
     * On finger lift over any of the four input fields, schedules a clear-button update and brings
     * the keypad back if results were showing.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int viewId = view.getId();
            switch (viewId) {
                case R.id.principal_edittext:
                case R.id.period_edittext:
                case R.id.int_rate_edittext:
                case R.id.interest_only_period_edittext: {
                    scheduleUpdate();
                    // 입력창 키패드가 안보일때 클릭하면 다시 보임
                    if (keypadView != null && !keypadView.isShown()) {
                        showKeypad();
                    }
                }
                break;
            }
        }
        // Returning false leaves the touch unconsumed, so the field's own handling still runs.
        return false;
    }

    /**
     * Required by the control KeypadListener interface; key input is handled by LoanKeypadListener
     * instead, so this does nothing.
     */
    @Override
    public void onInputChanged(int keyValue, String keyString) {

    }

    /**
     * Computes the schedule for the current inputs. showAnimation picks between sliding the keypad
     * out and switching views at once; saveHistory adds a history row. Any failed check focuses
     * that field, shows a toast and returns before results or keypad state change.
     */
    void calcLoan(boolean showAnimation, boolean saveHistory) {
        AppLog.debug("LoanFragment", "calcLoan: " + showAnimation + ", " + saveHistory);
        
        // When the focused field's applyPendingOperation returns true the call ends here, before
        // any validation or calculation.
        if (principalEdit.isFocused() && principalEdit.applyPendingOperation()) return;
        if (periodEdit.isFocused() && periodEdit.applyPendingOperation()) return;
        if (interestRateEdit.isFocused() && interestRateEdit.applyPendingOperation()) return;
        if (interestOnlyPeriodEdit.isFocused() && interestOnlyPeriodEdit.applyPendingOperation()) return;

        // Passed as the scale to every roundToScale call and to the result formatting, so all
        // money values are rounded the same way.
        int currencyPosition = NumberUtils.getCurrencyPosition();
        double loanPrincipal = NumberUtils.roundToScale(principalEdit.getNumber(), currencyPosition);
        // Principal is rounded before the zero check, so an amount that rounds to zero is rejected
        // too.
        if (loanPrincipal == 0) {
            principalEdit.requestFocus();
            Toast.makeText(context, R.string.alert_deposit_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        // Casting to int drops any fraction, e.g. 12.7 becomes 12 months; any value that truncates
        // to 0 is rejected, and the truncated count sizes the arrays below.
        double period = (int) periodEdit.getNumber();
        if (period == 0) {
            periodEdit.requestFocus();
            Toast.makeText(context, R.string.alert_period, Toast.LENGTH_SHORT).show();
            return;
        }
        // The field holds a percentage, so 12 becomes 0.12.
        double annualInterestRate = interestRateEdit.getNumber() / 100.0;
        if (annualInterestRate == 0) {
            interestRateEdit.requestFocus();
            Toast.makeText(context, R.string.alert_interest_rate, Toast.LENGTH_SHORT).show();
            return;
        }
        // Also truncated to whole months and must be strictly less than period, leaving at least
        // one repayment month; e.g. 12 interest-only months with a 12-month period are rejected.
        double interestOnlyPeriod = (int) interestOnlyPeriodEdit.getNumber();
        if (interestOnlyPeriod >= period) {
            interestOnlyPeriodEdit.requestFocus();
            Toast.makeText(context, R.string.alert_interest_only_period, Toast.LENGTH_SHORT).show();
            return;
        }
        // Spinner position indexes RepaymentType.values() directly, as in onItemSelected.
        int repayTypeIndex = repayTypeSpinner.getSelectedItemPosition();
        RepaymentType loanRepayType = RepaymentType.values()[repayTypeIndex];

        AppLog.debug("LoanFragment", "calcLoan, before calc");

        // Four parallel arrays with one entry per month; entries never written stay 0, such as the
        // principal share in interest-only months.
        double mapRepayments[] = new double[(int) period];
        double mapRepaymentOfPrincipal[] = new double[(int) period];
        double mapRepaymentOfInterest[] = new double[(int) period];
        double mapBalanceOfPrincipal[] = new double[(int) period];

        double totalRepayments = 0;
        double totalInterests = 0;

        double monthlyInterestRate = annualInterestRate / 12;
        // Interest on the full principal, rounded once; it is charged in every interest-only
        // month, the first repayment month of the level types and every balloon month.
        double monthlyInterest = loanPrincipal * monthlyInterestRate;
        monthlyInterest = NumberUtils.roundToScale(monthlyInterest, currencyPosition);

        // 거치 기간 다음 달부터 상환 계산을 이어감
        int i = 0;
        // Fills the interest-only months with interest alone and the full principal as balance; i
        // stays at interestOnlyPeriod so the type-specific loops continue from the next month.
        if (interestOnlyPeriod > 0) {
            for (; i < interestOnlyPeriod; i++) {
                mapRepayments[i] = monthlyInterest;
                mapRepaymentOfInterest[i] = monthlyInterest;
                mapBalanceOfPrincipal[i] = loanPrincipal;
                totalRepayments += mapRepayments[i];
                totalInterests += mapRepaymentOfInterest[i];
            }
        }

        // Fixed payment P*r*(1+r)^n/((1+r)^n-1) over the n months after the interest-only period.
        // Example: 12000 at 12% over 12 months with no interest-only months gives r = 0.01, pow
        // about 1.126825 and a payment of about 1066.19; month 0 then pays 120 interest and 946.19
        // principal, leaving 11053.81.
        if (loanRepayType == RepaymentType.LEVEL_PAYMENT) {
            // 원리금 균등 상환

            double powReal = period - interestOnlyPeriod;
            double pow = Math.pow(1 + monthlyInterestRate, powReal);
            double monthlyRepayment = loanPrincipal * monthlyInterestRate * pow / (pow - 1);
            monthlyRepayment = NumberUtils.roundToScale(monthlyRepayment, currencyPosition);

            for (; i < period; i++) {
                mapRepayments[i] = monthlyRepayment;
                // The first repayment month still has the full principal as balance, so it reuses
                // monthlyInterest instead of reading the previous entry, which would be out of
                // range when i is 0.
                if (i == interestOnlyPeriod) {
                    mapRepaymentOfInterest[i] = monthlyInterest;
                    mapRepaymentOfPrincipal[i] = mapRepayments[i] - mapRepaymentOfInterest[i];
                    mapBalanceOfPrincipal[i] = loanPrincipal - mapRepaymentOfPrincipal[i];
                } else {
                    // Later months charge rounded interest on the previous month's balance, and
                    // the rest of the fixed payment reduces the balance.
                    mapRepaymentOfInterest[i] = mapBalanceOfPrincipal[i - 1] * monthlyInterestRate;
                    mapRepaymentOfInterest[i] = NumberUtils.roundToScale(mapRepaymentOfInterest[i], currencyPosition);
                    mapRepaymentOfPrincipal[i] = mapRepayments[i] - mapRepaymentOfInterest[i];
                    mapBalanceOfPrincipal[i] = mapBalanceOfPrincipal[i - 1] - mapRepaymentOfPrincipal[i];
                }

                // Rounding leaves a small residue in the final balance, positive or negative; it
                // is folded into the last principal share and payment so the schedule ends at
                // exactly zero.
                if (i == period - 1) {
                    if (mapBalanceOfPrincipal[i] != 0) {
                        mapRepaymentOfPrincipal[i] += mapBalanceOfPrincipal[i];
                        mapRepayments[i] += mapBalanceOfPrincipal[i];
                        mapBalanceOfPrincipal[i] = 0;
                    }
                }

                totalRepayments += mapRepayments[i];
                totalInterests += mapRepaymentOfInterest[i];
            }
        } else if (loanRepayType == RepaymentType.LEVEL_PRINCIPAL) {
            // 원금 균등 상환

            double powReal = period - interestOnlyPeriod;
            // Equal principal share each repayment month, with interest on the falling balance.
            // Example: 12000 at 12% over 12 months with 2 interest-only months gives 1200 a month;
            // month 2 pays 120 interest and leaves 10800, month 3 pays 108.
            double monthlyBaseRepaymentOfPrincipal = loanPrincipal / powReal;
            monthlyBaseRepaymentOfPrincipal = NumberUtils.roundToScale(monthlyBaseRepaymentOfPrincipal, currencyPosition);

            for (; i < period; i++) {
                mapRepaymentOfPrincipal[i] = monthlyBaseRepaymentOfPrincipal;
                // As in the level-payment case, the first repayment month charges monthlyInterest
                // on the untouched principal.
                if (i == interestOnlyPeriod) {
                    mapRepaymentOfInterest[i] = monthlyInterest;
                    mapBalanceOfPrincipal[i] = loanPrincipal - mapRepaymentOfPrincipal[i];
                } else {
                    mapRepaymentOfInterest[i] = mapBalanceOfPrincipal[i - 1] * monthlyInterestRate;
                    mapRepaymentOfInterest[i] = NumberUtils.roundToScale(mapRepaymentOfInterest[i], currencyPosition);
                    mapBalanceOfPrincipal[i] = mapBalanceOfPrincipal[i - 1] - mapRepaymentOfPrincipal[i];
                }

                // The payment is formed after the interest is known, so it shrinks as the balance
                // falls.
                mapRepayments[i] = mapRepaymentOfPrincipal[i] + mapRepaymentOfInterest[i];

                // Absorbs the residue from rounding the share, e.g. with rounding to cents 10000
                // over 3 months gives 3333.33 each and leaves 0.01 for the last month.
                if (i == period - 1) {
                    if (mapBalanceOfPrincipal[i] != 0) {
                        mapRepaymentOfPrincipal[i] += mapBalanceOfPrincipal[i];
                        mapRepayments[i] += mapBalanceOfPrincipal[i];
                        mapBalanceOfPrincipal[i] = 0;
                    }
                }

                totalRepayments += mapRepayments[i];
                totalInterests += mapRepaymentOfInterest[i];
            }
        } else if (loanRepayType == RepaymentType.BALLOON) {
            // 일시 상환

            for (; i < period - 1; i++) {
                mapRepayments[i] = monthlyInterest;
                mapRepaymentOfInterest[i] = monthlyInterest;
                mapBalanceOfPrincipal[i] = loanPrincipal;
                totalRepayments += mapRepayments[i];
                totalInterests += mapRepaymentOfInterest[i];
            }

            // 마지막달 원리금 함께 상환
            mapRepayments[i] = loanPrincipal + monthlyInterest;
            mapRepaymentOfPrincipal[i] = loanPrincipal;
            mapRepaymentOfInterest[i] = monthlyInterest;
            mapBalanceOfPrincipal[i] = 0;
            totalRepayments += mapRepayments[i];
            totalInterests += mapRepaymentOfInterest[i];
        }

        // The monthly payment shown is the average over all months, interest-only months included;
        // in the balloon example 13440 / 12 = 1120.
        double monthlyRepayment = totalRepayments / period;
        monthlyRepayment = NumberUtils.roundToScale(monthlyRepayment, currencyPosition);

        double averageMonthlyInterest = totalInterests / period;
        averageMonthlyInterest = NumberUtils.roundToScale(averageMonthlyInterest, currencyPosition);

        AppLog.debug("LoanFragment", "calcLoan, after calc");

        // The same callback serves both paths below: handed to AnimationEndListener with the
        // slide-out animation, or called at once without animation.
        AnimationCallback callback = new ResultsAction(this, mapRepayments, mapRepaymentOfPrincipal,
                mapRepaymentOfInterest, mapBalanceOfPrincipal);
        if (showAnimation) {
            Animation keypadAnim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_out);
            keypadAnim.setAnimationListener(new AnimationEndListener(this, callback));
            keypadView.startAnimation(keypadAnim);
        } else {
            // Without animation the view switch happens here: keypad gone, back button and results
            // shown, then the callback.
            keypadView.setVisibility(View.GONE);
            keypadBackView.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
            callback.onDone();
        }

        // Records through AppPrefs that results are showing; showKeypad records the opposite.
        AppPrefs.setLoanKeypadState(context, true);

        // Totals are sums of already rounded monthly values and are shown as summed; the two
        // averages were rounded above.
        monthlyPaymentView.setTextWithFormat(String.valueOf(monthlyRepayment), currencyPosition);
        totalPaymentView.setTextWithFormat(String.valueOf(totalRepayments), currencyPosition);
        monthlyInterestView.setTextWithFormat(String.valueOf(averageMonthlyInterest), currencyPosition);
        totalInterestView.setTextWithFormat(String.valueOf(totalInterests), currencyPosition);

        // In the shown callers only the keypad's RESULT key passes true; restoring and changing
        // the type pass false.
        if (saveHistory) {
            LoanHistoryTable historyTable = LoanHistoryTable.getInstance(context);
            LoanHistoryTable.LoanHistoryRow historyRow = new LoanHistoryTable.LoanHistoryRow();
            // Marks a row not yet stored; numbers are kept as text via formatDoubleEnglishAuto,
            // and the rate goes back to a percentage.
            historyRow.id = -1;
            historyRow.repayType = loanRepayType;
            historyRow.interestOnlyPeriod = NumberUtils.formatDoubleEnglishAuto(interestOnlyPeriod);
            historyRow.principal = NumberUtils.formatDoubleEnglishAuto(loanPrincipal);
            historyRow.period = NumberUtils.formatDoubleEnglishAuto(period);
            historyRow.interestRate = NumberUtils.formatDoubleEnglishAuto(annualInterestRate * 100);
            historyRow.monthlyPayment = NumberUtils.formatDoubleEnglishAuto(monthlyRepayment);
            historyRow.totalPayment = NumberUtils.formatDoubleEnglishAuto(totalRepayments);
            historyRow.monthlyInterest = NumberUtils.formatDoubleEnglishAuto(averageMonthlyInterest);
            historyRow.totalInterest = NumberUtils.formatDoubleEnglishAuto(totalInterests);
            // A row for which exists() returns true is not inserted again.
            if (!LoanHistoryTable.exists(context, historyRow)) {
                historyTable.insert(context, historyRow);
                AppLog.debug("LoanFragment", "addToHistory, insert success");
            } else {
                AppLog.debug("LoanFragment", "addToHistory, already exists");
            }
            if (historyFragment != null)
                historyFragment.refreshVisibility();
        }
    }

    /**
     * Switches back to input mode: reveals the keypad with a slide-in animation, hides results,
     * resets the list adapter, drops the footer spacer and records the keypad state.
     */
    private void showKeypad() {
        // INVISIBLE rather than GONE keeps the back button's space in the layout.
        keypadBackView.setVisibility(View.INVISIBLE);
        // The keypad is made visible before the slide-in starts so the animation runs on a visible
        // view.
        keypadView.setVisibility(View.VISIBLE);

        Animation keypadAnim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_in);
        keypadAnim.setAnimationListener(new HideAnimationListener(this));
        keypadView.startAnimation(keypadAnim);

        resultLayout.setVisibility(View.GONE);
        if (listAdapter != null)
            listAdapter.reset();

        if (listView.getFooterViewsCount() > 0) {
            try {
                listView.removeFooterView(footerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppPrefs.setLoanKeypadState(context, false);
    }
    
    public void resetKeypad() {
        if (keypadView == null)
            return;
        
        keypadView.applyTint();
    }
    /**
     * Posts an update to the UI handler
     */
    final void scheduleUpdate() {
        handler.post(new LoanClearButtonUpdater(this));
    }

    /**
     * Loads a history row by id into the inputs; an unknown id changes nothing.
     */
    public void loadHistoryRow(int id) {
        LoanHistoryTable historyTable = LoanHistoryTable.getInstance(this.context);
        LoanHistoryTable.LoanHistoryRow row = historyTable.getRow(id);
        if (row == null) {
            return;
        }

        // The keypad is shown first, so results are hidden before the inputs change, and a spinner
        // callback from the new selection finds the keypad showing and does not recompute.
        showKeypad();

        repayTypeSpinner.setSelection(row.repayType.ordinal());

        principalEdit.setTextWithFormat(row.principal);
        periodEdit.setTextWithFormatStripZeros(row.period);
        interestRateEdit.setTextWithFormatStripZeros(row.interestRate);
        interestOnlyPeriodEdit.setTextWithFormat(row.interestOnlyPeriod);
    }

}
