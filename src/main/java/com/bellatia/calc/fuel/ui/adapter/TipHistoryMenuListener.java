/*
 * Carries out the action picked from the tip history menu for one row. Indices follow the order of
 * the menu entries built by the click listeners. Actions that need the database or another screen
 * are passed to the adapter's TipHistoryListener and are skipped when none is set.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.TipHistoryTable.TipHistoryRow;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.ui.TapListener;
import com.bellatia.libjee.utils.DeviceCompat;

final class TipHistoryMenuListener implements TapListener {
	final TipHistoryAdapter adapter;
	final TipHistoryRow row;
	final String text;

	TipHistoryMenuListener(TipHistoryAdapter adapter, TipHistoryRow row, String text) {
		this.adapter = adapter;
		this.row = row;
		this.text = text;
	}

	@Override
	public final void onTap() {
		// do nothing
	}

	@Override
	public final void onTapIndex(int which) {
		switch (which) {
			case 0:
				// set memo
				AppLog.d("TipHistoryAdapter", "popupSetMemo");
				// The memo dialog starts with the current memo, and TipHistoryMemoListener saves
				// what the user enters.
				DialogUtil.showTextInputDialog(this.adapter.activity,
						this.adapter.context.getString(R.string.menu_set_memo),
						row.memo, null, 50,
						this.adapter.context.getString(android.R.string.ok),
						this.adapter.context.getString(android.R.string.cancel),
						new TipHistoryMemoListener(adapter, row));
				break;
			case 1:
				// send to calc
				AppLog.d("TipHistoryAdapter", "sendToCalc");
				if (this.adapter.listener != null) {
					// Passes the database row id, not the list position.
					this.adapter.listener.onSendToCalc(row.id);
				}
				break;
			// Copies the plain-text summary built in getView and confirms with a short toast.
			case 2:
				// copy to clipboard
				DeviceCompat.copyToClipboard(text);
				Toast.makeText(this.adapter.context, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// share
				DialogUtil.shareText(this.adapter.activity,
						this.adapter.context.getString(R.string.menu_send),
						text);
				break;
			case 4:
				// delete selected
				if (this.adapter.listener != null) {
					// Only the row id goes to the listener; nothing is removed here.
					this.adapter.listener.onItemDeleted(row.id);
				}
				break;
			case 5:
				// delete all
				if (this.adapter.listener != null) {
					this.adapter.listener.onDataChanged();
				}
				break;
			default:
				break;
		}
	}
}
