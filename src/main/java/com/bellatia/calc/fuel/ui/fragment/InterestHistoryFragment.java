/*
 * Shows the saved interest history as a list, with a delete-all button and an empty-state text.
 * onCreateView inflates the layout and stores the application context. onViewCreated wires the
 * button, the list and the adapter, then calls refreshVisibility. refreshVisibility reads the
 * table's count and shows either the button and the list or the empty text, then reloads the
 * adapter. Deleting everything goes through confirmDeleteAll, which opens a confirm dialog whose
 * callback deletes the entries and refreshes the views.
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
import com.bellatia.calc.fuel.db.InterestHistoryTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.adapter.InterestHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtil;

public final class InterestHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and never cleared. getSafeActivity prefers it over getActivity.
     */
    private Activity activity;
    /**
     * The application context is set in onCreateView. The table calls here read it, and so do the
     * row listener and the delete-all callback in this package.
     */
    Context context;

    private ImageButton deleteButton;
    private ListView historyList;
    private TextView emptyText;
    private InterestHistoryAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        AppLog.log("InterestHistoryFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    public Activity getSafeActivity() {
        return (activity != null) ? activity : getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getSafeActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.log("InterestHistoryFragment", "onViewCreated");
        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);
        historyList = (ListView) view.findViewById(R.id.history_listview);
        adapter = new InterestHistoryAdapter(getSafeActivity());
        adapter.setListener(new InterestHistoryListener(this));
        historyList.setAdapter(adapter);
        emptyText = (TextView) view.findViewById(R.id.history_empty_textview);

        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    public void refreshVisibility() {
        // Guards calls made before onViewCreated has found the views. deleteButton and the adapter
        // are assigned earlier in that same method, so they are set whenever these two are.
        if (historyList == null || emptyText == null)
            return;
        int count = InterestHistoryTable.getInstance(context).getCount(context);

        deleteButton.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
        historyList.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
        emptyText.setVisibility((count > 0) ? View.GONE : View.VISIBLE);

        adapter.updateList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_button) {
            confirmDeleteAll();
        }
    }

    void confirmDeleteAll() {
        InterestHistoryTable table = InterestHistoryTable.getInstance(context);
        // No dialog opens when the table is already empty.
        if (table.getCount(context) > 0) {
            DialogUtil.showDeleteAllConfirm(getSafeActivity(), new InterestDeleteAllCallback(this, table));
        }
    }
}
