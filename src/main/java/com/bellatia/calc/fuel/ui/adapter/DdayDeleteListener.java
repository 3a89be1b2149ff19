/*
 * Confirm-dialog callback that removes one D-day entry when the user accepts. It deletes the
 * entry's photo file, then its DdayTable row, then the DdayWidgetTable rows keyed by the same id.
 * Only after all of that does it call the adapter's listener, if there is one. Cancel and dismiss
 * do nothing, so the entry stays untouched.
 */
package com.bellatia.calc.fuel.ui.adapter;

import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.db.DdayWidgetTable;
import com.bellatia.calc.fuel.engine.AppFiles;
import com.bellatia.libjee.ui.ConfirmCallback;
import com.bellatia.libjee.utils.FileUtils;

final class DdayDeleteListener implements ConfirmCallback {

    final DdayListAdapter adapter;
    final DdayTable.DdayRow row;

    DdayDeleteListener(final DdayListAdapter adapter, final DdayTable.DdayRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onConfirm() {
        // 이미지 파일 먼저 삭제
        FileUtils.deleteFile(AppFiles.getDdayPhotoPath(this.row.rowId));
        // DB 삭제
        DdayTable.getInstance(this.adapter.context).deleteById(this.adapter.context, this.row.rowId);
        // Widget rows are removed by the D-day's id, not by a widget id, so this call must use the
        // same rowId as the delete above.
        DdayWidgetTable.getInstance(this.adapter.context).deleteByDdayId(this.adapter.context, this.row.rowId);
        // The listener is optional; when present, it hears of the change only after the file and
        // both tables have been handled.
        if (this.adapter.listener != null) {
            this.adapter.listener.onActionPerformed();
        }
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onDismiss() {
    }
}
