/*
 * Bridges tip history list actions to the fragment and the main activity. Sending an entry stores
 * its id on MainActivity and shows the main content, deleting an entry removes that row and then
 * refreshes the fragment, and a data change asks for the delete-all confirmation.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.TipHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.TipHistoryListener;

/**
 * Forwards the actions of the tip history list items to the fragment.
 */
final class TipHistoryFragmentListener implements TipHistoryListener
{
    final TipHistoryFragment fragment;

    TipHistoryFragmentListener(TipHistoryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onSendToCalc(final int tipHistoryId)
    {
        // The host must be a MainActivity for this cast; with no host there is nothing to switch
        // to, so the action is dropped.
        final MainActivity mainActivity = (MainActivity) fragment.getSafeActivity();
        if (mainActivity == null) {
            return;
        }

        mainActivity.setTipIndex(tipHistoryId);
        mainActivity.showContent();
    }

    @Override
    public final void onItemDeleted(final int tipHistoryId)
    {
        // The delete comes before refreshVisibility so the recount and list reload see the row
        // gone.
        TipHistoryTable.getInstance(fragment.context).deleteHistory(fragment.context, tipHistoryId);

        fragment.refreshVisibility();
    }

    @Override
    public final void onDataChanged()
    {
        fragment.confirmDeleteHistory();
    }
}
