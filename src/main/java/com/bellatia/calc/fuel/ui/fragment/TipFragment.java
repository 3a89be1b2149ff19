/*
 * Drives the tip calculator screen: four keypad-driven input fields (bill, tip percent, sales tax,
 * people) feed calcTip, which validates them, computes the tip and per-person figures into the
 * result views and swaps the on-screen keypad for the result panel. Inputs are restored from
 * shared preferences when keep-last-input is on, and each edit is saved back through the watcher
 * classes. Whether the keypad was hidden is stored too, so a reopened screen recalculates at once.
 * Helper classes in this package read the package-private fields directly, and successful keypad
 * results are also written to the tip history table shown in the right drawer.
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
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.TipHistoryTable;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.control.FormatType;
import com.bellatia.calc.fuel.ui.control.MultiEditText;
import com.bellatia.calc.fuel.ui.control.NumberFormatTextView;
import com.bellatia.calc.fuel.ui.control.KeypadListener;
import com.bellatia.calc.fuel.ui.control.RepeatTouchListener;
import com.bellatia.calc.fuel.ui.view.KeypadCurrencyView;
import com.bellatia.libjee.ui.DialogUtil;

/**
 * Tip fragment.
 */
@SuppressWarnings("unused")
public final class TipFragment extends Fragment implements
        View.OnClickListener, View.OnTouchListener, KeypadListener {
    /**
     * Package-private so the watchers, keypad listener and clear-button updater in this package
     * can read the values and focus state directly.
     */
    MultiEditText billAmountEdit;
    MultiEditText tipPercentEdit;
    MultiEditText numPeopleEdit;
    MultiEditText salesTaxEdit;
    private NumberFormatTextView tipBasisText;
    private NumberFormatTextView tipAmountText;
    private NumberFormatTextView taxAmountText;
    private NumberFormatTextView totalToPayText;
    private NumberFormatTextView billPerPersonText;
    private NumberFormatTextView tipPerPersonText;
    private NumberFormatTextView totalPerPersonText;
    /**
     * Holds the computed figures; shown while the keypad is hidden, and set to GONE by the
     * animation listeners when the keypad returns.
     */
    ViewGroup resultLayout;
    private ViewGroup salesTaxTitleLayout;
    /**
     * Package-private for TipKeypadListener and the animation listeners; keypadBackButton is its
     * counterpart and is visible only while the keypad is hidden.
     */
    KeypadCurrencyView keypadView;
    View keypadBackButton;

    /**
     * Created in onViewCreated and installed as the right drawer; addToHistory asks it to refresh
     * after a save.
     */
    private TipHistoryFragment historyFragment;

    /**
     * Kept from onAttach so getSafeActivity has an activity even when getActivity() returns null;
     * TipKeypadListener casts it to MainActivity.
     */
    Activity activity;
    Context context;
    /**
     * Bound to the thread that constructs the fragment; updateClearButton posts to it to defer the
     * clear-button check to a later turn of that thread's message loop.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        AppLog.log("TipFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Prefers the activity saved in onAttach and falls back to getActivity().
     */
    private Activity getSafeActivity() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context stored here is used for preferences, toasts, animations and the
        // history table in every later method; onViewCreated relies on this having run first.
        context = getSafeActivity().getApplicationContext();

        // inflate layout
        return inflater.inflate(R.layout.fragment_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        AppLog.log("TipFragment", "onViewCreated");
        ((MainActivity) getSafeActivity()).setDrawerListener(null);

        // set right menu.
        ((MainActivity) getSafeActivity()).setRightDrawerFragment(historyFragment = new TipHistoryFragment());
        // Opens the history drawer through onClick.
        view.findViewById(R.id.history_list_btn_layout).setOnClickListener(this);

        // get last values.
        final String[] lastValues = {"", "15", "", "1"};
        // Without keep-last-input the defaults stand: empty bill and tax, 15 percent tip and 1
        // person. A last_tip_* key that has never been saved also keeps its default.
        if (context != null && AppPrefs.isKeepLastInputOn(context)) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            lastValues[0] = preferences.getString("last_tip_bill_amount", lastValues[0]);
            lastValues[1] = preferences.getString("last_tip_percent", lastValues[1]);
            lastValues[2] = preferences.getString("last_tip_sales_tax", lastValues[2]);
            lastValues[3] = preferences.getString("last_tip_num_people", lastValues[3]);
        }

        salesTaxTitleLayout = (ViewGroup) view.findViewById(R.id.sales_tax_title_layout);
        salesTaxTitleLayout.setOnClickListener(this);

        // Each field's text watcher is added only after the restored text is set, so restoring a
        // value does not write it straight back into preferences.
        billAmountEdit = (MultiEditText) view.findViewById(R.id.bill_amount_edittext);
        billAmountEdit.setFocusOnly();
        billAmountEdit.setFormatType(FormatType.CURRENCY);
        billAmountEdit.setTextWithFormatStripZeros(lastValues[0]);
        billAmountEdit.setDigitLimit(12, 2);
        billAmountEdit.setHint(NumberUtils.formatCurrency(0.0, 0));
        billAmountEdit.setOnTouchListener(this);
        billAmountEdit.addTextChangedListener(new BillAmountWatcher(this));
        tipPercentEdit = (MultiEditText) view.findViewById(R.id.tip_percent_edittext);
        tipPercentEdit.setFocusOnly();
        tipPercentEdit.setFormatType(FormatType.PERCENT);
        tipPercentEdit.setTextWithFormatStripZeros(lastValues[1]);
        tipPercentEdit.setDigitLimit(3, 2);
        tipPercentEdit.setHint("0%");
        tipPercentEdit.setOnTouchListener(this);
        tipPercentEdit.addTextChangedListener(new TipPercentWatcher(this));
        View tipPercentUpView = view.findViewById(R.id.tip_percent_up_imageview);
        View tipPercentDownView = view.findViewById(R.id.tip_percent_down_imageview);
        tipPercentUpView.setOnClickListener(this);
        tipPercentUpView.setOnTouchListener(new RepeatTouchListener());
        tipPercentDownView.setOnClickListener(this);
        tipPercentDownView.setOnTouchListener(new RepeatTouchListener());
        salesTaxEdit = (MultiEditText) view.findViewById(R.id.sales_tax_edittext);
        salesTaxEdit.setFocusOnly();
        salesTaxEdit.setFormatType(FormatType.CURRENCY);
        salesTaxEdit.setTextWithFormatStripZeros(lastValues[2]);
        salesTaxEdit.setDigitLimit(12, 2);
        salesTaxEdit.setHint(NumberUtils.formatCurrency(0.0, 0));
        salesTaxEdit.setOnTouchListener(this);
        salesTaxEdit.addTextChangedListener(new SalesTaxWatcher(this));
        numPeopleEdit = (MultiEditText) view.findViewById(R.id.num_people_edittext);
        numPeopleEdit.setFocusOnly();
        numPeopleEdit.setFormatType(FormatType.NUMBER);
        numPeopleEdit.setTextWithFormatStripZeros(lastValues[3]);
        // The people count takes 0 as its second digit limit, unlike the currency and percent
        // fields, and the up/down handlers write it as an integer.
        numPeopleEdit.setDigitLimit(4, 0);
        numPeopleEdit.setHint("0");
        numPeopleEdit.setOnTouchListener(this);
        numPeopleEdit.addTextChangedListener(new NumPeopleWatcher(this));
        View numPeopleUpView = view.findViewById(R.id.num_people_up_imageview);
        View numPeopleDownView = view.findViewById(R.id.num_people_down_imageview);
        numPeopleUpView.setOnClickListener(this);
        numPeopleUpView.setOnTouchListener(new RepeatTouchListener());
        numPeopleDownView.setOnClickListener(this);
        numPeopleDownView.setOnTouchListener(new RepeatTouchListener());

        resultLayout = (ViewGroup) view.findViewById(R.id.result_layout);
        tipBasisText = (NumberFormatTextView) view.findViewById(R.id.result_tip_basis_textview);
        tipBasisText.setFormatType(FormatType.CURRENCY);
        tipAmountText = (NumberFormatTextView) view.findViewById(R.id.result_tip_amount_textview);
        tipAmountText.setFormatType(FormatType.CURRENCY);
        taxAmountText = (NumberFormatTextView) view.findViewById(R.id.result_tax_amount_textview);
        taxAmountText.setFormatType(FormatType.CURRENCY);
        totalToPayText = (NumberFormatTextView) view.findViewById(R.id.result_total_to_pay_textview);
        totalToPayText.setFormatType(FormatType.CURRENCY);
        billPerPersonText = (NumberFormatTextView) view.findViewById(R.id.result_bill_per_person_textview);
        billPerPersonText.setFormatType(FormatType.CURRENCY);
        tipPerPersonText = (NumberFormatTextView) view.findViewById(R.id.result_tip_per_person_textview);
        tipPerPersonText.setFormatType(FormatType.CURRENCY);
        totalPerPersonText = (NumberFormatTextView) view.findViewById(R.id.result_total_per_person_textview);
        totalPerPersonText.setFormatType(FormatType.CURRENCY);
        // The check is posted, so it runs after this method returns, by which time keypadView
        // below has been assigned.
        updateClearButton();

        // set keypad view.
        keypadView = (KeypadCurrencyView) view.findViewById(R.id.keypad_view);
        keypadView.setOnKeypadListener(new TipKeypadListener(this));
        keypadBackButton = view.findViewById(R.id.keypad_back_imageview);
        keypadBackButton.setOnClickListener(this);

        view.findViewById(R.id.menu_button_layout).setOnClickListener(this);
        view.findViewById(R.id.title_textview).setOnClickListener(this);

        // calculate tip if keypad was closed last time.
        boolean keypadClosed = context == null ? false
                : PreferenceManager.getDefaultSharedPreferences(context).getBoolean("last_tip_keypad_state", false);
        // The flag is true when the keypad was last hidden (updateKeypadVisibility stores true,
        // showKeypad stores false), so the result panel is rebuilt without animation and without
        // adding a history row.
        if (keypadClosed) {
            calcTip(false, false);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Focuses the first empty field in the order bill, tip percent, sales tax, people, and the
     * bill field when all four are filled; for example, with bill and tip set but tax empty, the
     * tax field gets focus.
     */
    @Override
    public void onResume() {

        // show keyboard if no value.
        if (billAmountEdit.getValue().length() == 0) {
            billAmountEdit.requestFocus();
        } else if (tipPercentEdit.getValue().length() == 0) {
            tipPercentEdit.requestFocus();
        } else if (salesTaxEdit.getValue().length() == 0) {
            salesTaxEdit.requestFocus();
        } else if (numPeopleEdit.getValue().length() == 0) {
            numPeopleEdit.requestFocus();
        } else {
            billAmountEdit.requestFocus();
        }
        // Re-evaluated after the focus change above.
        updateClearButton();

        super.onResume();
    }

    /**
     * Routes clicks by view id; each arrow handler rewrites its field and recalculates, animating
     * the keypad away only if it is currently shown, and never adds a history row.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.sales_tax_title_layout:
                DialogUtil.showMessageDialog(getSafeActivity(),
                        context.getString(R.string.tip_sales_tax), context.getString(R.string.tip_sales_tax_desc),
                        context.getString(android.R.string.ok));
                break;
            case R.id.tip_percent_up_imageview:
                // Adds one point to the tip percent: 15 becomes 16, and 15.5 becomes 16.5.
                double tipPercent = tipPercentEdit.getNumber() + 1;
                tipPercentEdit.setDoubleWithFormatStripZeros(tipPercent);
                calcTip(keypadView != null && keypadView.isShown(), false);
                break;
            case R.id.tip_percent_down_imageview:
                // Clamps at zero: 0.5 minus 1 gives -0.5, which becomes 0.
                tipPercent = Math.max(tipPercentEdit.getNumber() - 1, 0);
                tipPercentEdit.setDoubleWithFormatStripZeros(tipPercent);
                calcTip(keypadView != null && keypadView.isShown(), false);
                break;
            case R.id.num_people_up_imageview:
                double numPeople = numPeopleEdit.getNumber() + 1;
                // The cast drops any fraction, so the field is written as a whole number such as
                // 3.
                numPeopleEdit.setTextWithFormat(String.valueOf((int) numPeople));
                calcTip(keypadView != null && keypadView.isShown(), false);
                break;
            case R.id.num_people_down_imageview:
                // Clamps at zero like the tip arrow; a count of 0 is then rejected by calcTip with
                // a toast.
                numPeople = Math.max(numPeopleEdit.getNumber() - 1, 0);
                numPeopleEdit.setTextWithFormat(String.valueOf((int) numPeople));
                calcTip(keypadView != null && keypadView.isShown(), false);
                break;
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

    /**
     * Only ACTION_UP on one of the four input fields acts: it refreshes the clear button and
     * brings the keypad back if it is hidden.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int id = v.getId();
                if (id == R.id.bill_amount_edittext
                        || id == R.id.tip_percent_edittext
                        || id == R.id.sales_tax_edittext
                        || id == R.id.num_people_edittext) {
                    
                    updateClearButton();
                    
                    if (keypadView != null && keypadView.isShown() == false) {
                        showKeypad();
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the field still gets its normal touch
        // handling, such as taking focus.
        return false;
    }

    /**
     * Left empty; key presses reach the fields through the TipKeypadListener set on keypadView.
     */
    @Override
    public void onInputChanged(int id, String key) {
    }

    /**
     * Computes and shows the result; keypadAnim selects the slide-out animation and addToHistory
     * saves a history row. Called by the arrow clicks, the RESULT key and the restore path in
     * onViewCreated.
     */
    void calcTip(boolean keypadAnim, boolean addToHistory) {
        AppLog.log("TipFragment", "calcTip: " + keypadAnim + ", " + addToHistory);
        int currencyPosition = NumberUtils.getCurrencyPosition();

        // If the focused field applies a pending operation and reports true, this call stops there
        // and leaves the result views untouched.
        if (billAmountEdit.isFocused() && billAmountEdit.applyPendingOperation()) return;
        if (tipPercentEdit.isFocused() && tipPercentEdit.applyPendingOperation()) return;
        if (numPeopleEdit.isFocused() && numPeopleEdit.applyPendingOperation()) return;
        if (salesTaxEdit.isFocused() && salesTaxEdit.applyPendingOperation()) return;

        double billAmount = billAmountEdit.getNumber();
        // A zero bill or zero people aborts with a toast and focuses that field, which also keeps
        // the per-person divisions below from dividing by zero.
        if (billAmount == 0) {
            Toast.makeText(context, R.string.alert_tip_bill_amount, Toast.LENGTH_SHORT).show();
            billAmountEdit.requestFocus();
            return;
        }
        // The field holds a percentage, so 15 becomes 0.15 here and is multiplied back by 100 for
        // the history row.
        double tipPercent = tipPercentEdit.getNumber() / 100;
        double numPeople = numPeopleEdit.getNumber();
        if (numPeople == 0) {
            Toast.makeText(context, R.string.alert_tip_num_people, Toast.LENGTH_SHORT).show();
            numPeopleEdit.requestFocus();
            return;
        }
        double salesTax = salesTaxEdit.getNumber();

        // Sales tax is taken as part of the bill: the tip is computed on the bill minus tax, while
        // the total still starts from the full bill. Example: bill 110, tax 10 and 15 percent give
        // basis 100, tip 15 and total 125.
        double billBasis = salesTax > 0 ? billAmount - salesTax : billAmount;
        double tipAmount = billBasis * tipPercent;
        double totalAmount = billAmount + tipAmount;

        // Per-person values split the full bill and the tip: with 2 people the example above gives
        // 55, 7.5 and 62.5.
        double billPerPerson = billAmount / numPeople;
        double tipPerPerson = tipAmount / numPeople;
        double totalPerPerson = billPerPerson + tipPerPerson;

        tipBasisText.setDoubleWithFormatStripZeros(billBasis, currencyPosition);
        tipAmountText.setDoubleWithFormatStripZeros(tipAmount, currencyPosition);
        taxAmountText.setDoubleWithFormatStripZeros(salesTax, currencyPosition);
        totalToPayText.setDoubleWithFormatStripZeros(totalAmount, currencyPosition);
        billPerPersonText.setDoubleWithFormatStripZeros(billPerPerson, currencyPosition);
        tipPerPersonText.setDoubleWithFormatStripZeros(tipPerPerson, currencyPosition);
        totalPerPersonText.setDoubleWithFormatStripZeros(totalPerPerson, currencyPosition);

        // Reached only after validation passes, so a rejected input leaves the keypad in place.
        updateKeypadVisibility(keypadAnim);
        if (addToHistory) {
            addToHistory(billAmount, tipPercent * 100, numPeople, salesTax);
        }
    }

    /**
     * Hides the keypad and shows the result panel, either at once or through the slide-out whose
     * listener does the same steps when it ends; either way the hidden state is saved for the next
     * onViewCreated.
     */
    private void updateKeypadVisibility(boolean animate) {

        if (animate) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_out);
            anim.setAnimationListener(new TipKeypadSlideOutListener(this));
            keypadView.startAnimation(anim);

        } else {
            keypadView.setVisibility(View.GONE);
            keypadBackButton.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
        }

        AppPrefs.setLastTipKeypadState(context, true);
    }

    /**
     * Reverse of updateKeypadVisibility: the keypad slides in while the result panel fades out
     * over 300 ms, and both animation listeners set the panel to GONE when they end.
     */
    private void showKeypad() {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        keypadBackButton.setVisibility(View.INVISIBLE);

        keypadView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_in);
        anim.setAnimationListener(new ResultHideListener(this));
        keypadView.startAnimation(anim);

        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new ResultFadeOutListener(this));
        resultLayout.startAnimation(fadeOut);

        // Records that the keypad is open, so a reopened screen does not recalculate.
        AppPrefs.setLastTipKeypadState(context, false);
    }

    /**
     * Does nothing until onViewCreated has set keypadView.
     */
    public void applyKeypadTint() {
        if (keypadView == null) return;
        keypadView.applyTint();
    }
    
    /**
     * Posted rather than run directly, so TipClearButtonUpdater reads focus and text after the
     * current event, including any focus change it causes, has been handled.
     */
    final void updateClearButton() {
        handler.post(new TipClearButtonUpdater(this));
    }

    /**
     * Stores the inputs as strings in the history table, skipping a row that
     * TipHistoryTable.exists reports as already present, then refreshes the drawer either way.
     */
    private void addToHistory(double billAmount, double tipPercent, double numPeople, double salesTax) {
        TipHistoryTable table = TipHistoryTable.getInstance(context);

        TipHistoryTable.TipHistoryRow row = new TipHistoryTable.TipHistoryRow();
        row.id = -1;
        row.billAmount = NumberUtils.formatDoubleEnglishAuto(billAmount);
        row.tipPercent = NumberUtils.formatDoubleEnglishAuto(tipPercent);
        row.salesTax = NumberUtils.formatDoubleEnglishAuto(salesTax);
        // People are written with 0 decimals, matching the integer formatting of the arrows; the
        // other values use automatic decimals.
        row.numPeople = NumberUtils.formatDoubleEnglish(numPeople, 0);

        boolean rowExists = TipHistoryTable.exists(context, row);
        if (rowExists == false) {
            table.insert(context, row);
            AppLog.log("TipFragment", "addToHistory, insert success");
        } else {
            AppLog.log("TipFragment", "addToHistory, already exists");
        }

        // refreshVisibility itself returns early if the drawer's views have not been created yet.
        if (historyFragment != null) {
            historyFragment.refreshVisibility();
        }
    }

    /**
     * Fills the fields from a history row id, doing nothing if the table has no such row. The
     * keypad is shown first, so the old result panel fades out while the loaded values are placed
     * in the fields.
     */
    public final void loadHistory(int rowId) {
        TipHistoryTable.TipHistoryRow row = TipHistoryTable.getInstance(context).getRow(rowId);
        if (row == null) {
            return;
        }

        showKeypad();

        billAmountEdit.setTextWithFormatStripZeros(row.billAmount);
        tipPercentEdit.setTextWithFormatStripZeros(row.tipPercent);
        salesTaxEdit.setTextWithFormatStripZeros(row.salesTax);
        // These text changes fire the watchers added in onViewCreated, so the loaded values are
        // also saved as the last input.
        numPeopleEdit.setTextWithFormat(row.numPeople);

        // Focus ends on the bill field whichever fields are empty.
        billAmountEdit.requestFocus();
    }

}
