/*
 * Shows the saved calculation history as a list, with an empty-state text and a delete-all button
 * that appear or hide based on the row count in CalcHistoryTable. onCreateView stores the
 * application context, and onViewCreated binds the views and attaches the adapter.
 * updateVisibility is the refresh point: it re-reads the count and reloads the adapter. Delete-all
 * goes through a confirmation dialog whose callback receives this fragment and the table.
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
import com.bellatia.calc.fuel.db.CalcHistoryTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.adapter.CalcHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtil;

public final class CalcHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Host recorded in onAttach; getSafeActivity prefers it over getActivity().
     */
    private Activity activity;
    /**
     * Package-visible application context; it stays null until onCreateView runs, so table calls
     * made earlier have no context.
     */
    Context context;
    private ListView historyList;
    private CalcHistoryAdapter adapter;
    private ImageButton deleteButton;
    private TextView emptyText;

    @Override
    public void onAttach(Activity activity) {
        AppLog.log("CalcHistoryFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Returns the Activity kept from onAttach, otherwise whatever getActivity() gives, which can
     * be null while the fragment is not attached.
     */
    public Activity getSafeActivity() {
        if (activity != null) return activity;
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context is kept here rather than the Activity itself.
        this.context = getSafeActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.log("CalcHistoryFragment", "onViewCreated");

        // Bound before historyList, so once updateVisibility's null guard passes, deleteButton is
        // set as well.
        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        historyList = (ListView) view.findViewById(R.id.history_listview);
        adapter = new CalcHistoryAdapter(getSafeActivity());
        adapter.setListener(new CalcHistoryListener(this));
        historyList.setAdapter(adapter);

        emptyText = (TextView) view.findViewById(R.id.history_empty_textview);

        int historyCount = CalcHistoryTable.getInstance(context).getCount(context);
        historyList.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(historyCount > 0 ? View.GONE : View.VISIBLE);

        // Also sets the delete button's visibility and loads the adapter's rows.
        updateVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    public void updateVisibility() {
        // Covers calls that arrive before onViewCreated has bound the views; without it,
        // setVisibility would throw on null.
        if (historyList == null || emptyText == null)
            return;

        // Example: with 3 rows the list and delete button show and the empty text hides; with 0
        // rows it is the reverse.
        int historyCount = CalcHistoryTable.getInstance(context).getCount(context);
        deleteButton.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        historyList.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(historyCount > 0 ? View.GONE : View.VISIBLE);

        adapter.updateList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete_button) {
            confirmDeleteAll();
        }
    }

    void confirmDeleteAll() {
        final CalcHistoryTable calcHistoryTable = CalcHistoryTable.getInstance(context);
        // With no rows, no dialog is shown, so tapping delete on an empty history does nothing.
        if (calcHistoryTable.getCount(context) <= 0) {
            return;
        }
        DialogUtil.showDeleteAllConfirm(getSafeActivity(), new DeleteCalcHistoryListener(this, calcHistoryTable));
    }
}
