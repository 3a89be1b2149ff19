// Stand-in for the in-app billing helper (billing cannot be had here): the store answers unpaid.
// Its inventory holds no purchase and a purchase flow ends unpurchased; only a test's own call
// (setOwnedPurchaseForTest) puts a purchase into the inventory, and a purchase flow of that sku then ends with it.
package com.bellatia.iabhelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    private static final Inventory ownedForTest = new Inventory();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public static void setOwnedPurchaseForTest(Purchase purchase) {
        if (purchase == null) {
            ownedForTest.purchases.clear();
        } else {
            ownedForTest.purchases.put(purchase.getSku(), purchase);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        setupDone = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabException {
        if (!setupDone) {
            throw new IabException("IAB helper is not set up.");
        }
        final Inventory inventory = new Inventory();
        inventory.purchases.putAll(ownedForTest.purchases);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * No store screen opens and the activity, item type and extra data are ignored: the outcome
     * comes only from the test inventory and is posted to the main looper.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType,
                                   final OnIabPurchaseFinishedListener listener, String extraData) throws IabException {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        final Purchase purchase = ownedForTest.getPurchase(sku);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onIabPurchaseFinished(new IabResult(IabResult.USER_CANCELED, "User canceled."), null);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), purchase);
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }
}
