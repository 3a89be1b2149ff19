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
    public final void onSendToCalc(final int calcHistoryId)
    {
        final MainActivity mainActivity = (MainActivity) fragment.getHostActivity();
        if (mainActivity == null) {
            return;
        }

        mainActivity.setVatIndex(calcHistoryId);
        mainActivity.showContent();
    }

    @Override
    public final void onItemDeleted(final int calcHistoryId)
    {
        VatHistoryTable.getInstance(fragment.context).deleteHistory(fragment.context, calcHistoryId);

        fragment.refreshVisibility();
    }

    @Override
    public final void onDataChanged()
    {
        fragment.confirmClearHistory();
    }
}
