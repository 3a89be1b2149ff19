/*
 * Carries out the action picked in the history list dialog for one saved loan entry. Indexes 0 to
 * 5 follow the label order the click listeners build. The memo dialog, clipboard copy and share
 * run here, while send and delete are handed to the adapter's listener by row id.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.LoanHistoryTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.ui.TapListener;
import com.bellatia.libjee.utils.DeviceCompat;

final class LoanHistoryMenuListener implements TapListener {
    final LoanHistoryAdapter adapter;
    final LoanHistoryTable.LoanHistoryRow row;
    final String text;

    LoanHistoryMenuListener(LoanHistoryAdapter adapter, LoanHistoryTable.LoanHistoryRow row, String text) {
        this.adapter = adapter;
        this.row = row;
        this.text = text;
    }

    @Override
    public void onTapIndex(int which) {
        switch (which) {
            case 0: // set memo
                AppLog.log("LoanHistoryAdapter", "popupSetMemo");
                // Opens a text dialog prefilled with the current memo; LoanMemoInputListener saves
                // the entered text and refreshes the list.
                DialogUtil.showTextInputDialog(adapter.activity,
                        adapter.context.getString(R.string.menu_set_memo),
                        row.memo, null, 50,
                        adapter.context.getString(android.R.string.ok),
                        adapter.context.getString(android.R.string.cancel),
                        new LoanMemoInputListener(adapter, row));
                break;
            case 1: // send to calc
                AppLog.log("LoanHistoryAdapter", "sendToCalc");
                // If no listener is set on the adapter, this choice does nothing, and the same
                // holds for both delete cases.
                if (adapter.listener != null)
                    adapter.listener.onSendToCalc(row.id);
                break;
            case 2: // copy
                // Copies the text assembled in getView, which includes the memo and date when they
                // are present, then confirms with a short toast.
                DeviceCompat.copyToClipboard(text);
                Toast.makeText(adapter.context, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
                break;
            case 3: // send
                DialogUtil.shareText(adapter.activity, adapter.context.getString(R.string.menu_send), text);
                break;
            case 4: // delete row
                if (adapter.listener != null)
                    adapter.listener.onDeleteRow(row.id);
                break;
            case 5: // delete all
                if (adapter.listener != null)
                    adapter.listener.onDeleteAll();
                break;
        }
    }

    /**
     * Only indexed taps trigger actions; this callback does nothing.
     */
    @Override
    public void onTap() {

    }
}
