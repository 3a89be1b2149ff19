/*
 * Bridges VAT history list actions to the fragment and the main activity. Sending an entry stores
 * its id on MainActivity and shows the main content, deleting an entry removes that row and
 * refreshes the fragment, and a data change opens the delete-all confirmation.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.VatHistoryTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.VatHistoryItemListener;

/**
 * Forwards the actions of the VAT history list items to the fragment.
 */
final class VatHistoryFragmentListener implements VatHistoryItemListener
{
    final VatHistoryFragment fragment;

    VatHistoryFragmentListener(VatHistoryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onSendToCalc(final int vatHistoryId)
    {
        // The host must be a MainActivity for this cast; with no host there is nothing to switch
        // to, so the action is dropped.
        final MainActivity mainActivity = (MainActivity) fragment.getHostActivity();
        if (mainActivity == null) {
            return;
        }

        mainActivity.setVatIndex(vatHistoryId);
        mainActivity.showContent();
    }

    @Override
    public final void onItemDeleted(final int vatHistoryId)
    {
        // The delete comes before refreshVisibility so the recount and list reload see the row
        // gone.
        VatHistoryTable.getInstance(fragment.context).deleteHistory(fragment.context, vatHistoryId);

        fragment.refreshVisibility();
    }

    @Override
    public final void onDataChanged()
    {
        fragment.confirmClearHistory();
    }
}
