/*
 * Carries out a history menu choice for one row. 0 opens a memo input dialog, 1 asks the adapter's
 * listener to send the row to the calculator, and 2 copies the summary and shows a toast. 3 shares
 * the summary, 4 reports the row's deletion, and 5 reports a data change. Plain taps and any other
 * index do nothing.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.VatHistoryTable.VatHistoryRow;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.ui.TapListener;
import com.bellatia.libjee.utils.DeviceCompat;

final class VatHistoryMenuListener implements TapListener {

	/*package*/ final VatHistoryRow row;
	/*package*/ final VatHistoryAdapter adapter;
	/*package*/ final String text;

	VatHistoryMenuListener(VatHistoryAdapter adapter, VatHistoryRow row, String text) {
		this.adapter = adapter;
		this.row = row;
		this.text = text;
	}

	@Override
	public void onTap() {
	}

	@Override
	public void onTapIndex(int index) {
		switch (index) {
		case 0:
			popupSetMemo();
			break;

		case 1:
			sendToCalc();
			break;

		case 2:
			DeviceCompat.copyToClipboard(text);
			Toast.makeText(adapter.context, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
			break;

		case 3:
			DialogUtil.shareText(adapter.activity, adapter.context.getString(R.string.menu_send), text);
			break;

		case 4:
			// The actual removal is left to the adapter's listener. Nothing happens when none is
			// set.
			if (adapter.listener != null)
				adapter.listener.onItemDeleted(row.id);
			break;

		case 5:
			// Index 5, the delete-all entry, is passed on only as onDataChanged.
			if (adapter.listener != null)
				adapter.listener.onDataChanged();
			break;

		default:
			break;
		}
	}

	private void popupSetMemo() {
		AppLog.log("VatHistoryAdapter", "popupSetMemo");
		// The dialog starts with the row's current memo, and VatMemoInputListener receives the
		// entered text together with the adapter and the row.
		DialogUtil.showTextInputDialog(adapter.activity, adapter.context.getString(R.string.menu_set_memo),
				row.memo, null, 50, adapter.context.getString(android.R.string.ok), adapter.context.getString(android.R.string.cancel),
				new VatMemoInputListener(adapter, row));
	}

	private void sendToCalc() {
		AppLog.log("VatHistoryAdapter", "sendToCalc");
		// Only the row id is passed, so the listener has to find the rest of the row by that id.
		if (adapter.listener != null)
			adapter.listener.onSendToCalc(row.id);
	}

}
