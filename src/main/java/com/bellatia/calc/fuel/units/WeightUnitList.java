/*
 * Returns a new array of weight units chosen only by the lower-cased device country; the language
 * is read and logged but never tested. The kr branch is checked first, then a shared branch for
 * gb, ie, au or ca, then a default. Every list follows the enum's declaration order.
 */
package com.bellatia.calc.fuel.units;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.utils.SystemUtils;

public final class WeightUnitList {

    public static WeightUnit[] getUnits() {
        String lang = SystemUtils.getLanguage().toLowerCase();
        String country = SystemUtils.getCountry().toLowerCase();
        // Logs under the tag UnitWeightConverter; this does not affect the returned list.
        AppLog.log("UnitWeightConverter", "getUnits, lang: " + lang + ", country: " + country);

        // Country kr gets 15 units, including DON, NYANG, GEUN and GWAN but not STONE_UK. A
        // country such as ca, whatever the language, falls to the next branch, which adds STONE_UK
        // for 12 units.
        if (country.contains("kr")) {
            // 한국
            return new WeightUnit[] {
                    WeightUnit.MG,
                    WeightUnit.G,
                    WeightUnit.KG,
                    WeightUnit.T,
                    WeightUnit.T_UK,
                    WeightUnit.T_US,
                    WeightUnit.GR,
                    WeightUnit.OZ,
                    WeightUnit.LB,
                    WeightUnit.CARAT,
                    WeightUnit.DON,
                    WeightUnit.NYANG,
                    WeightUnit.GEUN,
                    WeightUnit.GWAN,
                    WeightUnit.OZ_T

            };
        } else if ((country.contains("gb") || country.contains("ie")) || (country.contains("au") || country.contains("ca"))) {
            // uk, ie, au, ca
            return new WeightUnit[] {
                    WeightUnit.MG,
                    WeightUnit.G,
                    WeightUnit.KG,
                    WeightUnit.T,
                    WeightUnit.T_UK,
                    WeightUnit.T_US,
                    WeightUnit.STONE_UK,
                    WeightUnit.GR,
                    WeightUnit.OZ,
                    WeightUnit.LB,
                    WeightUnit.CARAT,
                    WeightUnit.OZ_T

            };
        } else {
            // Default: 11 units with none of the regional extras, ending with OZ_T.
            return new WeightUnit[] {
                    WeightUnit.MG,
                    WeightUnit.G,
                    WeightUnit.KG,
                    WeightUnit.T,
                    WeightUnit.T_UK,
                    WeightUnit.T_US,
                    WeightUnit.GR,
                    WeightUnit.OZ,
                    WeightUnit.LB,
                    WeightUnit.CARAT,
                    WeightUnit.OZ_T

            };
        }
    }
}
