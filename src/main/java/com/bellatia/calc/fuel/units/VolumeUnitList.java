/*
 * Picks the volume units offered for the device locale. The lower-cased country and language are
 * tested in order: kr or jp country first, then ru language, then br country, and the first match
 * decides. Each branch returns a new array whose entries follow the enum's declaration order, and
 * the blank lines inside the arrays only group entries without changing them. All lists share ML,
 * DL, L, CM3, M3, the run from IN3 to FL_OZ_US, BBL, and CUP, CUP_UK, CUP_US, TBLS and TEAS; they
 * differ only in a few extras.
 */
package com.bellatia.calc.fuel.units;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.utils.SystemUtils;

public final class VolumeUnitList {

    public static VolumeUnit[] getUnits() {
        // Both values are lower-cased before the substring tests below, so "kr" matches any
        // country value that contains it.
        String lang = SystemUtils.getLanguage().toLowerCase();
        String country = SystemUtils.getCountry().toLowerCase();
        // Logs under the tag UnitVolumeConverter; this is logging only and does not affect the
        // result.
        AppLog.log("UnitVolumeConverter", "getUnits, lang: " + lang + ", country: " + country);

        // Country kr or jp gets 26 units. It is the only list with HOP, DOE, MAL and CUP_KR, and
        // the only one without BUSEL. Because this test runs first, language ru with country jp
        // still lands here. The ru branch that follows adds DM3, and the br branch adds HL
        // instead; each of those has 24 units and includes BUSEL.
        if (country.contains("kr") || country.contains("jp")) {
            // 한국, 일본
            return new VolumeUnit[] {
                    VolumeUnit.ML,
                    VolumeUnit.DL,
                    VolumeUnit.L,
                    VolumeUnit.CM3,
                    VolumeUnit.M3,

                    VolumeUnit.IN3,
                    VolumeUnit.FT3,
                    VolumeUnit.YD3,

                    VolumeUnit.GAL_UK,
                    VolumeUnit.GAL_US,
                    VolumeUnit.QT_UK,
                    VolumeUnit.QT_US,
                    VolumeUnit.PT_UK,
                    VolumeUnit.PT_US,
                    VolumeUnit.FL_OZ_UK,
                    VolumeUnit.FL_OZ_US,

                    VolumeUnit.BBL,
                    VolumeUnit.HOP,
                    VolumeUnit.DOE,
                    VolumeUnit.MAL,

                    VolumeUnit.CUP,
                    VolumeUnit.CUP_KR,
                    VolumeUnit.CUP_UK,
                    VolumeUnit.CUP_US,
                    VolumeUnit.TBLS,
                    VolumeUnit.TEAS

            };
        } else if (lang.contains("ru")) {
            // 러시아어
            return new VolumeUnit[] {
                    VolumeUnit.ML,
                    VolumeUnit.DL,
                    VolumeUnit.L,
                    VolumeUnit.CM3,
                    VolumeUnit.DM3,
                    VolumeUnit.M3,

                    VolumeUnit.IN3,
                    VolumeUnit.FT3,
                    VolumeUnit.YD3,

                    VolumeUnit.GAL_UK,
                    VolumeUnit.GAL_US,
                    VolumeUnit.QT_UK,
                    VolumeUnit.QT_US,
                    VolumeUnit.PT_UK,
                    VolumeUnit.PT_US,
                    VolumeUnit.FL_OZ_UK,
                    VolumeUnit.FL_OZ_US,

                    VolumeUnit.BBL,

                    VolumeUnit.CUP,
                    VolumeUnit.CUP_UK,
                    VolumeUnit.CUP_US,
                    VolumeUnit.TBLS,
                    VolumeUnit.TEAS,
                    VolumeUnit.BUSEL

            };
        } else if (country.contains("br")) {
            // 브라질
            return new VolumeUnit[] {
                    VolumeUnit.ML,
                    VolumeUnit.DL,
                    VolumeUnit.L,
                    VolumeUnit.HL,
                    VolumeUnit.CM3,
                    VolumeUnit.M3,

                    VolumeUnit.IN3,
                    VolumeUnit.FT3,
                    VolumeUnit.YD3,

                    VolumeUnit.GAL_UK,
                    VolumeUnit.GAL_US,
                    VolumeUnit.QT_UK,
                    VolumeUnit.QT_US,
                    VolumeUnit.PT_UK,
                    VolumeUnit.PT_US,
                    VolumeUnit.FL_OZ_UK,
                    VolumeUnit.FL_OZ_US,

                    VolumeUnit.BBL,

                    VolumeUnit.CUP,
                    VolumeUnit.CUP_UK,
                    VolumeUnit.CUP_US,
                    VolumeUnit.TBLS,
                    VolumeUnit.TEAS,
                    VolumeUnit.BUSEL

            };
        } else {
            // Every other locale gets 23 units: no DM3 or HL, and BUSEL at the end.
            return new VolumeUnit[] {
                    VolumeUnit.ML,
                    VolumeUnit.DL,
                    VolumeUnit.L,
                    VolumeUnit.CM3,
                    VolumeUnit.M3,

                    VolumeUnit.IN3,
                    VolumeUnit.FT3,
                    VolumeUnit.YD3,

                    VolumeUnit.GAL_UK,
                    VolumeUnit.GAL_US,
                    VolumeUnit.QT_UK,
                    VolumeUnit.QT_US,
                    VolumeUnit.PT_UK,
                    VolumeUnit.PT_US,
                    VolumeUnit.FL_OZ_UK,
                    VolumeUnit.FL_OZ_US,

                    VolumeUnit.BBL,

                    VolumeUnit.CUP,
                    VolumeUnit.CUP_UK,
                    VolumeUnit.CUP_US,
                    VolumeUnit.TBLS,
                    VolumeUnit.TEAS,
                    VolumeUnit.BUSEL

            };
        }
    }
}
