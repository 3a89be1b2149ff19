/*
 * Dialog callback for the store-or-discard question. onOpen starts a new shopping list and keeps
 * the current one in history; onClose starts one after deleting the current list.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.libjee.ui.OpenCloseListener;

final class SaveConfirmListener implements OpenCloseListener {
    final ShoppingFragment fragment;

    SaveConfirmListener(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpen() {
        fragment.startNewShopping(true);
    }

    @Override
    public void onClose() {
        fragment.startNewShopping(false);
    }
}
