// Stand-in for the in-app billing helper (billing cannot be had here): the store answers unpaid.
package com.bellatia.iabhelper.utils;

public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
