/*
 * A unit-conversion page built as a LinearLayout with an input field, a spinner choosing the
 * source unit, and a list showing the entered amount in every unit of one category. setUnitEntry
 * restores the category's stored amount and unit from AppPrefs, rebuilds the spinner and ends in
 * refresh; keypad input arrives through setValueKey, which also ends in refresh. refresh stores
 * the current amount, reads it as a double, dispatches on mUnitType to one converter, and saves
 * the spinner's unit name back to AppPrefs. Each converter turns the input into one base unit of
 * its category, then appends one UnitValue per unit, in unit-list order, to mValues for the list
 * adapter to draw.
 */
package com.bellatia.calc.fuel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.units.AngleUnit;
import com.bellatia.calc.fuel.units.AngleUnitList;
import com.bellatia.calc.fuel.units.AreaUnit;
import com.bellatia.calc.fuel.units.AreaUnitList;
import com.bellatia.calc.fuel.units.DataUnit;
import com.bellatia.calc.fuel.units.DataUnitList;
import com.bellatia.calc.fuel.units.EnergyUnit;
import com.bellatia.calc.fuel.units.EnergyUnitList;
import com.bellatia.calc.fuel.units.ForceUnit;
import com.bellatia.calc.fuel.units.ForceUnitList;
import com.bellatia.calc.fuel.units.FuelUnit;
import com.bellatia.calc.fuel.units.FuelUnitList;
import com.bellatia.calc.fuel.units.LengthUnit;
import com.bellatia.calc.fuel.units.LengthUnitList;
import com.bellatia.calc.fuel.units.PowerUnit;
import com.bellatia.calc.fuel.units.PowerUnitList;
import com.bellatia.calc.fuel.units.PressureUnit;
import com.bellatia.calc.fuel.units.PressureUnitList;
import com.bellatia.calc.fuel.units.SpeedUnit;
import com.bellatia.calc.fuel.units.SpeedUnitList;
import com.bellatia.calc.fuel.units.TemperatureUnit;
import com.bellatia.calc.fuel.units.TemperatureUnitList;
import com.bellatia.calc.fuel.units.TimeUnit;
import com.bellatia.calc.fuel.units.TimeUnitList;
import com.bellatia.calc.fuel.units.VolumeUnit;
import com.bellatia.calc.fuel.units.VolumeUnitList;
import com.bellatia.calc.fuel.units.WeightUnit;
import com.bellatia.calc.fuel.units.WeightUnitList;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.adapter.UnitItemListAdapter;
import com.bellatia.calc.fuel.ui.adapter.UnitValue;
import com.bellatia.calc.fuel.ui.control.MultiEditText;

import java.util.ArrayList;

/**
 * Both AppPrefs arrays used here are indexed by UnitType.ordinal(), so each category keeps its own
 * stored amount and its own chosen unit name. The three constructors differ only in what they pass
 * to LinearLayout and all finish in init, so the child views exist however the view is created, in
 * code or from XML.
 */
public class UnitPageView extends LinearLayout {

    /**
     * Category shown by this page; it stays null until setUnitEntry runs, and refresh, saveValue
     * and setValueKey all call ordinal() on it, so setUnitEntry must come before any of them.
     */
    protected UnitType mUnitType;
    protected MultiEditText mValueEdit;
    protected Spinner mUnitSpinner;
    protected ListView mListView;
    protected UnitItemListAdapter mAdapter;
    /**
     * One row per unit: the index is the position in the category's unit list and the number is
     * the converted amount. setUnitEntry passes this same instance to the adapter, and refresh
     * clears and refills this instance in place rather than creating a new list.
     */
    protected ArrayList<UnitValue> mValues;
    protected View mFooterView;

    /**
     * Optional; setValueKey calls it only when it is non-null.
     */
    private ValueChangeListener mValueChangeListener;
    /**
     * Package-private and may stay null if setOnListScrollListener is never called.
     */
    ListScrollListener mListScrollListener;

    public UnitPageView(Context context) {
        super(context);
        init();
    }

    public UnitPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnitPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the page layout into this view itself, so the findViewById calls below find its
     * children; each result is cast without a check, so the layout must supply those ids with
     * those view types.
     */
    private void init() {
        Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_unit_page, this);

        mValueEdit = (MultiEditText) findViewById(R.id.value_edittext);
        // The field is configured before any value is written; setUnitEntry later puts the stored
        // amount into it with setTextWithFormat.
        mValueEdit.setFocusOnly();
        mValueEdit.setDigitLimit(20, 10);

        mUnitSpinner = (Spinner) findViewById(R.id.unit_spinner);

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new UnitItemListAdapter(getContext());
        // The item callback and the scroll callback below are both built with this page, giving
        // them access to its fields and methods.
        mAdapter.setOnUnitSelectListener(new ItemChangeListener(this));
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new ScrollListener(this));

        // Starts empty; setUnitEntry gives it one placeholder row per unit label before the first
        // conversion.
        mValues = new ArrayList<>();

        // A blank footer row whose height is the keypad_show_button_padding dimension in pixels,
        // so the list ends with that much empty space after its last unit row.
        mFooterView = new View(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.keypad_show_button_padding));
        mFooterView.setLayoutParams(params);
        mListView.addFooterView(mFooterView);
    }

    public void setOnListScrollListener(ListScrollListener l) {
        mListScrollListener = l;
    }

    /**
     * Wraps the caller's listener in an EditTouchListener bound to this page and sets it on the
     * value field; a View keeps only one touch listener, so a later call replaces the earlier
     * wrapper.
     */
    public void setOnValueTouchListener(ValueTouchListener l) {
        mValueEdit.setOnTouchListener(new EditTouchListener(this, l));
    }

    public void setOnValueChangeListener(ValueChangeListener l) {
        mValueChangeListener = l;
    }

    /**
     * Returns the field's raw text value, or null when the field is missing; refresh treats a null
     * or empty value as the number 1.
     */
    public final String getValue() {
        if (mValueEdit == null) {
            return null;
        }
        return mValueEdit.getValue();
    }

    /**
     * Loads one category: the stored amount goes into the field, and the stored unit name is
     * matched against the category's unit list to choose the spinner position. The name is turned
     * into an enum with valueOf, which throws IllegalArgumentException for a name the enum does
     * not have; a valid name that is absent from the unit list leaves the position at 0.
     */
    public void setUnitEntry(UnitType unitType) {
        mUnitType = unitType;

        Context context = getContext();
        String value = AppPrefs.getUnitValues(context)[unitType.ordinal()];
        String unitEntry = AppPrefs.getUnitEntries(context)[unitType.ordinal()];
        // Defaults that hold if no case below matches: the length labels and the first spinner
        // position.
        int spinnerEntryResId = R.array.unit_length_array;
        int spinnerSelection = 0;
        // The amount is written before the spinner is rebuilt, so the refresh at the end converts
        // the restored amount rather than whatever the field held before.
        mValueEdit.setTextWithFormat(value);
        switch (unitType) {
            case LENGTH:
                spinnerEntryResId = R.array.unit_length_array;
                LengthUnit lengthUnit = LengthUnit.valueOf(unitEntry);
                // Linear search by enum identity; if the stored unit sits third in the list, the
                // loop stops with spinnerSelection at 2.
                for (int i = 0; i < LengthUnitList.getUnits().length; i++) {
                    if (lengthUnit == LengthUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            // AREA through FUEL repeat the same lookup, each with its own labels array, enum type
            // and unit list.
            case AREA:
                spinnerEntryResId = R.array.unit_area_array;
                AreaUnit areaUnit = AreaUnit.valueOf(unitEntry);
                for (int i = 0; i < AreaUnitList.getUnits().length; i++) {
                    if (areaUnit == AreaUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            case WEIGHT:
                spinnerEntryResId = R.array.unit_weight_array;
                WeightUnit weightUnit = WeightUnit.valueOf(unitEntry);
                for (int i = 0; i < WeightUnitList.getUnits().length; i++) {
                    if (weightUnit == WeightUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            case VOLUME:
                spinnerEntryResId = R.array.unit_volume_array;
                VolumeUnit volumeUnit = VolumeUnit.valueOf(unitEntry);
                for (int i = 0; i < VolumeUnitList.getUnits().length; i++) {
                    if (volumeUnit == VolumeUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            case TEMP:
                spinnerEntryResId = R.array.unit_temp_array;
                TemperatureUnit temperatureUnit = TemperatureUnit.valueOf(unitEntry);
                for (int i = 0; i < TemperatureUnitList.getUnits().length; i++) {
                    if (temperatureUnit == TemperatureUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            case TIME:
                spinnerEntryResId = R.array.unit_time_array;
                TimeUnit timeUnit = TimeUnit.valueOf(unitEntry);
                for (int i = 0; i < TimeUnitList.getUnits().length; i++) {
                    if (timeUnit == TimeUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            case SPEED:
                spinnerEntryResId = R.array.unit_speed_array;
                SpeedUnit speedUnit = SpeedUnit.valueOf(unitEntry);
                for (int i = 0; i < SpeedUnitList.getUnits().length; i++) {
                    if (speedUnit == SpeedUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            case PRESSURE:
                spinnerEntryResId = R.array.unit_pressure_array;
                PressureUnit pressureUnit = PressureUnit.valueOf(unitEntry);
                for (int i = 0; i < PressureUnitList.getUnits().length; i++) {
                    if (pressureUnit == PressureUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            case FORCE:
                spinnerEntryResId = R.array.unit_force_array;
                ForceUnit forceUnit = ForceUnit.valueOf(unitEntry);
                for (int i = 0; i < ForceUnitList.getUnits().length; i++) {
                    if (forceUnit == ForceUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            case WORK:
                spinnerEntryResId = R.array.unit_work_array;
                EnergyUnit energyUnit = EnergyUnit.valueOf(unitEntry);
                for (int i = 0; i < EnergyUnitList.getUnits().length; i++) {
                    if (energyUnit == EnergyUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            case POWER:
                spinnerEntryResId = R.array.unit_power_array;
                PowerUnit powerUnit = PowerUnit.valueOf(unitEntry);
                for (int i = 0; i < PowerUnitList.getUnits().length; i++) {
                    if (powerUnit == PowerUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            case ANGLE:
                spinnerEntryResId = R.array.unit_angle_array;
                AngleUnit angleUnit = AngleUnit.valueOf(unitEntry);
                for (int i = 0; i < AngleUnitList.getUnits().length; i++) {
                    if (angleUnit == AngleUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            case DATA:
                spinnerEntryResId = R.array.unit_data_array;
                DataUnit dataUnit = DataUnit.valueOf(unitEntry);
                for (int i = 0; i < DataUnitList.getUnits().length; i++) {
                    if (dataUnit == DataUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
            case FUEL:
                spinnerEntryResId = R.array.unit_fuel_array;
                FuelUnit fuelUnit = FuelUnit.valueOf(unitEntry);
                for (int i = 0; i < FuelUnitList.getUnits().length; i++) {
                    if (fuelUnit == FuelUnitList.getUnits()[i]) {
                        spinnerSelection = i;
                        break;
                    }
                }
                break;
        }

        // Labels come from the adapter's helper for this category. The spinner position and every
        // row index are later used to index the matching unit list, so the label count must equal
        // that list's length and follow its order.
        String[] unitLabels = UnitItemListAdapter.getUnitLabels(context, unitType, spinnerEntryResId);
        ArrayAdapter<CharSequence> adapter =
                new ArrayAdapter<CharSequence>(context, R.layout.simple_spinner_item, unitLabels);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mUnitSpinner.setAdapter(adapter);
        // The position is set before the selection listener is attached, and the conversion for
        // this load is done by the refresh call at the end.
        mUnitSpinner.setSelection(spinnerSelection);
        mUnitSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        // Placeholder zero rows, one per label, give the adapter a list of the right length;
        // refresh replaces them with the real results.
        mValues.clear();
        int unitEntryCount = unitLabels.length;
        for (int i = 0; i < unitEntryCount; i++) {
            mValues.add(new UnitValue(i, 0));
        }
        mAdapter.setUnitList(mUnitType, mValues);

        // Computes all rows and writes the amount and the unit name back to AppPrefs.
        refresh();
    }

    /**
     * Feeds one keypad key into the field, reports the field's resulting value to the optional
     * listener, then recomputes every row; the listener is called before the list is refreshed.
     */
    public void setValueKey(KeypadKey key) {
        mValueEdit.setKey(key);
        if (mValueChangeListener != null) {
            mValueChangeListener.onValueChanged(mValueEdit.getValue());
        }
        refresh();
    }

    /**
     * applyPendingOperation is called on the field before its value is read; the result goes into
     * this category's slot of the stored values array, and the other categories' slots are written
     * back as they were read.
     */
    public final void saveValue() {
        mValueEdit.applyPendingOperation();
        Context context = getContext();
        String[] values = AppPrefs.getUnitValues(context);
        values[mUnitType.ordinal()] = mValueEdit.getValue();
        AppPrefs.setUnitValues(context, values);
    }

    /**
     * Recomputes every row from the field and spinner and persists both. The steps run in this
     * order: store the amount, read the input, empty mValues, convert, then save the unit name.
     * The converters only append, so the list must be emptied first or the rows would double.
     */
    public final void refresh() {
        Context context = getContext();
        // The current text is stored on every refresh, not only in saveValue, so the saved amount
        // follows each key press.
        String[] values = AppPrefs.getUnitValues(context);
        values[mUnitType.ordinal()] = mValueEdit.getValue();
        AppPrefs.setUnitValues(context, values);

        String[] entryValues = AppPrefs.getUnitEntries(context);

        // The spinner position doubles as the index into the category's unit list, so it must be a
        // valid position; setUnitEntry sets one before its first refresh.
        int selectPos = mUnitSpinner.getSelectedItemPosition();
        String inputString = mValueEdit.getValue();
        // An empty or null field converts as 1, so a blank input shows what one selected unit
        // equals in every other unit; otherwise getNumber supplies the numeric value.
        double inputValue = 1;
        if (inputString == null || inputString.length() == 0) {
            inputValue = 1;
        } else {
            inputValue = mValueEdit.getNumber();
        }

        // Guard for a null list; init always creates it, so normally only the clear runs.
        if (mValues == null) {
            mValues = new ArrayList<>();
        } else {
            mValues.clear();
        }

        // Each case fills mValues through its converter and records the selected unit's enum name,
        // the same name setUnitEntry later turns back into an enum with valueOf.
        switch (mUnitType) {
            case LENGTH:
                convertLength(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        LengthUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case AREA:
                convertArea(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        AreaUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case WEIGHT:
                convertWeight(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        WeightUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case VOLUME:
                convertVolume(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        VolumeUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case TEMP:
                convertTemp(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        TemperatureUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case TIME:
                convertTime(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        TimeUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case SPEED:
                convertSpeed(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        SpeedUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case PRESSURE:
                convertPressure(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        PressureUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case FORCE:
                convertForce(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        ForceUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case WORK:
                convertWork(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        EnergyUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case POWER:
                convertPower(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        PowerUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case ANGLE:
                convertAngle(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        AngleUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case DATA:
                convertData(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        DataUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
            case FUEL:
                convertFuel(selectPos, inputValue);
                entryValues[mUnitType.ordinal()] =
                        FuelUnitList.getUnits()[mUnitSpinner.getSelectedItemPosition()].name();
                break;
        }
        // The adapter learns which row matches the input unit before it redraws, and the unit
        // names are saved only after the conversion has finished.
        mAdapter.setSelectedIndex(selectPos);
        mAdapter.refreshList();

        AppPrefs.setUnitEntries(context, entryValues);
    }

    /**
     * Converts through metres: the first chain turns the input into m, and the second chain turns
     * m into each unit in list order. Worked example: 1 MILE gives m = 1609.344, then KM is
     * 1.609344 and FT is 1609.344 / 304.8 * 1000 = 5280. A unit matched by neither chain would
     * show the metre value unchanged, because both m and v start as the plain input.
     */
    private void convertLength(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcLength");

        double value = inputValue;
        double m = value;
        LengthUnit fromUnit = LengthUnitList.getUnits()[selectPos];
        LengthUnit[] units = LengthUnitList.getUnits();

        // inputString is 0
        if (value == 0) {
            // Zero stays zero in every unit of a proportional scale, so the rows are filled
            // directly and both chains are skipped.
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, value));
            }
            return;
        }

        // Prefixed metric units scale by powers of ten; IN, FT and YD multiply by their size in
        // millimetres (25.4, 304.8, 914.4) and then divide by 1000.
        if (fromUnit == LengthUnit.MM) {
            m = value / 1000;
        } else if (fromUnit == LengthUnit.CM) {
            m = value / 100;
        } else if (fromUnit == LengthUnit.DM) {
            m = value / 10;
        } else if (fromUnit == LengthUnit.M) {
            m = 1 * value;
        } else if (fromUnit == LengthUnit.KM) {
            m = 1000 * value;
        } else if (fromUnit == LengthUnit.IN) {
            m = value * 25.4 / 1000;
        } else if (fromUnit == LengthUnit.FT) {
            m = value * 304.8 / 1000;
        } else if (fromUnit == LengthUnit.YD) {
            m = value * 914.4000000000001 / 1000;
        } else if (fromUnit == LengthUnit.MILE) {
            m = value * 1609.344;
        } else if (fromUnit == LengthUnit.NMILE) {
            m = value * 1852;
        } else if (fromUnit == LengthUnit.JA) {
            // JA, GAN, JEONG and LI are entered by dividing by a factor, and the second chain
            // multiplies by the same factor; for example 33 JA becomes 10 m, and 10 m becomes 33
            // JA again.
            m = value / 3.3;
        } else if (fromUnit == LengthUnit.GAN) {
            m = value / 3.3 * 6;
        } else if (fromUnit == LengthUnit.JEONG) {
            m = value / 0.0091667;
        } else if (fromUnit == LengthUnit.LI) {
            m = value / 0.0025463;
        } else if (fromUnit == LengthUnit.LIEUE) {
            m = value * 4444.8;
        } else if (fromUnit == LengthUnit.LEGUA) {
            m = value * 5572;
        } else if (fromUnit == LengthUnit.MIL) {
            m = value * 10000;
        }
        // Target units come in the same order as the spinner labels, and the loop index becomes
        // the row index stored in each UnitValue.
        for (int index = 0; index < units.length; index++) {
            double v = m;
            LengthUnit toUnit = units[index];

            if (toUnit == LengthUnit.MM) {
                v = m * 1000;
            } else if (toUnit == LengthUnit.CM) {
                v = m * 100;
            } else if (toUnit == LengthUnit.DM) {
                v = m * 10;
            } else if (toUnit == LengthUnit.M) {
                v = 1 * m;
            } else if (toUnit == LengthUnit.KM) {
                v = m / 1000;
            } else if (toUnit == LengthUnit.IN) {
                // Each reverse step applies the forward factor the other way, so the row for the
                // source unit shows the input again, apart from floating-point rounding.
                v = m / 25.4 * 1000;
            } else if (toUnit == LengthUnit.FT) {
                v = m / 304.8 * 1000;
            } else if (toUnit == LengthUnit.YD) {
                v = m / 914.4000000000001 * 1000;
            } else if (toUnit == LengthUnit.MILE) {
                v = m / 1609.344;
            } else if (toUnit == LengthUnit.NMILE) {
                v = m / 1852;
            } else if (toUnit == LengthUnit.JA) {
                v = m * 3.3;
            } else if (toUnit == LengthUnit.GAN) {
                v = m * 3.3 / 6;
            } else if (toUnit == LengthUnit.JEONG) {
                v = m * 0.0091667;
            } else if (toUnit == LengthUnit.LI) {
                v = m * 0.0025463;
            } else if (toUnit == LengthUnit.LIEUE) {
                v = m / 4444.8;
            } else if (toUnit == LengthUnit.LEGUA) {
                v = m / 5572;
            } else if (toUnit == LengthUnit.MIL) {
                v = m / (1000 * 10);
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through square metres with the same two-chain pattern. Worked example: 1 HA gives m
     * = 10000, then A is 100 and AC is 10000 / 92903.04 * 1000000 / 43560, about 2.4711.
     */
    private void convertArea(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcArea");

        double value = inputValue;
        double m = value;
        AreaUnit fromUnit = AreaUnitList.getUnits()[selectPos];
        AreaUnit[] units = AreaUnitList.getUnits();

        // inputString is 0
        if (value == 0) {
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, value));
            }
            return;
        }

        if (fromUnit == AreaUnit.CM2) {
            m = value / 10000;            // 10^4
        } else if (fromUnit == AreaUnit.DM2) {
            m = value / 100;            // 10^2
        } else if (fromUnit == AreaUnit.M2) {
            m = 1 * value;                // 1
        } else if (fromUnit == AreaUnit.A) {
            m = value * 100;                // 10^2
        } else if (fromUnit == AreaUnit.HA) {
            m = value * 10000;       // 10^4
        } else if (fromUnit == AreaUnit.KM2) {
            m = value * 1000000;   // 10^6
        } else if (fromUnit == AreaUnit.MM2) {
            m = value / 1000000;   // 10^6
        } else if (fromUnit == AreaUnit.IN2) {
            // Imperial areas multiply by their size in square millimetres and divide by 10^6; AC,
            // ROOD and PERCH2 all build on the FT2 factor times 43560, with ROOD a quarter and
            // PERCH2 a 160th of that.
            m = value * 645.16 / 1000000;
        } else if (fromUnit == AreaUnit.FT2) {
            m = value * 92903.04000000001 / 1000000;
        } else if (fromUnit == AreaUnit.YD2) {
            m = value * 836127.36 / 1000000;
        } else if (fromUnit == AreaUnit.AC) {
            m = value * 92903.04000000001 / 1000000 * 43560;
        } else if (fromUnit == AreaUnit.PY) {
            // PY, PYJA, DAN and JEONG divide by a factor here and multiply by it in the reverse
            // chain; 0.3025 PY becomes 1 m², so 1 PY is about 3.3058 m², DAN is 300 PY and JEONG
            // is 3000 PY.
            m = value / 0.3025;
        } else if (fromUnit == AreaUnit.PYJA) {
            m = value / 10.89;
        } else if (fromUnit == AreaUnit.DAN) {
            m = value / 0.3025 * 300;
        } else if (fromUnit == AreaUnit.JEONG) {
            m = value / 0.3025 * 3000;
        } else if (fromUnit == AreaUnit.TARANG) {
            // TARANG counts as 4 m² and RAI as 400 TARANG, so 1 RAI gives 1600 m².
            m = value * 4;
        } else if (fromUnit == AreaUnit.RAI) {
            m = value * 4 * 400;
        } else if (fromUnit == AreaUnit.ROOD) {
            m = value * 92903.04000000001 / 1000000 * 43560 / 4;    // ac/4
        } else if (fromUnit == AreaUnit.PERCH2) {
            m = value * 92903.04000000001 / 1000000 * 43560 / 160;
        } else if (fromUnit == AreaUnit.NOL) {
            m = value * 3.59665;
        }
        // Logs the input, the source unit and the square-metre value before the rows are built.
        AppLog.log("UnitPageView", "calcArea, v: " + inputValue + ", unit: " + fromUnit + ", m: " + m);

        for (int index = 0; index < units.length; index++) {
            double v = m;
            AreaUnit toUnit = units[index];

            if (toUnit == AreaUnit.CM2) {
                v = m * 10000;
            } else if (toUnit == AreaUnit.DM2) {
                v = m * 100;
            } else if (toUnit == AreaUnit.M2) {
                v = 1 * m;
            } else if (toUnit == AreaUnit.A) {
                v = m / 100;
            } else if (toUnit == AreaUnit.HA) {
                v = m / 10000;
            } else if (toUnit == AreaUnit.KM2) {
                v = m / 1000000;
            } else if (toUnit == AreaUnit.MM2) {
                v = m * 1000000;
            } else if (toUnit == AreaUnit.IN2) {
                v = m / 645.16 * 1000000;
            } else if (toUnit == AreaUnit.FT2) {
                v = m / 92903.04000000001 * 1000000;
            } else if (toUnit == AreaUnit.YD2) {
                v = m / 836127.36 * 1000000;
            } else if (toUnit == AreaUnit.AC) {
                v = m / 92903.04000000001 * 1000000 / 43560;
            } else if (toUnit == AreaUnit.PY) {
                v = m * 0.3025;
            } else if (toUnit == AreaUnit.PYJA) {
                v = m * 10.89;
            } else if (toUnit == AreaUnit.DAN) {
                v = m * 0.3025 / 300;
            } else if (toUnit == AreaUnit.JEONG) {
                v = m * 0.3025 / 3000;
            } else if (toUnit == AreaUnit.TARANG) {
                v = m / 4;
            } else if (toUnit == AreaUnit.RAI) {
                v = m / 4 / 400;
            } else if (toUnit == AreaUnit.ROOD) {
                v = m / 92903.04000000001 * 1000000 / 43560 * 4;    // ac/4
            } else if (toUnit == AreaUnit.PERCH2) {
                v = m / 92903.04000000001 * 1000000 / 43560 * 160;
            } else if (toUnit == AreaUnit.NOL) {
                v = m / 3.59665;
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through kilograms. Worked example: 1 LB gives Kg = 0.45359237, then G is 453.59237
     * and OZ is 0.45359237 / 28.349523125 * 1000 = 16.
     */
    private void convertWeight(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcWeight");

        double value = inputValue;
        double Kg = value;
        WeightUnit fromUnit = WeightUnitList.getUnits()[selectPos];
        WeightUnit[] units = WeightUnitList.getUnits();

        // inputString is 0
        if (value == 0) {
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, value));
            }
            return;
        }

        if (fromUnit == WeightUnit.MG) {
            Kg = value / 1000000;
        } else if (fromUnit == WeightUnit.G) {
            Kg = value / 1000;
        } else if (fromUnit == WeightUnit.KG) {
            Kg = 1 * value;
        } else if (fromUnit == WeightUnit.T) {
            Kg = value * 1000;
        } else if (fromUnit == WeightUnit.T_UK) {
            // T_UK and T_US are 2240 and 2000 pounds, GR is a 7000th of a pound and OZ_T is 480
            // GR, all built on the same pound factor.
            Kg = value * 453.59237 / 1000 * 2240;
        } else if (fromUnit == WeightUnit.T_US) {
            Kg = value * 453.59237 / 1000 * 2000;
        } else if (fromUnit == WeightUnit.GR) {
            Kg = value * 453.59237 / 7000000;
        } else if (fromUnit == WeightUnit.OZ) {
            Kg = value * 28.349523125 / 1000;
        } else if (fromUnit == WeightUnit.LB) {
            Kg = value * 453.59237 / 1000;
        } else if (fromUnit == WeightUnit.CARAT) {
            // CARAT is 0.2 g; the cast makes 2 / 10 a floating-point division, since integer
            // division would yield 0 and turn carat results into zero or infinity.
            Kg = value * (2 / (double) 10) / 1000;
        } else if (fromUnit == WeightUnit.DON) {
            // DON, NYANG, GEUN and GWAN divide by a factor here and multiply by it in the reverse
            // chain; for example 266.666666666667 DON becomes 1 kg.
            Kg = value / 266.666666666667;
        } else if (fromUnit == WeightUnit.NYANG) {
            Kg = value / 26.666666666667;
        } else if (fromUnit == WeightUnit.GEUN) {
            Kg = value / 1.666666666667;
        } else if (fromUnit == WeightUnit.GWAN) {
            Kg = value / 0.266666666667;
        } else if (fromUnit == WeightUnit.STONE_UK) {
            Kg = value * 6350.293180000001 / 1000;
        } else if (fromUnit == WeightUnit.OZ_T) {
            Kg = value * 453.59237 / 7000000 * 480;
        }
        for (int index = 0; index < units.length; index++) {
            double v = Kg;
            WeightUnit toUnit = units[index];

            if (toUnit == WeightUnit.MG) {
                v = Kg * 1000000;
            } else if (toUnit == WeightUnit.G) {
                v = Kg * 1000;
            } else if (toUnit == WeightUnit.KG) {
                v = 1 * Kg;
            } else if (toUnit == WeightUnit.T) {
                v = Kg / 1000;
            } else if (toUnit == WeightUnit.T_UK) {
                v = Kg / 453.59237 * 1000 / 2240;
            } else if (toUnit == WeightUnit.T_US) {
                v = Kg / 453.59237 * 1000 / 2000;
            } else if (toUnit == WeightUnit.GR) {
                v = Kg / 453.59237 * 7000000;
            } else if (toUnit == WeightUnit.OZ) {
                v = Kg / 28.349523125 * 1000;
            } else if (toUnit == WeightUnit.LB) {
                v = Kg / 453.59237 * 1000;
            } else if (toUnit == WeightUnit.CARAT) {
                v = Kg / (2 / (double) 10) * 1000;
            } else if (toUnit == WeightUnit.DON) {
                v = Kg * 266.666666666667;
            } else if (toUnit == WeightUnit.NYANG) {
                v = Kg * 26.666666666667;
            } else if (toUnit == WeightUnit.GEUN) {
                v = Kg * 1.666666666667;
            } else if (toUnit == WeightUnit.GWAN) {
                v = Kg * 0.266666666667;
            } else if (toUnit == WeightUnit.STONE_UK) {
                v = Kg / 6350.293180000001 * 1000;
            } else if (toUnit == WeightUnit.OZ_T) {
                v = Kg / 453.59237 * 7000000 / 480;
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through litres. ML and CM3 share a branch, as do L and DM3, so each pair always
     * shows equal numbers. Worked example: 1 GAL_US gives L = 3.785411784, and FL_OZ_US is that
     * times 33.814022701843, about 128.
     */
    private void convertVolume(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcVolume");

        double value = inputValue;
        double L = value;
        VolumeUnit fromUnit = VolumeUnitList.getUnits()[selectPos];
        VolumeUnit[] units = VolumeUnitList.getUnits();

        // inputString is 0
        if (value == 0) {
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, value));
            }
            return;
        }

        if (fromUnit == VolumeUnit.ML || fromUnit == VolumeUnit.CM3) {
            L = value / 1000;
        } else if (fromUnit == VolumeUnit.DL) {
            L = value / 10;
        } else if (fromUnit == VolumeUnit.L || fromUnit == VolumeUnit.DM3) {
            L = 1 * value;
        } else if (fromUnit == VolumeUnit.HL) {
            L = value * 100;
        } else if (fromUnit == VolumeUnit.M3) {
            L = value * 1000;
        } else if (fromUnit == VolumeUnit.IN3) {
            // IN3 multiplies by 16.387064 and divides by 1000, while FT3 and YD3 divide their
            // factors by 10^6; 1 FT3 comes out as about 28.3168 L.
            L = value * 16.387064 / 1000;
        } else if (fromUnit == VolumeUnit.FT3) {
            L = value * 2.8316846592000004E7 / 1000000;
        } else if (fromUnit == VolumeUnit.YD3) {
            L = value * 7.64554857984E8 / 1000000;
        } else if (fromUnit == VolumeUnit.GAL_UK) {
            L = value * 4546.089987027647 / 1000;
        } else if (fromUnit == VolumeUnit.GAL_US) {
            L = value * 3785.411784 / 1000;
        } else if (fromUnit == VolumeUnit.BBL) {
            L = value * 158987.294928 / 1000;
        } else if (fromUnit == VolumeUnit.HOP) {
            // HOP, DOE and MAL step by factors of ten: 0.18039, 1.8039 and about 18.039 L.
            L = value * 0.18039;
        } else if (fromUnit == VolumeUnit.DOE) {
            L = value * 1.8039;
        } else if (fromUnit == VolumeUnit.MAL) {
            L = value * 18.038999999999998;
        } else if (fromUnit == VolumeUnit.FL_OZ_UK) {
            L = value / 35.19507972785405;
        } else if (fromUnit == VolumeUnit.FL_OZ_US) {
            L = value / 33.814022701843;
        } else if (fromUnit == VolumeUnit.CUP) {
            // CUP is a quarter litre, CUP_KR 0.2 L by the same cast-to-double pattern as CARAT,
            // CUP_UK 0.284 L and CUP_US about 0.2366 L.
            L = value / 4;
        } else if (fromUnit == VolumeUnit.CUP_KR) {
            L = value * (5 / (double) 25);
        } else if (fromUnit == VolumeUnit.CUP_UK) {
            L = value * 0.284;
        } else if (fromUnit == VolumeUnit.CUP_US) {
            L = value * 0.236588227417121;
        } else if (fromUnit == VolumeUnit.TBLS) {
            L = value / 67.628045403686;
        } else if (fromUnit == VolumeUnit.TEAS) {
            L = value / 202.884136211058;
        } else if (fromUnit == VolumeUnit.PT_UK) {
            L = value / 1.759753986392702;
        } else if (fromUnit == VolumeUnit.PT_US) {
            L = value / 2.113376418865187;
        } else if (fromUnit == VolumeUnit.QT_UK) {
            L = value / 0.8798769931963512;
        } else if (fromUnit == VolumeUnit.QT_US) {
            L = value / 1.056688209432594;
        } else if (fromUnit == VolumeUnit.BUSEL) {
            L = value * 36;
        }
        // As in the other converters, a target unit matched by no branch keeps v equal to the
        // litre value.
        for (int index = 0; index < units.length; index++) {
            double v = L;
            VolumeUnit toUnit = units[index];

            if (toUnit == VolumeUnit.ML || toUnit == VolumeUnit.CM3) {
                v = L * 1000;
            } else if (toUnit == VolumeUnit.DL) {
                v = L * 10;
            } else if (toUnit == VolumeUnit.L || toUnit == VolumeUnit.DM3) {
                v = 1 * L;
            } else if (toUnit == VolumeUnit.HL) {
                v = L / 100;
            } else if (toUnit == VolumeUnit.M3) {
                v = L / 1000;
            } else if (toUnit == VolumeUnit.IN3) {
                v = L / 16.387064 * 1000;
            } else if (toUnit == VolumeUnit.FT3) {
                v = L / 2.8316846592000004E7 * 1000000;
            } else if (toUnit == VolumeUnit.YD3) {
                v = L / 7.64554857984E8 * 1000000;
            } else if (toUnit == VolumeUnit.GAL_UK) {
                v = L / 4546.089987027647 * 1000;
            } else if (toUnit == VolumeUnit.GAL_US) {
                v = L / 3785.411784 * 1000;
            } else if (toUnit == VolumeUnit.BBL) {
                v = L / 158987.294928 * 1000;
            } else if (toUnit == VolumeUnit.HOP) {
                v = L / 0.18039;
            } else if (toUnit == VolumeUnit.DOE) {
                v = L / 1.8039;
            } else if (toUnit == VolumeUnit.MAL) {
                v = L / 18.038999999999998;
            } else if (toUnit == VolumeUnit.FL_OZ_UK) {
                v = L * 35.19507972785405;
            } else if (toUnit == VolumeUnit.FL_OZ_US) {
                v = L * 33.814022701843;
            } else if (toUnit == VolumeUnit.CUP) {
                v = L * 4;
            } else if (toUnit == VolumeUnit.CUP_KR) {
                v = L / (5 / (double) 25);    // (5 / (double) 25) === 0.20
            } else if (toUnit == VolumeUnit.CUP_UK) {
                v = L / 0.284;
            } else if (toUnit == VolumeUnit.CUP_US) {
                v = L / 0.236588227417121;
            } else if (toUnit == VolumeUnit.TBLS) {
                v = L * 67.628045403686;
            } else if (toUnit == VolumeUnit.TEAS) {
                v = L * 202.884136211058;
            } else if (toUnit == VolumeUnit.PT_UK) {
                v = L * 1.759753986392702;
            } else if (toUnit == VolumeUnit.PT_US) {
                v = L * 2.113376418865187;
            } else if (toUnit == VolumeUnit.QT_UK) {
                v = L * 0.8798769931963512;
            } else if (toUnit == VolumeUnit.QT_US) {
                v = L * 1.056688209432594;
            } else if (toUnit == VolumeUnit.BUSEL) {
                v = L / 36;
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through degrees Celsius using offsets as well as factors. There is no zero
     * shortcut: 0 in these scales is an ordinary temperature, and zero rows would be wrong. Worked
     * example: 212 F gives c = 180 * 5 / 9 = 100, then K is 373.15 and R is 373.15 * 1.8 = 671.67.
     */
    private void convertTemp(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcTemp");

        double value = inputValue;
        double c = value;
        TemperatureUnit fromUnit = TemperatureUnitList.getUnits()[selectPos];
        TemperatureUnit[] units = TemperatureUnitList.getUnits();
        if (fromUnit == TemperatureUnit.C) {
            c = 1 * value;
        } else if (fromUnit == TemperatureUnit.F) {
            // The ratio is written as 5 / (double) 9 so it is not integer-divided down to 0.
            c = (value - 32) * (5 / (double) 9);
        } else if (fromUnit == TemperatureUnit.K) {
            c = value - 273.15;
        } else if (fromUnit == TemperatureUnit.R) {
            // An R reading of 0 is set straight to -273.15; the general formula gives (0 - 491.67)
            // * 5 / 9, the same value apart from rounding.
            if (value == 0) {
                c = -273.15;
            } else {
                c = (value - 491.67) * (5 / (double) 9);
            }
        }
        // The loop bound is the literal 4 rather than units.length, so rows are made for list
        // positions 0 to 3 only, and the list must have at least four entries.
        for (int index = 0; index < 4; index++) {
            double v = c;
            TemperatureUnit toUnit = units[index];

            if (toUnit == TemperatureUnit.C) {
                v = 1 * c;
            } else if (toUnit == TemperatureUnit.F) {
                v = c * 1.8 + 32;
            } else if (toUnit == TemperatureUnit.K) {
                v = c + 273.15;
            } else if (toUnit == TemperatureUnit.R) {
                v = (c + 273.15) * 1.8;
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through hours, with DAY 24 h, WEEK 168 h, MONTH 730 h and YEAR 8760 h, so twelve
     * months equal one 365-day year; DECADE, CENT and MILL are 10, 100 and 1000 years. Worked
     * example: 1 DAY gives h = 24, then MIN is 1440 and SEC 86400.
     */
    private void convertTime(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcTime");

        double value = inputValue;
        double h = value;
        TimeUnit fromUnit = TimeUnitList.getUnits()[selectPos];
        TimeUnit[] units = TimeUnitList.getUnits();

        // inputString is 0
        if (value == 0) {
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, value));
            }
            return;
        }

        if (fromUnit == TimeUnit.SEC) {
            h = value / 3600;
        } else if (fromUnit == TimeUnit.MIN) {
            h = value / 60;
        } else if (fromUnit == TimeUnit.HOUR) {
            h = 1 * value;
        } else if (fromUnit == TimeUnit.DAY) {
            h = value * 24;
        } else if (fromUnit == TimeUnit.WEEK) {
            h = value * 168;
        } else if (fromUnit == TimeUnit.MONTH) {
            h = value * 730;
        } else if (fromUnit == TimeUnit.YEAR) {
            h = value * 8760;
        } else if (fromUnit == TimeUnit.DECADE) {
            h = value * 87600;
        } else if (fromUnit == TimeUnit.CENT) {
            h = value * 876000;
        } else if (fromUnit == TimeUnit.MILL) {
            h = value * 8760000;
        } else if (fromUnit == TimeUnit.MS) {
            // Units shorter than a second divide by 3600 times a power of ten; US uses 3.6E9,
            // which is 3600 * 10^6, and FS uses 3600 * 10^15.
            h = value / 3600000;
        } else if (fromUnit == TimeUnit.US) {
            h = value / 3.6E9;
        } else if (fromUnit == TimeUnit.NS) {
            h = value / 3.6E12;
        } else if (fromUnit == TimeUnit.PS) {
            h = value / 3.6E15;
        } else if (fromUnit == TimeUnit.FS) {
            h = value / 3.6E18;
        }
        for (int index = 0; index < units.length; index++) {
            double v = h;
            TimeUnit toUnit = units[index];

            if (toUnit == TimeUnit.SEC) {
                v = h * 3600;
            } else if (toUnit == TimeUnit.MIN) {
                v = h * 60;
            } else if (toUnit == TimeUnit.HOUR) {
                v = 1 * h;
            } else if (toUnit == TimeUnit.DAY) {
                v = h / 24;
            } else if (toUnit == TimeUnit.WEEK) {
                v = h / 168;
            } else if (toUnit == TimeUnit.MONTH) {
                v = h / 730;
            } else if (toUnit == TimeUnit.YEAR) {
                v = h / 8760;
            } else if (toUnit == TimeUnit.DECADE) {
                v = h / 87600;
            } else if (toUnit == TimeUnit.CENT) {
                v = h / 876000;
            } else if (toUnit == TimeUnit.MILL) {
                v = h / 8760000;
            } else if (toUnit == TimeUnit.MS) {
                v = h * 3600000;
            } else if (toUnit == TimeUnit.US) {
                v = h * 3.6E9;
            } else if (toUnit == TimeUnit.NS) {
                v = h * 3.6E12;
            } else if (toUnit == TimeUnit.PS) {
                v = h * 3.6E15;
            } else if (toUnit == TimeUnit.FS) {
                v = h * 3.6E18;
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through metres per second. Worked example: 90 KMH gives ms = 25, then MIH is 25 *
     * 2.236936292, about 55.92, and KN is about 48.60.
     */
    private void convertSpeed(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcSpeed");

        double value = inputValue;
        double ms = value;
        SpeedUnit fromUnit = SpeedUnitList.getUnits()[selectPos];
        SpeedUnit[] units = SpeedUnitList.getUnits();

        // inputString is 0
        if (value == 0) {
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, value));
            }
            return;
        }

        if (fromUnit == SpeedUnit.MS) {
            ms = 1 * value;
        } else if (fromUnit == SpeedUnit.MM) {
            ms = value / 60;
        } else if (fromUnit == SpeedUnit.MH) {
            ms = value / 3600;
        } else if (fromUnit == SpeedUnit.KMS) {
            // Source units divide by how many of that unit make one m/s, and the reverse chain
            // multiplies by the same number; KMS divides by 0.001, so 1 KMS is 1000 m/s.
            ms = value / 0.001;
        } else if (fromUnit == SpeedUnit.KMM) {
            ms = value / 0.06;
        } else if (fromUnit == SpeedUnit.KMH) {
            ms = value / 3.6;
        } else if (fromUnit == SpeedUnit.INS) {
            ms = value / 39.37007874;
        } else if (fromUnit == SpeedUnit.INM) {
            ms = value / 2362.204724409;
        } else if (fromUnit == SpeedUnit.INH) {
            ms = value / 141732.283;
        } else if (fromUnit == SpeedUnit.FTS) {
            ms = value / 3.280839895;
        } else if (fromUnit == SpeedUnit.FTM) {
            ms = value / 196.850393701;
        } else if (fromUnit == SpeedUnit.FTH) {
            ms = value / 11811.023622047;
        } else if (fromUnit == SpeedUnit.MIS) {
            ms = value / 0.0006213712;
        } else if (fromUnit == SpeedUnit.MIM) {
            ms = value / 0.037282272;
        } else if (fromUnit == SpeedUnit.MIH) {
            ms = value / 2.236936292;
        } else if (fromUnit == SpeedUnit.KN) {
            ms = value / 1.943844492;
        } else if (fromUnit == SpeedUnit.MACH) {
            // MACH is a fixed 340 m/s; unlike the factors above, it multiplies on the way in and
            // divides on the way out.
            ms = value * 340;
        }
        for (int index = 0; index < units.length; index++) {
            double v = ms;
            SpeedUnit toUnit = units[index];

            if (toUnit == SpeedUnit.MS) {
                v = 1 * ms;
            } else if (toUnit == SpeedUnit.MM) {
                v = ms * 60;
            } else if (toUnit == SpeedUnit.MH) {
                v = ms * 3600;
            } else if (toUnit == SpeedUnit.KMS) {
                v = ms * 0.001;
            } else if (toUnit == SpeedUnit.KMM) {
                v = ms * 0.06;
            } else if (toUnit == SpeedUnit.KMH) {
                v = ms * 3.6;
            } else if (toUnit == SpeedUnit.INS) {
                v = ms * 39.37007874;
            } else if (toUnit == SpeedUnit.INM) {
                v = ms * 2362.204724409;
            } else if (toUnit == SpeedUnit.INH) {
                v = ms * 141732.283;
            } else if (toUnit == SpeedUnit.FTS) {
                v = ms * 3.280839895;
            } else if (toUnit == SpeedUnit.FTM) {
                v = ms * 196.850393701;
            } else if (toUnit == SpeedUnit.FTH) {
                v = ms * 11811.023622047;
            } else if (toUnit == SpeedUnit.MIS) {
                v = ms * 0.0006213712;
            } else if (toUnit == SpeedUnit.MIM) {
                v = ms * 0.037282272;
            } else if (toUnit == SpeedUnit.MIH) {
                v = ms * 2.236936292;
            } else if (toUnit == SpeedUnit.KN) {
                v = ms * 1.943844492;
            } else if (toUnit == SpeedUnit.MACH) {
                v = ms / 340;
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through standard atmospheres: each source unit divides by how many of it make one
     * atm, and each target multiplies back. Worked example: 1 BAR gives atm = 1 / 1.01325, about
     * 0.98692, and PSI is that times 14.695948775, about 14.504.
     */
    private void convertPressure(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcPressure");

        double value = inputValue;
        double atm = value;
        PressureUnit fromUnit = PressureUnitList.getUnits()[selectPos];
        PressureUnit[] units = PressureUnitList.getUnits();

        // inputString is 0
        if (value == 0) {
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, value));
            }
            return;
        }

        if (fromUnit == PressureUnit.ATM) {
            atm = value / 1;
        } else if (fromUnit == PressureUnit.PA) {
            atm = value / 101325;
        } else if (fromUnit == PressureUnit.HPA) {
            // HPA and MB share the factor 1013.25 in both chains, so their rows always show equal
            // numbers.
            atm = value / 1013.25;
        } else if (fromUnit == PressureUnit.KPA) {
            atm = value / 101.325;
        } else if (fromUnit == PressureUnit.MPA) {
            atm = value / 0.101325;
        } else if (fromUnit == PressureUnit.DYNECM2) {
            atm = value / 1013250;
        } else if (fromUnit == PressureUnit.MB) {
            atm = value / 1013.25;
        } else if (fromUnit == PressureUnit.BAR) {
            atm = value / 1.01325;
        } else if (fromUnit == PressureUnit.KGFCM2) {
            atm = value / 1.033227;
        } else if (fromUnit == PressureUnit.PSI) {
            atm = value / 14.695948775;
        } else if (fromUnit == PressureUnit.TORR) {
            atm = value / 760;
        } else if (fromUnit == PressureUnit.MMHG) {
            atm = value / 760.001;
        } else if (fromUnit == PressureUnit.INHG) {
            atm = value / 29.921259842519685;
        } else if (fromUnit == PressureUnit.MMH2O) {
            atm = value / 10332.2676;
        } else if (fromUnit == PressureUnit.INH2O) {
            atm = value / 406.78218897637794;
        }
        for (int index = 0; index < units.length; index++) {
            double v = atm;
            PressureUnit toUnit = units[index];

            if (toUnit == PressureUnit.ATM) {
                v = 1 * atm;
            } else if (toUnit == PressureUnit.PA) {
                v = atm * 101325;
            } else if (toUnit == PressureUnit.HPA) {
                v = atm * 1013.25;
            } else if (toUnit == PressureUnit.KPA) {
                v = atm * 101.325;
            } else if (toUnit == PressureUnit.MPA) {
                v = atm * 0.101325;
            } else if (toUnit == PressureUnit.DYNECM2) {
                v = atm * 1013250;
            } else if (toUnit == PressureUnit.MB) {
                v = atm * 1013.25;
            } else if (toUnit == PressureUnit.BAR) {
                v = atm * 1.01325;
            } else if (toUnit == PressureUnit.KGFCM2) {
                v = atm * 1.033227;
            } else if (toUnit == PressureUnit.PSI) {
                v = atm * 14.695948775;
            } else if (toUnit == PressureUnit.TORR) {
                v = atm * 760;
            } else if (toUnit == PressureUnit.MMHG) {
                v = atm * 760.001;
            } else if (toUnit == PressureUnit.INHG) {
                v = atm * 29.921259842519685;
            } else if (toUnit == PressureUnit.MMH2O) {
                v = atm * 10332.2676;
            } else if (toUnit == PressureUnit.INH2O) {
                v = atm * 406.78218897637794;
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through newtons in the same divide-in, multiply-out pattern. Worked example: 1 KGF
     * gives N = 1 / 0.101971621297793, about 9.80665, and LBF is that times 0.224808943099711,
     * about 2.2046.
     */
    private void convertForce(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcForce");

        double value = inputValue;
        double N = value;
        ForceUnit fromUnit = ForceUnitList.getUnits()[selectPos];
        ForceUnit[] units = ForceUnitList.getUnits();

        // inputString is 0
        if (value == 0) {
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, value));
            }
            return;
        }

        if (fromUnit == ForceUnit.N) {
            N = 1 * value;
        } else if (fromUnit == ForceUnit.KN) {
            N = value / 0.001;
        } else if (fromUnit == ForceUnit.DYN) {
            N = value / 100000;
        } else if (fromUnit == ForceUnit.GF) {
            N = value / 101.971621297793;
        } else if (fromUnit == ForceUnit.KGF) {
            N = value / 0.101971621297793;
        } else if (fromUnit == ForceUnit.LBF) {
            N = value / 0.224808943099711;
        } else if (fromUnit == ForceUnit.PDL) {
            N = value / 7.233;
        }
        for (int index = 0; index < units.length; index++) {
            double v = N;
            ForceUnit toUnit = units[index];

            if (toUnit == ForceUnit.N) {
                v = 1 * N;
            } else if (toUnit == ForceUnit.KN) {
                v = N * 0.001;
            } else if (toUnit == ForceUnit.DYN) {
                v = N * 100000;
            } else if (toUnit == ForceUnit.GF) {
                v = N * 101.971621297793;
            } else if (toUnit == ForceUnit.KGF) {
                v = N * 0.101971621297793;
            } else if (toUnit == ForceUnit.LBF) {
                v = N * 0.224808943099711;
            } else if (toUnit == ForceUnit.PDL) {
                v = N * 7.233;
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through joules. J and WS both use a factor of 1, so their rows always match. Worked
     * example: 1 KWH gives J = 3600000, KCAL is 3600000 * 0.00023901, about 860.44, and CAL is
     * 860400.
     */
    private void convertWork(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcWork");

        double value = inputValue;
        double J = value;
        EnergyUnit fromUnit = EnergyUnitList.getUnits()[selectPos];
        EnergyUnit[] units = EnergyUnitList.getUnits();

        // inputString is 0
        if (value == 0) {
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, value));
            }
            return;
        }

        if (fromUnit == EnergyUnit.J) {
            J = 1 * value;
        } else if (fromUnit == EnergyUnit.KJ) {
            J = value / 0.001;
        } else if (fromUnit == EnergyUnit.MJ) {
            J = value / 0.000001;
        } else if (fromUnit == EnergyUnit.GJ) {
            J = value / 0.000000001;
        } else if (fromUnit == EnergyUnit.CAL) {
            J = value / 0.239;
        } else if (fromUnit == EnergyUnit.KCAL) {
            J = value / 0.00023901;
        } else if (fromUnit == EnergyUnit.WS) {
            J = 1 * value;
        } else if (fromUnit == EnergyUnit.WH) {
            J = value * 3600;
        } else if (fromUnit == EnergyUnit.KWH) {
            J = value * 3600000;
        } else if (fromUnit == EnergyUnit.MWH) {
            J = value * 3.6E9;
        } else if (fromUnit == EnergyUnit.GWH) {
            J = value * 3.6E12;
        } else if (fromUnit == EnergyUnit.GFM) {
            J = value / 101.971621297793;
        } else if (fromUnit == EnergyUnit.KGFM) {
            J = value / 0.101971621297793;
        } else if (fromUnit == EnergyUnit.FTLB) {
            J = value / 0.7375621493;
        } else if (fromUnit == EnergyUnit.FTPDL) {
            J = value / 23.7303604571;
        } else if (fromUnit == EnergyUnit.BTU) {
            J = value / 0.00094781712;
        } else if (fromUnit == EnergyUnit.ERG) {
            J = value / 10000000;
        } else if (fromUnit == EnergyUnit.EV) {
            // The electron-volt family divides by one shared mantissa scaled by powers of 1000:
            // E18 for EV, E15 for KEV, E12 for MEV and E9 for GEV.
            J = value / 6.24150947960771E18;
        } else if (fromUnit == EnergyUnit.KEV) {
            J = value / 6.24150947960771E15;
        } else if (fromUnit == EnergyUnit.MEV) {
            J = value / 6.24150947960771E12;
        } else if (fromUnit == EnergyUnit.GEV) {
            J = value / 6.24150947960771E9;
        }
        for (int index = 0; index < units.length; index++) {
            double v = J;
            EnergyUnit toUnit = units[index];

            if (toUnit == EnergyUnit.J) {
                v = 1 * J;
            } else if (toUnit == EnergyUnit.KJ) {
                v = J * 0.001;
            } else if (toUnit == EnergyUnit.MJ) {
                v = J * 0.000001;
            } else if (toUnit == EnergyUnit.GJ) {
                v = J * 0.000000001;
            } else if (toUnit == EnergyUnit.CAL) {
                v = J * 0.239;
            } else if (toUnit == EnergyUnit.KCAL) {
                v = J * 0.00023901;
            } else if (toUnit == EnergyUnit.WS) {
                v = J * 1;
            } else if (toUnit == EnergyUnit.WH) {
                v = J / 3600;
            } else if (toUnit == EnergyUnit.KWH) {
                v = J / 3600000;
            } else if (toUnit == EnergyUnit.MWH) {
                v = J / 3.6E9;
            } else if (toUnit == EnergyUnit.GWH) {
                v = J / 3.6E12;
            } else if (toUnit == EnergyUnit.GFM) {
                v = J * 101.971621297793;
            } else if (toUnit == EnergyUnit.KGFM) {
                v = J * 0.101971621297793;
            } else if (toUnit == EnergyUnit.FTLB) {
                v = J * 0.7375621493;
            } else if (toUnit == EnergyUnit.FTPDL) {
                v = J * 23.7303604571;
            } else if (toUnit == EnergyUnit.BTU) {
                v = J * 0.00094781712;
            } else if (toUnit == EnergyUnit.ERG) {
                v = J * 10000000;
            } else if (toUnit == EnergyUnit.EV) {
                v = J * 6.24150947960771E18;
            } else if (toUnit == EnergyUnit.KEV) {
                v = J * 6.24150947960771E15;
            } else if (toUnit == EnergyUnit.MEV) {
                v = J * 6.24150947960771E12;
            } else if (toUnit == EnergyUnit.GEV) {
                v = J * 6.24150947960771E9;
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through watts, with DBM and DBW on a logarithmic scale. Worked example: 20 DBW
     * gives W = 10^(20 / 10) = 100, then DBM is log10(100 * 1000) * 10 = 50, KW is 0.1 and MILW is
     * 100000.
     */
    private void convertPower(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcPower");

        double value = inputValue;
        double W = value;
        PowerUnit fromUnit = PowerUnitList.getUnits()[selectPos];
        PowerUnit[] units = PowerUnitList.getUnits();

        // inputString is 0 (not for dBm/dBW: 0 dBm is 1 mW, 0 dBW is 1 W); no power is minus infinity in dBm/dBW
        if (value == 0 && fromUnit != PowerUnit.DBM && fromUnit != PowerUnit.DBW) {
            // A zero in a linear unit gives 0 in every linear row and negative infinity in both
            // decibel rows; a zero in DBM or DBW skips this branch and goes through the power
            // formula below.
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, units[index] == PowerUnit.DBM || units[index] == PowerUnit.DBW
                        ? Double.NEGATIVE_INFINITY : value));
            }
            return;
        }

        if (fromUnit == PowerUnit.MILW) {
            W = value / 1000;
        } else if (fromUnit == PowerUnit.W) {
            W = 1 * value;
        } else if (fromUnit == PowerUnit.KW) {
            W = value / 0.001;
        } else if (fromUnit == PowerUnit.MW) {
            W = value / 0.000001;
        } else if (fromUnit == PowerUnit.GW) {
            W = value / 0.000000001;
        } else if (fromUnit == PowerUnit.DBM) {
            // Decibels to watts: 30 DBM gives 10^3 / 1000 = 1 W, and DBW is the same formula
            // without the division by 1000.
            W = Math.pow(10.0, (value / 10.0)) / 1000;
        } else if (fromUnit == PowerUnit.DBW) {
            W = Math.pow(10.0, (value / 10.0));
        } else if (fromUnit == PowerUnit.HPI) {
            W = value * 745.699872;
        } else if (fromUnit == PowerUnit.HPM) {
            W = value * 735.49875;
        } else if (fromUnit == PowerUnit.HPE) {
            W = value * 746;
        } else if (fromUnit == PowerUnit.HPS) {
            // Horsepower variants and the heat-rate units each use a single fixed factor,
            // multiplying or dividing on the way in and doing the opposite on the way out.
            W = value * 9812.5;
        } else if (fromUnit == PowerUnit.BTUH) {
            W = value / 3.412141633;
        } else if (fromUnit == PowerUnit.KCALS) {
            W = value / 0.000239005736137667;
        } else if (fromUnit == PowerUnit.KCALH) {
            W = value / 0.860420650095602;
        }
        for (int index = 0; index < units.length; index++) {
            double v = W;
            PowerUnit toUnit = units[index];

            if (toUnit == PowerUnit.MILW) {
                v = W * 1000;
            } else if (toUnit == PowerUnit.W) {
                v = 1 * W;
            } else if (toUnit == PowerUnit.KW) {
                v = W * 0.001;
            } else if (toUnit == PowerUnit.MW) {
                v = W * 0.000001;
            } else if (toUnit == PowerUnit.GW) {
                v = W * 0.000000001;
            } else if (toUnit == PowerUnit.DBM) {
                // Watts back to decibels; a negative W, from a negative linear input, makes
                // Math.log10 return NaN in these two rows.
                v = Math.log10(W * 1000) * 10;
            } else if (toUnit == PowerUnit.DBW) {
                v = Math.log10(W) * 10;
            } else if (toUnit == PowerUnit.HPI) {
                v = W / 745.699872;
            } else if (toUnit == PowerUnit.HPM) {
                v = W / 735.49875;
            } else if (toUnit == PowerUnit.HPE) {
                v = W / 746;
            } else if (toUnit == PowerUnit.HPS) {
                v = W / 9812.5;
            } else if (toUnit == PowerUnit.BTUH) {
                v = W * 3.412141633;
            } else if (toUnit == PowerUnit.KCALS) {
                v = W * 0.000239005736137667;
            } else if (toUnit == PowerUnit.KCALH) {
                v = W * 0.860420650095602;
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through degrees. Worked example: 1 RAD gives deg = 1 / 0.0174532925199433, about
     * 57.2958, then GRAD is about 63.662 and MIN about 3437.75. DMS is scaled by 1 both ways, so
     * its row shows plain decimal degrees.
     */
    private void convertAngle(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcAngle");

        double value = inputValue;
        double deg = value;
        AngleUnit fromUnit = AngleUnitList.getUnits()[selectPos];
        AngleUnit[] units = AngleUnitList.getUnits();

        // inputString is 0
        if (value == 0) {
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, value));
            }
            return;
        }

        if (fromUnit == AngleUnit.DEG) {
            deg = 1 * value;
        } else if (fromUnit == AngleUnit.MIN) {
            deg = value / 60;
        } else if (fromUnit == AngleUnit.SEC) {
            deg = value / 3600;
        } else if (fromUnit == AngleUnit.DMS) {
            deg = 1 * value;
        } else if (fromUnit == AngleUnit.CIRCLE) {
            deg = value / 0.002777778;
        } else if (fromUnit == AngleUnit.PERCENT) {
            // PERCENT is read as a slope: 100 % gives atan(1), which is 45 degrees after the
            // radian result is divided by PI and multiplied by 180.
            deg = Math.atan(value / 100) / Math.PI * 180;
        } else if (fromUnit == AngleUnit.RAD) {
            deg = value / 0.0174532925199433;
        } else if (fromUnit == AngleUnit.GRAD) {
            deg = value / 1.1111111111;
        } else if (fromUnit == AngleUnit.QUAD) {
            deg = value / 0.01111111;
        } else if (fromUnit == AngleUnit.MILS6400) {
            deg = value / 17.7777777777778;
        } else if (fromUnit == AngleUnit.MILS6000) {
            deg = value / 16.6666666666667;
        }
        for (int index = 0; index < units.length; index++) {
            double v = deg;
            AngleUnit toUnit = units[index];

            if (toUnit == AngleUnit.DEG) {
                v = deg * 1;
            } else if (toUnit == AngleUnit.MIN) {
                v = deg * 60;
            } else if (toUnit == AngleUnit.SEC) {
                v = deg * 3600;
            } else if (toUnit == AngleUnit.DMS) {
                v = 1 * deg;
            } else if (toUnit == AngleUnit.CIRCLE) {
                v = deg * 0.002777778;
            } else if (toUnit == AngleUnit.PERCENT) {
                // Multiples of 180 degrees, such as 180, 360 or -180, are set to exactly 0 %
                // instead of going through tan; other angles use tan, so 45 gives about 100, and
                // values close to 90 grow very large.
                if (deg % 180 != 0) {
                    v = Math.tan(deg * Math.PI / 180) * 100;
                } else {
                    v = 0;
                }
            } else if (toUnit == AngleUnit.RAD) {
                v = deg * 0.0174532925199433;
            } else if (toUnit == AngleUnit.GRAD) {
                v = deg * 1.1111111111;
            } else if (toUnit == AngleUnit.QUAD) {
                v = deg * 0.01111111;
            } else if (toUnit == AngleUnit.MILS6400) {
                v = deg * 17.7777777777778;
            } else if (toUnit == AngleUnit.MILS6000) {
                v = deg * 16.6666666666667;
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through megabytes using powers of 1024, with one byte as 8 bits. Worked example: 1
     * GB gives m = 1024, then B is 1024 * 1048576 = 1073741824 and BIT is eight times that.
     */
    private void convertData(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcData");

        double value = inputValue;
        double m = value;
        DataUnit fromUnit = DataUnitList.getUnits()[selectPos];
        DataUnit[] units = DataUnitList.getUnits();

        // inputString is 0
        if (value == 0) {
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, value));
            }
            return;
        }

        if (fromUnit == DataUnit.BIT) {
            m = value / 1024 / 1024 / 8;
        } else if (fromUnit == DataUnit.B) {
            m = value / 1024 / 1024;
        } else if (fromUnit == DataUnit.KB) {
            m = value / 1024;
        } else if (fromUnit == DataUnit.MB) {
            m = value;
        } else if (fromUnit == DataUnit.GB) {
            m = value * 1024;
        } else if (fromUnit == DataUnit.TB) {
            m = value * 1024 * 1024;
        } else if (fromUnit == DataUnit.PB) {
            m = value * 1024 * 1024 * 1024;
        } else if (fromUnit == DataUnit.EB) {
            m = value * 1024 * 1024 * 1024 * 1024;
        } else if (fromUnit == DataUnit.KBPS) {
            // KBPS to TBPS divide by factors that step by 1000 (8388.608, 8.388608, 0.008388608,
            // 8.388608e-06); PACKET divides by 8192, so 8192 PACKET is 1 MB.
            m = value / 8388.608;
        } else if (fromUnit == DataUnit.MBPS) {
            m = value / 8.388608;
        } else if (fromUnit == DataUnit.GBPS) {
            m = value / 0.008388608;
        } else if (fromUnit == DataUnit.TBPS) {
            m = value / 8.388608e-06;
        } else if (fromUnit == DataUnit.PACKET) {
            m = value / 8192;
        }
        for (int index = 0; index < units.length; index++) {
            double v = m;
            DataUnit toUnit = units[index];

            if (toUnit == DataUnit.BIT) {
                // The bracketed products are int arithmetic: 8 * 1024 * 1024 = 8388608 fits in an
                // int before it is multiplied by the double m.
                v = m * (8 * 1024 * 1024);
            } else if (toUnit == DataUnit.B) {
                v = m * (1024 * 1024);
            } else if (toUnit == DataUnit.KB) {
                v = m * 1024;
            } else if (toUnit == DataUnit.MB) {
                v = m;
            } else if (toUnit == DataUnit.GB) {
                v = m / 1024;
            } else if (toUnit == DataUnit.TB) {
                v = m / 1024 / 1024;
            } else if (toUnit == DataUnit.PB) {
                v = m / 1024 / 1024 / 1024;
            } else if (toUnit == DataUnit.EB) {
                v = m / 1024 / 1024 / 1024 / 1024;
            } else if (toUnit == DataUnit.KBPS) {
                v = m * 8388.608;
            } else if (toUnit == DataUnit.MBPS) {
                v = m * 8.388608;
            } else if (toUnit == DataUnit.GBPS) {
                v = m * 0.008388608;
            } else if (toUnit == DataUnit.TBPS) {
                v = m * 8.388608e-06;
            } else if (toUnit == DataUnit.PACKET) {
                v = m * 8192;
            }
            mValues.add(new UnitValue(index, v));
        }
    }

    /**
     * Converts through perKM, distance per litre as the L100KM branch shows. The reciprocal units
     * invert the value, so the zero shortcut keeps a division by zero out of the arithmetic.
     * Worked example: 8 L100KM gives perKM = 1 / 8 * 100 = 12.5, then MIGAL_US is 12.5 *
     * 2.35214596754951, about 29.40, and L100KM comes back as 8.
     */
    private void convertFuel(int selectPos, double inputValue) {
        AppLog.log("UnitPageView", "calcFuel");

        double value = inputValue;
        double perKM = value;
        FuelUnit fromUnit = FuelUnitList.getUnits()[selectPos];
        FuelUnit[] units = FuelUnitList.getUnits();

        // inputString is 0
        if (value == 0) {
            for (int index = 0; index < units.length; index++) {
                mValues.add(new UnitValue(index, value));
            }
            return;
        }

        if (fromUnit == FuelUnit.KML) {
            perKM = value / 1;
        } else if (fromUnit == FuelUnit.KMGAL_UK) {
            // Per-gallon units divide by a litres-per-gallon factor, 4.54609 for UK and 3.785412
            // for US; the MIGAL factors fold the mile and the gallon into a single number.
            perKM = value / 4.54609;
        } else if (fromUnit == FuelUnit.KMGAL_US) {
            perKM = value / 3.785412;
        } else if (fromUnit == FuelUnit.MIGAL_UK) {
            perKM = value / 2.82481060606061;
        } else if (fromUnit == FuelUnit.MIGAL_US) {
            perKM = value / 2.35214596754951;
        } else if (fromUnit == FuelUnit.L100KM) {
            perKM = 1 / value * 100;
        } else if (fromUnit == FuelUnit.GAL100MI_UK) {
            // GAL100MI_UK and GAL100MI_US use 100 / (value * factor), the same form as the reverse
            // chain, so applying it twice returns the input: 100 / ((100 / (x * f)) * f) = x.
            perKM = 100 / (value * 2.82481060606061);
        } else if (fromUnit == FuelUnit.GAL100MI_US) {
            perKM = 100 / (value * 2.35214596754951);
        }
        for (int index = 0; index < units.length; index++) {
            double v = perKM;
            FuelUnit toUnit = units[index];

            if (toUnit == FuelUnit.KML) {
                v = 1 * perKM;
            } else if (toUnit == FuelUnit.KMGAL_UK) {
                v = perKM * 4.54609;
            } else if (toUnit == FuelUnit.KMGAL_US) {
                v = perKM * 3.785412;
            } else if (toUnit == FuelUnit.MIGAL_UK) {
                v = perKM * 2.82481060606061;
            } else if (toUnit == FuelUnit.MIGAL_US) {
                v = perKM * 2.35214596754951;
            } else if (toUnit == FuelUnit.L100KM) {
                // Negative inputs also pass through these reciprocals; only an exact zero is
                // caught before the chains.
                v = 1 / perKM * 100;
            } else if (toUnit == FuelUnit.GAL100MI_UK) {
                v = 100 / (perKM * 2.82481060606061);
            } else if (toUnit == FuelUnit.GAL100MI_US) {
                v = 100 / (perKM * 2.35214596754951);
            }
            mValues.add(new UnitValue(index, v));
        }
    }
}
