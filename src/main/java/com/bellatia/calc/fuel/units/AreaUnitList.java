/*
 * Chooses which area units to offer from the device language and country, and returns a new array
 * on every call. Both strings are lower-cased and then tested in a fixed order, and the first
 * branch that matches decides the list, so a country test placed earlier beats any language test
 * placed later. Every list keeps the enum's declaration order and starts with the same ten units,
 * MM2 through AC. DM2 is added only for tr and fr, and each other regional branch appends its own
 * extras.
 */
package com.bellatia.calc.fuel.units;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.utils.SystemUtils;

public final class AreaUnitList {

    /**
     * Holds no state, so repeated calls under an unchanged locale return equal but separate
     * arrays.
     */
    public static AreaUnit[] getUnits() {
        // The language and country values are lower-cased before use, so the tests below compare
        // against lowercase codes. Because toLowerCase is called on them directly, a null from
        // either call would throw before any branch is reached.
        String lang = SystemUtils.getLanguage().toLowerCase();
        String country = SystemUtils.getCountry().toLowerCase();
        // Logs the locale under the tag UnitAreaConverter on every call; the log has no effect on
        // which list is returned.
        AppLog.log("UnitAreaConverter", "getUnits, lang: " + lang + ", country: " + country);
        // The tests use contains, a substring match, not equals. A country of "kr" takes this
        // branch whatever the language, adding PYJA, PY, DAN and JEONG to the base ten for 14
        // units.
        if (country.contains("kr")) { // 한국
            return new AreaUnit[] {
                    AreaUnit.MM2,
                    AreaUnit.CM2,
                    AreaUnit.M2,
                    AreaUnit.A,
                    AreaUnit.HA,
                    AreaUnit.KM2,
                    AreaUnit.IN2,
                    AreaUnit.FT2,
                    AreaUnit.YD2,
                    AreaUnit.AC,
                    AreaUnit.PYJA,
                    AreaUnit.PY,
                    AreaUnit.DAN,
                    AreaUnit.JEONG
            };
        } else if (country.contains("jp")) { // 일본
            // Reached only when the country is not kr; adds PY and DAN, giving 12 units.
            return new AreaUnit[] {
                    AreaUnit.MM2,
                    AreaUnit.CM2,
                    AreaUnit.M2,
                    AreaUnit.A,
                    AreaUnit.HA,
                    AreaUnit.KM2,
                    AreaUnit.IN2,
                    AreaUnit.FT2,
                    AreaUnit.YD2,
                    AreaUnit.AC,
                    AreaUnit.PY,
                    AreaUnit.DAN
            };
        } else if (lang.contains("th")) { // 타이
            // This is the first language test. Language "th" with country "tw" lands here rather
            // than in the tw branch, because this check runs first; it adds TARANG and RAI.
            return new AreaUnit[] {
                    AreaUnit.MM2,
                    AreaUnit.CM2,
                    AreaUnit.M2,
                    AreaUnit.A,
                    AreaUnit.HA,
                    AreaUnit.KM2,
                    AreaUnit.IN2,
                    AreaUnit.FT2,
                    AreaUnit.YD2,
                    AreaUnit.AC,
                    AreaUnit.TARANG,
                    AreaUnit.RAI,
            };
        } else if (country.contains("tw")) { // 대만
            // Adds PY only, for 11 units.
            return new AreaUnit[] {
                    AreaUnit.MM2,
                    AreaUnit.CM2,
                    AreaUnit.M2,
                    AreaUnit.A,
                    AreaUnit.HA,
                    AreaUnit.KM2,
                    AreaUnit.IN2,
                    AreaUnit.FT2,
                    AreaUnit.YD2,
                    AreaUnit.AC,
                    AreaUnit.PY,
            };
        } else if (lang.contains("hu")) {
            // Adds NOL, for 11 units.
            return new AreaUnit[] {
                    AreaUnit.MM2,
                    AreaUnit.CM2,
                    AreaUnit.M2,
                    AreaUnit.A,
                    AreaUnit.HA,
                    AreaUnit.KM2,
                    AreaUnit.IN2,
                    AreaUnit.FT2,
                    AreaUnit.YD2,
                    AreaUnit.AC,
                    AreaUnit.NOL,
            };
        } else if (lang.contains("tr")) {
            // The tr and fr branches return identical lists: the base ten plus DM2, placed between
            // CM2 and M2.
            return new AreaUnit[] {
                    AreaUnit.MM2,
                    AreaUnit.CM2,
                    AreaUnit.DM2,
                    AreaUnit.M2,
                    AreaUnit.A,
                    AreaUnit.HA,
                    AreaUnit.KM2,
                    AreaUnit.IN2,
                    AreaUnit.FT2,
                    AreaUnit.YD2,
                    AreaUnit.AC,
            };
        } else if (lang.contains("fr")) { // french
            // Also reached for language "fr" with country "au", so that pairing gets DM2 but
            // neither ROOD nor PERCH2.
            return new AreaUnit[] {
                    AreaUnit.MM2,
                    AreaUnit.CM2,
                    AreaUnit.DM2,
                    AreaUnit.M2,
                    AreaUnit.A,
                    AreaUnit.HA,
                    AreaUnit.KM2,
                    AreaUnit.IN2,
                    AreaUnit.FT2,
                    AreaUnit.YD2,
                    AreaUnit.AC,
            };
        } else if (country.contains("au")) {
            // Adds ROOD and PERCH2 for 12 units; reached only if none of the language tests above
            // matched.
            return new AreaUnit[] {
                    AreaUnit.MM2,
                    AreaUnit.CM2,
                    AreaUnit.M2,
                    AreaUnit.A,
                    AreaUnit.HA,
                    AreaUnit.KM2,
                    AreaUnit.IN2,
                    AreaUnit.FT2,
                    AreaUnit.YD2,
                    AreaUnit.AC,
                    AreaUnit.ROOD,
                    AreaUnit.PERCH2,
            };
        } else {
            // Fallback for every other locale: the ten shared units with no regional extras.
            return new AreaUnit[] {
                    AreaUnit.MM2,
                    AreaUnit.CM2,
                    AreaUnit.M2,
                    AreaUnit.A,
                    AreaUnit.HA,
                    AreaUnit.KM2,
                    AreaUnit.IN2,
                    AreaUnit.FT2,
                    AreaUnit.YD2,
                    AreaUnit.AC,
            };
        }
    }

}
