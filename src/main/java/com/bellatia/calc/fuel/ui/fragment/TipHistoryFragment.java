/*
 * Shows the saved tip history in the right drawer: a list backed by TipHistoryAdapter, an
 * empty-state text and a delete-all button, each toggled by the row count in TipHistoryTable.
 * TipFragment calls refreshVisibility after saving a row, and the delete button leads through a
 * confirmation dialog to ClearTipHistoryCallback.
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
import com.bellatia.calc.fuel.db.TipHistoryTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.adapter.TipHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtil;

/**
 * Tip history list fragment.
 */
@SuppressWarnings("unused")
public final class TipHistoryFragment extends Fragment implements
        View.OnClickListener {
    private ListView historyListView;
    private TextView emptyText;
    private ImageButton deleteButton;
    private TipHistoryAdapter historyAdapter;

    private Activity activity;
    /**
     * Application context set in onCreateView and used for every table lookup in this class.
     */
    Context context;

    @Override
    public void onAttach(Activity activity) {
        AppLog.log("TipHistoryFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    public Activity getSafeActivity() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getSafeActivity().getApplicationContext();

        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.log("TipHistoryFragment", "onViewCreated");

        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        historyListView = (ListView) view.findViewById(R.id.history_listview);
        historyAdapter = new TipHistoryAdapter(getSafeActivity());
        historyAdapter.setListener(new TipHistoryFragmentListener(this));
        historyListView.setAdapter(historyAdapter);

        emptyText = (TextView) view.findViewById(R.id.history_empty_textview);

        // show list or empty text.
        int count = TipHistoryTable.getInstance(context).getCount(context);
        // Sets the list and empty text from the count; refreshVisibility below repeats this, also
        // sets the delete button and reloads the adapter.
        historyListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns early until onViewCreated has found the views, since TipFragment may call this
     * before the drawer is built. With 0 rows only the empty text shows; with any rows the list
     * and the delete button show.
     */
    public void refreshVisibility() {
        if (historyListView == null || emptyText == null) {
            return;
        }

        int count = TipHistoryTable.getInstance(context).getCount(context);
        deleteButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        historyListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        // update list.
        historyAdapter.updateList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.delete_button:
                confirmDeleteHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the confirmation only when the table has at least one row; with an empty table the
     * button press does nothing.
     */
    void confirmDeleteHistory() {
        final TipHistoryTable table = TipHistoryTable.getInstance(context);
        int count = table.getCount(context);
        if (count > 0) {
            DialogUtil.showDeleteAllConfirm(getSafeActivity(), new ClearTipHistoryCallback(this, table));
        }
    }

}
