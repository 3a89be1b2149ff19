/*
 * Runs a fuel calculator with three modes: economy from amount and distance, fuel used and cost
 * from distance, economy and price, and distance from amount and economy. Two input widgets serve
 * all modes under different field names. Text watchers copy each edit into an input array kept by
 * AppPrefs, and updateInputs reads that array back to refill and relabel the fields. Spinner
 * changes, history loads and clearAll rewrite the array before redrawing. calcFuel checks the
 * active inputs, fills the result views, hides the keypad and can add a history row.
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
import com.bellatia.calc.fuel.db.FuelHistoryTable;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.control.FormatType;
import com.bellatia.calc.fuel.ui.control.KeypadListener;
import com.bellatia.calc.fuel.ui.control.MultiEditText;
import com.bellatia.calc.fuel.ui.control.NumberFormatTextView;
import com.bellatia.calc.fuel.ui.view.KeypadCurrencyView;

import java.util.Arrays;

/**
 * onInputChanged from KeypadListener has an empty body.
 */
public final class FuelFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, KeypadListener
{
	/**
	 * Set in onAttach. getHostActivity prefers it to getActivity(), and the MainActivity casts
	 * below require the host to be that type.
	 */
	Activity activity;
	/**
	 * Application context taken in onCreateView, which runs before onViewCreated reads stored
	 * inputs through it. The text watchers also read it.
	 */
	Context context;

	/**
	 * Created with the fragment. scheduleUpdate posts to it, so the clear-button update runs on a
	 * later pass of its looper instead of inside the current call.
	 */
	private Handler handler = new Handler();

	/**
	 * Recreated on every onViewCreated and installed as the right drawer. addToHistory asks it to
	 * refresh after a calculation is saved.
	 */
	private FuelHistoryFragment historyFragment;

	/**
	 * Keypad view
	 */
	KeypadCurrencyView keypadView;
	/**
	 * Visible while the keypad is hidden and results are on screen; tapping it brings the keypad
	 * back.
	 */
	View keypadBackView;

	private Spinner calcTypeSpinner;
	private Spinner unitSpinner;

	/**
	 * onViewCreated points the used-distance and trip-amount titles at amountTitleView, and the
	 * two economy titles at distanceTitleView. Only two title views are ever in use.
	 */
	private TextView amountTitleView;
	private TextView distanceTitleView;
	private TextView usedDistanceTitleView;
	private TextView usedEconomyTitleView;
	private TextView tripAmountTitleView;
	private TextView tripEconomyTitleView;
	private TextView priceTitleView;
	/**
	 * amountEdit is also reached as usedDistanceEdit and tripAmountEdit, and distanceEdit as
	 * usedEconomyEdit and tripEconomyEdit. Writing through any alias changes the same on-screen
	 * field.
	 */
	MultiEditText amountEdit;
	MultiEditText distanceEdit;
	MultiEditText usedDistanceEdit;
	MultiEditText usedEconomyEdit;
	MultiEditText tripAmountEdit;
	MultiEditText tripEconomyEdit;
	MultiEditText priceEdit;
	private ViewGroup priceLayout;

	ViewGroup resultLayout;
	private ViewGroup result1Layout;
	private TextView result1TitleView;
	private NumberFormatTextView result1ValueView;
	private TextView result1UnitView;
	private ViewGroup result2Layout;
	private TextView result2TitleView;
	private NumberFormatTextView result2ValueView;
	private TextView result2PreUnitView;
	private TextView result2PostUnitView;

	/**
	 * Read by the text watchers on every keystroke to choose the stored slot. onItemSelected and
	 * loadHistory update it before refilling the fields.
	 */
	FuelMode calcType;
	private FuelUnit unit;

	@Override
	public void onAttach(Activity activity)
	{
		AppLog.debug("FuelFragment", "onAttach");
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Activity activity = getHostActivity();
		// Assigned here because onViewCreated, which runs next, reads stored inputs through it.
		context = activity.getApplicationContext();
		return inflater.inflate(R.layout.fragment_fuel, container, false);
	}

	private Activity getHostActivity()
	{
		// Falls back to getActivity() when onAttach has not stored the host.
		if (activity != null)
			return activity;
		else
			return getActivity();
	}

	// 화면이 회전되는 등에 의해 destroy후 다시 생성될 때도 호출된다.
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		AppLog.debug("FuelFragment", "onViewCreated");
		// 레이아웃 생성후 뷰 참조, 클릭 등 각종 설정

		Activity activity = getHostActivity();

		((MainActivity)activity).setDrawerListener(null);

		// A new history fragment replaces the right drawer content each time the view is built.
		historyFragment = new FuelHistoryFragment();
		((MainActivity)activity).setRightDrawerFragment(historyFragment);

		view.findViewById(R.id.history_list_btn_layout).setOnClickListener(this);

		// Stored inputs are indexed as mode name, unit name, amount, distance, economy and price.
		// valueOf throws IllegalArgumentException if a stored name matches no constant.
		String[] inputs = AppPrefs.getFuelInputs(context);
		AppLog.debug("FuelFragment", "prevInputs: " + Arrays.toString(inputs));

		// Calculator type spinner
		calcType = FuelMode.valueOf(inputs[0]);
		calcTypeSpinner = (Spinner)view.findViewById(R.id.calc_type_spinner);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this.activity, R.layout.simple_spinner_item, getResources().getStringArray(R.array.fuel_calc_type_array));
		spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		calcTypeSpinner.setAdapter(spinnerAdapter);
		// The spinner string arrays must list entries in FuelMode and FuelUnit declaration order.
		// Spinner positions and enum ordinals are used interchangeably here and in onItemSelected.
		calcTypeSpinner.setSelection(calcType.ordinal());
		calcTypeSpinner.setOnItemSelectedListener(this);

		// Unit
		unit = FuelUnit.valueOf(inputs[1]);
		unitSpinner = (Spinner)view.findViewById(R.id.fuel_unit_spinner);
		ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(this.activity, R.layout.simple_spinner_item, getResources().getStringArray(R.array.fuel_unit_array));
		unitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(unitAdapter);
		unitSpinner.setSelection(unit.ordinal());
		unitSpinner.setOnItemSelectedListener(this);

		// Price
		priceLayout = (ViewGroup)view.findViewById(R.id.fuel_price_layout);

		// Inputs
		amountTitleView = (TextView)view.findViewById(R.id.fuel_amount_title_textview);
		usedDistanceTitleView = tripAmountTitleView = amountTitleView;

		distanceTitleView = (TextView)view.findViewById(R.id.fuel_distance_title_textview);
		usedEconomyTitleView = tripEconomyTitleView = distanceTitleView;

		priceTitleView = (TextView)view.findViewById(R.id.fuel_price_title_textview);

		amountEdit = (MultiEditText)view.findViewById(R.id.fuel_amount_edittext);
		usedDistanceEdit = tripAmountEdit = amountEdit;
		amountEdit.setFocusOnly();
		amountEdit.setDigitLimit(10, 2);
		amountEdit.setOnTouchListener(this);
		// One watcher serves this field in every mode; it looks up calcType on each change.
		amountEdit.addTextChangedListener(new AmountTextWatcher(this));

		distanceEdit = (MultiEditText)view.findViewById(R.id.fuel_distance_edittext);
		usedEconomyEdit = tripEconomyEdit = distanceEdit;
		distanceEdit.setFocusOnly();
		distanceEdit.setDigitLimit(10, 2);
		distanceEdit.setOnTouchListener(this);
		distanceEdit.addTextChangedListener(new DistanceTextWatcher(this));

		priceEdit = (MultiEditText)view.findViewById(R.id.fuel_price_edittext);
		priceEdit.setFocusOnly();
		priceEdit.setFormatType(FormatType.CURRENCY);
		priceEdit.setDigitLimit(12, 2);
		String zero = NumberUtils.formatCurrencyWithDigits(0, 0);
		priceEdit.setHint(zero);
		priceEdit.setOnTouchListener(this);
		priceEdit.addTextChangedListener(new PriceTextWatcher(this));

		// Results
		resultLayout = (ViewGroup)view.findViewById(R.id.result_layout);

		result1Layout = (ViewGroup)view.findViewById(R.id.result1_layout);
		result1TitleView = (TextView)view.findViewById(R.id.result1_title_textview);
		result1ValueView = (NumberFormatTextView)view.findViewById(R.id.result1_value_textview);
		result1UnitView = (TextView)view.findViewById(R.id.result1_unit_textview);

		result2Layout = (ViewGroup)view.findViewById(R.id.result2_layout);
		result2TitleView = (TextView)view.findViewById(R.id.result2_title_textview);
		result2ValueView = (NumberFormatTextView)view.findViewById(R.id.result2_value_textview);
		result2PreUnitView = (TextView)view.findViewById(R.id.result2_pre_unit_textview);
		result2PostUnitView = (TextView)view.findViewById(R.id.result2_post_unit_textview);

		updateInputs(); // result views must be initialized before this

		// Keypad
		keypadView = (KeypadCurrencyView)view.findViewById(R.id.keypad_view);
		keypadView.setOnKeypadListener(new FuelKeypadListener(this));
		keypadBackView = view.findViewById(R.id.keypad_back_imageview);
		keypadBackView.setOnClickListener(this);

		view.findViewById(R.id.menu_button_layout).setOnClickListener(this);
		view.findViewById(R.id.title_textview).setOnClickListener(this);

		// A keypad left hidden means results were showing. They are recomputed without animation
		// and without a history entry. If an input is zero, calcFuel instead reopens the keypad
		// and shows a toast.
		boolean isKeypadHiddenByLast = false;
		if (context != null)
		{
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			isKeypadHiddenByLast = preferences.getBoolean("last_fuel_keypad_state", false);
		}
		if (isKeypadHiddenByLast)
		{
			calcFuel(false, false);
		}

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Because the fields are shared, amountEdit is the first input in every mode and distanceEdit
	 * the second. Price is checked only in FUEL_USED, the one mode that shows it. With everything
	 * filled, focus returns to the first field.
	 */
	@Override
	public void onResume()
	{
		// amountEdit과 distanceEdit가 모두 채워지있지 않고 priceEdit이 채워져 있지 않을 때 focusing
		// 1. amountEdit가 채워져 있지 않을 때
		// 2. distanceEdit가 채워져 있지 않을 때
		// 3. priceEdit가 채워져 있지 않을 때

		if (amountEdit.getValue().length() == 0)
		{
			amountEdit.requestFocus();
		}
		else if (distanceEdit.getValue().length() == 0)
		{
			distanceEdit.requestFocus();
		}
		else if (calcType == FuelMode.FUEL_USED && priceEdit.getValue().length() == 0)
		{
			priceEdit.requestFocus();
		}
		else
		{
			amountEdit.requestFocus();
		}

		scheduleUpdate();

		super.onResume();
	}

	/**
	 * Both spinners report here, and the parent's id tells which one changed.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		AppLog.debug("FuelFragment", "onItemSelected, parent: " + parent + ", view: " + view + ", position: " + position + ", id: " + id);
		if (parent == null)
			return;

		switch (parent.getId())
		{
			case R.id.calc_type_spinner:
				// Only the mode is saved. updateInputs then refills the shared fields from the
				// slots the new mode uses, so values typed in another mode reappear when it is
				// chosen again.
				calcType = FuelMode.values()[position];
				AppPrefs.setFuelInputs(context, calcType, null, null, null, null, null);
				updateInputs();
				// keypadView is assigned after the spinner listeners are registered, hence the
				// null check. A hidden keypad means results are on screen, so they are recomputed
				// for the new mode.
				if (keypadView != null && !keypadView.isShown())
				{
					calcFuel(false, false);
					return;
				}
				break;

			case R.id.fuel_unit_spinner:

				unit = FuelUnit.values()[position];

				// Stored inputs are still in the previously selected unit
				String[] currentInputs = AppPrefs.getFuelInputs(context);
				// prevUnit comes from storage, so reselecting the stored unit changes no value
				// except for the 4-place rounding before saving.
				FuelUnit prevUnit = FuelUnit.valueOf(currentInputs[1]);
				double amount = NumberUtils.parseDoubleOrZero(currentInputs[2]);
				double distance = NumberUtils.parseDoubleOrZero(currentInputs[3]);
				double economy = NumberUtils.parseDoubleOrZero(currentInputs[4]);
				double price = NumberUtils.parseDoubleOrZero(currentInputs[5]);

				// Convert amount, distance and price per volume when switching between metric and imperial units
				if ((unit == FuelUnit.FUEL_KMPL || unit == FuelUnit.FUEL_LP100KM)
						&& (prevUnit == FuelUnit.FUEL_MIPG || prevUnit == FuelUnit.FUEL_GP100MI))
				{
					// Converts US gallons to litres, miles to kilometres and price per gallon to
					// price per litre. For example, 10 gal becomes about 37.8541 ℓ, 100 mi about
					// 160.9344 km, and 4.00 per gal about 1.0567 per ℓ. Switching between two
					// metric or two imperial units skips both blocks.
					amount = (amount / 0.264172052358148);
					distance = (distance / 0.621371192237334);
					price = (price * 0.264172052358148);
				}
				else if ((unit == FuelUnit.FUEL_MIPG || unit == FuelUnit.FUEL_GP100MI)
						&& (prevUnit == FuelUnit.FUEL_KMPL || prevUnit == FuelUnit.FUEL_LP100KM))
				{
					// The reverse direction: 40 ℓ becomes about 10.5669 gal, and 1.50 per ℓ about
					// 5.6781 per gal.
					amount = (amount * 0.264172052358148);
					distance = (distance * 0.621371192237334);
					price = (price / 0.264172052358148);
				}

				// Convert economy to the new unit
				if (unit != prevUnit)
				{
					// Zero is kept as is, since the reciprocal formulas below would divide by it.
					if (economy != 0)
					{
						if (prevUnit == FuelUnit.FUEL_KMPL)
						{
							// Reciprocal pairs invert around 100, e.g. 12.5 km/l gives 100 / 12.5
							// = 8 l/100km. 2.35214596754951 is miles per US gallon for one km/l,
							// so 12.5 km/l is about 29.40 mi/gal.
							if (unit == FuelUnit.FUEL_LP100KM)
							{
								// km/l -> l/100km
								economy = (1 / economy * 100);
							}
							else if (unit == FuelUnit.FUEL_MIPG)
							{
								// km/l -> mi/g
								economy = (economy * 2.35214596754951);
							}
							else if (unit == FuelUnit.FUEL_GP100MI)
							{
								// km/l -> g/100mi
								economy = (100 / (economy * 2.35214596754951));
							}
						}
						else if (prevUnit == FuelUnit.FUEL_LP100KM)
						{
							// l/100km to mi/g first divides by the factor, 8 / 2.352 ≈ 3.401
							// g/100mi, then inverts: 100 / 3.401 ≈ 29.40 mi/gal.
							if (unit == FuelUnit.FUEL_KMPL)
							{
								// l/100km -> km/l
								economy = (1 / economy * 100);
							}
							else if (unit == FuelUnit.FUEL_MIPG)
							{
								// l/100km -> mi/g
								economy = (100 / (economy / 2.35214596754951));
							}
							else if (unit == FuelUnit.FUEL_GP100MI)
							{
								// l/100km -> g/100mi
								economy = (economy / 2.35214596754951);
							}
						}
						else if (prevUnit == FuelUnit.FUEL_MIPG)
						{
							if (unit == FuelUnit.FUEL_KMPL)
							{
								// mi/g -> km/l
								economy = (economy / 2.35214596754951);
							}
							else if (unit == FuelUnit.FUEL_LP100KM)
							{
								// mi/g -> l/100km
								economy = (100 / (economy / 2.35214596754951));
							}
							else if (unit == FuelUnit.FUEL_GP100MI)
							{
								// mi/g -> g/100mi
								economy = (1 / economy * 100);
							}
						}
						else if (prevUnit == FuelUnit.FUEL_GP100MI)
						{
							// g/100mi to km/l: 3.401 g/100mi gives 100 / (3.401 × 2.352) ≈ 12.5
							// km/l.
							if (unit == FuelUnit.FUEL_KMPL)
							{
								// g/100mi -> km/l
								economy = (100 / (economy * 2.35214596754951));
							}
							else if (unit == FuelUnit.FUEL_LP100KM)
							{
								// g/100mi -> l/100km
								economy = (economy * 2.35214596754951);
							}
							else if (unit == FuelUnit.FUEL_MIPG)
							{
								// g/100mi -> mi/g
								economy = (1 / economy * 100);
							}
						}
					}
				}

				// All four values are rounded to 4 decimal places and saved with the new unit,
				// leaving the mode alone. updateInputs then reads them back, so the fields show
				// the converted numbers at once.
				AppPrefs.setFuelInputs(context, null, unit, NumberUtils.formatDoubleEnglishAuto(NumberUtils.roundToScale(amount, 4)),
						NumberUtils.formatDoubleEnglishAuto(NumberUtils.roundToScale(distance, 4)), NumberUtils.formatDoubleEnglishAuto(NumberUtils.roundToScale(economy, 4)),
						NumberUtils.formatDoubleEnglishAuto(NumberUtils.roundToScale(price, 4)));
				updateInputs();
				// As with a mode change, results on screen are recomputed in the new unit.
				if (keypadView != null && !keypadView.isShown())
				{
					calcFuel(false, false);
					return;
				}
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}

	@Override
	public void onClick(View view)
	{
		// The menu button and the title both open the left drawer. The image behind a hidden
		// keypad brings the keypad back.
		switch (view.getId())
		{
			case R.id.menu_button_layout:
			case R.id.title_textview:
				((MainActivity)getHostActivity()).openLeftDrawer();
				break;

			case R.id.history_list_btn_layout:
				((MainActivity)getHostActivity()).openRightDrawerMenu();
				break;

			case R.id.keypad_back_imageview:
				showKeypad();
				break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// Only a finger lifting from one of the three input fields matters: it refreshes the clear
		// button and reopens a hidden keypad. Returning false leaves the touch unconsumed, so the
		// field still handles it.
		switch (motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				switch (view.getId())
				{
					case R.id.fuel_amount_edittext:
					case R.id.fuel_distance_edittext:
					case R.id.fuel_price_edittext:
						scheduleUpdate();
						if (keypadView != null && !keypadView.isShown())
						{
							showKeypad();
						}
						break;
				}
				break;
		}

		return false;
	}

	@Override
	public void onInputChanged(int which, String input)
	{
	}

	/**
	 * showAnimation chooses a sliding or instant keypad hide, and saveToHistory whether the inputs
	 * are recorded. A missing input ends early with focus on that field, the keypad reopened and a
	 * toast, and the previous results are left as they were.
	 */
	private void calcFuel(boolean showAnimation, boolean saveToHistory)
	{
		AppLog.debug("FuelFragment", "calcFuel: " + showAnimation + ", " + saveToHistory);
		// These checks cover both shared fields and the price field. When the focused one's
		// applyPendingOperation returns true, the method returns without showing or saving
		// anything.
		if (usedDistanceEdit.isFocused() && usedDistanceEdit.applyPendingOperation())
			return;
		if (usedEconomyEdit.isFocused() && usedEconomyEdit.applyPendingOperation())
			return;
		if (priceEdit.isFocused() && priceEdit.applyPendingOperation())
			return;

		double amount = 0;
		double distance = 0;
		double economy = 0;
		double price = 0;
		double totalPrice = 0;

		// Passed below as the digit count for the total cost, where the other results pass 2.
		final int currencyPosition = NumberUtils.getCurrencyPosition();

		if (calcType == FuelMode.FUEL_ECONOMY)
		{
			// 연비 계산
			amount = amountEdit.getNumber();
			// The zero checks run before any division, so neither amount nor distance can be a
			// zero divisor.
			if (amount == 0)
			{
				amountEdit.requestFocus();
				showKeypadIfHidden();
				Toast.makeText(context, R.string.alert_fuel_amount, Toast.LENGTH_SHORT).show();
				return;
			}
			distance = distanceEdit.getNumber();

			if (distance == 0)
			{
				distanceEdit.requestFocus();
				showKeypadIfHidden();
				Toast.makeText(context, R.string.alert_fuel_distance, Toast.LENGTH_SHORT).show();
				return;
			}
			// Distance-per-volume units divide distance by amount, e.g. 400 km / 32 ℓ = 12.5 km/ℓ.
			// Per-100 units give 100 × 32 / 400 = 8 ℓ/100km.
			if (unit == FuelUnit.FUEL_KMPL || unit == FuelUnit.FUEL_MIPG)
			{
				economy = distance / amount;
			}
			else
			{
				economy = 100 * amount / distance;
			}

			result2Layout.setVisibility(View.GONE);
			result1TitleView.setText(R.string.fuel_economy);
			result1ValueView.setDoubleWithFormatStripZeros(economy, 2);
		}
		else if (calcType == FuelMode.FUEL_USED)
		{
			// 연료비 계산
			distance = usedDistanceEdit.getNumber();
			if (distance == 0)
			{
				usedDistanceEdit.requestFocus();
				showKeypadIfHidden();
				Toast.makeText(context, R.string.alert_fuel_distance, Toast.LENGTH_SHORT).show();
				return;
			}
			economy = usedEconomyEdit.getNumber();
			if (economy == 0)
			{
				usedEconomyEdit.requestFocus();
				showKeypadIfHidden();
				Toast.makeText(context, R.string.alert_fuel_economy, Toast.LENGTH_SHORT).show();
				return;
			}
			price = priceEdit.getNumber();

			// 사용 연료, 연료비
			if (unit == FuelUnit.FUEL_KMPL || unit == FuelUnit.FUEL_MIPG)
			{
				// 300 km at 12.5 km/ℓ needs 300 / 12.5 = 24 ℓ; at 8 ℓ/100km, 300 / 100 × 8 = 24 ℓ.
				amount = (distance / economy);
			}
			else
			{
				amount = (distance / 100 * economy);
			}
			result1TitleView.setText(R.string.fuel_expected);
			result1ValueView.setDoubleWithFormatStripZeros(amount, 2);
			// Price is optional, and zero hides the cost row instead of showing a zero cost.
			// Otherwise 24 ℓ at 1.50 costs 36.
			if (price != 0)
			{
				totalPrice = price * amount;
				result2Layout.setVisibility(View.VISIBLE);
				result2TitleView.setText(R.string.fuel_cost);
				result2ValueView.setDoubleWithFormatStripZeros(totalPrice, currencyPosition);
			}
			else
			{
				result2Layout.setVisibility(View.GONE);
			}
		}
		else
		{
			// 거리 계산
			amount = tripAmountEdit.getNumber();
			if (amount == 0)
			{
				tripAmountEdit.requestFocus();
				showKeypadIfHidden();
				Toast.makeText(context, R.string.alert_fuel_amount, Toast.LENGTH_SHORT).show();
				return;
			}
			economy = tripEconomyEdit.getNumber();
			if (economy == 0)
			{
				tripEconomyEdit.requestFocus();
				showKeypadIfHidden();
				Toast.makeText(context, R.string.alert_fuel_economy, Toast.LENGTH_SHORT).show();
				return;
			}
			if (unit == FuelUnit.FUEL_KMPL || unit == FuelUnit.FUEL_MIPG)
			{
				// 40 ℓ at 12.5 km/ℓ covers 500 km; at 8 ℓ/100km, 100 × 40 / 8 = 500 km.
				distance = amount * economy;
			}
			else
			{
				distance = 100 * amount / economy;
			}
			result2Layout.setVisibility(View.GONE);
			result1TitleView.setText(R.string.fuel_distance);
			result1ValueView.setDoubleWithFormatStripZeros(distance, 2);
		}

		// Reached only when every required input was nonzero.
		hideKeypad(showAnimation);

		if (saveToHistory)
		{
			// A row holds the inputs together with the computed value of the mode. Price is 0
			// outside FUEL_USED.
			addToHistory(calcType, unit, amount, distance, economy, price);
		}
	}

	/**
	 * The animated path only starts the slide-out and sets no visibility itself. The instant path
	 * switches keypad, back image and results at once. Either way the hidden state is stored.
	 */
	private void hideKeypad(boolean anim)
	{
		if (anim)
		{
			Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_out);
			slideOut.setAnimationListener(new FadeInAnimationListener(this));
			keypadView.startAnimation(slideOut);
		}
		else
		{
			keypadView.setVisibility(View.GONE);
			keypadBackView.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.VISIBLE);
		}
		AppPrefs.setLastFuelKeypadState(context, true);
	}

	/**
	 * Used by each failed check in calcFuel, so the field needing input is editable again.
	 */
	private void showKeypadIfHidden()
	{
		if (keypadView.isShown())
			return;

		showKeypad();
	}

	/**
	 * Makes the keypad visible before its slide-in starts, fades the results out over 300 ms and
	 * stores the shown state. The back image becomes INVISIBLE rather than GONE, so it keeps its
	 * space.
	 */
	private void showKeypad()
	{
		keypadBackView.setVisibility(View.INVISIBLE);
		keypadView.setVisibility(View.VISIBLE);

		Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_in);
		slideIn.setAnimationListener(new HideAfterAnimationListener(this));
		keypadView.startAnimation(slideIn);

		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(300);
		fadeOut.setAnimationListener(new HideLaterAnimationListener(this));
		resultLayout.startAnimation(fadeOut);
		AppPrefs.setLastFuelKeypadState(context, false);
	}

	/**
	 * Public and may be called before the view exists, so a missing keypad is skipped.
	 */
	public void resetKeypad()
	{
		if (keypadView == null)
			return;
		keypadView.applyTint();
	}

	/**
	 * Each mode labels the two shared fields, sets their unit suffix and hint, and fills them from
	 * its own slots. Economy uses amount and distance, fuel used uses distance, economy and price,
	 * and distance mode uses amount and economy.
	 */
	private void updateInputs()
	{
		String distanceUnit = FuelFragment.getDistanceUnit(unit);
		String volumeUnit = FuelFragment.getVolumeUnit(unit);
		String economyUnit = FuelFragment.getEconomyUnit(unit);

		String[] inputs = AppPrefs.getFuelInputs(context);

		if (calcType == FuelMode.FUEL_ECONOMY)
		{
			amountTitleView.setText(R.string.fuel_amount);
			amountEdit.setFormatType(FormatType.NUMBER, null, volumeUnit);
			amountEdit.setHint("0 " + volumeUnit);
			amountEdit.setTextWithFormatStripZeros(inputs[2]);

			distanceTitleView.setText(R.string.fuel_distance);
			distanceEdit.setFormatType(FormatType.NUMBER, null, distanceUnit);
			distanceEdit.setHint("0 " + distanceUnit);
			distanceEdit.setTextWithFormatStripZeros(inputs[3]);

			priceLayout.setVisibility(View.GONE);

			result1UnitView.setText(economyUnit);
		}
		else if (calcType == FuelMode.FUEL_USED)
		{
			usedDistanceTitleView.setText(R.string.fuel_distance);
			usedDistanceEdit.setFormatType(FormatType.NUMBER, null, distanceUnit);
			usedDistanceEdit.setHint("0 " + distanceUnit);
			usedDistanceEdit.setTextWithFormatStripZeros(inputs[3]);

			usedEconomyTitleView.setText(R.string.fuel_economy);
			usedEconomyEdit.setFormatType(FormatType.NUMBER, null, economyUnit);
			usedEconomyEdit.setHint("0 " + economyUnit);
			usedEconomyEdit.setTextWithFormatStripZeros(inputs[4]);

			// Price is per litre for the two metric units and per gallon otherwise, matching the
			// volume unit shown for the amount.
			priceTitleView.setText(unit == FuelUnit.FUEL_KMPL || unit == FuelUnit.FUEL_LP100KM ? R.string.fuel_price_per_liter : R.string.fuel_price_per_gallon);
			String zero = NumberUtils.formatCurrency(0, 0);
			priceEdit.setHint(zero);
			priceEdit.setTextWithFormatStripZeros(inputs[5]);

			priceLayout.setVisibility(View.VISIBLE);

			// The two strings are shown before and after the cost value.
			String[] resultUnits = AppPrefs.getMyCurrencyFixes(context);
			result1UnitView.setText(volumeUnit);

			result2PreUnitView.setText(resultUnits[0]);
			result2PostUnitView.setText(resultUnits[1]);
		}
		else
		{
			tripAmountTitleView.setText(R.string.fuel_amount);
			tripAmountEdit.setFormatType(FormatType.NUMBER, null, volumeUnit);
			tripAmountEdit.setHint("0 " + volumeUnit);
			tripAmountEdit.setTextWithFormatStripZeros(inputs[2]);

			tripEconomyTitleView.setText(R.string.fuel_economy);
			tripEconomyEdit.setFormatType(FormatType.NUMBER, null, economyUnit);
			tripEconomyEdit.setHint("0 " + economyUnit);
			tripEconomyEdit.setTextWithFormatStripZeros(inputs[4]);

			priceLayout.setVisibility(View.GONE);

			// result
			result1UnitView.setText(distanceUnit);
		}

		scheduleUpdate();
	}

	final void scheduleUpdate()
	{
		handler.post(new FuelClearButtonUpdater(this));
	}

	/**
	 * Values go through the same formatter used for the stored inputs. exists is checked before
	 * inserting, so repeating an identical calculation adds no second row.
	 */
	private void addToHistory(FuelMode calcType, FuelUnit unit, double amount, double distance,
							  double tripEconomy, double price)
	{
		FuelHistoryTable historyTable = FuelHistoryTable.getInstance(context);
		FuelHistoryTable.FuelHistoryRow row = new FuelHistoryTable.FuelHistoryRow();
		row.id = -1;
		row.calcType = calcType;
		row.fuelUnit = unit;
		row.amount = NumberUtils.formatDoubleEnglishAuto(amount);
		row.distance = NumberUtils.formatDoubleEnglishAuto(distance);
		row.economy = NumberUtils.formatDoubleEnglishAuto(tripEconomy);
		row.price = NumberUtils.formatDoubleEnglishAuto(price);

		if (FuelHistoryTable.exists(context, row) != true)
		{
			historyTable.insert(context, row);
			AppLog.debug("FuelFragment", "addToHistory, insert success");
		}
		else
		{
			AppLog.debug("FuelFragment", "addToHistory, already exists");
		}

		// The drawer is refreshed whether or not a row was inserted.
		if (historyFragment != null)
		{
			historyFragment.refreshVisibility();
		}
	}

	/**
	 * An id with no row does nothing. Otherwise the row's mode, unit and values replace all stored
	 * inputs before the spinners move. Any unit callback that the selection triggers then finds
	 * the same unit in storage and converts nothing.
	 */
	public void loadHistory(int historyId)
	{
		FuelHistoryTable.FuelHistoryRow row = FuelHistoryTable.getInstance(context).getRow(historyId);
		if (row == null)
			return;
		// Restores the keypad so the loaded inputs are shown for editing instead of stale results.
		showKeypad();
		calcType = row.calcType;
		unit = row.fuelUnit;
		AppPrefs.setFuelInputs(context, calcType, unit, row.amount, row.distance, row.economy, row.price);

		calcTypeSpinner.setSelection(row.calcType.ordinal());
		unitSpinner.setSelection(row.fuelUnit.ordinal());

		updateInputs();

		if (calcType == FuelMode.FUEL_ECONOMY)
		{
			amountEdit.setTextWithFormatStripZeros(row.amount);
			distanceEdit.setTextWithFormatStripZeros(row.distance);
		}
		else if (calcType == FuelMode.FUEL_USED)
		{
			usedDistanceEdit.setTextWithFormatStripZeros(row.distance);
			usedEconomyEdit.setTextWithFormatStripZeros(row.economy);
			priceEdit.setTextWithFormatStripZeros(row.price);
		}
		else
		{
			tripAmountEdit.setTextWithFormatStripZeros(row.amount);
			tripEconomyEdit.setTextWithFormatStripZeros(row.economy);
		}

		// amountEdit is the first field in every mode.
		amountEdit.requestFocus();
	}

	/**
	 * Only KMPL and LP100KM count as metric; every other value, null included, gets the imperial
	 * name.
	 */
	public static String getVolumeUnit(FuelUnit unit)
	{
		return (unit == FuelUnit.FUEL_KMPL || unit == FuelUnit.FUEL_LP100KM ? "ℓ" : "gal");
	}

	public static String getDistanceUnit(FuelUnit unit)
	{
		return (unit == FuelUnit.FUEL_KMPL || unit == FuelUnit.FUEL_LP100KM ? "㎞" : "mi");
	}

	/**
	 * A unit matching none of the four yields an empty string.
	 */
	public static String getEconomyUnit(FuelUnit unit)
	{
		String economyUnit = (unit == FuelUnit.FUEL_KMPL ? "㎞/ℓ" : "");
		economyUnit = (unit == FuelUnit.FUEL_LP100KM ? "ℓ/100㎞" : economyUnit);
		economyUnit = (unit == FuelUnit.FUEL_MIPG ? "mi/gal" : economyUnit);
		economyUnit = (unit == FuelUnit.FUEL_GP100MI ? "g/100mi" : economyUnit);
		return economyUnit;
	}

	void calculate()
	{
		// The full path: animated keypad hide plus a history entry.
		calcFuel(true, true);
	}

	/**
	 * Blanks all four stored value slots but keeps the stored mode and unit.
	 */
	void clearAll()
	{
		amountEdit.clear();
		distanceEdit.clear();
		priceEdit.clear();
		AppPrefs.setFuelInputs(context, null, null, "", "", "", "");
	}
}
