/*
 * Handles the shopping screen's popup menu: opening history, starting a new list, archiving,
 * deleting all or selected rows, and sharing the list as text. Each action works on
 * fragment.currentShopping and fragment.items and writes to the history and detail tables before
 * refreshing the adapter, totals or history drawer. Destructive actions go through confirmation
 * dialogs whose callbacks live in other classes of this package.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.calc.fuel.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable.ShoppingHistoryRow;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

final class ShoppingMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ShoppingFragment fragment;

    ShoppingMenuListener(ShoppingFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for every handled item id and false otherwise.
        switch (item.getItemId()) {
        case R.id.menu_view_history:
            ((MainActivity) fragment.currentActivity()).openRightDrawerMenu();
            return true;
        case R.id.menu_new_shopping: {
            AppLog.d("ShoppingFragment", "createShopping");
            // An empty list skips the question and is deleted by startNewShopping(false).
            boolean isEmpty = fragment.hasNoEnteredItems();

            boolean toStore = false;
            if (!isEmpty) {
                ShoppingHistoryTable htable = ShoppingHistoryTable.getInstance(fragment.context);
                ShoppingDetailTable dtable = ShoppingDetailTable.getInstance(fragment.context);
                // ask whether to store unless the list equals the last saved one
                boolean changed = true;
                // With fewer than two history rows, changed stays true, so the question is always
                // asked. Otherwise the list is compared with the row getSecondRow returns. It
                // counts as changed when the sizes differ or when some current row has no row with
                // equal selected, name and cost there. The check runs from current rows only, and
                // one saved row may match several, so with equal sizes current [A, A] against
                // saved [A, B] counts as unchanged.
                if (htable.getRowCount(fragment.context) >= 2) {
                    ShoppingHistoryRow shr = htable.getSecondRow();
                    ArrayList<ShoppingDetailRow> list = dtable.getRowsByPid(shr.id);
                    changed = fragment.items.size() != list.size();
                    for (ShoppingDetailRow dr1 : fragment.items) {
                        boolean matched = false;
                        for (ShoppingDetailRow dr2 : list) {
                            if (dr1.selected == dr2.selected && dr1.name.equals(dr2.name) && dr1.cost.equals(dr2.cost)) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            changed = true;
                            break;
                        }
                    }
                    AppLog.d("ShoppingFragment", "isChangedFromLastList: " + changed);
                }
                // A changed list opens a cancelable three-button dialog whose choice
                // SaveConfirmListener turns into startNewShopping(true) or
                // startNewShopping(false); returning here skips the call below.
                if (changed) {
                    Context context = fragment.currentActivity();
                    DialogUtil.showThreeButtonDialogCancelable(context, context.getText(R.string.shop_new_shopping),
                            context.getText(R.string.shop_ask_store_msg),
                            context.getText(R.string.yes),
                            context.getText(android.R.string.cancel),
                            context.getText(R.string.no),
                            true, new SaveConfirmListener(fragment)
                    );
                    return true;
                }
            }

            // Reached only when the list is empty or equals the saved one, with toStore still
            // false, so the current list is deleted rather than stored twice.
            fragment.startNewShopping(toStore);
            return true;
        }
        case R.id.menu_archive: {
            // Archiving stamps the current list with the current date and saves it. It then
            // inserts a new history row and copies each row of items into it with rowId -1, so
            // editing continues on a copy while the stamped list stays in history.
            fragment.removeEmptyRows();

            ShoppingHistoryTable htable = ShoppingHistoryTable.getInstance(fragment.context);
            ShoppingDetailTable dtable = ShoppingDetailTable.getInstance(fragment.context);

            fragment.currentShopping.date = new DateTime().toString();
            htable.updateRow(fragment.context, fragment.currentShopping);

            fragment.currentShopping = new ShoppingHistoryRow();
            htable.insertRow(fragment.context, fragment.currentShopping);

            for (ShoppingDetailRow dr : fragment.items) {
                ShoppingDetailRow newDr = dr.copy();
                newDr.rowId = -1;
                newDr.pid = fragment.currentShopping.id;
                dtable.insert(fragment.context, newDr);
            }

            // items is reread from the table, so it holds the copies rather than the archived
            // rows.
            fragment.items = dtable.getRowsByPid(fragment.currentShopping.id);

            fragment.adapter.setHistory(fragment.currentShopping);
            fragment.adapter.updateList();
            fragment.adapter.notifyDataSetChanged();

            fragment.historyFragment.refreshVisibility();

            Toast.makeText(fragment.context, R.string.shop_confirm_store_msg, Toast.LENGTH_LONG).show();
            return true;
        }
        case R.id.menu_delete_all:
            // No dialog appears when there are no rows, or a single row with an empty name and
            // cost; two or more rows always ask.
            int cnt = fragment.items.size();
            if (cnt != 0) {
                if (cnt == 1) {
                    ShoppingDetailRow dr = fragment.items.get(0);
                    if (dr.name.length() != 0 || dr.cost.length() != 0)
                        DialogUtil.showConfirmDialog(fragment.currentActivity(),
                                fragment.getString(R.string.shop_delete_all_msg),
                                null, fragment.getString(android.R.string.ok), fragment.getString(android.R.string.cancel), true,
                                new DeleteAllListener(fragment)
                        );
                } else {
                    DialogUtil.showConfirmDialog(fragment.currentActivity(),
                            fragment.getString(R.string.shop_delete_all_msg),
                            null, fragment.getString(android.R.string.ok), fragment.getString(android.R.string.cancel), true,
                            new DeleteAllListener(fragment)
                    );
                }
            }
            return true;
        case R.id.menu_delete_sel:
            // The confirm dialog appears only when at least one row is selected.
            boolean selected = false;
            for (ShoppingDetailRow dr : fragment.items) {
                if (dr.selected) {
                    selected = true;
                    break;
                }
            }
            if (selected)
                DialogUtil.showConfirmDialog(fragment.currentActivity(),
                        fragment.getString(R.string.shop_delete_sel_msg),
                        null, fragment.getString(android.R.string.ok), fragment.getString(android.R.string.cancel), true,
                        new DeleteSelectedListener(fragment)
                );
            return true;
        case R.id.menu_send: {
            // Builds a plain-text summary: a total line, a selected-count line only when some row
            // is selected, then one line per row marked with a check when selected. Rows ('milk',
            // '2.5', selected) and ('bread', '1') give sum 3.5, selSum 2.5 and selCnt 1.
            double sum = 0d;
            double selSum = 0d;
            int selCnt = 0;
            for (ShoppingDetailRow dr : fragment.items) {
                double cost = NumberUtils.parseDoubleOrZero(dr.cost);
                if (dr.selected) {
                    selCnt++;
                    selSum += cost;
                }
                sum += cost;
            }

            String text = fragment.context.getString(R.string.shop_total_sum) + ": " +
                    NumberUtils.formatCurrency(sum, 2) + "\n";
            if (selCnt > 0) {
                text += fragment.context.getString(R.string.shop_n_item_selected, selCnt) + ": " +
                        NumberUtils.formatCurrencyWithDigits(selSum, 2) + "\n";
            }

            for (ShoppingDetailRow dr : fragment.items) {
                String costStr = NumberUtils.formatStringCurrencyWithDigits(dr.cost, 2);
                text += (dr.selected ? "√" : " ") + " " + dr.name + " " + costStr + "\n";
            }

            DialogUtil.shareText(fragment.currentActivity(), fragment.getString(R.string.menu_send), text);
            return true;
        }
        }
        return false;
    }
}
