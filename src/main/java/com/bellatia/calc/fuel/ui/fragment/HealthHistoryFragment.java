/*
 * Shows the saved health history as a list, with an empty-state text and a delete-all button whose
 * visibility follows the table's row count. The host activity is kept from onAttach, and the
 * application context taken in onCreateView is shared, through the package-private context field,
 * with HealthHistoryListener and ClearHealthHistoryCallback. onViewCreated wires the views and
 * adapter and calls refreshList, which re-reads the count and refreshes the adapter. Item events
 * arrive through HealthHistoryListener, and delete-all runs from confirmDelete through a dialog to
 * ClearHealthHistoryCallback.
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
import com.bellatia.calc.fuel.db.HealthHistoryTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.adapter.HealthHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtil;

public final class HealthHistoryFragment extends Fragment
        implements View.OnClickListener {

    Context context;
    private Activity activity;

    private ImageButton deleteButton;
    private ListView historyListView;
    private TextView emptyTextView;
    private HealthHistoryAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        AppLog.log("HealthHistoryFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    // Prefers the activity passed to onAttach, falling back to getActivity()
    public Activity getHostActivity() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be set here, before onViewCreated and the helper classes use it for every table
        // call; the application context is taken rather than the activity itself.
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.log("HealthHistoryFragment", "onViewCreated");

        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        historyListView = (ListView) view.findViewById(R.id.history_listview);
        adapter = new HealthHistoryAdapter(getHostActivity());
        adapter.setCallbacks(new HealthHistoryListener(this));
        historyListView.setAdapter(adapter);

        emptyTextView = (TextView) view.findViewById(R.id.history_empty_textview);

        // With a count of 0 the list is GONE and the empty text VISIBLE; with 3 rows it is the
        // reverse.
        int count = HealthHistoryTable.getInstance(context).getCount(context);
        historyListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        refreshList();

        super.onViewCreated(view, savedInstanceState);
    }

    public void refreshList() {
        // Returns early when called before onViewCreated has found the views. deleteButton is not
        // checked because onViewCreated assigns it before these two, so it is set whenever they
        // are.
        if (historyListView == null || emptyTextView == null)
            return;

        int cnt = HealthHistoryTable.getInstance(context).getCount(context);
        deleteButton.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
        historyListView.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(cnt > 0 ? View.GONE : View.VISIBLE);

        adapter.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_button:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    void confirmDelete() {
        HealthHistoryTable table = HealthHistoryTable.getInstance(context);
        // With no rows, pressing delete does nothing and no dialog appears.
        if (table.getCount(context) > 0) {
            DialogUtil.showDeleteAllConfirm(getHostActivity(), new ClearHealthHistoryCallback(this, table));
        }
    }
}
