// Stand-in for the in-app billing helper (billing cannot be had here): the store answers unpaid.
package com.bellatia.iabhelper.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
