/*
 * Runs a VAT calculator screen built from four numeric fields: rate, gross amount, net amount and
 * VAT amount. onViewCreated fills the fields from a country-based default rate, or from saved
 * preferences when keep-last-input is on, and wires up the touch, click, spinner and keypad
 * listeners; the text watchers and keypad listener are helper objects that hold this fragment.
 * calcVat takes whichever amount field has focus as the input, derives the other two amounts,
 * writes them back, saves every input to preferences and can record the result in the VAT history
 * table. On Korean systems a unit spinner and a rounding spinner switch the results to whole
 * numbers and can round VAT to tens.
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

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.VatHistoryTable;
import com.bellatia.calc.fuel.db.VatHistoryTable.VatHistoryRow;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.control.FormatType;
import com.bellatia.calc.fuel.ui.control.KeypadListener;
import com.bellatia.calc.fuel.ui.control.MultiEditText;
import com.bellatia.calc.fuel.ui.control.RepeatTouchListener;
import com.bellatia.calc.fuel.ui.view.KeypadCurrencyView;
import com.bellatia.libjee.utils.SystemUtils;

/**
 * Is its own click, touch, spinner-selection and keypad listener, so the switches on view ids
 * below decide which control fired.
 */
public final class VatFragment extends Fragment implements View.OnClickListener,
														View.OnTouchListener, AdapterView.OnItemSelectedListener,
														KeypadListener {
	private static final String LOG_TAG = "VatFragment";

	/**
	 * Activity saved in onAttach; getHostActivity falls back to getActivity() while it is null.
	 */
	Activity mActivity;
	/**
	 * Application context taken in onCreateView and used for preferences, resources and the
	 * history database, so it does not hold the activity.
	 */
	Context mContext;

	MultiEditText vatRateEdit;
	MultiEditText grossAmountEdit;
	MultiEditText netAmountEdit;
	MultiEditText vatAmountEdit;

	private Spinner unitSpinner, roundSpinner;
	/**
	 * The unit and roundMode fields and both spinners are set only in the Korean branch of
	 * onViewCreated and stay null otherwise.
	 */
	private UnitSide unit;
	private RoundMode roundMode;

	KeypadCurrencyView keypadView;
	private View keypadBackView;

	/**
	 * A new history fragment is made on each onViewCreated and installed as the host's right
	 * drawer; addToHistory refreshes it after inserts.
	 */
	private VatHistoryFragment historyFragment;

	private Handler handler = new Handler();

	/**
	 * Package-level entry point to the private calcVat for code outside this class's body.
	 */
	static void calc(VatFragment fragment, boolean force, boolean addDb) {
		fragment.calcVat(force, addDb);
	}

	@Override
	public void onAttach(Activity activity) {
		AppLog.log(LOG_TAG, "onAttach");
		mActivity = activity;
		super.onAttach(activity);
	}

	private Activity getHostActivity() {
		if (mActivity != null)
			return mActivity;
		else
			return getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Must run before onViewCreated, which reads mContext for preferences and spinner
		// adapters.
		mContext = getHostActivity().getApplicationContext();
		return inflater.inflate(R.layout.fragment_vat, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		AppLog.log(LOG_TAG, "onViewCreated");

		((MainActivity)getHostActivity()).setDrawerListener(null);
		historyFragment = new VatHistoryFragment();
		((MainActivity)getHostActivity()).setRightDrawerFragment(historyFragment);

		view.findViewById(R.id.history_list_btn_layout).setOnClickListener(this);

		Context context = mContext;
		// Slots hold, in order: rate, gross, net, VAT amount, unit enum name and round-mode enum
		// name, all as strings.
		String[] remembers = new String[6];

		// default VAT rate by country code
		String country = SystemUtils.getCountry().toUpperCase();
		float defaultVatRate;
		switch (country) {
			case "AD":
				defaultVatRate = 4.5F;
				break;
			case "CA": case "JE": case "TW":
				defaultVatRate = 5.0F;
				break;
			case "IN":
				defaultVatRate = 5.5F;
				break;
			case "MY": case "MV":
				defaultVatRate = 6.0F;
				break;
			case "PA": case "SG": case "TH":
				defaultVatRate = 7.0F;
				break;
			case "IR": case "JP": case "LI": case "CH":
				defaultVatRate = 8.0F;
				break;
			case "AU": case "EG": case "ID": case "LB": case "MN": case "PY": case "KR": case "VN":
				defaultVatRate = 10.0F;
				break;
			case "EC": case "GT": case "KZ": case "PH": case "LK": case "VE":
				defaultVatRate = 12.0F;
				break;
			case "BO": case "SV": case "NP":
				defaultVatRate = 13.0F;
				break;
			case "ZA":
				defaultVatRate = 14.0F;
				break;
			case "PS":
				defaultVatRate = 14.5F;
				break;
			case "LU": case "BD": case "ET": case "FJ": case "GH": case "MU": case "NA": case "NZ": case "TT":
				defaultVatRate = 15.0F;
				break;
			case "CO": case "GY": case "JO": case "MX":
				defaultVatRate = 16.0F;
				break;
			case "BA": case "BR": case "CN": case "PK": case "KN":
				defaultVatRate = 17.0F;
				break;
			case "BB":
				defaultVatRate = 17.5F;
				break;
			case "MT": case "AZ": case "DO": case "GE": case "IL": case "MK": case "PE": case "RU": case "RW":
			case "TN": case "TR":
				defaultVatRate = 18.0F;
				break;
			case "CY": case "DE": case "CL": case "ME":
				defaultVatRate = 19.0F;
				break;
			case "MC":
				defaultVatRate = 19.6F;
				break;
			case "AT": case "BG": case "EE": case "FR": case "SK": case "GB": case "AL": case "AM": case "BY":
			case "MA": case "MD": case "RS": case "UA": case "UZ":
				defaultVatRate = 20.0F;
				break;
			case "BE": case "CZ": case "LV": case "LT": case "NL": case "ES": case "AR":
				defaultVatRate = 21.0F;
				break;
			case "IT": case "SI": case "UY":
				defaultVatRate = 22.0F;
				break;
			case "GR": case "IE": case "PL": case "PT":
				defaultVatRate = 23.0F;
				break;
			case "FI": case "RO":
				defaultVatRate = 24.0F;
				break;
			case "HR": case "DK": case "SE": case "FO": case "NO":
				defaultVatRate = 25.0F;
				break;
			case "IS":
				defaultVatRate = 25.5F;
				break;
			case "HU":
				defaultVatRate = 27.0F;
				break;
			default:
				// Any country code not listed leaves the rate at 0, so calcVat does nothing until
				// a rate is entered.
				defaultVatRate = 0.0F;
				break;
		}

		remembers[0] = String.valueOf(defaultVatRate);
		remembers[1] = "";
		remembers[2] = "";
		remembers[3] = "";
		remembers[4] = UnitSide.UNIT_A.name();
		remembers[5] = RoundMode.FLOOR.name();

		// Saved values replace the defaults only when keep-last-input is on, and each key keeps
		// its default when absent.
		if (context != null && AppPrefs.isKeepLastInputOn(context)) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			remembers[0] = pref.getString("last_vat_rate", remembers[0]);
			remembers[1] = pref.getString("last_vat_gross_amount", remembers[1]);
			remembers[2] = pref.getString("last_vat_net_amount", remembers[2]);
			remembers[3] = pref.getString("last_vat_vat_amount", remembers[3]);
			remembers[4] = pref.getString("last_vat_unit", remembers[4]);
			remembers[5] = pref.getString("last_vat_round", remembers[5]);
		}

		AppLog.log(LOG_TAG, "vat remember: ");
		for (int i = 0; i < remembers.length; i++) {
			AppLog.log(LOG_TAG, "   " + remembers[i]);
		}

		vatRateEdit = (MultiEditText) view.findViewById(R.id.vat_rate_edittext);
		vatRateEdit.setFocusOnly();
		vatRateEdit.setFormatType(FormatType.PERCENT);
		// The rate is stored as a percent string, such as 10 for 10%; calcVat divides it by 100.
		vatRateEdit.setTextWithFormatStripZeros(remembers[0]);
		vatRateEdit.setDigitLimit(3, 2);
		vatRateEdit.setHint("0%");
		vatRateEdit.setOnTouchListener(this);
		vatRateEdit.addTextChangedListener(new VatRateWatcher(this));

		View upView = view.findViewById(R.id.vat_rate_up_imageview);
		View downView = view.findViewById(R.id.vat_rate_down_imageview);
		upView.setOnClickListener(this);
		// RepeatTouchListener sits beside the click listener on the arrows, so the arrows both
		// click normally and handle touch through that listener.
		upView.setOnTouchListener(new RepeatTouchListener());
		downView.setOnClickListener(this);
		downView.setOnTouchListener(new RepeatTouchListener());

		grossAmountEdit = (MultiEditText) view.findViewById(R.id.vat_gross_amount_edittext);
		grossAmountEdit.setFocusOnly();
		grossAmountEdit.setFormatType(FormatType.CURRENCY);
		grossAmountEdit.setTextWithFormatStripZeros(remembers[1]);
		grossAmountEdit.setDigitLimit(12, 2);
		grossAmountEdit.setHint(NumberUtils.formatCurrency(0.0, 0));
		grossAmountEdit.setOnTouchListener(this);
		grossAmountEdit.addTextChangedListener(new VatGrossAmountWatcher(this));

		netAmountEdit = (MultiEditText) view.findViewById(R.id.vat_net_amount_edittext);
		netAmountEdit.setFocusOnly();
		netAmountEdit.setFormatType(FormatType.CURRENCY);
		netAmountEdit.setTextWithFormatStripZeros(remembers[2]);
		netAmountEdit.setDigitLimit(12, 2);
		netAmountEdit.setHint(NumberUtils.formatCurrency(0.0, 0));
		netAmountEdit.setOnTouchListener(this);
		netAmountEdit.addTextChangedListener(new VatNetAmountWatcher(this));

		vatAmountEdit = (MultiEditText) view.findViewById(R.id.vat_vat_amount_edittext);
		vatAmountEdit.setFocusOnly();
		vatAmountEdit.setFormatType(FormatType.CURRENCY);
		vatAmountEdit.setTextWithFormatStripZeros(remembers[3]);
		vatAmountEdit.setDigitLimit(12, 2);
		vatAmountEdit.setHint(NumberUtils.formatCurrency(0.0, 0));
		vatAmountEdit.setOnTouchListener(this);
		vatAmountEdit.addTextChangedListener(new VatAmountWatcher(this));

		if (SystemUtils.isKorean()) {
			// valueOf needs the saved string to be an exact constant name of UnitSide, or it
			// throws IllegalArgumentException.
			unit = UnitSide.valueOf(remembers[4]);
			unitSpinner = (Spinner) view.findViewById(R.id.vat_unit_spinner);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
					R.array.vat_unit_array, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			unitSpinner.setAdapter(adapter);
			// Spinner positions map straight to enum ordinals here and in onItemSelected, so the
			// array resource order must match the enum order.
			unitSpinner.setSelection(unit.ordinal());
			unitSpinner.setOnItemSelectedListener(this);

			roundMode = RoundMode.valueOf(remembers[5]);
			roundSpinner = (Spinner) view.findViewById(R.id.vat_round_spinner);
			adapter = ArrayAdapter.createFromResource(mContext,
					R.array.vat_round_array, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			roundSpinner.setAdapter(adapter);
			roundSpinner.setSelection(roundMode.ordinal());
			roundSpinner.setOnItemSelectedListener(this);
		} else {
			view.findViewById(R.id.unit_round_layout).setVisibility(View.GONE);
		}

		updateClearButton();

		keypadView = (KeypadCurrencyView) view.findViewById(R.id.keypad_view);
		keypadView.setOnKeypadListener(new MultiFieldKeypadListener(this));
		// Clear-button state is set on the keypad before the posted updateClearButton runs.
		keypadView.setClearButtonState(1);
		keypadBackView = view.findViewById(R.id.keypad_back_imageview);
		keypadBackView.setOnClickListener(this);

		view.findViewById(R.id.menu_button_layout).setOnClickListener(this);
		view.findViewById(R.id.title_textview).setOnClickListener(this);

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		// Focus decides which amount calcVat treats as the input, so it goes to the first empty
		// field in the order rate, gross, net, VAT, or to gross when all are filled.
		if (vatRateEdit.getValue().length() == 0) {
			vatRateEdit.requestFocus();
		} else {
			if (grossAmountEdit.getValue().length() == 0) {
				grossAmountEdit.requestFocus();
			} else if (netAmountEdit.getValue().length() == 0) {
				netAmountEdit.requestFocus();
			} else if (vatAmountEdit.getValue().length() == 0) {
				vatAmountEdit.requestFocus();
			} else {
				grossAmountEdit.requestFocus();
			}
		}

		updateClearButton();

		super.onResume();
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		AppLog.log(LOG_TAG, "onItemSelected, parent: " + parent + ", view: " + view
				+ ", position: " + position + ", id: " + id);

		// A null parent has no id to switch on, so nothing is saved or recalculated.
		if (parent == null)
			return;

		switch (parent.getId()) {
			case R.id.vat_unit_spinner:
				UnitSide curUnit = UnitSide.values()[position];
				unit = curUnit;
				// Null arguments tell saveVatValues which values to leave unchanged, so only the
				// unit is saved here.
				AppPrefs.saveVatValues(mContext, null, null, null, null, curUnit, null);
                updateClearButton();
                // Recalculates without adding to history, so the shown amounts follow the new
                // unit.
                calcVat(false, false);
		        break;

			case R.id.vat_round_spinner:
				RoundMode curRound = RoundMode.values()[position];
				roundMode = curRound;
				// Only the round mode is saved here.
				AppPrefs.saveVatValues(mContext, null, null, null, null, null, curRound);
                updateClearButton();
				calcVat(false, false);
				break;

			default:
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.vat_rate_up_imageview: {
				// The arrows step the rate by one percentage point, for example 10 to 11 or 10 to
				// 9; nothing here stops it going below zero.
				double vat = vatRateEdit.getNumber();
				vat += 1;
				vatRateEdit.setDoubleWithFormatStripZeros(vat);
				AppPrefs.saveVatValues(mContext, vatRateEdit.getValue(), null, null, null, null, null);
				calcVat(false, false);
			}
			break;

			case R.id.vat_rate_down_imageview: {
				double vat = vatRateEdit.getNumber();
				vat -= 1;
				vatRateEdit.setDoubleWithFormatStripZeros(vat);
				AppPrefs.saveVatValues(mContext, vatRateEdit.getValue(), null, null, null, null, null);
				calcVat(false, false);
			}
			break;

			// The back image is shown only while the keypad is hidden, and it brings the keypad
			// back.
			case R.id.keypad_back_imageview: {
				showKeypad();
			}
			break;

			case R.id.menu_button_layout:
			case R.id.title_textview: {
				((MainActivity)getHostActivity()).openLeftDrawer();
			}
			break;

			case R.id.history_list_btn_layout: {
				((MainActivity)getHostActivity()).openRightDrawerMenu();
			}
			break;
		}
	}

	@Override
	public void onInputChanged(int which, String value) {
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
				case R.id.vat_rate_edittext:
				case R.id.vat_gross_amount_edittext:
				case R.id.vat_net_amount_edittext:
				case R.id.vat_vat_amount_edittext: {
					// Runs only on ACTION_UP, once the touch that moves focus into a field is
					// finished.
					updateClearButton();

					if (keypadView != null && !keypadView.isShown()) {
						showKeypad();
					}
				}
				break;
			}
		}

		// Returning false lets the edit text handle the touch itself as well, so focus and cursor
		// still work.
		return false;
	}

	private void calcVat(boolean force, boolean addDb) {
		AppLog.log(LOG_TAG, "calcVat: " + force + ", " + addDb);
		// Starts from the currency's decimal places and is widened if the typed input has more, so
		// typing 10.5 in a zero-decimal currency keeps one decimal place.
		int maxDecimalPlaces = NumberUtils.getCurrencyPosition();
		double rate = vatRateEdit.getNumber() / 100;
		double gross = grossAmountEdit.getNumber();
		double net = netAmountEdit.getNumber();
		double vat = vatAmountEdit.getNumber();
		// Returns early with no fields changed and nothing saved when the rate is zero or all
		// three amounts are zero, which also avoids dividing by a zero rate below.
		boolean isValueEntered = rate != 0 && (gross != 0 || net != 0 || vat != 0);
		if (!isValueEntered)
			return;

		// The focused amount is the input. If none is focused, for example while editing the rate,
		// no amount is derived and the existing values are only rounded and written back.
		boolean isGrossFocused = grossAmountEdit.isFocused(),
				isNetFocused = netAmountEdit.isFocused(),
				isVatFocused = vatAmountEdit.isFocused();
		int decimalPlaces;
		if (isGrossFocused) {
			decimalPlaces = NumberUtils.countDecimalPlaces(gross);
			if (decimalPlaces > maxDecimalPlaces) {
				maxDecimalPlaces = decimalPlaces;
			}
			// Gross includes VAT, so net = gross / (1 + rate). At 10%, a gross of 110 gives a net
			// of 100 and VAT of 10.
			net = NumberUtils.roundToScale(gross / (1 + rate), maxDecimalPlaces);
			vat = gross - net;

		} 
		else if (isNetFocused) {
			decimalPlaces = NumberUtils.countDecimalPlaces(net);
			if (decimalPlaces > maxDecimalPlaces) {
				maxDecimalPlaces = decimalPlaces;
			}
			// At 10%, a net of 100 gives VAT of 10 and a gross of 110.
			vat = NumberUtils.roundToScale(net * rate, maxDecimalPlaces);
			gross = net + vat;
		} 
		else if (isVatFocused) {
			decimalPlaces = NumberUtils.countDecimalPlaces(vat);
			if (decimalPlaces > maxDecimalPlaces) {
				maxDecimalPlaces = decimalPlaces;
			}
			// Net = VAT / rate. At 10%, VAT of 10 gives a net of 100 and a gross of 110; rate is
			// non-zero here because of the check above.
			net = NumberUtils.roundToScale(vat / rate, maxDecimalPlaces);
			gross = net + vat;
		}

		UnitSide curUnit = UnitSide.UNIT_A;
		RoundMode curRound = RoundMode.FLOOR;
		if (SystemUtils.isKorean()) {
			// Reads the spinners directly, not the unit and roundMode fields; both exist because
			// the same isKorean check created them.
			curUnit = UnitSide.values()[unitSpinner.getSelectedItemPosition()];
			curRound = RoundMode.values()[roundSpinner.getSelectedItemPosition()];
			
			// Amounts become whole numbers in this branch before any VAT rounding.
			long lGross = Math.round(gross);
			long lVat = Math.round(vat);
			
			if (curUnit == UnitSide.UNIT_B) {
				if (curRound == RoundMode.FLOOR) {
					// Drops the last digit of VAT: 1234 becomes 1230. The other mode rounds half
					// up to tens: 1234 gives 1230 and 1235 gives 1240.
					lVat = lVat - lVat % 10L;
				} else {
					lVat = ((lVat + 5L) / 10L) * 10L;
				}
			}
			// After VAT has been rounded, the unfocused total is rebuilt from it so that gross
			// always equals net plus VAT. For example, with a net of 1000 and VAT rounded to 100,
			// gross becomes 1100.
			long lNet = isNetFocused ? Math.round(net) : lGross - lVat;
			if (isNetFocused)
				lGross = lNet + lVat;
			
			// The focused field is never rewritten, so the user's typing and cursor are left
			// alone.
			if (!isGrossFocused)
				grossAmountEdit.setLongWithFormatStripZeros(lGross);
			if (!isNetFocused)
				netAmountEdit.setLongWithFormatStripZeros(lNet);
			if (!isVatFocused)
				vatAmountEdit.setLongWithFormatStripZeros(lVat);
			gross = lGross;
			net = lNet;
			vat = lVat;

		} else {
			// Each derived value is rounded to maxDecimalPlaces before display, and the rounded
			// value is what goes to history.
			if (!isGrossFocused) {
				gross = NumberUtils.roundToScale(gross, maxDecimalPlaces);
				grossAmountEdit.setDoubleWithFormatStripZeros(gross);
			}
			if (!isNetFocused) {
				net = NumberUtils.roundToScale(net, maxDecimalPlaces);
				netAmountEdit.setDoubleWithFormatStripZeros(net);
			}
			if (!isVatFocused) {
				vat = NumberUtils.roundToScale(vat, maxDecimalPlaces);
				vatAmountEdit.setDoubleWithFormatStripZeros(vat);
			}
		}

		// Saves what the fields now show, not the unrounded doubles; unit and round mode are saved
		// separately in onItemSelected.
		AppPrefs.saveVatValues(mContext, vatRateEdit.getValue(), grossAmountEdit.getValue(), netAmountEdit.getValue(),
				vatAmountEdit.getValue(), null, null);
		
		if (addDb) {
			// Turns the fraction back into a percent for history, for example 0.1 back into 10,
			// which matches how the rate field holds it.
			rate *= 100;
			addToHistory(rate, gross, net, vat, curUnit, curRound);
		}
	}

	private void showKeypad() {
		// The back image is hidden while the keypad is visible, and the back-button click brings
		// the keypad back.
		keypadBackView.setVisibility(View.INVISIBLE);
		keypadView.setVisibility(View.VISIBLE);
		Animation slideInAnim = AnimationUtils.loadAnimation(mContext, R.anim.keypad_slide_in);
		slideInAnim.setAnimationListener(new VatKeypadSlideInListener(this));
		keypadView.startAnimation(slideInAnim);

		AlphaAnimation alphaOutAnim = new AlphaAnimation(1, 0);
		alphaOutAnim.setDuration(300);
		alphaOutAnim.setAnimationListener(new VatResultFadeOutListener(this));

		// Tells AppPrefs the keypad was shown, each time showKeypad runs.
		AppPrefs.onKeypadShown(mContext);
	}

	public void resetKeypad() {
		// Does nothing if the view was never created.
		if (keypadView == null)
			return;

		keypadView.applyTint();
	}

	final void updateClearButton() {
		// Posting defers the refresh to a later handler message, so it runs after the current
		// callback has finished.
		handler.post(new VatClearButtonUpdater(this));
	}

	private void addToHistory(double rate, double gross, double net, double vat,
							  UnitSide curUnit, RoundMode curRound) {
		VatHistoryTable vatDb = VatHistoryTable.getInstance(mContext);
		VatHistoryRow vatRow = new VatHistoryRow();
		// -1 marks a row not yet stored in the database.
		vatRow.id = -1;
		vatRow.vatRate = NumberUtils.formatDoubleEnglishAuto(rate);
		vatRow.grossAmount = NumberUtils.formatDoubleEnglishAuto(gross);
		vatRow.netAmount = NumberUtils.formatDoubleEnglishAuto(net);
		vatRow.vatAmount = NumberUtils.formatDoubleEnglishAuto(vat);
		vatRow.vatUnit = curUnit;
		vatRow.roundMode = curRound;
		// Duplicates are checked by row content, so recalculating the same values adds no new
		// history entry.
		boolean exists = VatHistoryTable.isExists(mContext, vatRow);
		if (!exists) {
			vatDb.insert(mContext, vatRow);
			AppLog.log(LOG_TAG, "addToHistory, insert success");
		} else {
			AppLog.log(LOG_TAG, "addToHistory, already exists");
		}

		// Refreshes the drawer even when nothing was inserted.
		if (historyFragment != null) {
			historyFragment.refreshVisibility();
		}
	}

	public void loadHistory(int id) {
		VatHistoryTable vatDb = VatHistoryTable.getInstance(mContext);
		// An unknown id returns null, and the fields are then left unchanged.
		VatHistoryRow vatRow = vatDb.getRowById(id);
		if (vatRow == null)
			return;

		// Shows the keypad first, then fills every field from the stored strings, which hold the
		// rate as a percent.
		showKeypad();
		vatRateEdit.setTextWithFormatStripZeros(vatRow.vatRate);
		grossAmountEdit.setTextWithFormatStripZeros(vatRow.grossAmount);
		netAmountEdit.setTextWithFormatStripZeros(vatRow.netAmount);
		vatAmountEdit.setTextWithFormatStripZeros(vatRow.vatAmount);
		// Both spinners are created together, so checking one of them covers the other. Each
		// selection that changes reaches onItemSelected, which saves it and recalculates.
		if (unitSpinner != null) {
			unitSpinner.setSelection(vatRow.vatUnit.ordinal());
			roundSpinner.setSelection(vatRow.roundMode.ordinal());
		}
	}

	/**
	 * Empties the four text fields only; the spinner choices and the saved preferences are left as
	 * they are.
	 */
	static void clearInputs(VatFragment fragment) {
		fragment.vatRateEdit.clear();
		fragment.grossAmountEdit.clear();
		fragment.netAmountEdit.clear();
		fragment.vatAmountEdit.clear();
	}
}
