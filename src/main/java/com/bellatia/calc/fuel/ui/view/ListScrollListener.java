/*
 * Told when the user starts dragging a unit page's list.
 */
package com.bellatia.calc.fuel.ui.view;

public interface ListScrollListener {
    void onListScrolled();
}
