/*
 * Shows the stored fuel history as a list, or an empty-state text when there are no rows. A delete
 * button asks for confirmation before wiping the table. onCreateView sets context, and
 * onViewCreated wires the list adapter and FuelHistoryListener. refreshVisibility re-reads the
 * FuelHistoryTable count to toggle the views and reloads the adapter. It is called after the
 * delete-all dialog confirms and after single-item removal. confirmDelete is package-visible so
 * that the list listener can open the same dialog.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.FuelHistoryTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.adapter.FuelHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtil;

public final class FuelHistoryFragment extends Fragment implements View.OnClickListener {
    private Activity activity; // for getActivity() 가 null 인 상태에서 getActivity() 사용을 피하기 위함.
    /**
     * Application context set in onCreateView. FuelHistoryListener and
     * DeleteHistoryConfirmListener read it to reach FuelHistoryTable, so they depend on
     * onCreateView having run.
     */
    Context context;

    private ListView historyListView;
    private FuelHistoryAdapter adapter;
    private TextView emptyTextView;
    private ImageButton deleteButton;

    @Override
    public final void onAttach(Activity activity) {
        AppLog.debug("FuelHistoryFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Prefers the activity stored in onAttach and falls back to getActivity() only when none was
     * stored.
     */
    public final Activity getSafeActivity() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context must be set here, before onViewCreated, because every table call below passes
        // it.
        context = getSafeActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.debug("FuelHistoryFragment", "onViewCreated");

        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        historyListView = (ListView) view.findViewById(R.id.history_listview);
        // The adapter is built from the activity and gets a FuelHistoryListener, so item
        // selection, removal and list changes come back to this fragment.
        adapter = new FuelHistoryAdapter(getSafeActivity());
        adapter.setListener(new FuelHistoryListener(this));
        historyListView.setAdapter(adapter);

        emptyTextView = (TextView) view.findViewById(R.id.history_empty_textview);

        // Sets the initial list and empty-text visibility from the row count. The
        // refreshVisibility call that follows also sets the delete button and reloads the adapter.
        int count = FuelHistoryTable.getInstance(context).getCount(context);
        historyListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    public final void refreshVisibility() {
        // Does nothing until onViewCreated has found the list and empty views.
        if (historyListView == null || emptyTextView == null)
            return;

        int count = FuelHistoryTable.getInstance(context).getCount(context);
        // Example: with 3 rows the delete button and list show and the empty text hides; with 0
        // rows it is the reverse.
        deleteButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        historyListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        adapter.updateList();
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.delete_button) {
            confirmDelete();
        }
    }

    /**
     * With no rows the call returns without a dialog. Otherwise DeleteHistoryConfirmListener does
     * the delete and refresh when the user confirms.
     */
    final void confirmDelete() {
        FuelHistoryTable table = FuelHistoryTable.getInstance(context);
        if (table.getCount(context) <= 0)
            return;

        DialogUtil.showDeleteAllConfirm(getSafeActivity()
                , new DeleteHistoryConfirmListener(this, table));
    }
}
