/*
 * Drives a currency converter screen: two spinners share one adapter over codeItems, the from
 * field is typed through a custom keypad, and the to field shows the converted amount. Every
 * spinner change, keypad input and favorite toggle ends in updateRateInfo, which converts the
 * amount and refills the rate list through updateAmounts. Spinner positions are indexes into
 * codeItems, so any re-sort of that list must be followed by reselecting both spinners by code,
 * which sortAndSelect does. Rates are requested one second after each refresh animation starts,
 * through RefreshRunnable, and the result is posted back on handler.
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
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.CurrencyRateAdapter;
import com.bellatia.calc.fuel.ui.adapter.CurrencySpinnerAdapter;
import com.bellatia.calc.fuel.ui.control.MultiEditText;
import com.bellatia.calc.fuel.ui.control.KeypadListener;
import com.bellatia.calc.fuel.ui.view.KeypadCurrencyView;
import com.bellatia.calc.fuel.engine.ExchangeRates;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.PopAnimations;
import com.bellatia.libjee.utils.StringUtils;
import com.bellatia.libjee.utils.SystemUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class ExchangeFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, KeypadListener {

    /**
     * Stored in onAttach. obtainActivity prefers it over getActivity, and ExchangeKeypadListener
     * casts it to MainActivity to check the drawer.
     */
    Activity activity;
    /**
     * Application context taken in onCreateView. It is used for preferences, keypad animations and
     * the last-input saves made by the listener classes.
     */
    Context context;

    Spinner fromSpinner;
    Spinner toSpinner;
    MultiEditText fromEditText;
    MultiEditText toEditText;
    private ImageView swapImageView;
    ImageView refreshImageView;
    private TextView updateTimeView;
    private TextView infoTextView;
    KeypadCurrencyView keypadView;
    View keypadBackView;

    /**
     * Raw list of CurrencyItem backing both spinners; a spinner position is an index into this
     * list.
     */
    ArrayList codeItems;
    private CurrencySpinnerAdapter spinnerAdapter;

    /**
     * Raw list of RateItem shown by rateAdapter; updateRates writes each item's rate in place.
     */
    ArrayList rateItems;
    private ListView rateListView;
    CurrencyRateAdapter rateAdapter;

    private String[] currencyCodes;

    /**
     * Bound to the looper of the thread that constructs the fragment. RefreshRunnable is delayed
     * through it, and RatesLoadedCallback posts results back through it.
     */
    Handler handler = new Handler();

    @Override
    public final void onAttach(Activity activity) {
        AppLog.debug("ExchangeFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Returns the activity saved in onAttach, or getActivity when none was saved.
     */
    private Activity obtainActivity() {
        if (activity != null)
            return activity;
        else
            return getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs an activity at this point, because its application context is taken without a null
        // check.
        context = obtainActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_exchange, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        AppLog.debug("ExchangeFragment", "onViewCreated");

        // Favorites are seeded only when a context exists and the stored list is empty.
        if (context != null) {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String currencyStringList = sp.getString("favorite_currency_string_list", "");

            // An empty favorites string is treated as the first run. The eight fixed codes are
            // added, skipping whichever equals the locale currency, and that currency is added
            // last, so it goes in once. With EUR as the locale currency the order is KRW, CNY,
            // JPY, CAD, AUD, GBP, USD, then EUR.
            if (currencyStringList.length() == 0) {

                String defCurrencycode = DecimalFormat.getCurrencyInstance().getCurrency().getCurrencyCode();

                if (!defCurrencycode.equals("KRW"))
                    AppPrefs.addFavoriteCurrency(context, "KRW");
                if (!defCurrencycode.equals("CNY"))
                    AppPrefs.addFavoriteCurrency(context, "CNY");
                if (!defCurrencycode.equals("JPY"))
                    AppPrefs.addFavoriteCurrency(context, "JPY");
                if (!defCurrencycode.equals("CAD"))
                    AppPrefs.addFavoriteCurrency(context, "CAD");
                if (!defCurrencycode.equals("AUD"))
                    AppPrefs.addFavoriteCurrency(context, "AUD");
                if (!defCurrencycode.equals("GBP"))
                    AppPrefs.addFavoriteCurrency(context, "GBP");
                if (!defCurrencycode.equals("EUR"))
                    AppPrefs.addFavoriteCurrency(context, "EUR");
                if (!defCurrencycode.equals("USD"))
                    AppPrefs.addFavoriteCurrency(context, "USD");

                AppPrefs.addFavoriteCurrency(context, defCurrencycode);

                AppLog.debug("SettingPref", "initCurrencyFavorites, default currency code: " + DecimalFormat.getCurrencyInstance().getCurrency().getCurrencyCode());

            }

        }

        // prevInputs holds from code, from amount, to code and to amount. The defaults are USD to
        // the system currency, or USD to EUR when the system currency is USD, with both amounts
        // empty.
        String defaultCurrency = SystemUtils.getCurrency().getCurrencyCode();
        String[] prevInputs = new String[] { "USD", "", (defaultCurrency.equals("USD") ? "EUR" : defaultCurrency), "" };
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            prevInputs[0] = sp.getString("last_exchange_from_code", prevInputs[0]);
            // Amounts are restored only while the keep-last-input preference is on, but both codes
            // are always read back.
            if (AppPrefs.isKeepLastInputOn(context))
                prevInputs[1] = sp.getString("last_exchange_from_amount", prevInputs[1]);
            prevInputs[2] = sp.getString("last_exchange_to_code", prevInputs[2]);
            if (AppPrefs.isKeepLastInputOn(context))
                prevInputs[3] = sp.getString("last_exchange_to_amount", prevInputs[3]);

        }
        AppLog.debug("ExchangeFragment", "onViewCreated, prevInputs: " + prevInputs[0] + ", " + prevInputs[1] + ", "
                + prevInputs[2] + ", " + prevInputs[3]);

        // For each entry longer than three characters, its last three characters become the code.
        // The name is StringUtils.truncate applied with the entry length less six.
        currencyCodes = getResources().getStringArray(R.array.currency_code_array);

        // from, to spinner
        if (rateItems == null) {
            // The lists are created once per fragment instance and reused across views.
            rateItems = new ArrayList<>();
        }
        if (codeItems == null) {
            codeItems = new ArrayList<>();
        }
        // a view made anew (back stack) fills the kept lists afresh
        rateItems.clear();
        codeItems.clear();
        // The favorites string is wrapped in semicolons so each code is matched as a whole token.
        // For example, USD;EUR becomes ;USD;EUR;, which contains ;EUR; but not a partial code.
        String favorites = ";" + (context == null ? "" : PreferenceManager.getDefaultSharedPreferences(context)
                .getString("favorite_currency_string_list", "")) + ";";
        for (int i = 0; i < currencyCodes.length; i++) {
            String code = currencyCodes[i];
            if (3 < code.length()) {
                code = code.substring(code.length()-3, code.length());
            }
            String name = StringUtils.truncate(currencyCodes[i], currencyCodes[i].length() - 6);

            RateItem rateItem = new RateItem(code, name);
            rateItems.add(rateItem);

            CurrencyItem codeItem = new CurrencyItem(code, name);
            codeItems.add(codeItem);

            rateItem.favorite = favorites.contains(";" + code + ";");
            // The code item copies the rate item's flag, so both lists agree per code.
            // RateListListener later changes both together.
            codeItem.favorite = rateItem.favorite;
        }
        // On the first view creation the spinner fields are still null, so only the sorting takes
        // effect here; the selection is made below.
        sortAndSelect(prevInputs[0], prevInputs[2]);

        fromSpinner = (Spinner) view.findViewById(R.id.from_currency_spinner);
        // One adapter serves both spinners, so both positions index codeItems the same way.
        spinnerAdapter = new CurrencySpinnerAdapter(obtainActivity());
        spinnerAdapter.setItems(codeItems);
        fromSpinner.setAdapter(spinnerAdapter);

        // indexOfCurrency falls back to position 0 when the saved code is not in the list.
        fromSpinner.setSelection(indexOfCurrency(prevInputs[0]));
        fromSpinner.setOnItemSelectedListener(new FromSpinnerListener(this));

        fromEditText = (MultiEditText) view.findViewById(R.id.from_currency_edittext);
        fromEditText.setFocusOnly();
        fromEditText.setTextWithFormat(prevInputs[1]);
        // The touch listener opens the keypad on ACTION_DOWN in this field.
        fromEditText.setOnTouchListener(this);
        fromEditText.setDigitLimit(12, 2);
        fromEditText.addTextChangedListener(new FromTextWatcher(this));

        toSpinner = (Spinner) view.findViewById(R.id.to_currency_spinner);
        toSpinner.setAdapter(spinnerAdapter);

        toSpinner.setSelection(indexOfCurrency(prevInputs[2]));
        toSpinner.setOnItemSelectedListener(new ToSpinnerListener(this));

        toEditText = (MultiEditText) view.findViewById(R.id.to_currency_textview);
        toEditText.setFocusOnly();
        toEditText.setTextWithFormat(prevInputs[3]);
        toEditText.addTextChangedListener(new ToTextWatcher(this));

        swapImageView = (ImageView) view.findViewById(R.id.swap_imageview);
        swapImageView.setOnClickListener(this);

        // update time, info
        updateTimeView = (TextView) view.findViewById(R.id.update_datetime_textview);
        refreshImageView = (ImageView) view.findViewById(R.id.refresh_imageview);
        refreshImageView.setOnClickListener(this);

        infoTextView = (TextView) view.findViewById(R.id.info_textview);
        // The hint blinks until the is_currency_list_click_xp flag is true, and always when there
        // is no context. The alpha runs from 1.0 to 0.5 over 1000 ms with 10 reversing repeats,
        // which makes 11 passes of about 11 seconds in total.
        if (context == null || PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "is_currency_list_click_xp", false) == false) {
            infoTextView.setVisibility(View.VISIBLE);
            infoTextView.setText(R.string.msg_click_list);
            Animation blinkAnimation = new AlphaAnimation(1.0f, 0.5f);
            blinkAnimation.setDuration(1000);
            blinkAnimation.setRepeatCount(10);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
            infoTextView.startAnimation(blinkAnimation);
        }

        rateListView = (ListView) view.findViewById(R.id.currency_listview);
        rateListView.setOnScrollListener(new RateListScrollListener(this));

        rateAdapter = new CurrencyRateAdapter(obtainActivity());
        rateAdapter.setListener(new RateListListener(this));

        // The initial list uses getNumber for the amount and the from spinner's current rate.
        double fromAmount = fromEditText.getNumber();
        rateAdapter.setItems(rateItems, getFromCode(), getToCode(), ExchangeRates.getRate(getFromCode()), fromAmount);
        rateListView.setAdapter(rateAdapter);
        AppLog.debug("ExchangeFragment", "onCreate, updateCurrencyRateList, UPDATE_EXCHANGE");
        // Item rates are filled first. updateRateInfo(true) then resets the adapter list and
        // writes the to field.
        updateRates();

        updateRateInfo(true);

        // keypad
        keypadView = (KeypadCurrencyView) view.findViewById(R.id.keypad_view);
        keypadView.setOnKeypadListener(new ExchangeKeypadListener(this));
        // Result mode 1 means no operator is pending, so RESULT hides the keypad in
        // ExchangeKeypadListener.
        keypadView.setResultMode(1);
        // In state 1, ExchangeKeypadListener does not empty the field on CLEAR itself; the key is
        // passed to fromEditText.setKey.
        keypadView.setClearButtonState(1);

        keypadBackView = view.findViewById(R.id.keypad_back_imageview);
        keypadBackView.setOnClickListener(this);

        view.findViewById(R.id.menu_button_layout).setOnClickListener(this);
        view.findViewById(R.id.title_textview).setOnClickListener(this);

        fromEditText.requestFocus();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onResume() {
        // Every resume spins the refresh icon and schedules a rate request one second later.
        startRefreshAnimation();

        AppLog.debug("ExchangeFragment", "onResume, mFromEt: " + fromEditText.getText().toString() + ", "
                + fromEditText.getValue());
        super.onResume();
    }

    public final boolean handleBackPressed() {
        // Back is consumed only in portrait while the keypad is shown, and in that case it hides
        // the keypad.
        if (keypadView.isShown() && DeviceCompat.isPortrait()) {
            hideKeypad();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onInputChanged(int result, String text) {
        AppLog.debug("ExchangeFragment", "onEditKeyResult, text: " + text);
        // The result code and text are not used; any input change recomputes the conversion
        // without resetting the list.
        updateRateInfo(false);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The back image replaces the keypad while it is hidden, and tapping it brings the
            // keypad back.
            case R.id.keypad_back_imageview:
                showKeypad();
                break;
            case R.id.refresh_imageview:
                startRefreshAnimation();
                break;
            case R.id.swap_imageview:
                // The spinners are swapped only when this pulse animation ends, in
                // SwapAnimationListener.
                Animation anim = PopAnimations.createPulseAnimation(1.1f, 0.7f);
                anim.setAnimationListener(new SwapAnimationListener(this));
                swapImageView.startAnimation(anim);
                break;
            case R.id.menu_button_layout:
            case R.id.title_textview:
                ((MainActivity) obtainActivity()).openLeftDrawer();
                break;
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the edit text still receives the touch after the keypad is opened.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getId() == R.id.from_currency_edittext) {
                showKeypad();
            }
        }
        return false;
    }

    // 통화 리스트를 소팅.
    void sortAndSelect(String fromCode, String toCode) {
        // Sorting moves items under the current spinner positions, so both spinners are reselected
        // by code. The null checks cover the first call from onViewCreated.
        Collections.sort(rateItems, new RateItemComparator(this));
        Collections.sort(codeItems, new CurrencyItemComparator(this));

        if (fromSpinner != null) {
            fromSpinner.setSelection(indexOfCurrency(fromCode));
        }
        if (toSpinner != null) {
            toSpinner.setSelection(indexOfCurrency(toCode));
        }
    }

    private void startRefreshAnimation() {
        Animation anim;
        // Full turns about the icon's centre, one per second, restarting without limit.
        anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);

        refreshImageView.startAnimation(anim);

        // The rate request is delayed one second on handler, so it comes after the animation has
        // started.
        handler.postDelayed(new RefreshRunnable(this), 1000);
    }

    final void updateRates() {
        // The base currency is set to USD before the update time and rate map are read.
        ExchangeRates.setBaseCurrency("USD");
        updateTimeView.setText(ExchangeRates.getUpdateTime());
        HashMap<String, Double> rates = ExchangeRates.getRates();
        if (rates != null) {
            HashMap<String, Double> newRates = new HashMap<>();
            // Item rates are filled from a copy of the map, not from the map returned directly.
            newRates.putAll(rates);

            // update rateList
            if (rateItems != null) {
                for (RateItem item : (ArrayList<RateItem>) rateItems) {
                    if (item != null) {
                        // Codes missing from the map get rate 0.0.
                        item.rate = (newRates.get(item.code) == null ? 0.0d : newRates.get(item.code));
                    }
                }
            }
        }
    }

    /**
     * true hands the adapter the whole list again. false updates the codes, rate and amount in
     * place and refreshes the adapter.
     */
    private void updateAmounts(boolean changedPopularList) {
        String fromCurrencyCode = ((CurrencyItem) codeItems.get(fromSpinner.getSelectedItemPosition())).code;
        String toCurrencyCode = ((CurrencyItem) codeItems.get(toSpinner.getSelectedItemPosition())).code;
        double fromAmount = fromEditText.getNumber();

        AppLog.debug("ExchangeFragment", "updateCurrencyAmountList, resetList: " + changedPopularList);
        AppLog.debug("ExchangeFragment", "updateCurrencyAmountList, fromCurrencyCode: " + fromCurrencyCode);
        AppLog.debug("ExchangeFragment", "updateCurrencyAmountList, toCurrencyCode: " + toCurrencyCode);
        AppLog.debug("ExchangeFragment", "updateCurrencyAmountList, fromAmount: " + fromAmount);
        if (changedPopularList) {
            rateAdapter.setItems(rateItems, fromCurrencyCode, toCurrencyCode,
                    ExchangeRates.getRate(fromCurrencyCode), fromAmount);
        } else {
            rateAdapter.updateItems(fromCurrencyCode, toCurrencyCode, ExchangeRates.getRate(fromCurrencyCode), fromAmount);
            rateAdapter.refresh(true);
        }
    }

    // 통화 인덱스가 변경되었을 때, 환율 및 변환된 금액을 계산, 랜더링.
    final void updateRateInfo(boolean changedPopularList) {
        String fromCurrencyCode = ((CurrencyItem) codeItems.get(fromSpinner.getSelectedItemPosition())).code;
        String toCurrencyCode = ((CurrencyItem) codeItems.get(toSpinner.getSelectedItemPosition())).code;
        // The amount is taken through evaluate here, while updateAmounts reads getNumber.
        double fromAmount = fromEditText.evaluate(1.0);
        double toAmount;
        double rate;

        double[] rates = new double[2]; // [0] is from, [1] is to.
        rates[0] = ExchangeRates.getRate(fromCurrencyCode);
        rates[1] = ExchangeRates.getRate(toCurrencyCode);

        // Cross rate is the to rate over the from rate. With a from rate of 2.0, a to rate of 3.0
        // and an amount of 10, the rate is 1.5 and toAmount is 15. A zero from rate sets both to 0
        // instead of dividing by zero.
        rate = (rates[0] != 0 ? rates[1] / rates[0] : 0);
        toAmount = (rates[0] != 0 ? fromAmount * rate : 0);

        toEditText.setDoubleWithFormatStripZeros(toAmount, 2);

        // info
        int fractionDigits = 5;
        // Builds a one-unit line of the form 1 FROM = rate TO, with the rate formatted to 5
        // fraction digits.
        String info = NumberUtils.formatGroupedNumber("1") + " " + fromCurrencyCode + " = " + NumberUtils.formatWithDecimals(String.valueOf(rate), fractionDigits) + " " + toCurrencyCode;
        infoTextView.setText(info);

        AppLog.debug("ExchangeFragment", "calcCurrencyRate, fromCode: " + fromCurrencyCode + ", rate: " + rates[0]);
        AppLog.debug("ExchangeFragment", "calcCurrencyRate, toCode: " + toCurrencyCode + ", rate: " + rates[1]);
        AppLog.debug("ExchangeFragment", "calcCurrencyRate, fromAmount: " + fromAmount + ", result: " + toAmount);

        // 하단 리스트를 채움.
        updateAmounts(changedPopularList);
    }

    final void hideKeypad() {
        // Runs only while the keypad is shown and not in landscape. Any visibility change after
        // the slide-out is left to ExchangeKeypadSlideOutListener.
        if (keypadView.isShown() && !DeviceCompat.isLandscape()) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_out);
            anim.setAnimationListener(new ExchangeKeypadSlideOutListener(this));
            keypadView.startAnimation(anim);
        }
    }

    private void showKeypad() {
        if (!keypadView.isShown() && !DeviceCompat.isLandscape()) {
            // The keypad is made visible before its slide-in starts so the animation can be drawn.
            // The back image stays hidden until the keypad is hidden again.
            keypadBackView.setVisibility(View.INVISIBLE);
            keypadView.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_in);
            anim.setAnimationListener(new ExchangeKeypadSlideInListener(this));
            keypadView.startAnimation(anim);
        }
    }

    /**
     * Linear search by code. An unknown code returns 0, so a stale saved code selects the first
     * currency in the sorted list.
     */
    int indexOfCurrency(String currencyCode) {
        int itemCount = codeItems.size();
        for (int i = 0; i < itemCount; i++) {
            if (((CurrencyItem) codeItems.get(i)).code.equals(currencyCode)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reads codeItems at the from spinner's position, so it is valid only after onViewCreated has
     * set fromSpinner.
     */
    final String getFromCode() {
        return ((CurrencyItem) codeItems.get(fromSpinner.getSelectedItemPosition())).code;
    }

    final String getToCode() {
        return ((CurrencyItem) codeItems.get(toSpinner.getSelectedItemPosition())).code;
    }

    public final void resetKeypad() {
        // Does nothing until onViewCreated has found the keypad view.
        if (keypadView == null) {
            return;
        }
        keypadView.applyTint();
    }
}
