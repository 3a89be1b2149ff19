/*
 * Lets DdayEditFragment tell its host screen that stored rows have changed.
 */
package com.bellatia.calc.fuel.ui.fragment;

public interface RefreshListener {
    void onRefresh();
}
