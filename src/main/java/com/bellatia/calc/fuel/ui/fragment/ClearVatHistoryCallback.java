/*
 * Confirmation callback for wiping the VAT history, built by
 * VatHistoryFragment.confirmClearHistory only when the table has rows; on confirm it deletes every
 * row and has the fragment refresh.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.VatHistoryTable;
import com.bellatia.libjee.ui.ConfirmCallback;

final class ClearVatHistoryCallback implements ConfirmCallback
{
    final VatHistoryFragment fragment;
    final VatHistoryTable table;

    ClearVatHistoryCallback(final VatHistoryFragment vatHistoryFragment, final VatHistoryTable vatHistoryTable)
    {
        this.fragment = vatHistoryFragment;
        this.table = vatHistoryTable;
    }

    @Override
    public void onConfirm()
    {
        table.deleteAll(fragment.context);

        // Must follow deleteAll so the recount sees zero rows and switches to the empty view.
        fragment.refreshVisibility();
    }

    @Override
    public void onCancel()
    {

    }

    @Override
    public void onDismiss()
    {

    }
}
