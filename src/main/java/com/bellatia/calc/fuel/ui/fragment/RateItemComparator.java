/*
 * Applies the same ordering as CurrencyItemComparator to RateItem: favorites first, then names
 * StringUtils.startsWithLetter rejects, then the rest, each group alphabetically ignoring case.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.libjee.utils.StringUtils;

import java.util.Comparator;

public final class RateItemComparator implements Comparator {
    final ExchangeFragment owner;

    public RateItemComparator(ExchangeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        RateItem item1 = (RateItem) obj1;
        RateItem item2 = (RateItem) obj2;

        if (item1.favorite == true && item2.favorite == false) {
            return -1;
        }
        if (item1.favorite == false && item2.favorite == true) {
            return 1;
        }

        // Among items with equal favorite flags, a name that fails startsWithLetter returns -1
        // against one that passes, placing it earlier.
        boolean item1StartsWithLetter = StringUtils.startsWithLetter(item1.name);
        boolean item2StartsWithLetter = StringUtils.startsWithLetter(item2.name);
        if (item1StartsWithLetter == false && item2StartsWithLetter == true) {
            return -1;
        }
        if (item1StartsWithLetter == true && item2StartsWithLetter == false) {
            return 1;
        }

        // Rate values play no part; only the favorite flag and the name decide the order.
        return item1.name.compareToIgnoreCase(item2.name);
    }
}
