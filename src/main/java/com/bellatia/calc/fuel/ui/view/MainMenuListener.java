/*
 * Receives the calculator chosen in the MainMenuPageView grid.
 */
package com.bellatia.calc.fuel.ui.view;

import com.bellatia.calc.fuel.ui.fragment.MenuType;

public interface MainMenuListener {
    void onMenuSelected(MenuType menuType);
}
