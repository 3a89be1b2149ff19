/*
 * Builds a vertical grid of calculator entries, three per row, from a list of MenuType values and
 * reports clicks on them. setMenuTypes must come before initMenus, which rebuilds every row and
 * keeps each entry's label in list order. updateMenus indexes those labels by the same positions,
 * so it must follow initMenus with the list unchanged. Each entry's view id is its MenuType
 * ordinal, which onClick maps back to the type.
 */
package com.bellatia.calc.fuel.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.ui.fragment.MenuType;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Locale;

// the grid of the family's calculators in the left drawer
public class MainMenuPageView extends LinearLayout implements View.OnClickListener {
    private static final int COLUMNS = 3;

    private MainMenuListener listener;
    /**
     * setMenuTypes replaces this by reference rather than copying it. initMenus and updateMenus
     * both read it by position.
     */
    private ArrayList<MenuType> menuTypes = new ArrayList<MenuType>();
    /**
     * Holds one label per built entry in list order, so index i matches menuTypes.get(i).
     */
    private final ArrayList<TextView> labels = new ArrayList<TextView>();

    public MainMenuPageView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
    }

    public void setOnMainMenuListener(MainMenuListener listener) {
        this.listener = listener;
    }

    public void setMenuTypes(ArrayList<MenuType> menuTypes) {
        this.menuTypes = menuTypes;
    }

    public void initMenus() {
        removeAllViews();
        labels.clear();
        LinearLayout row = null;
        for (int i = 0; i < menuTypes.size(); i++) {
            // A new row starts at every third entry. For example, seven entries give rows of 3, 3
            // and 1. Each row has height 0 and weight 1, so all rows share the height equally.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
            MenuType menuType = menuTypes.get(i);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_item, row, false);
            // The ordinal is stored as the view id so that onClick can find the type in
            // MenuType.values().
            item.setId(menuType.ordinal());
            ((ImageView) item.findViewById(R.id.icon_imageview)).setImageResource(getIconRes(menuType));
            TextView label = (TextView) item.findViewById(R.id.menu_textview);
            label.setText(getLabelRes(menuType));
            labels.add(label);
            item.setOnClickListener(this);
            // Width 0 with weight 1 splits a row into equal cells. A last row with fewer entries
            // stretches them across the full width.
            row.addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    // marks the calculator shown here and the installed sibling apps
    public void updateMenus() {
        for (int i = 0; i < menuTypes.size(); i++) {
            // Using the English locale keeps the lowercasing the same on every device. For
            // example, FUEL becomes "fuel", which is both compared with Application.sMenuName and
            // used to check the package com.bellatia.calc.fuel.
            String name = menuTypes.get(i).toString().toLowerCase(Locale.ENGLISH);
            boolean installed = SystemUtils.isPackageInstalled(getContext(), "com.bellatia.calc." + name);
            labels.get(i).setSelected(name.equals(Application.sMenuName));
            // A check icon on the left marks an installed app, and 0 sets no drawable.
            labels.get(i).setCompoundDrawablesWithIntrinsicBounds(installed ? R.drawable.ic_check_install : 0, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onMenuSelected(MenuType.values()[view.getId()]);
        }
    }

    private static int getIconRes(MenuType menuType) {
        switch (menuType) {
            case CURRENCY: return R.drawable.ic_menu_currency;
            case INTEREST: return R.drawable.ic_menu_interest;
            case DDAY: return R.drawable.ic_menu_day;
            case DISCOUNT: return R.drawable.ic_menu_discount;
            case LOAN: return R.drawable.ic_menu_loan;
            case UNIT: return R.drawable.ic_menu_unit;
            case HEALTH: return R.drawable.ic_menu_health;
            case TIP: return R.drawable.ic_menu_tip;
            case VAT: return R.drawable.ic_menu_vat;
            case FUEL: return R.drawable.ic_menu_fuel;
            case SHOPPING: return R.drawable.ic_menu_shopping;
            // Every type without its own case falls back to the calculator icon, and getLabelRes
            // falls back the same way.
            default: return R.drawable.ic_menu_calc;
        }
    }

    private static int getLabelRes(MenuType menuType) {
        switch (menuType) {
            case CURRENCY: return R.string.menu_exchange;
            case INTEREST: return R.string.menu_interest;
            case DDAY: return R.string.menu_dday;
            case DISCOUNT: return R.string.menu_discount;
            case LOAN: return R.string.menu_loan;
            case UNIT: return R.string.menu_unit;
            case HEALTH: return R.string.menu_health;
            case TIP: return R.string.menu_tip;
            case VAT: return R.string.menu_vat;
            case FUEL: return R.string.menu_fuel;
            case SHOPPING: return R.string.menu_shopping;
            default: return R.string.menu_calculator;
        }
    }
}
