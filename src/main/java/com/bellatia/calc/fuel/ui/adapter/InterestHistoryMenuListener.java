/*
 * Acts on the index picked in the calculation-record dialog. Each case works on the row and
 * summary captured when the item was bound. Memo edits open a text dialog that saves through
 * InterestMemoInputListener. Copy and send use the summary text. Sending to the calculator and the
 * two deletes are passed to the adapter's InterestHistoryItemListener.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.InterestHistoryTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.ui.TapListener;
import com.bellatia.libjee.utils.DeviceCompat;

final class InterestHistoryMenuListener implements TapListener {

    final InterestHistoryAdapter adapter;
    final InterestHistoryTable.InterestHistoryRow row;
    final String summary;

    InterestHistoryMenuListener(InterestHistoryAdapter adapter, InterestHistoryTable.InterestHistoryRow row, String summary) {
        this.adapter = adapter;
        this.row = row;
        this.summary = summary;
    }

    /**
     * A plain tap without an index does nothing here; only onTapIndex carries a choice.
     */
    @Override
    public final void onTap() {
        // nothing
    }

    @Override
    public final void onTapIndex(int index) {
        switch (index) {
            case 0: {
                AppLog.debug("InterestHistoryAdapter", "popupSetMemo");
                // The dialog starts with the row's current memo as its text.
                DialogUtil.showTextInputDialog(adapter.activity, adapter.context.getString(R.string.menu_set_memo),
                        row.memo, null, 50,
                        adapter.context.getString(android.R.string.ok), adapter.context.getString(android.R.string.cancel),
                        new InterestMemoInputListener(adapter, row));
                break;
            }

            case 1: {
                AppLog.debug("InterestHistoryAdapter", "sendToCalc");
                // With no listener set on the adapter, this entry and both delete entries silently
                // do nothing.
                if (adapter.listener != null)
                    adapter.listener.onSendToCalc(row.id);
                break;
            }

            case 2: {
                // Copies the same text the item was bound with, then confirms with a short toast.
                DeviceCompat.copyToClipboard(summary);
                Toast.makeText(adapter.context, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
                break;
            }

            case 3: {
                DialogUtil.shareText(adapter.activity, adapter.context.getString(R.string.menu_send), summary);
                break;
            }

            case 4: {
                if (adapter.listener != null)
                    adapter.listener.onDeleteSelected(row.id);
                break;
            }

            // An index outside 0 to 5 matches no case and is ignored.
            case 5: {
                if (adapter.listener != null)
                    adapter.listener.onDeleteAll();
                break;
            }
        }
    }
}
