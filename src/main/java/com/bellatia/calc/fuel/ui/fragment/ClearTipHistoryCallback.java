/*
 * Confirmation callback for wiping the tip history: on confirm it deletes every row through the
 * table it was given, then has the fragment refresh; cancel and dismiss do nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.TipHistoryTable;
import com.bellatia.libjee.ui.ConfirmCallback;

final class ClearTipHistoryCallback implements ConfirmCallback
{
    final TipHistoryFragment fragment;
    final TipHistoryTable table;

    ClearTipHistoryCallback(final TipHistoryFragment tipHistoryFragment, final TipHistoryTable tipHistoryTable)
    {
        this.fragment = tipHistoryFragment;
        this.table = tipHistoryTable;
    }

    @Override
    public void onConfirm()
    {
        table.deleteAll(fragment.context);

        // Runs after the delete so the fragment's row count, list and empty view reflect the
        // now-empty table.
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
