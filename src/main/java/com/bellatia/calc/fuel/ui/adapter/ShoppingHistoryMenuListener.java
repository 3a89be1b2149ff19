/*
 * Carries out the entry chosen from a history record's menu. The index matches the label order
 * built in the four history click listeners. It edits the memo through a text dialog, copies or
 * shares the record's summary text, or forwards the record's id to the adapter's listener.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable.ShoppingHistoryRow;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.ui.TapListener;
import com.bellatia.libjee.utils.DeviceCompat;

final class ShoppingHistoryMenuListener implements TapListener {
    final ShoppingHistoryAdapter adapter;
    final ShoppingHistoryRow row;
    final String text;

    ShoppingHistoryMenuListener(ShoppingHistoryAdapter adapter, ShoppingHistoryRow row, String text) {
        this.adapter = adapter;
        this.row = row;
        this.text = text;
    }

    /**
     * The menu uses only indexed taps, so this callback does nothing.
     */
    @Override
    public final void onTap() {

    }

    @Override
    public final void onTapIndex(int index) {
        switch (index) {
            case 0:
                AppLog.log("ShoppingHistoryAdapter", "popupSetMemo");
                // The dialog opens prefilled with the current memo; the result is saved by
                // ShoppingMemoInputListener.
                DialogUtil.showTextInputDialog(adapter.activity,
                        adapter.appContext.getString(R.string.menu_set_memo), row.memo, null, 50,
                        adapter.appContext.getString(android.R.string.ok),
                        adapter.appContext.getString(android.R.string.cancel),
                        new ShoppingMemoInputListener(adapter, row));
                break;

            case 1:
                AppLog.log("ShoppingHistoryAdapter", "sendToCalc");
                // With no listener set, choosing this entry does nothing.
                if (adapter.listener != null) {
                    adapter.listener.onSendToCalc(row.id);
                }
                break;

            case 2:
                // The copied text is the summary getView built when the row was bound.
                DeviceCompat.copyToClipboard(text);
                Toast.makeText(adapter.appContext, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
                break;

            case 3:
                DialogUtil.shareText(adapter.activity,
                        adapter.appContext.getString(R.string.menu_send), text);
                break;

            case 4:
                // Only the id is passed on; any removal is up to the host.
                if (adapter.listener != null) {
                    adapter.listener.onDeleteRecord(row.id);
                }
                break;

            case 5:
                if (adapter.listener != null) {
                    adapter.listener.onDataChanged();
                }
                break;
        }
    }
}
