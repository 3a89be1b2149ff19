/*
 * Builds the list of length units for the current device locale by testing the lower-cased country
 * and language in a fixed order, where the first match wins. Every list shares MM, CM, M, KM, IN,
 * FT, YD, MILE and NMILE in declaration order. DM is added to every list except kr and jp, and
 * each regional branch appends its own extras. Unlike the area, volume and weight lists, this
 * method logs nothing.
 */
package com.bellatia.calc.fuel.units;

import com.bellatia.libjee.utils.SystemUtils;

public final class LengthUnitList {

    public static LengthUnit[] getUnits() {
        // Assigned by exactly one branch below and returned once at the end.
        LengthUnit[] units;
        String lang = SystemUtils.getLanguage().toLowerCase();
        String country = SystemUtils.getCountry().toLowerCase();

        // Uses a substring test. Country kr adds JA, GAN, JEONG and LI to the nine shared units,
        // for 13 in all, and leaves out DM.
        if (country.contains("kr")) { // 한국
            units = new LengthUnit[] {
                    LengthUnit.MM,
                    LengthUnit.CM,
                    LengthUnit.M,
                    LengthUnit.KM,
                    LengthUnit.IN,
                    LengthUnit.FT,
                    LengthUnit.YD,
                    LengthUnit.MILE,
                    LengthUnit.NMILE,
                    LengthUnit.JA,
                    LengthUnit.GAN,
                    LengthUnit.JEONG,
                    LengthUnit.LI
            };
        } else if (country.contains("jp")) { // 일본
            // Adds JA and GAN, for 11 units, and still leaves out DM.
            units = new LengthUnit[] {
                    LengthUnit.MM,
                    LengthUnit.CM,
                    LengthUnit.M,
                    LengthUnit.KM,
                    LengthUnit.IN,
                    LengthUnit.FT,
                    LengthUnit.YD,
                    LengthUnit.MILE,
                    LengthUnit.NMILE,
                    LengthUnit.JA,
                    LengthUnit.GAN
            };
        } else if (lang.contains("fr")) { // french
            // Checked before the se country test, so language fr with country se gets LIEUE and
            // not MIL.
            units = new LengthUnit[] {
                    LengthUnit.MM,
                    LengthUnit.CM,
                    LengthUnit.DM,
                    LengthUnit.M,
                    LengthUnit.KM,
                    LengthUnit.IN,
                    LengthUnit.FT,
                    LengthUnit.YD,
                    LengthUnit.MILE,
                    LengthUnit.NMILE,
                    LengthUnit.LIEUE
            };
        } else if (country.contains("se")) { // sweden
            // Reached only when the language is not fr; adds MIL.
            units = new LengthUnit[] {
                    LengthUnit.MM,
                    LengthUnit.CM,
                    LengthUnit.DM,
                    LengthUnit.M,
                    LengthUnit.KM,
                    LengthUnit.IN,
                    LengthUnit.FT,
                    LengthUnit.YD,
                    LengthUnit.MILE,
                    LengthUnit.NMILE,
                    LengthUnit.MIL
            };
        } else if (lang.contains("es") || lang.contains("ca")) { // spanish, catalan
            // Here "ca" is tested against the language, while WeightUnitList tests "ca" against
            // the country. This branch adds LEGUA.
            units = new LengthUnit[] {
                    LengthUnit.MM,
                    LengthUnit.CM,
                    LengthUnit.DM,
                    LengthUnit.M,
                    LengthUnit.KM,
                    LengthUnit.IN,
                    LengthUnit.FT,
                    LengthUnit.YD,
                    LengthUnit.MILE,
                    LengthUnit.NMILE,
                    LengthUnit.LEGUA
            };
        } else {
            // Default: the nine shared units plus DM, 10 in all.
            units = new LengthUnit[] {
                    LengthUnit.MM,
                    LengthUnit.CM,
                    LengthUnit.DM,
                    LengthUnit.M,
                    LengthUnit.KM,
                    LengthUnit.IN,
                    LengthUnit.FT,
                    LengthUnit.YD,
                    LengthUnit.MILE,
                    LengthUnit.NMILE
            };
        }
        // Every path assigns units before this point, so the result is never null.
        return units;
    }
}
