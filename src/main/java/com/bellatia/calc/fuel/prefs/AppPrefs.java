/*
 * Reads and writes the app's settings, purchase flags, ad timing and the last inputs of each
 * calculator, each under a fixed string key obtained through prefs. Getters supply a default when
 * a key is absent. Most setters write one key, while the multi-value savers go through putStrings,
 * which stores enums by name, other objects by toString and Boolean flags as "1"/"0". Every write
 * ends in commit, which saves synchronously on the calling thread. The unit converter keeps its
 * per-type values and unit names as single ";"-joined strings, which split turns back into
 * fixed-length arrays.
 */
package com.bellatia.calc.fuel.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.units.AngleUnitList;
import com.bellatia.calc.fuel.units.AreaUnitList;
import com.bellatia.calc.fuel.units.DataUnitList;
import com.bellatia.calc.fuel.units.EnergyUnitList;
import com.bellatia.calc.fuel.units.ForceUnitList;
import com.bellatia.calc.fuel.units.FuelUnitList;
import com.bellatia.calc.fuel.units.LengthUnitList;
import com.bellatia.calc.fuel.units.PowerUnitList;
import com.bellatia.calc.fuel.units.PressureUnitList;
import com.bellatia.calc.fuel.units.SpeedUnitList;
import com.bellatia.calc.fuel.units.TemperatureUnitList;
import com.bellatia.calc.fuel.units.TimeUnitList;
import com.bellatia.calc.fuel.units.VolumeUnitList;
import com.bellatia.calc.fuel.units.WeightUnitList;
import com.bellatia.libjee.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

/**
 * The app's settings and last inputs, all in the default SharedPreferences.
 * A null argument of a multi-value setter leaves that key unchanged.
 */
public final class AppPrefs {
    /**
     * Opaque ARGB color returned by getBgColor until saveBgColor stores one; the high byte 0xff is
     * full alpha.
     */
    private static final int DEFAULT_BG_COLOR = 0xff4a90d9;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, computed as a long because of the
     * L on the first factor.
     */
    private static final long INTERSTITIAL_INTERVAL = 24L * 60 * 60 * 1000;
    /**
     * Added to the current run count to give the run count stored by setInterstitialNextTime.
     */
    private static final int INTERSTITIAL_RUN_INTERVAL = 3;
    /**
     * Three days in milliseconds (259,200,000), added to the current time by
     * resetNewAppAdsNextTime.
     */
    private static final long NEW_APP_ADS_INTERVAL = 3L * 24 * 60 * 60 * 1000;
    // the sounds of settings_touch_sound_array, in its order
    private static final int[] TOUCH_SOUNDS = {R.raw.touch_sound_click, R.raw.touch_sound_tick, R.raw.touch_sound_pop};

    /**
     * Every accessor goes through here, so all keys live in the one default preferences file of
     * the app.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Pairs keys[i] with values[i] by index, so values must be at least as long as keys, or an
     * ArrayIndexOutOfBoundsException follows. An Enum is stored by name() rather than toString(),
     * so Enum.valueOf can rebuild it.
     */
    private static void putStrings(Context context, String[] keys, Object... values) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                editor.putString(keys[i], values[i] instanceof Enum ? ((Enum<?>) values[i]).name() : values[i].toString());
            }
        }
        // A single commit covers all keys of the batch, instead of one write per key.
        editor.commit();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Maps a tri-state Boolean for putStrings: true gives "1", false gives "0", and null stays
     * null so that key is skipped.
     */
    private static String flag(Boolean value) {
        return value == null ? null : (value ? "1" : "0");
    }

    // counts and ads

    public static int getRunCount(Context context) {
        // Defaults to 0; nothing in this class writes run_count, it only reads it.
        return prefs(context).getInt("run_count", 0);
    }

    /**
     * Stores the next request time (now plus one day) and the next run count (current plus 3) in
     * one commit. For example, at run count 5 the stored count is 8.
     */
    public static void setInterstitialNextTime(Context context) {
        prefs(context).edit()
                .putLong("interstitial_ads_next_req_time", System.currentTimeMillis() + INTERSTITIAL_INTERVAL)
                .putInt("interstitial_ads_next_run_count", getRunCount(context) + INTERSTITIAL_RUN_INTERVAL)
                .commit();
    }

    /**
     * Moves the next new-app ad request time three days past now.
     */
    public static void resetNewAppAdsNextTime(Context context) {
        setNewAppAdsNextTime(context, System.currentTimeMillis() + NEW_APP_ADS_INTERVAL);
    }

    public static void setNewAppAdsNextTime(Context context, long time) {
        prefs(context).edit().putLong("new_app_ads_next_req_time", time).commit();
    }

    public static void setNewAppAdsName(Context context, String name) {
        prefs(context).edit().putString("new_app_ads_name", name).commit();
    }

    /**
     * False until setPaidUser stores true. In this code that happens after a verified no-ads
     * purchase in PurchaseListener or a valid code in PromoCodeListener.
     */
    public static boolean isPaidUser(Context context) {
        return prefs(context).getBoolean("paid_user", false);
    }

    public static void setPaidUser(Context context, boolean paid) {
        putBoolean(context, "paid_user", paid);
    }

    public static boolean isPromoCodeApplied(Context context) {
        return prefs(context).getBoolean("promo_code_applied", false);
    }

    public static void setPromoCodeApplied(Context context, boolean applied) {
        putBoolean(context, "promo_code_applied", applied);
    }

    // settings

    public static int getBgColor(Context context) {
        // Falls back to DEFAULT_BG_COLOR when no color has been saved.
        return prefs(context).getInt("bg_color", DEFAULT_BG_COLOR);
    }

    public static void saveBgColor(Context context, int color) {
        prefs(context).edit().putInt("bg_color", color).commit();
    }

    /**
     * Touch sound defaults to on, while vibration and the system font default to off.
     */
    public static boolean isKeypadTouchSoundOn(Context context) {
        return prefs(context).getBoolean("setting_keypad_touch_sound_onoff", true);
    }

    /**
     * Maps the stored selection index to a raw sound resource id. Index 3 or higher falls back to
     * index 0, the click sound.
     */
    public static int getKeypadTouchSound(Context context) {
        int index = prefs(context).getInt("setting_keypad_touch_sound_select", 0);
        return TOUCH_SOUNDS[index < TOUCH_SOUNDS.length ? index : 0];
    }

    public static boolean isKeypadTouchVibrationOn(Context context) {
        return prefs(context).getBoolean("setting_keypad_touch_vibration_onoff", false);
    }

    public static boolean isUseSystemFontOn(Context context) {
        return prefs(context).getBoolean("setting_use_system_font_onoff", false);
    }

    public static boolean isKeepLastInputOn(Context context) {
        // Defaults to true when the setting has never been saved.
        return prefs(context).getBoolean("setting_keep_last_input_onoff", true);
    }

    /**
     * @return {prefix, postfix} of money amounts; by default the currency of the device's locale.
     */
    public static String[] getMyCurrencyFixes(Context context) {
        // The defaults come from the device's default locale at call time, and a stored setting
        // overrides each one.
        Locale locale = Locale.getDefault();
        String prefix = "";
        String postfix = "";
        // Korean-language locales get a postfix word after the amount and no prefix symbol.
        if (locale.getLanguage().equals("ko")) {
            postfix = "원";
        } else {
            // Currency.getInstance throws IllegalArgumentException when the locale's country is
            // missing or unsupported, as with a language-only locale, and "$" is then used.
            try {
                prefix = Currency.getInstance(locale).getSymbol(locale);
            } catch (IllegalArgumentException e) {
                prefix = "$";
            }
        }
        SharedPreferences sp = prefs(context);
        // Each key overrides its own default on its own, so a saved prefix can pair with the
        // locale's default postfix.
        return new String[]{sp.getString("setting_my_currency_prefix", prefix),
                sp.getString("setting_my_currency_postfix", postfix)};
    }

    // basic calculator

    public static String getCalcExpression(Context context) {
        // Starts at "0" when nothing is saved.
        return prefs(context).getString("last_calc_expression", "0");
    }

    public static void setCalcExpression(Context context, String expression) {
        prefs(context).edit().putString("last_calc_expression", expression).commit();
    }

    public static boolean isCalcKeypadPageXp(Context context) {
        return prefs(context).getBoolean("is_calc_keypad_page_xp", false);
    }

    public static String getAngleUnit(Context context) {
        return prefs(context).getString("angle_unit", "Deg");
    }

    public static void setAngleUnit(Context context, String unit) {
        prefs(context).edit().putString("angle_unit", unit).commit();
    }

    public static BigDecimal getMemory(Context context) {
        // A missing key gives zero. new BigDecimal throws NumberFormatException when the stored
        // string is not a number.
        return new BigDecimal(prefs(context).getString("calc_memory", "0"));
    }

    public static void setMemory(Context context, BigDecimal memory) {
        // toPlainString avoids exponent form; for example, 1E+3 is stored as "1000".
        prefs(context).edit().putString("calc_memory", memory.toPlainString()).commit();
    }

    // unit converter: one slot a UnitType, in its order

    public static int getLastUnitSelectPos(Context context) {
        return prefs(context).getInt("last_unit_select_pos", 0);
    }

    public static String[] getUnitValues(Context context) {
        // Fourteen slots, one per unit type. Every default is null, so each slot takes its split
        // piece, even an empty one.
        return split(prefs(context).getString("unit_values", ""), new String[14]);
    }

    public static void setUnitValues(Context context, String[] values) {
        // getUnitValues reads this string back by splitting on ";", so the join must give
        // ";"-separated slots in unit-type order.
        prefs(context).edit().putString("unit_values", StringUtils.joinWithDefault(values, "")).commit();
    }

    public static String[] getUnitEntries(Context context) {
        // The defaults are the first unit of each list, in slot order: length, area, weight,
        // volume, temperature, time, speed, pressure, force, energy, power, angle, data, fuel.
        String[] defaults = {LengthUnitList.getUnits()[0].name(), AreaUnitList.getUnits()[0].name(),
                WeightUnitList.getUnits()[0].name(), VolumeUnitList.getUnits()[0].name(),
                TemperatureUnitList.getUnits()[0].name(), TimeUnitList.getUnits()[0].name(),
                SpeedUnitList.getUnits()[0].name(), PressureUnitList.getUnits()[0].name(),
                ForceUnitList.getUnits()[0].name(), EnergyUnitList.getUnits()[0].name(),
                PowerUnitList.getUnits()[0].name(), AngleUnitList.getUnits()[0].name(),
                DataUnitList.getUnits()[0].name(), FuelUnitList.getUnits()[0].name()};
        // An empty stored slot keeps its default unit name here, unlike in getUnitValues.
        return split(prefs(context).getString("unit_entries", ""), defaults);
    }

    public static void setUnitEntries(Context context, String[] entries) {
        prefs(context).edit().putString("unit_entries", StringUtils.joinWithDefault(entries, "")).commit();
    }

    /**
     * Fills defaults in place and returns the same array. The array's length, not the number of
     * pieces, sets how many slots are read. A piece replaces the default when it is non-empty, or
     * whenever the default is null. For example, pieces "m", "" and "x" with defaults
     * {"A","B","C"} give {"m","B","x"}.
     */
    private static String[] split(String joined, String[] defaults) {
        for (int i = 0; i < defaults.length; i++) {
            String value = StringUtils.splitAndGet(joined, ";", i);
            if (value.length() > 0 || defaults[i] == null) {
                defaults[i] = value;
            }
        }
        return defaults;
    }

    // currency exchange

    public static void addFavoriteCurrency(Context context, String code) {
        // Keeps the list free of duplicates: a code already present returns before any write. For
        // example, "USD;EUR" plus "JPY" gives "USD;EUR;JPY", while adding "EUR" leaves it
        // unchanged.
        String list = prefs(context).getString("favorite_currency_string_list", "");
        for (String item : list.split(";")) {
            if (item.equals(code)) {
                return;
            }
        }
        // An empty list takes the code alone, so no leading ";" appears.
        list = list.length() == 0 ? code : list + ";" + code;
        prefs(context).edit().putString("favorite_currency_string_list", list).commit();
    }

    public static void removeFavoriteCurrency(Context context, String code) {
        String list = "";
        // Rebuilds the list without code and drops empty pieces; for example, "USD;;EUR;JPY" minus
        // "EUR" gives "USD;JPY". Removing an absent code still rewrites the list, only without its
        // empty pieces.
        for (String item : prefs(context).getString("favorite_currency_string_list", "").split(";")) {
            if (item.length() > 0 && !item.equals(code)) {
                list = list.length() == 0 ? item : list + ";" + item;
            }
        }
        prefs(context).edit().putString("favorite_currency_string_list", list).commit();
    }

    public static void setLastExchangeInputs(Context context, String fromCode, String fromAmount, String toCode, String toAmount) {
        // Four keys in one commit. Passing null for both amounts, for example, updates only the
        // currency codes.
        putStrings(context, new String[]{"last_exchange_from_code", "last_exchange_from_amount",
                "last_exchange_to_code", "last_exchange_to_amount"}, fromCode, fromAmount, toCode, toAmount);
    }

    // last inputs of the calculators

    public static void saveInterestValues(Context context, Enum<?> savingsType, Enum<?> interestType, Enum<?> calcType,
                                          String amount, String period, String rate, String taxRate,
                                          Boolean ignoreFirstMonth, String initialDeposit, Boolean initialOptionShow,
                                          String monthlyDeposit) {
        // Eleven keys are matched to the arguments by position, and initialDeposit goes to
        // last_interest_amount2. The two Boolean flags are stored as "1"/"0" strings through flag,
        // not as booleans.
        putStrings(context, new String[]{"last_interest_savings_type", "last_interest_interest_type",
                        "last_interest_calc_type", "last_interest_amount", "last_interest_period", "last_interest_rate",
                        "last_interest_tax_rate", "last_interest_ignore_first_month", "last_interest_amount2",
                        "last_interest_initial_option_show", "last_interest_monthly_deposit"},
                savingsType, interestType, calcType, amount, period, rate, taxRate, flag(ignoreFirstMonth),
                initialDeposit, flag(initialOptionShow), monthlyDeposit);
    }

    public static void saveInterestKeypadState(Context context, boolean hidden) {
        // Stored as a real boolean, unlike the string values of saveInterestValues.
        putBoolean(context, "last_interest_keypad_state", hidden);
    }

    public static void saveLoanInputs(Context context, Enum<?> repayType, String gracePeriod, String principal,
                                      String period, String rate) {
        // Five keys by position; repayType is stored by its enum name.
        putStrings(context, new String[]{"last_loan_repay_type", "last_loan_grace_period", "last_loan_principal",
                "last_loan_period", "last_loan_int_rate"}, repayType, gracePeriod, principal, period, rate);
    }

    public static void setLoanKeypadState(Context context, boolean hidden) {
        putBoolean(context, "last_loan_keypad_state", hidden);
    }

    public static void saveHealthInputs(Context context, String age, String gender, String heightCm, String heightUnit,
                                        String weightKg, String weightUnit, String waistCm, String waistUnit,
                                        String neckCm, String neckUnit, String hipCm, String hipUnit) {
        // Twelve keys paired with the twelve arguments in order. Each measure and its unit have
        // separate keys, and all are strings.
        putStrings(context, new String[]{"last_health_age", "last_health_gender", "last_health_height_cm",
                        "last_health_height_unit", "last_health_weight_kg", "last_health_weight_unit",
                        "last_health_waist_cm", "last_health_waist_unit", "last_health_neck_cm", "last_health_neck_unit",
                        "last_health_hip_cm", "last_health_hip_unit"},
                age, gender, heightCm, heightUnit, weightKg, weightUnit, waistCm, waistUnit, neckCm, neckUnit, hipCm, hipUnit);
    }

    public static void setHealthKeypadState(Context context, boolean hidden) {
        putBoolean(context, "last_health_keypad_state", hidden);
    }

    public static void setLastTipValues(Context context, String billAmount, String percent, String salesTax,
                                        String numPeople) {
        putStrings(context, new String[]{"last_tip_bill_amount", "last_tip_percent", "last_tip_sales_tax",
                "last_tip_num_people"}, billAmount, percent, salesTax, numPeople);
    }

    public static void setLastTipKeypadState(Context context, boolean hidden) {
        putBoolean(context, "last_tip_keypad_state", hidden);
    }

    public static void saveVatValues(Context context, String rate, String grossAmount, String netAmount,
                                     String vatAmount, Enum<?> unit, Enum<?> round) {
        // unit and round are enums stored by name; the rate and the three amounts are strings.
        putStrings(context, new String[]{"last_vat_rate", "last_vat_gross_amount", "last_vat_net_amount",
                "last_vat_vat_amount", "last_vat_unit", "last_vat_round"}, rate, grossAmount, netAmount, vatAmount, unit, round);
    }

    public static void onKeypadShown(Context context) {
        // Unlike the other keypad setters, this takes no flag and always stores false under the
        // VAT keypad key.
        putBoolean(context, "last_vat_keypad_state", false);
    }

    /**
     * @return calc type, unit, amount, distance, economy, price
     */
    public static String[] getFuelInputs(Context context) {
        SharedPreferences sp = prefs(context);
        // Six values in a fixed order. The calc type and unit default to the names FUEL_ECONOMY
        // and FUEL_KMPL, the same name form setFuelInputs writes for enums, and the numbers
        // default to empty.
        return new String[]{sp.getString("last_fuel_calc_type", "FUEL_ECONOMY"), sp.getString("last_fuel_unit", "FUEL_KMPL"),
                sp.getString("last_fuel_amount", ""), sp.getString("last_fuel_distance", ""),
                sp.getString("last_fuel_economy", ""), sp.getString("last_fuel_price", "")};
    }

    public static void setFuelInputs(Context context, Enum<?> calcType, Enum<?> unit, String amount, String distance,
                                     String economy, String price) {
        // Uses the same six keys, in the same order, that getFuelInputs reads.
        putStrings(context, new String[]{"last_fuel_calc_type", "last_fuel_unit", "last_fuel_amount",
                "last_fuel_distance", "last_fuel_economy", "last_fuel_price"}, calcType, unit, amount, distance, economy, price);
    }

    public static void setLastFuelKeypadState(Context context, boolean hidden) {
        putBoolean(context, "last_fuel_keypad_state", hidden);
    }

    // discount: the slots of the DiscountHistory columns
    public static void saveDiscountInputs(Context context, String calcType, String principal, String taxRate, String rate,
                                       String discountUnit, String extraRate, String extraDiscountUnit,
                                       String minusAmount, String finalAmount) {
        // Nine keys by position. Unlike the other savers, the calc type and units arrive as
        // strings, not enums.
        putStrings(context, new String[]{"last_discount_calc_type", "last_discount_principal", "last_discount_tax_rate",
                        "last_discount_rate", "last_discount_unit", "last_discount_extra_rate", "last_discount_extra_unit",
                        "last_discount_minus_amount", "last_discount_final_amount"},
                calcType, principal, taxRate, rate, discountUnit, extraRate, extraDiscountUnit, minusAmount, finalAmount);
    }

    public static void setLastDiscountKeypadState(Context context, boolean hidden) {
        putBoolean(context, "last_discount_keypad_state", hidden);
    }

    public static void setLastDdayId(Context context, int id) {
        // Stored as an int; no getter in this class reads it.
        prefs(context).edit().putInt("last_dday_id", id).commit();
    }
}
