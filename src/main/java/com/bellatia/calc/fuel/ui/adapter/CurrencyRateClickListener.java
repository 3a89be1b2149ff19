/*
 * Opens a three-entry list dialog for one currency row and acts on the chosen entry through the
 * adapter's CurrencySelectCallback. The entry order (from, to, favourite toggle) is the index
 * order that onTapIndex switches on, so both must change together.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.preference.PreferenceManager;
import android.view.View;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.fragment.RateItem;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.ui.TapListener;

// A currency row's menu: convert from it, convert to it, add it to or remove it from the favourites (kept in the
// preferences). The first tap also retires the list hint ("is_currency_list_click_xp").
final class CurrencyRateClickListener implements View.OnClickListener, TapListener {
    final CurrencyRateAdapter adapter;
    final RateItem item;

    CurrencyRateClickListener(CurrencyRateAdapter adapter, RateItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Written on every tap with commit, which saves synchronously, before the dialog is built.
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit()
                .putBoolean("is_currency_list_click_xp", true).commit();

        CharSequence[] items = {
                adapter.context.getString(R.string.menu_set_from_currency, item.code),
                adapter.context.getString(R.string.menu_set_to_currency, item.code),
                adapter.context.getString(item.favorite ? R.string.menu_remove_favorite_currency
                        : R.string.menu_add_favorite_currency),
        };
        // Passes this object as the tap listener so the chosen index comes back to onTapIndex; the
        // title reads like "Euro (EUR)".
        DialogUtil.showListDialog(adapter.activity, item.name + " (" + item.code + ")", items, this);
    }

    @Override
    public void onTap() {
    }

    @Override
    public void onTapIndex(int index) {
        // With no listener set, every choice is ignored, including the favourite toggle, so the
        // preferences stay unchanged too.
        if (adapter.listener == null) {
            return;
        }
        switch (index) {
            case 0:
                adapter.listener.onSetToFrom(item.code);
                break;
            case 1:
                adapter.listener.onSetToTo(item.code);
                break;
            case 2:
                // Decides by the favorite flag the item had when bound; it saves to AppPrefs first
                // and then tells the listener, but it never changes item.favorite itself.
                if (item.favorite) {
                    AppPrefs.removeFavoriteCurrency(adapter.context, item.code);
                    adapter.listener.onRemoveFromFavorites(item.code);
                } else {
                    AppPrefs.addFavoriteCurrency(adapter.context, item.code);
                    adapter.listener.onAddToFavorites(item.code);
                }
                break;
            default:
                break;
        }
    }
}
