/*
 * Fragment that lists saved loan calculations and lets the user delete one row or clear all. It
 * keeps the host activity from onAttach and the application context from onCreateView, and its
 * callbacks reuse both. onViewCreated connects the list to a LoanHistoryAdapter whose
 * HistoryListCallback deletes rows or requests a clear. After each change, ClearHistoryCallback
 * and HistoryListCallback call refreshVisibility. That method recounts the table rows, toggles the
 * list, the empty text and the clear button, and reloads the adapter.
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
import com.bellatia.calc.fuel.db.LoanHistoryTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.adapter.LoanHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtil;

public final class LoanHistoryFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    /**
     * Package-private so the callbacks can pass it to LoanHistoryTable. It is set in onCreateView
     * and stays null before then.
     */
    Context appContext;

    private ImageButton clearButton;
    private ListView historyList;
    private TextView emptyView;
    private LoanHistoryAdapter adapter;

    @Override
    public void onAttach(final Activity activity) {
        AppLog.log("LoanHistoryFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Prefers the activity stored in onAttach and falls back to getActivity when onAttach has not
     * run.
     */
    public Activity getHostActivity() {
        return (activity != null) ? activity : getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        appContext = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        AppLog.log("LoanHistoryFragment", "onViewCreated");
        clearButton = (ImageButton) view.findViewById(R.id.delete_button);
        clearButton.setOnClickListener(this);
        historyList = (ListView) view.findViewById(R.id.history_listview);
        adapter = new LoanHistoryAdapter(getHostActivity());
        adapter.setListener(new HistoryListCallback(this));
        historyList.setAdapter(adapter);
        emptyView = (TextView) view.findViewById(R.id.history_empty_textview);

        // Sets the initial visibility from the row count. refreshVisibility below repeats this,
        // also toggles the clear button and reloads the adapter.
        int count = LoanHistoryTable.getInstance(appContext).getCount(appContext);
        historyList.setVisibility(((count > 0) ? View.VISIBLE : View.GONE));
        emptyView.setVisibility(((count > 0) ? View.GONE : View.VISIBLE));
        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    public void refreshVisibility() {
        // Returns early when called before onViewCreated has found the views.
        if (historyList == null || emptyView == null) return;
        int count = LoanHistoryTable.getInstance(appContext).getCount(appContext);

        clearButton.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
        historyList.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
        emptyView.setVisibility((count > 0) ? View.GONE : View.VISIBLE);

        adapter.updateList();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.delete_button:
                confirmClearHistory();
                break;
        }
    }

    final void confirmClearHistory() {
        LoanHistoryTable table = LoanHistoryTable.getInstance(appContext);
        // With an empty table no dialog is shown, so both the header button and onDeleteAll do
        // nothing.
        if (table.getCount(appContext) > 0) {
            DialogUtil.showDeleteAllConfirm(getHostActivity(), new ClearHistoryCallback(this, table));
        }
    }
}
