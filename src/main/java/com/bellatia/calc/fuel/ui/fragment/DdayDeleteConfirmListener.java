/*
 * When the user confirms a deletion, this removes everything stored for the row being edited: its
 * photo file, its DdayTable record and the DdayWidgetTable records that point to it. It then marks
 * the editor changed, has it load another row and tells its refresh listener. Cancel and dismiss
 * do nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.db.DdayWidgetTable;
import com.bellatia.calc.fuel.engine.AppFiles;
import com.bellatia.libjee.ui.ConfirmCallback;
import com.bellatia.libjee.utils.FileUtils;

final class DdayDeleteConfirmListener implements ConfirmCallback {
    final DdayEditFragment owner;

    DdayDeleteConfirmListener(DdayEditFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onConfirm() {
        // With no row loaded there is nothing to delete, and returning here also keeps rowId from
        // being read below.
        if (owner.row == null)
            return;

        FileUtils.deleteFile(AppFiles.getDdayPhotoPath(owner.row.rowId));
        DdayTable.getInstance(owner.context).deleteById(owner.context, owner.row.rowId);
        DdayWidgetTable.getInstance(owner.context).deleteByDdayId(owner.context, owner.row.rowId);
        DdayEditFragment.notifyChanged(owner);

        owner.loadLastDday();

        if (owner.listener != null)
            owner.listener.onRefresh();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDismiss() {

    }
}
