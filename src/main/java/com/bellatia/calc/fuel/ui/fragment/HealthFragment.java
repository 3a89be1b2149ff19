/*
 * Runs a body-measure calculator screen: it takes age, gender, height, weight and waist, neck and
 * hip sizes from keypad-driven fields, then computes body mass index, an ideal weight and BMI
 * range and, when the tape measures are present, body fat percentage with fat and lean mass. When
 * keep-last-input is on, onViewCreated restores the last inputs from shared preferences, converts
 * stored centimetre and kilogram values into each field's selected unit, and builds the BMI and
 * body-fat level tables. calcHealth checks the fields, converts them back to cm and kg, fills the
 * result views and highlights the matching table rows. It then swaps the keypad for the result
 * layout and can save a history row. Whether results or keypad are showing is kept in preferences,
 * so a re-created view shows results again; loadHistoryRow refills the fields from a saved row.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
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
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.HealthHistoryTable;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.control.FormatType;
import com.bellatia.calc.fuel.ui.control.KeypadListener;
import com.bellatia.calc.fuel.ui.control.MultiEditText;
import com.bellatia.calc.fuel.ui.view.HealthTableRow;
import com.bellatia.calc.fuel.ui.view.KeypadCurrencyView;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.utils.SystemUtils;
import com.bellatia.libjee.utils.UnitConverter;

import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, touches on the input fields, spinner selections and keypad
 * input, so each callback below switches on the id of the view that fired.
 */
public final class HealthFragment extends Fragment
        implements View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemSelectedListener,
        KeypadListener {

    private static final String LOG_TAG = "HealthFragment";

    /**
     * Set in onAttach; getSafeActivity prefers this reference and falls back to getActivity() only
     * while it is still null.
     */
    Activity activity;
    /**
     * Application context taken in onCreateView; used for preferences, toasts, animations, strings
     * and the history table, so it outlives the activity.
     */
    Context context;

    /**
     * Created fresh in every onViewCreated and installed as the right drawer; calcHealth asks it
     * to refresh its list after saving a history row.
     */
    private HealthHistoryFragment historyFragment;

    /**
     * Spinner position of the gender selector: 0 is male, anything else is treated as female. It
     * decides the hip field's visibility, the body-fat range strings and both branches of the
     * formulas in calcHealth.
     */
    private int gender;
    /**
     * Holds the feet and inches fields; it is shown in place of heightCmEdit when heightUnit is 1.
     */
    private ViewGroup heightFtLayout;
    private ViewGroup hipLayout;

    MultiEditText ageEdit;

    /**
     * calcHealth reads the height only from this field, whichever height unit is selected, so it
     * must hold a value even while it is hidden in feet mode.
     */
    MultiEditText heightCmEdit;
    MultiEditText heightFtEdit;
    MultiEditText heightInEdit;
    /**
     * 0 means centimetres and 1 means feet/inches, matching the order of the height spinner's
     * entries.
     */
    private int heightUnit;
    /**
     * 0 means kilograms and 1 means pounds; the field shows weight in this unit, while history and
     * preferences store kilograms.
     */
    int weightUnit;
    MultiEditText weightEdit;
    /**
     * 0 means centimetres and 1 means inches; neckUnit and hipUnit use the same coding.
     */
    int waistUnit;
    MultiEditText waistEdit;
    int neckUnit;
    MultiEditText neckEdit;

    /**
     * Height as restored text: heightCm comes straight from preferences, and heightFt and heightIn
     * are derived from it (and again from a history row in loadHistoryRow) to seed the feet and
     * inches fields.
     */
    String heightCm;
    String heightFt;
    String heightIn;
    int hipUnit;
    MultiEditText hipEdit;

    private ViewGroup waistTitleLayout;
    private ViewGroup neckTitleLayout;
    private ViewGroup hipTitleLayout;

    private Spinner genderSpinner;
    private Spinner heightUnitSpinner;
    private Spinner weightUnitSpinner;
    private Spinner waistUnitSpinner;
    private Spinner neckUnitSpinner;
    private Spinner hipUnitSpinner;

    KeypadCurrencyView keypad;
    View keypadBackView;

    /**
     * Result panel shown in place of the keypad once calcHealth succeeds, and faded out again by
     * showKeypad.
     */
    ViewGroup resultLayout;
    private ViewGroup resultMassLayout;
    private TextView bmiText;
    private TextView bfpTitleText;
    private TextView bfpText;
    private TextView bfpFatText;
    private TextView bfpLeanText;
    private TextView idealBmiText;
    private TextView idealWeightText;

    /**
     * Level tables rebuilt row by row; the BMI table once per view, the body-fat table again on
     * every gender change.
     */
    private TableLayout bmiTable;
    private TableLayout bfpTable;

    /**
     * Only the HealthTableRow objects go into these lists, never the dividers, so list index i is
     * always the row for level i + 1 in calcHealth.
     */
    private ArrayList bmiRows;
    private ArrayList bfpRows;
    
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; updateClearButton uses it to defer the clear-button refresh.
     */
    private Handler handler = new Handler();

    /**
     * Keeps its own reference to the activity before delegating, so getSafeActivity has one to
     * return even before getActivity() does.
     */
    @Override
    public final void onAttach(Activity activity) {
        AppLog.debug(LOG_TAG, "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Returns the activity saved in onAttach, or getActivity() if none was saved.
     */
    private Activity getSafeActivity() {
        if (activity != null)
            return activity;
        else
            return getActivity();
    }

    /**
     * Stores the application context first, because onViewCreated and everything after it read the
     * context field rather than asking the activity again.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        context = getSafeActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_health, container, false);
    }

    /**
     * Wires the whole screen in one pass: drawer setup, restoring last inputs, configuring each
     * field and spinner, building the level tables, and finally showing results again if they were
     * showing last time. The unit fields are all set before the tables and keypad, and calcHealth
     * is called last because it reads every field.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.debug(LOG_TAG, "onViewCreated");

        ((MainActivity)getSafeActivity()).setDrawerListener(null);

        historyFragment = new HealthHistoryFragment();
        ((MainActivity)getSafeActivity()).setRightDrawerFragment(historyFragment);

        // Right drawer
        View historyListBtnLayout = view.findViewById(R.id.history_list_btn_layout);
        historyListBtnLayout.setOnClickListener(this);

        // Guards the preference read: with no context, the defaults below stay in force.
        Context appContext = context;

        // Twelve slots in pairs: each even index is a stored value (age, then height, weight,
        // waist, neck and hip in cm or kg), and the odd index after it is that value's unit, with
        // gender's letter in slot 1. Empty values make the fields start empty.
        final String[] defaultValues = { "", "M", "", "CM", "", "KG", "", "CM", "", "CM", "", "CM" };
        // Both names refer to one array, so the reads below overwrite the defaults; each slot's
        // default is passed to getString before that same slot is replaced, so every fallback is
        // still the literal above.
        final String[] lastValues = defaultValues;

        // Values are only reloaded when the keep-last-input preference is on; otherwise the fields
        // start with the defaults.
        if (appContext != null && AppPrefs.isKeepLastInputOn(appContext)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            lastValues[0] = prefs.getString("last_health_age", defaultValues[0]);
            lastValues[1] = prefs.getString("last_health_gender", defaultValues[1]);
            lastValues[2] = prefs.getString("last_health_height_cm", defaultValues[2]);
            lastValues[3] = prefs.getString("last_health_height_unit", defaultValues[3]);
            lastValues[4] = prefs.getString("last_health_weight_kg", defaultValues[4]);
            lastValues[5] = prefs.getString("last_health_weight_unit", defaultValues[5]);
            lastValues[6] = prefs.getString("last_health_waist_cm", defaultValues[6]);
            lastValues[7] = prefs.getString("last_health_waist_unit", defaultValues[7]);
            lastValues[8] = prefs.getString("last_health_neck_cm", defaultValues[8]);
            lastValues[9] = prefs.getString("last_health_neck_unit", defaultValues[9]);
            lastValues[10] = prefs.getString("last_health_hip_cm", defaultValues[10]);
            lastValues[11] = prefs.getString("last_health_hip_unit", defaultValues[11]);
        }

        // Gender
        gender = lastValues[1].equalsIgnoreCase("M") ? 0 : 1;

        // Height
        heightUnit = lastValues[3].equalsIgnoreCase("CM") ? 0 : 1;

        // Weight
        weightUnit = lastValues[5].equalsIgnoreCase("KG") ? 0 : 1;

        // Waist
        waistUnit = lastValues[7].equalsIgnoreCase("CM") ? 0 : 1;

        // Neck
        neckUnit = lastValues[9].equalsIgnoreCase("CM") ? 0 : 1;

        // Hip
        hipUnit = lastValues[11].equalsIgnoreCase("CM") ? 0 : 1;

        // Convert cm to ft/in
        heightCm = lastValues[2];
        // The stored height is in centimetres; dividing by 100 gives metres for the converter, and
        // an empty or unparsable value becomes 0 m through parseDoubleOrZero.
        double[] ftin = UnitConverter.metersToFeetInches(NumberUtils.parseDoubleOrZero(heightCm) / 100);
        // Index 0 is feet, shown with no decimals; index 1 is inches, shown with one decimal on
        // the next line.
        heightFt = NumberUtils.formatDoubleEnglish(ftin[0], 0);
        heightIn = NumberUtils.formatDoubleEnglish(ftin[1], 1);

        // Titles
        waistTitleLayout = (ViewGroup) view.findViewById(R.id.waist_title_layout);
        // Tapping the waist, neck or hip title opens a message dialog with that measure's hint;
        // see onClick.
        waistTitleLayout.setOnClickListener(this);
        neckTitleLayout = (ViewGroup) view.findViewById(R.id.neck_title_layout);
        neckTitleLayout.setOnClickListener(this);
        hipTitleLayout = (ViewGroup) view.findViewById(R.id.hip_title_layout);
        hipTitleLayout.setOnClickListener(this);

        // Age input
        ageEdit = (MultiEditText) view.findViewById(R.id.age_edittext);
        ageEdit.setFocusOnly();
        // The suffix is a space plus the age-unit string, so the value is displayed with its unit
        // after it; the hint below uses the same unit text.
        ageEdit.setFormatType(FormatType.NUMBER, "", " " + getString(R.string.health_age_unit));
        ageEdit.setTextWithFormat(lastValues[0]);
        ageEdit.setDigitLimit(3, 0);
        ageEdit.setHint("0 " + getString(R.string.health_age_unit));
        ageEdit.setOnTouchListener(this);
        // Each field gets its own watcher type constructed with this fragment, so the edits flow
        // back into this fragment's state.
        ageEdit.addTextChangedListener(new AgeTextWatcher(this));

        // Gender spinner
        genderSpinner = (Spinner) view.findViewById(R.id.gender_spinner);
        ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(
                context, R.array.health_gender_array,
                R.layout.simple_spinner_center_item);
        genderAdapter.setDropDownViewResource(
                R.layout.simple_spinner_dropdown_center_item);
        genderSpinner.setAdapter(genderAdapter);
        // The restored gender is applied before the listener is attached, and onItemSelected
        // ignores a position equal to gender, so this selection causes no table rebuild or
        // preference write.
        genderSpinner.setSelection(gender);
        genderSpinner.setOnItemSelectedListener(this);

        // Height input
        heightFtLayout = (ViewGroup) view.findViewById(R.id.height_ft_layout);

        heightCmEdit = (MultiEditText) view.findViewById(R.id.height_cm_edittext);
        // Only one height entry is visible at a time: the cm field for unit 0, or the feet/inches
        // layout for unit 1.
        boolean heightCmShown = (heightUnit == 0);
        heightCmEdit.setVisibility(heightCmShown ? View.VISIBLE : View.GONE);
        heightFtLayout.setVisibility(heightCmShown ? View.GONE : View.VISIBLE);
        heightCmEdit.setFocusOnly();
        heightCmEdit.setFormatType(FormatType.NUMBER);
        // The cm field takes the stored text directly, since the stored height is already in
        // centimetres.
        heightCmEdit.setTextWithFormatStripZeros(lastValues[2]);
        heightCmEdit.setDigitLimit(4, 2);
        heightCmEdit.setHint("0");
        heightCmEdit.setOnTouchListener(this);
        heightCmEdit.addTextChangedListener(new HeightTextWatcher(this));

        heightFtEdit = (MultiEditText) view.findViewById(R.id.height_ft_edittext);
        heightFtEdit.setFocusOnly();
        heightFtEdit.setFormatType(FormatType.NUMBER);
        heightFtEdit.setTextWithFormat(heightFt);
        heightFtEdit.setDigitLimit(3, 0);
        heightFtEdit.setHint("0");
        heightFtEdit.setOnTouchListener(this);
        heightFtEdit.addTextChangedListener(new HeightFtTextWatcher(this));

        heightInEdit = (MultiEditText) view.findViewById(R.id.height_in_edittext);
        heightInEdit.setFocusOnly();
        heightInEdit.setFormatType(FormatType.NUMBER);
        heightInEdit.setTextWithFormat(heightIn);
        heightInEdit.setDigitLimit(2, 2);
        heightInEdit.setHint("0");
        heightInEdit.setOnTouchListener(this);
        heightInEdit.addTextChangedListener(new HeightInTextWatcher(this));

        heightUnitSpinner = (Spinner) view.findViewById(R.id.height_unit_spinner);
        // The entry order cm, ft must stay in step with heightUnit's coding, because the spinner
        // position is used as the unit value.
        ArrayAdapter<String> heightUnitAdapter = new ArrayAdapter<String>
                (activity, R.layout.simple_spinner_center_item,
                        new String[] {"cm", "ft"});
        heightUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        heightUnitSpinner.setAdapter(heightUnitAdapter);
        heightUnitSpinner.setSelection(heightUnit);
        heightUnitSpinner.setOnItemSelectedListener(this);

        // Weight input
        double weight_kg = NumberUtils.parseDoubleOrZero(lastValues[4]);
        // Stored weight is kilograms; with pounds selected it is scaled by 2.204623 and rounded to
        // two decimals, e.g. 70 kg becomes 154.32 lb.
        if (weightUnit == 0) {
            // kg
        } else {
            // convert to lbs
            weight_kg = NumberUtils.roundToScale(weight_kg * 2.204623, 2);
        }
        weightEdit = (MultiEditText) view.findViewById(R.id.weight_edittext);
        weightEdit.setFocusOnly();
        weightEdit.setFormatType(FormatType.NUMBER);
        // Trailing zeros are stripped, so 80.00 displays as 80 and 31.50 as 31.5.
        weightEdit.setDoubleWithFormatStripZeros(weight_kg);
        weightEdit.setDigitLimit(4, 2);
        weightEdit.setHint("0");
        weightEdit.setOnTouchListener(this);
        weightEdit.addTextChangedListener(new WeightTextWatcher(this));

        weightUnitSpinner = (Spinner) view.findViewById(R.id.weight_unit_spinner);
        ArrayAdapter<String> weightUnitAdapter = new ArrayAdapter<String>
                (activity, R.layout.simple_spinner_center_item,
                        new String[] {"kg", "lb"});
        weightUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        weightUnitSpinner.setAdapter(weightUnitAdapter);
        weightUnitSpinner.setSelection(weightUnit);
        weightUnitSpinner.setOnItemSelectedListener(this);

        // Waist input
        double waist_cm = NumberUtils.parseDoubleOrZero(lastValues[6]);
        // Inches are shown as centimetres / 100 * 39.370079 rounded to two decimals, e.g. 80 cm
        // gives 0.8 * 39.370079 = 31.496 and displays 31.5.
        if (waistUnit == 0) {
            // cm
        } else {
            // inches
            waist_cm = NumberUtils.roundToScale(waist_cm / 100 * 39.370079, 2);
        }
        waistEdit = (MultiEditText) view.findViewById(R.id.waist_edittext);
        waistEdit.setFocusOnly();
        waistEdit.setFormatType(FormatType.NUMBER);
        waistEdit.setDoubleWithFormatStripZeros(waist_cm);
        waistEdit.setDigitLimit(3, 2);
        waistEdit.setHint("0");
        waistEdit.setOnTouchListener(this);
        waistEdit.addTextChangedListener(new WaistTextWatcher(this));

        waistUnitSpinner = (Spinner) view.findViewById(R.id.waist_unit_spinner);
        ArrayAdapter<String> waistUnitAdapter = new ArrayAdapter<String>
                (activity, R.layout.simple_spinner_center_item,
                        new String[] {"cm", "in"});
        waistUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        waistUnitSpinner.setAdapter(waistUnitAdapter);
        waistUnitSpinner.setSelection(waistUnit);
        waistUnitSpinner.setOnItemSelectedListener(this);

        // Neck input
        double neck_cm = NumberUtils.parseDoubleOrZero(lastValues[8]);
        // Same centimetre-to-inch conversion as the waist, applied to the stored neck value.
        if (neckUnit == 0) {
            // cm
        } else {
            // inches
            neck_cm = NumberUtils.roundToScale(neck_cm / 100 * 39.370079, 2);
        }
        neckEdit = (MultiEditText) view.findViewById(R.id.neck_edittext);
        neckEdit.setFocusOnly();
        neckEdit.setFormatType(FormatType.NUMBER);
        neckEdit.setDoubleWithFormatStripZeros(neck_cm);
        neckEdit.setDigitLimit(3, 2);
        neckEdit.setHint("0");
        neckEdit.setOnTouchListener(this);
        neckEdit.addTextChangedListener(new NeckTextWatcher(this));

        neckUnitSpinner = (Spinner) view.findViewById(R.id.neck_unit_spinner);
        ArrayAdapter<String> neckUnitAdapter = new ArrayAdapter<String>
                (activity, R.layout.simple_spinner_center_item,
                        new String[] {"cm", "in"});
        neckUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        neckUnitSpinner.setAdapter(neckUnitAdapter);
        neckUnitSpinner.setSelection(neckUnit);
        neckUnitSpinner.setOnItemSelectedListener(this);

        // Hip input
        hipLayout = (ViewGroup) view.findViewById(R.id.hip_layout);
        // The hip field is shown only for gender 1, since calcHealth uses hip only in the female
        // body-fat branch.
        hipLayout.setVisibility(gender != 0 ? View.VISIBLE : View.GONE);

        double hip_cm = NumberUtils.parseDoubleOrZero(lastValues[10]);
        // Same centimetre-to-inch conversion as the waist and neck, applied to the stored hip
        // value.
        if (hipUnit == 0) {
            // cm
        } else {
            // inches
            hip_cm = NumberUtils.roundToScale(hip_cm / 100 * 39.370079, 2);
        }
        hipEdit = (MultiEditText) view.findViewById(R.id.hip_edittext);
        hipEdit.setFocusOnly();
        hipEdit.setFormatType(FormatType.NUMBER);
        hipEdit.setDoubleWithFormatStripZeros(hip_cm);
        hipEdit.setDigitLimit(3, 2);
        hipEdit.setHint("0");
        hipEdit.setOnTouchListener(this);
        hipEdit.addTextChangedListener(new HipTextWatcher(this));

        hipUnitSpinner = (Spinner) view.findViewById(R.id.hip_unit_spinner);
        ArrayAdapter<String> hipUnitAdapter = new ArrayAdapter<String>
                (activity, R.layout.simple_spinner_center_item,
                        new String[] {"cm", "in"});
        hipUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        hipUnitSpinner.setAdapter(hipUnitAdapter);
        hipUnitSpinner.setSelection(hipUnit);
        hipUnitSpinner.setOnItemSelectedListener(this);

        // Result
        resultLayout = (ViewGroup) view.findViewById(R.id.result_layout);
        resultMassLayout = (ViewGroup) view.findViewById(R.id.result_mass_layout);

        bmiText = (TextView) view.findViewById(R.id.result_bmi_textview);
        bfpTitleText = (TextView) view.findViewById(R.id.result_bfp_title_textview);
        bfpText = (TextView) view.findViewById(R.id.result_bfp_textview);
        bfpFatText = (TextView) view.findViewById(R.id.result_bfp_fat_textview);
        bfpLeanText = (TextView) view.findViewById(R.id.result_bfp_lean_textview);
        idealBmiText = (TextView) view.findViewById(R.id.result_ideal_bmi_textview);
        idealWeightText = (TextView) view.findViewById(R.id.result_ideal_weight_textview);

        bmiTable = (TableLayout) view.findViewById(R.id.result_bmi_table_layout);
        bfpTable = (TableLayout) view.findViewById(R.id.result_bfp_table_layout);
        
        // BMI Table Row
        addBmiRow(R.string.health_bmi_level1_range, R.string.health_bmi_level1_desc);
        // A divider is added between each pair of rows but not to bmiRows, keeping the list index
        // equal to the BMI level minus one.
        addBmiDivider();
        addBmiRow(R.string.health_bmi_level2_range, R.string.health_bmi_level2_desc);
        addBmiDivider();
        addBmiRow(R.string.health_bmi_level3_range, R.string.health_bmi_level3_desc);
        addBmiDivider();
        addBmiRow(R.string.health_bmi_level4_range, R.string.health_bmi_level4_desc);
        addBmiDivider();
        addBmiRow(R.string.health_bmi_level5_range, R.string.health_bmi_level5_desc);
        addBmiDivider();
        addBmiRow(R.string.health_bmi_level6_range, R.string.health_bmi_level6_desc);
        addBmiDivider();
        addBmiRow(R.string.health_bmi_level7_range, R.string.health_bmi_level7_desc);
        // The eighth BMI row is added only when the locale string does not contain "ko".
        // calcHealth uses the same test to choose a seven-level or an eight-level scale, so the
        // row count always matches the highest level.
        String locale = SystemUtils.getLocaleString();
        if (!locale.contains("ko")) {
            addBmiDivider();
            addBmiRow(R.string.health_bmi_level8_range, R.string.health_bmi_level8_desc);
        }

        // BFP Table Row
        addBfpRow(gender == 0 ? R.string.health_bfp_level1_range_m : R.string.health_bfp_level1_range_f,
                R.string.health_bfp_level1_desc);
        // The body-fat ranges come from separate male and female string sets, while the
        // descriptions are shared; six rows match the six levels in calcHealth.
        addBfpDivider();
        addBfpRow(gender == 0 ? R.string.health_bfp_level2_range_m : R.string.health_bfp_level2_range_f,
                R.string.health_bfp_level2_desc);
        addBfpDivider();
        addBfpRow(gender == 0 ? R.string.health_bfp_level3_range_m : R.string.health_bfp_level3_range_f,
                R.string.health_bfp_level3_desc);
        addBfpDivider();
        addBfpRow(gender == 0 ? R.string.health_bfp_level4_range_m : R.string.health_bfp_level4_range_f,
                R.string.health_bfp_level4_desc);
        addBfpDivider();
        addBfpRow(gender == 0 ? R.string.health_bfp_level5_range_m : R.string.health_bfp_level5_range_f,
                R.string.health_bfp_level5_desc);
        addBfpDivider();
        addBfpRow(gender == 0 ? R.string.health_bfp_level6_range_m : R.string.health_bfp_level6_range_f,
                R.string.health_bfp_level6_desc);
        addBfpDivider();

        // Keypad
        keypad = (KeypadCurrencyView) view.findViewById(R.id.keypad_view);
        // Keypad events go through a separate listener constructed with this fragment rather than
        // through this fragment's own onInputChanged.
        keypad.setOnKeypadListener(new HealthKeypadListener(this));

        keypadBackView = view.findViewById(R.id.keypad_back_imageview);
        // The back image beside the results brings the keypad back; see showKeypad.
        keypadBackView.setOnClickListener(this);
        View menuLayout = view.findViewById(R.id.menu_button_layout);
        menuLayout.setOnClickListener(this);
        View titleTextView = view.findViewById(R.id.title_textview);
        titleTextView.setOnClickListener(this);

        // 마지막 값 복원
        boolean lastKeypadState = (context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean("last_health_keypad_state", false) : false);
        // When the keypad was hidden last time, results are rebuilt without animation and without
        // a history entry, so the view returns to its previous state.
        if (lastKeypadState) {
            calcHealth(false, false);
		}
        // The superclass call comes last, after every field is wired and any results are rebuilt.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Creates a level row, adds it to the BMI table and records it in bmiRows, creating the list
     * on first use.
     */
    private void addBmiRow(int rangeString, int descString) {
        HealthTableRow row = new HealthTableRow(activity);
        row.setData(rangeString, descString);
        bmiTable.addView(row);
        if (bmiRows == null)
            bmiRows = new ArrayList();
        bmiRows.add(row);
    }
    
    /**
     * A full-width view one pixel high, coloured with the dim resource, used as a separator.
     */
    private void addBmiDivider() {
        View divider = new View(activity);
        divider.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundResource(R.color.dim);
        bmiTable.addView(divider);
    }

    /**
     * Same as addBmiRow, but for the body-fat table and bfpRows.
     */
    private void addBfpRow(int rangeString, int descString) {
        HealthTableRow row = new HealthTableRow(activity);
        row.setData(rangeString, descString);
        bfpTable.addView(row);
        if (bfpRows == null)
            bfpRows = new ArrayList();
        bfpRows.add(row);
    }
    
    private void addBfpDivider() {
        View divider = new View(activity);
        divider.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundResource(R.color.dim);
        bfpTable.addView(divider);
    }

    /**
     * Focuses the first empty field in this order: age, height cm, feet, inches, weight, waist,
     * neck, hip; age is focused when none is empty. The cm field is checked even when it is hidden
     * in feet mode.
     */
    @Override
    public final void onResume() {
        if (ageEdit.getValue().length() == 0) {
            ageEdit.requestFocus();
        } else if (heightCmEdit.getValue().length() == 0) {
            heightCmEdit.requestFocus();
        } else if (heightFtEdit.getValue().length() == 0) {
            heightFtEdit.requestFocus();
        } else if (heightInEdit.getValue().length() == 0) {
            heightInEdit.requestFocus();
        } else if (weightEdit.getValue().length() == 0) {
            weightEdit.requestFocus();
        } else if (waistEdit.getValue().length() == 0) {
            waistEdit.requestFocus();
        } else if (neckEdit.getValue().length() == 0) {
            neckEdit.requestFocus();
        } else if (hipEdit.getValue().length() == 0) {
            hipEdit.requestFocus();
        } else {
            ageEdit.requestFocus();
        }

        // Refreshes the clear button for the newly focused field before the superclass resume
        // runs.
        updateClearButton();
        super.onResume();
    }

    /**
     * Left empty: keypad input reaches the fields through HealthKeypadListener, not through this
     * callback.
     */
    @Override
    public final void onInputChanged(int type, String input) {

    }

    /**
     * Handles all six spinners by parent id. Each case acts only when the position differs from
     * the stored unit or gender, saves that one choice to preferences, and recalculates when
     * results are on screen.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, final View view,
            final int position, final long id) {
        AppLog.debug(LOG_TAG, "onItemSelected, position: " + position + ", id: " + id);

        // A null parent has no id to switch on, so the callback is ignored.
        if (parent == null)
            return;

        int parentViewId = parent.getId();
        switch (parentViewId) {
        case R.id.gender_spinner: {
            // Spinners also report the selection that is already current, such as the one set in
            // onViewCreated; this guard turns those reports into no-ops.
            if (gender != position) {
                gender = position;

                hipLayout.setVisibility(gender != 0 ? View.VISIBLE : View.GONE);

                // The range strings depend on gender, so the body-fat table and its row list are
                // emptied and rebuilt together, keeping indexes aligned with the levels.
                bfpTable.removeAllViews();
                bfpRows.clear();
                // BFP Table Row
                addBfpRow(gender == 0 ? R.string.health_bfp_level1_range_m : R.string.health_bfp_level1_range_f,
                        R.string.health_bfp_level1_desc);
                addBfpDivider();
                addBfpRow(gender == 0 ? R.string.health_bfp_level2_range_m : R.string.health_bfp_level2_range_f,
                        R.string.health_bfp_level2_desc);
                addBfpDivider();
                addBfpRow(gender == 0 ? R.string.health_bfp_level3_range_m : R.string.health_bfp_level3_range_f,
                        R.string.health_bfp_level3_desc);
                addBfpDivider();
                addBfpRow(gender == 0 ? R.string.health_bfp_level4_range_m : R.string.health_bfp_level4_range_f,
                        R.string.health_bfp_level4_desc);
                addBfpDivider();
                addBfpRow(gender == 0 ? R.string.health_bfp_level5_range_m : R.string.health_bfp_level5_range_f,
                        R.string.health_bfp_level5_desc);
                addBfpDivider();
                addBfpRow(gender == 0 ? R.string.health_bfp_level6_range_m : R.string.health_bfp_level6_range_f,
                        R.string.health_bfp_level6_desc);
                addBfpDivider();

                // Only the gender slot is filled as "M" or "F"; every other argument is null.
                AppPrefs.saveHealthInputs(context,
                        null, position == 0 ? "M" : "F",
                        null, null, null, null, null, null, null, null, null, null);

                // A recalculation runs only while the keypad is hidden, i.e. while results are
                // displayed, so a gender change updates the results in place.
                if (keypad != null && keypad.isShown() == false) {
                    calcHealth(false, false);
                }
            }
            break;
        }
        case R.id.height_unit_spinner: {
            // Height is not converted here: the cm field and the feet/inches fields both keep
            // their contents, and switching units only changes which of them is visible.
            if (heightUnit != position) {
            	// 단위를 변경해도 입력된 숫자는 유지되도록 하기 위해 Edit Text를 VISIBLE/GONE 					
                heightUnit = position;

                boolean cmShown = (position == 0);
                // The unit is saved in lower case ("cm" or "ft"); onViewCreated compares it
                // case-insensitively with "CM".
                AppPrefs.saveHealthInputs(context,
                        null, null, null, cmShown ? "cm" : "ft", null, null, null, null, null, null, null, null);

                // Toggles the two height entries in opposite directions, then focuses whichever
                // one is now visible.
                heightCmEdit.setVisibility(cmShown ? View.VISIBLE : View.GONE);
                heightFtLayout.setVisibility(cmShown ? View.GONE : View.VISIBLE);

                if (cmShown) {
                    heightCmEdit.requestFocus();
                } else {
                    heightFtEdit.requestFocus();
                }

                // Same rule as the gender case: results are recomputed only while they are
                // showing.
                if (keypad != null && keypad.isShown() == false) {
                    calcHealth(false, false);
                }
            }
            break;
        }
        case R.id.weight_unit_spinner: {
            if (weightUnit != position) {
                weightUnit = position;

                // The current number is converted to the new unit and rounded to one decimal, e.g.
                // 70 kg becomes 70 * 2.204623 = 154.32, shown as 154.3 lb; switching back gives
                // 154.3 * 0.453592 = 69.99, shown as 70 kg.
                boolean kgShown = (position == 0);

                AppPrefs.saveHealthInputs(context,
                        null, null, null, null, null, kgShown ? "kg" : "lb", null, null, null, null, null, null);

                // Display weight in selected unit
                if (kgShown) {
                    // To kg
                    double weight_kg = NumberUtils.roundToScale(weightEdit.getNumber() * 0.453592, 1);
                    weightEdit.setDoubleWithFormatStripZeros(weight_kg);
                } else {
                    // To lbs
                    double weight_lbs = NumberUtils.roundToScale(weightEdit.getNumber() * 2.204623, 1);
                    weightEdit.setDoubleWithFormatStripZeros(weight_lbs);
                }

                // Focus moves to the weight field so keypad input continues in the value just
                // converted.
                weightEdit.requestFocus();

                if (keypad != null && keypad.isShown() == false) {
                    calcHealth(false, false);
                }
            }
            break;
        }
        case R.id.waist_unit_spinner: {
            if (waistUnit != position) {
                waistUnit = position;

                // Waist values convert at two decimals: inches to cm is value * 0.0254 * 100, so
                // 31.5 in becomes 80.01 cm, and cm to inches is value / 100 * 39.370079.
                boolean cmShown = (position == 0);

                AppPrefs.saveHealthInputs(context,
                        null, null, null, null, null, null, null, cmShown ? "cm" : "in", null, null, null, null);

                // Display value in selected unit
                if (cmShown) {
                    // To cm
                    double waist_cm = NumberUtils.roundToScale(waistEdit.getNumber() * 0.0254 * 100, 2);
                    waistEdit.setDoubleWithFormatStripZeros(waist_cm);
                } else {
                    // To inches
                    double waist_inch = NumberUtils.roundToScale(waistEdit.getNumber() / 100 * 39.370079, 2);
                    waistEdit.setDoubleWithFormatStripZeros(waist_inch);
                }

                waistEdit.requestFocus();

                if (keypad != null && keypad.isShown() == false) {
                    calcHealth(false, false);
                }
            }
            break;
        }
        case R.id.neck_unit_spinner: {
            if (neckUnit != position) {
                neckUnit = position;

                // Same conversion as the waist, but neck values are rounded to one decimal instead
                // of two.
                boolean cmShown = (position == 0);
                AppPrefs.saveHealthInputs(context,
                        null, null, null, null, null, null, null, null, null, cmShown ? "cm" : "in", null, null);

                // Display value in selected unit
                if (cmShown) {
                    // To cm
                    double neck_cm = NumberUtils.roundToScale(neckEdit.getNumber() * 0.0254 * 100, 1);
                    neckEdit.setDoubleWithFormatStripZeros(neck_cm);
                } else {
                    // To inches
                    double neck_inch = NumberUtils.roundToScale(neckEdit.getNumber() / 100 * 39.370079, 1);
                    neckEdit.setDoubleWithFormatStripZeros(neck_inch);
                }

                neckEdit.requestFocus();

                if (keypad != null && keypad.isShown() == false) {
                    calcHealth(false, false);
                }
            }
            break;
        }
        // Same as the waist case, applied to the hip field at two decimals.
        case R.id.hip_unit_spinner: {
            if (hipUnit != position) {
                hipUnit = position;

                boolean cmShown = (position == 0);
                AppPrefs.saveHealthInputs(context,
                        null, null, null, null, null, null, null, null, null, null, null, cmShown ? "cm" : "in");

                // Display value in selected unit
                if (cmShown) {
                    // To cm
                    double hip_cm = NumberUtils.roundToScale(hipEdit.getNumber() * 0.0254 * 100, 2);
                    hipEdit.setDoubleWithFormatStripZeros(hip_cm);
                } else {
                    // To inches
                    double hip_inch = NumberUtils.roundToScale(hipEdit.getNumber() / 100 * 39.370079, 2);
                    hipEdit.setDoubleWithFormatStripZeros(hip_inch);
                }

                hipEdit.requestFocus();

                if (keypad != null && keypad.isShown() == false) {
                    calcHealth(false, false);
                }
            }
            break;
        }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Routes clicks: the history button opens the right drawer, the keypad back image shows the
     * keypad, the menu button and title open the left drawer, and the three title layouts show
     * hint dialogs.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_list_btn_layout:
                ((MainActivity) getSafeActivity()).openRightDrawerMenu();
                break;
            case R.id.keypad_back_imageview:
                showKeypad();
                break;
            case R.id.menu_button_layout:
            case R.id.title_textview:
                ((MainActivity) getSafeActivity()).openLeftDrawer();
                break;
            case R.id.waist_title_layout:
                // The dialog's title, message and button text are read through the application
                // context, while the dialog itself is attached to the activity.
                DialogUtil.showMessageDialog(getSafeActivity(),
                        context.getString(R.string.health_waist),
                        context.getString(R.string.health_waist_hint),
                        context.getString(android.R.string.ok));
                break;
            case R.id.neck_title_layout:
                DialogUtil.showMessageDialog(getSafeActivity(),
                        context.getString(R.string.health_neck),
                        context.getString(R.string.health_neck_hint),
                        context.getString(android.R.string.ok));
                break;
            case R.id.hip_title_layout:
                DialogUtil.showMessageDialog(getSafeActivity(),
                        context.getString(R.string.health_hip),
                        context.getString(R.string.health_hip_hint),
                        context.getString(android.R.string.ok));
                break;
        }
    }

    /**
     * Acts only on finger-up over one of the eight input fields, and lets other actions and views
     * pass through untouched.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.age_edittext:
                    case R.id.height_cm_edittext:
                    case R.id.height_ft_edittext:
                    case R.id.height_in_edittext:
                    case R.id.weight_edittext:
                    case R.id.waist_edittext:
                    case R.id.neck_edittext:
                    case R.id.hip_edittext:
                        updateClearButton();
                        // Touching a field while results are showing brings the keypad back, so
                        // the user can edit again.
                        if (keypad != null && keypad.isShown() == false) {
                            showKeypad();
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the field's own touch handling, such as
        // focusing, still happens.
        return false;
    }

    /**
     * Needs age, height and weight to be non-zero, or it focuses the missing field, shows a toast
     * and returns. showDelay animates the keypad away instead of hiding it at once, and
     * addToHistory also stores the inputs in the history table. Results are computed in cm and kg
     * whatever units are shown.
     */
    private void calcHealth(final boolean showDelay, final boolean addToHistory) {
        AppLog.debug(LOG_TAG, "calcHealth: " + showDelay + ", " + addToHistory);

        // Pending operation 처리
        if (ageEdit.isFocused() && ageEdit.applyPendingOperation())
            return;
        // Only the focused field is checked. When it reports that it applied a pending operation,
        // the method returns without calculating, so a further call is needed to see results.
        if (heightCmEdit.isFocused() && heightCmEdit.applyPendingOperation())
            return;
        if (heightFtEdit.isFocused() && heightFtEdit.applyPendingOperation())
            return;
        if (heightInEdit.isFocused() && heightInEdit.applyPendingOperation())
            return;
        if (weightEdit.isFocused() && weightEdit.applyPendingOperation())
            return;
        if (waistEdit.isFocused() && waistEdit.applyPendingOperation())
            return;
        if (neckEdit.isFocused() && neckEdit.applyPendingOperation())
            return;
        if (hipEdit.isFocused() && hipEdit.applyPendingOperation())
            return;

        NumberUtils.getCurrencyPosition();

        // Gender
        boolean isMale = (gender == 0);

        // Age input
        double age = ageEdit.getNumber();
        // Age has no other use in the result, but zero is rejected here, and it is stored in the
        // history row.
        if (age == 0.0) {
            ageEdit.requestFocus();
            Toast.makeText(context, R.string.alert_health_age, Toast.LENGTH_SHORT).show();
            return;
        }

        // Height input
        // Get height in cm
        double heightCm = heightCmEdit.getNumber();
        // The height check always reads the cm field; in feet mode the focus goes to the feet
        // field instead, because the cm field is hidden.
        if (heightCm == 0.0) {
            if (heightUnit == 0)
                heightCmEdit.requestFocus();
            else
                heightFtEdit.requestFocus();
            Toast.makeText(context, R.string.alert_health_height, Toast.LENGTH_SHORT).show();
            return;
        }

        // Weight input
        double weightInput = weightEdit.getNumber();
        // Zero weight is rejected here, which also means the BMI division below never starts from
        // a zero numerator.
        if (weightInput == 0.0) {
            weightEdit.requestFocus();
            Toast.makeText(context, R.string.alert_health_weight, Toast.LENGTH_SHORT).show();
            return;
        }
        // Get weight in kg
        double weightKg = (weightUnit == 0) ? weightInput : weightInput * 0.453592;


        // Waist input
        double waistInput = waistEdit.getNumber();
        // Waist and neck are optional; an empty field reads as 0 and only disables the body-fat
        // part, not BMI. Inches convert as value * 0.0254 * 100, e.g. 32 in gives 81.28 cm.
        double waistCm = (waistUnit == 0) ? waistInput : waistInput * 0.0254 * 100;

        double neckInput = neckEdit.getNumber();
        double neckCm = (neckUnit == 0) ? neckInput : neckInput * 0.0254 * 100;

        // Hip stays 0 for males and is read only for females, matching the visibility of the hip
        // layout.
        double hipCm = 0;
        if (isMale == false) {
            double hipInput = hipEdit.getNumber();
            hipCm = (hipUnit == 0) ? hipInput : hipInput * 0.0254 * 100;
        }

        // Check waist, neck and hip input for computing body fat percentage
        boolean hasBfpInput = (waistCm != 0 && neckCm != 0);
        // Body fat needs waist and neck for both genders, and females also need hip; any missing
        // measure sets hasBfpInput to false.
        if (hasBfpInput && isMale == false) {
            hasBfpInput = (hipCm != 0);
        }

        // Convert height from cm to meters
        double heightM = heightCm / 100.0;

        // Worked example: 70 kg at 175 cm gives 70 / (1.75 * 1.75) = 70 / 3.0625 = 22.857,
        // displayed as 22.86.
        double bmi = weightKg / (heightM * heightM);

        int bmiLevel = 0;
        // Decided by the same locale test as the table build, so the level found here always has a
        // matching row.
        boolean isKorea = (SystemUtils.getLocaleString().contains("ko"));

        // The seven-level scale splits at 18.5, 23, 25, 30, 35 and 40; the example's 22.86 is
        // below 23, so level 2.
        if (isKorea) {
            if (bmi < 18.5)
                bmiLevel = 1;
            else if (bmi < 23)
                bmiLevel = 2;
            else if (bmi < 25)
                bmiLevel = 3;
            else if (bmi < 30)
                bmiLevel = 4;
            else if (bmi < 35)
                bmiLevel = 5;
            else if (bmi < 40)
                bmiLevel = 6;
            else
                bmiLevel = 7;
        } else {
            // The eight-level scale splits at 15, 16, 18.5, 25, 30, 35 and 40; the same 22.86 is
            // below 25, so level 4.
            if (bmi < 15)
                bmiLevel = 1;
            else if (bmi < 16)
                bmiLevel = 2;
            else if (bmi < 18.5)
                bmiLevel = 3;
            else if (bmi < 25)
                bmiLevel = 4;
            else if (bmi < 30)
                bmiLevel = 5;
            else if (bmi < 35)
                bmiLevel = 6;
            else if (bmi < 40)
                bmiLevel = 7;
            else
                bmiLevel = 8;
        }

        // BMI = weightKg / (heightM * heightM)
        // Ideal weight (60 inch = 5 feet)
        // if man, kg = 50 + 2.3 * (inch - 60)
        // else,   kg = 49 + 1.7 * (inch - 60)
        // inch = cm / 2.54
        double weightCenter;
        // Height in inches is cm / 2.54. Example, male at 175 cm: 175 / 2.54 = 68.898, minus 60 is
        // 8.898, times 2.3 is 20.47, plus 50 gives a centre of 70.47 kg.
        if (isMale) {
            weightCenter = 50 + 2.3 * (heightCm / 2.54 - 60);
        } else {
            weightCenter = 49 + 1.7 * (heightCm / 2.54 - 60);
        }

        // The ideal range is the centre plus or minus 5 kg, e.g. 65.47 to 75.47 kg.
        double idealWeightMin = weightCenter - 5.0;
        double idealWeightMax = weightCenter + 5.0;

        // The same range is expressed as BMI at this height: 65.47 / 3.0625 = 21.38 and 75.47 /
        // 3.0625 = 24.64.
        double bmiMin = idealWeightMin / (heightM * heightM);
        double bmiMax = idealWeightMax / (heightM * heightM);

        // Set BMI related results
        bmiText.setText(NumberUtils.formatDoubleEnglish(bmi, 2));

        // The int casts truncate, so the example shows "65 kg ~ 75 kg", or in pounds 144.33 and
        // 166.37, shown as "144 lbs ~ 166 lbs".
        if (weightUnit == 0) {
            // kg
            idealWeightText.setText(String.format("%d kg ~ %d kg", (int) idealWeightMin, (int) idealWeightMax));
        } else {
            // lbs
            idealWeightText.setText(String.format("%d lbs ~ %d lbs", (int) (idealWeightMin * 2.204623), (int) (idealWeightMax * 2.204623)));

        }
        // The ideal BMI range is also truncated, so the example displays "21 ~ 24".
        idealBmiText.setText(String.format("%d ~ %d", (int) bmiMin, (int) bmiMax));

        // Set Body Fat Percentage related results
        int bfpLevel = 0;
        // bfpLevel stays 0 when measures are missing, and the highlight loop below then marks no
        // body-fat row.
        if (hasBfpInput) {
            // Using Body Fat percentage formula
            double bodyFatPercent = UnitConverter.computeBodyFatPercent(isMale, heightCm, waistCm, neckCm, hipCm);

            // Compute fat and lean mass
            double fatMass = weightKg * bodyFatPercent / 100.0;
            // Fat mass is weight times percentage / 100 and lean mass is the rest, e.g. 70 kg at
            // 20 % gives 14 kg fat and 56 kg lean.
            double leanMass = weightKg - fatMass;

            // Body fat level
            if (isMale) {
                // Male levels split at 2, 5.5, 13.5, 17.5 and 25.5 percent; for example 15 % falls
                // below 17.5, giving level 4.
                if (bodyFatPercent < 2) {
                    bfpLevel = 1;
                } else if (bodyFatPercent < 5.5) {
                    bfpLevel = 2;
                } else if (bodyFatPercent < 13.5) {
                    bfpLevel = 3;
                } else if (bodyFatPercent < 17.5) {
                    bfpLevel = 4;
                } else if (bodyFatPercent < 25.5) {
                    bfpLevel = 5;
                } else {
                    bfpLevel = 6;
                }
            } else {
                // Female levels split at 10, 13.5, 20.5, 24.5 and 31.5 percent; for example 22 %
                // falls below 24.5, giving level 4.
                if (bodyFatPercent < 10) {
                    bfpLevel = 1;
                } else if (bodyFatPercent < 13.5) {
                    bfpLevel = 2;
                } else if (bodyFatPercent < 20.5) {
                    bfpLevel = 3;
                } else if (bodyFatPercent < 24.5) {
                    bfpLevel = 4;
                } else if (bodyFatPercent < 31.5) {
                    bfpLevel = 5;
                } else {
                    bfpLevel = 6;
                }
            }
            // With a result, the percentage gets the large bold style, and the title and mass
            // views are made visible.
            bfpText.setText("" + NumberUtils.formatDoubleEnglish(bodyFatPercent, 2) + " %");
            bfpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.health_bmi_result_text));
            bfpText.setTypeface(null, Typeface.BOLD);
            bfpTitleText.setVisibility(View.VISIBLE);
            resultMassLayout.setVisibility(View.VISIBLE);

            if (weightUnit == 0) {
                bfpFatText.setText(NumberUtils.formatDoubleEnglish(fatMass, 2) + " kg");
                bfpLeanText.setText(NumberUtils.formatDoubleEnglish(leanMass, 2) + " kg");
            } else {
                bfpFatText.setText(NumberUtils.formatDoubleEnglish(fatMass * 2.204623, 2) + " lbs");
                bfpLeanText.setText(NumberUtils.formatDoubleEnglish(leanMass * 2.204623, 2) + " lbs");
            }
        } else {
            // Without enough input, the percentage view shows a gender-specific prompt in the
            // normal text size, and the title and mass views are hidden. Both branches set size,
            // style and visibility, so neither can keep the other's look.
            bfpText.setText(isMale ? R.string.health_bfp_input_alert_m : R.string.health_bfp_input_alert_f);
            bfpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_text));
            bfpText.setTypeface(null, Typeface.NORMAL);
            bfpTitleText.setVisibility(View.GONE);
            resultMassLayout.setVisibility(View.GONE);
        }

        // Highlights exactly the row at index level - 1 and clears every other one, so stale
        // highlights from a previous run are removed.
        int bmiRowCount = bmiRows.size();
        for (int i = 0; i < bmiRowCount; i++) {
            HealthTableRow row = (HealthTableRow) bmiRows.get(i);
            row.setHighlight(i == bmiLevel - 1);
        }
        int bfpRowCount = bfpRows.size();
        for (int i = 0; i < bfpRowCount; i++) {
            HealthTableRow row = (HealthTableRow) bfpRows.get(i);
            row.setHighlight(i == bfpLevel - 1);
        }

        // Show results
        if (showDelay) {
            // With showDelay, the keypad slides out first and is hidden only when the animation
            // ends, then the back image and results appear.
            Animation operateAnim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_out);
            operateAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation a) {
                    keypad.setVisibility(View.GONE);

                    keypadBackView.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }

                @Override
                public void onAnimationStart(Animation a) {
                }
            });
            keypad.startAnimation(operateAnim);
        } else {
            // Without the delay, the same three visibility changes happen at once; this path is
            // used when restoring state or recalculating after a spinner change.
            keypad.setVisibility(View.GONE);

            keypadBackView.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
        }

        // Remember that the results are shown instead of the keypad
        AppPrefs.setHealthKeypadState(context, true);

        // Add to history
        if (addToHistory) {
            // The stored values are in cm and kg whatever units are showing, with the units saved
            // separately in upper case; loadHistoryRow converts them back for display.
            HealthHistoryTable historyTable = HealthHistoryTable.getInstance(context);
            HealthHistoryTable.HealthHistoryRow row = new HealthHistoryTable.HealthHistoryRow();
            // id is set to -1 before the duplicate check and insert.
            row.id = -1;
            row.age = NumberUtils.formatDoubleEnglish(age, 0);
            row.gender = isMale ? "M": "F";
            row.height = NumberUtils.formatDoubleEnglish(heightCm, 2);
            row.heightUnit = heightUnit == 0 ? "CM" : "FT";
            row.weight = NumberUtils.formatDoubleEnglish(weightKg, 2);
            row.weightUnit = weightUnit == 0 ? "KG" : "LB";
            row.waist = NumberUtils.formatDoubleEnglish(waistCm, 2);
            row.waistUnit = waistUnit == 0 ? "CM" : "IN";
            row.neck = NumberUtils.formatDoubleEnglish(neckCm, 2);
            row.neckUnit = neckUnit == 0 ? "CM" : "IN";
            row.hip = NumberUtils.formatDoubleEnglish(hipCm, 2);
            row.hipUnit = hipUnit == 0 ? "CM" : "IN";

            // A matching row is not inserted again; the history list is refreshed in both cases.
            boolean isExist = HealthHistoryTable.isExist(context, row);
            if (isExist != true) {
                historyTable.insert(context, row);
                AppLog.debug(LOG_TAG, "addToHistory, insert success");
            } else {
                AppLog.debug(LOG_TAG, "addToHistory, already exists");
            }

            // 계산 성공이므로 갱신
            if (historyFragment != null)
                historyFragment.refreshList();
        }

    }

    /**
     * Entry point for a full calculation: results animate in and the inputs are recorded in
     * history.
     */
    void calculate() {
        calcHealth(true, true);
    }

    /**
     * Empties all eight fields and clears the six stored values with empty strings, passing null
     * for every unit slot.
     */
    void clearAll() {
        ageEdit.clear();
        heightCmEdit.clear();
        heightFtEdit.clear();
        heightInEdit.clear();
        weightEdit.clear();
        waistEdit.clear();
        neckEdit.clear();
        hipEdit.clear();
        AppPrefs.saveHealthInputs(context, "", null, "", null, "", null, "", null, "", null, "", null);
    }

    /**
     * Reverses calcHealth's display: the back image is hidden, the keypad slides in, the results
     * fade out over 300 ms and are removed when the fade ends. The keypad state is then saved as
     * false, so a re-created view shows the keypad.
     */
    private void showKeypad() {
        // INVISIBLE rather than GONE, so the back image still occupies its space while hidden.
        keypadBackView.setVisibility(View.INVISIBLE);
        keypad.setVisibility(View.VISIBLE);
        Animation operateAnim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_in);
        operateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation a) {
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationStart(Animation a) {
            }
        });
        keypad.startAnimation(operateAnim);

        // The results stay visible until the fade finishes; only its end listener sets them to
        // GONE.
        AlphaAnimation fadeoutAnim = new AlphaAnimation(1.00f, 0.00f);
        fadeoutAnim.setDuration(300);
        fadeoutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                resultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }

        });
        resultLayout.startAnimation(fadeoutAnim);

        // Records that the keypad is showing; onViewCreated reads the same preference to decide
        // whether to recalculate.
        AppPrefs.setHealthKeypadState(context, false);
    }

    /**
     * Does nothing before the keypad view exists; otherwise it reapplies the keypad's tint.
     */
    public final void resetKeypad() {
        if (keypad == null) {
            return;
        }

        keypad.applyTint();
    }

    /**
     * Posts an update of the clear button to the UI handler.
     */
    void updateClearButton() {
        // The update runs on a later pass of the handler's looper rather than inside the current
        // touch or resume call.
        handler.post(new HealthClearButtonUpdater(this));
    }

    /**
     * Looks up a saved row by id and refills every field in its shown unit, switching back to the
     * keypad first; returns without change when the id is not found.
     */
    public final void loadHistoryRow(int id) {
        HealthHistoryTable historyTable = HealthHistoryTable.getInstance(context);
        HealthHistoryTable.HealthHistoryRow historyRow = historyTable.getRow(id);

        // An unknown id leaves the screen as it is.
        if (historyRow == null)
            return;

        // The keypad comes back first, so the refilled inputs are shown for editing rather than
        // behind old results.
        showKeypad();

        // Age input
        ageEdit.setTextWithFormat(historyRow.age);

        // Gender
        genderSpinner.setSelection(historyRow.gender.equalsIgnoreCase("M") ? 0 : 1);

        // Height unit and value
        heightUnitSpinner.setSelection(historyRow.heightUnit.equalsIgnoreCase("CM") ? 0 : 1);
        // The saved height is in centimetres, so the cm field takes it directly, and the feet and
        // inches fields are rebuilt from it as in onViewCreated.
        heightCmEdit.setDoubleWithFormatStripZeros(NumberUtils.parseDoubleOrZero(historyRow.height));
        double[] ftin = UnitConverter.metersToFeetInches(NumberUtils.parseDoubleOrZero(historyRow.height) / 100);
        heightFt = NumberUtils.formatDoubleEnglish(ftin[0], 0);
        heightIn = NumberUtils.formatDoubleEnglish(ftin[1], 1);
        heightFtEdit.setTextWithFormat(heightFt);
        heightInEdit.setTextWithFormat(heightIn);

        // Weight unit and value
        weightUnitSpinner.setSelection(historyRow.weightUnit.equalsIgnoreCase("KG") ? 0 : 1);
        // The branch follows the weightUnit field; the saved weight is kilograms and is shown in
        // pounds at two decimals when the unit is 1.
        if (weightUnit == 0) {
            // kg
            weightEdit.setDoubleWithFormatStripZeros(NumberUtils.parseDoubleOrZero(historyRow.weight));
        } else {
            // lb
            double weight_lb = NumberUtils.roundToScale(NumberUtils.parseDoubleOrZero(historyRow.weight) * 2.204623, 2);
            weightEdit.setDoubleWithFormatStripZeros(weight_lb);
        }

        // Waist unit and value
        waistUnitSpinner.setSelection(historyRow.waistUnit.equalsIgnoreCase("CM") ? 0 : 1);
        // Saved waist is centimetres; with inches it converts as value / 100 * 39.370079 at two
        // decimals, like the neck and hip below.
        if (waistUnit == 0) {
            // cm
            waistEdit.setDoubleWithFormatStripZeros(NumberUtils.parseDoubleOrZero(historyRow.waist));
        } else {
            // in
            double waist_in = NumberUtils.roundToScale(NumberUtils.parseDoubleOrZero(historyRow.waist) / 100 * 39.370079, 2);
            waistEdit.setDoubleWithFormatStripZeros(waist_in);
        }

        // Neck unit and value
        neckUnitSpinner.setSelection(historyRow.neckUnit.equalsIgnoreCase("CM") ? 0 : 1);
        if (neckUnit == 0) {
            // cm
            neckEdit.setDoubleWithFormatStripZeros(NumberUtils.parseDoubleOrZero(historyRow.neck));
        } else {
            // in
            double neck_in = NumberUtils.roundToScale(NumberUtils.parseDoubleOrZero(historyRow.neck) / 100 * 39.370079, 2);
            neckEdit.setDoubleWithFormatStripZeros(neck_in);
        }

        // Hip unit and value
        hipLayout.setVisibility(gender == 0 ? View.GONE : View.VISIBLE);
        // Hip is set for every row, female or male, with the same centimetre-to-inch handling as
        // waist and neck.
        hipUnitSpinner.setSelection(historyRow.hipUnit.equalsIgnoreCase("CM") ? 0 : 1);
        if (hipUnit == 0) {
            // cm
            hipEdit.setDoubleWithFormatStripZeros(NumberUtils.parseDoubleOrZero(historyRow.hip));
        } else {
            // in
            double hip_in = NumberUtils.roundToScale(NumberUtils.parseDoubleOrZero(historyRow.hip) / 100 * 39.370079, 2);
            hipEdit.setDoubleWithFormatStripZeros(hip_in);
        }
    }
}
