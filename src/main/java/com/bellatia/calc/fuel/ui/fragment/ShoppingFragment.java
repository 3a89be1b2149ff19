/*
 * Shows the current shopping list as a recycler of detail rows. It is backed by a history table
 * with one row per list and a detail table whose rows point to that row through pid.
 * currentShopping and items are shared state that the listener classes in this package read and
 * even replace, so they must stay in step with the tables after each change. Changes go to the
 * tables first; then the adapter is reloaded and redrawn, and totals are recomputed on a worker
 * thread.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.calc.fuel.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable.ShoppingHistoryRow;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.ShoppingListAdapter;
import com.bellatia.libjee.utils.DeviceCompat;

import java.util.ArrayList;

public final class ShoppingFragment extends Fragment implements View.OnClickListener {

    /**
     * Application context taken in onCreateView; every table call uses it, so none can run before
     * the view exists.
     */
    Context context;

    private Handler handler = new Handler();

    ShoppingHistoryFragment historyFragment;

    private ImageButton moreButton;
    private TextView sumTitleTextView;
    TextView sumTextView;
    TextView selSumTitleTextView;
    TextView selSumTextView;

    private RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ShoppingListAdapter adapter;

    /**
     * History row of the list being edited; detail rows whose pid equals its id make up items.
     */
    ShoppingHistoryRow currentShopping;
    /**
     * Detail rows of currentShopping as last read from the table. It is replaced by a fresh read
     * in onViewCreated, startNewShopping, loadFromHistory and the archive menu action.
     */
    ArrayList<ShoppingDetailRow> items;

    private Activity activity;

    @Override
    public final void onAttach(Activity activity) {
        AppLog.d("ShoppingFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Returns the activity kept by onAttach, falling back to getActivity when none was stored.
     */
    public final Activity currentActivity() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = currentActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_shopping, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.d("ShoppingFragment", "onViewCreated");

        ((MainActivity) currentActivity()).setDrawerListener(new ShoppingDrawerListener(this));

        Activity activity = currentActivity();

        ShoppingHistoryTable table = ShoppingHistoryTable.getInstance(context);
        ShoppingDetailTable dtable = ShoppingDetailTable.getInstance(context);
        // When the history table has no rows, one list and one blank detail row with rowId -1 are
        // inserted; the row's pid is read from currentShopping after insertRow.
        if (table.getRowCount(context) == 0) { // add new row
            currentShopping = new ShoppingHistoryRow();
            table.insertRow(context, currentShopping);

            ShoppingDetailRow dr = new ShoppingDetailRow();
            dr.rowId = -1;
            dr.selected = false;
            dr.pid = currentShopping.id;
            dtable.insert(context, dr);
        }

        // Whether or not a row was just inserted, the list shown is the one getLatestRow returns,
        // and items is loaded for its id.
        currentShopping = table.getLatestRow(context);
        items = dtable.getRowsByPid(currentShopping.id);

        historyFragment = new ShoppingHistoryFragment();
        ((MainActivity) activity).setRightDrawerFragment(historyFragment);

        moreButton = (ImageButton) view.findViewById(R.id.more_button);
        moreButton.setOnClickListener(this);

        sumTitleTextView = (TextView) view.findViewById(R.id.sum_title_textview);
        sumTextView = (TextView) view.findViewById(R.id.sum_textview);
        selSumTitleTextView = (TextView) view.findViewById(R.id.sel_sum_title_textview);
        selSumTextView = (TextView) view.findViewById(R.id.sel_sum_textview);

        // recycler view
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(currentActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is bound to currentShopping; whenever currentShopping changes, setHistory
        // must be called before updateList.
        adapter = new ShoppingListAdapter(currentActivity(), currentShopping);
        adapter.setListener(new ShoppingItemListener(this));
        recyclerView.setAdapter(adapter);

        updateTotals();

        view.findViewById(R.id.menu_button_layout).setOnClickListener(this);
        view.findViewById(R.id.title_textview).setOnClickListener(this);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onClick(View v) {
        // The more button opens the popup menu handled by ShoppingMenuListener; the menu button
        // and the title hide the keyboard and open the left drawer.
        switch (v.getId()) {
        case R.id.more_button:
            DeviceCompat.hideSoftKeyboard(currentActivity().getCurrentFocus());
            PopupMenu popup = new PopupMenu(currentActivity(), moreButton);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_shopping, popup.getMenu());
            popup.setOnMenuItemClickListener(new ShoppingMenuListener(this));
            popup.show();
            break;
        case R.id.add_new_layout:
            addNewItem();
            break;
        case R.id.menu_button_layout:
        case R.id.title_textview:
            DeviceCompat.hideSoftKeyboard(currentActivity().getCurrentFocus());
            ((MainActivity) currentActivity()).openLeftDrawer();
            break;
        }
    }

    /**
     * Deletes from the detail table every row of items whose name and cost are both empty; the
     * items list itself is not changed here. A row with name 'milk' and an empty cost is kept.
     */
    final void removeEmptyRows() {
        // 빈 줄 삭제
        ShoppingDetailTable dtable = ShoppingDetailTable.getInstance(context);
        for (int i = items.size() - 1; i >= 0; i--) {
            ShoppingDetailRow dr = items.get(i);
            if (dr.name.length() == 0 && dr.cost.length() == 0) {
                dtable.deleteById(context, dr.rowId, dr.pid);
            }
        }
    }

    /**
     * Starts a fresh list. With toStore false, the current list and its rows are deleted; with
     * true, only its blank rows are removed, so it stays in history. A new history row is then
     * inserted and one blank row is added. items is reloaded after addNewItem, so it includes that
     * row.
     */
    void startNewShopping(boolean toStore) {
        AppLog.d("ShoppingFragment", "createShopping_: " + toStore);

        if (!toStore) {
            // 현재 지우고
            deleteShopping();
        } else {
            // 빈 줄 삭제
            removeEmptyRows();
        }

        // 새 목록 추가
        ShoppingHistoryTable table = ShoppingHistoryTable.getInstance(context);
        ShoppingDetailTable dtable = ShoppingDetailTable.getInstance(context);

        currentShopping = new ShoppingHistoryRow();
        table.insertRow(context, currentShopping);
        adapter.setHistory(currentShopping);

        adapter.updateList();
        adapter.notifyDataSetChanged();

        addNewItem();

        items = dtable.getRowsByPid(currentShopping.id);
        updateTotals();

        historyFragment.refreshVisibility();

        if (toStore)
            Toast.makeText(context, R.string.shop_confirm_store_msg, Toast.LENGTH_LONG).show();
    }

    private void deleteShopping() {
        AppLog.d("ShoppingFragment", "deleteShopping");
        ShoppingHistoryTable htable = ShoppingHistoryTable.getInstance(context);
        ShoppingDetailTable dtable = ShoppingDetailTable.getInstance(context);

        dtable.deleteByPid(context, currentShopping.id);
        htable.deleteRow(context, currentShopping.id);
    }

    /**
     * Inserts one blank detail row for currentShopping, reloads the adapter, tells it a row was
     * added and scrolls to the last position; items is not reloaded here.
     */
    final void addNewItem() {
        AppLog.d("ShoppingFragment", "addNewItem");
        ShoppingDetailTable dtable = ShoppingDetailTable.getInstance(context);

        // add new row
        ShoppingDetailRow dr = new ShoppingDetailRow();
        dr.rowId = -1;
        dr.selected = false;
        dr.pid = currentShopping.id;
        dtable.insert(context, dr);

        adapter.updateList();
        adapter.addNewItem();

        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Each call starts a new thread running TotalsTask, which reads items off the UI thread and
     * posts the result back.
     */
    final void updateTotals() {
        new Thread(new TotalsTask(this)).start();
    }

    /**
     * Only writes a log line.
     */
    public static void applyKeypadBgColors() {
        AppLog.d("ShoppingFragment", "applyKeypadBgColors");
    }

    /**
     * Returns true when no row has a non-empty name or cost, including when items is empty. For
     * rows ('', '') and ('', '3') it returns false.
     */
    final boolean hasNoEnteredItems() {
        boolean ret = false;
        for (ShoppingDetailRow row : items) {
            if (row.name.length() > 0 || row.cost.length() > 0)
                ret = true;
        }
        return !ret;
    }

    /**
     * Replaces the current list with a copy of history row rowId. An untouched current list is
     * deleted outright; otherwise only its blank rows go and it stays in history. The source rows
     * are copied with rowId -1 under a new history row, so the chosen entry is not edited. If
     * rowId has no history row, the method returns after the cleanup.
     */
    public final void loadFromHistory(int rowId) {
        boolean isEmpty = hasNoEnteredItems();

        if (isEmpty) {
            deleteShopping();
        } else {
            removeEmptyRows();
        }

        ShoppingHistoryTable htable = ShoppingHistoryTable.getInstance(context);
        ShoppingHistoryRow shr = htable.getRowById(rowId);
        if (shr == null)
            return;

        currentShopping = new ShoppingHistoryRow();
        htable.insertRow(context, currentShopping);

        ShoppingDetailTable dtable = ShoppingDetailTable.getInstance(context);

        ArrayList<ShoppingDetailRow> list = dtable.getRowsByPid(rowId);
        for (ShoppingDetailRow dr : list) {
            ShoppingDetailRow newDr = dr.copy();
            newDr.rowId = -1;
            newDr.pid = currentShopping.id;
            dtable.insert(context, newDr);
        }

        items = dtable.getRowsByPid(currentShopping.id);
        updateTotals();

        adapter.setHistory(currentShopping);
        adapter.updateList();
        adapter.notifyDataSetChanged();

        historyFragment.refreshVisibility();

        // The toast shows only when the previous list had entries and was kept.
        if (!isEmpty)
            Toast.makeText(context, R.string.shop_confirm_store_msg, Toast.LENGTH_LONG).show();
    }
}
