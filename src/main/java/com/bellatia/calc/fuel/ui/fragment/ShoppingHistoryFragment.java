/*
 * Lists past shopping lists in the right drawer, with a delete button and an empty message.
 * Visibility follows the history row count: with one row or fewer, the list and the delete button
 * are hidden and the empty message shows. ShoppingFragment calls refreshVisibility after changing
 * the history table, and ShoppingHistoryListener handles per-row actions.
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
import com.bellatia.calc.fuel.db.ShoppingHistoryTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.adapter.ShoppingHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtil;

public final class ShoppingHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Application context set in onCreateView and used for all table reads.
     */
    Context context;

    private ListView listView;
    private TextView emptyTextView;
    private ImageButton deleteButton;
    private ShoppingHistoryAdapter adapter;

    private Activity activity;

    @Override
    public final void onAttach(Activity activity) {
        AppLog.d("ShoppingHistoryFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    public final Activity currentActivity() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = currentActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.d("ShoppingHistoryFragment", "onViewCreated");

        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.history_listview);
        adapter = new ShoppingHistoryAdapter(currentActivity());
        adapter.setListener(new ShoppingHistoryListener(this));
        listView.setAdapter(adapter);

        emptyTextView = (TextView) view.findViewById(R.id.history_empty_textview);

        int cnt = ShoppingHistoryTable.getInstance(context).getRowCount(context);

        // With a count of 1 the list is gone and the empty text shows; with a count of 3 it is the
        // reverse.
        listView.setVisibility(cnt > 1 ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(cnt > 1 ? View.GONE : View.VISIBLE);

        // refreshVisibility repeats this check, also sets the delete button and reloads the
        // adapter.
        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns early until onViewCreated has found the views, so ShoppingFragment can call it
     * before the drawer view exists.
     */
    public final void refreshVisibility() {
        if (listView == null || emptyTextView == null)
            return;

        int cnt = ShoppingHistoryTable.getInstance(context).getRowCount(context);
        deleteButton.setVisibility(cnt > 1 ? View.VISIBLE : View.GONE);
        listView.setVisibility(cnt > 1 ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(cnt > 1 ? View.GONE : View.VISIBLE);

        adapter.updateList();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.delete_button:
            confirmClearHistory();
            break;
        }
    }

    /**
     * The dialog is shown only when there are at least two history rows; its confirm action is
     * ClearHistoryListener.
     */
    final void confirmClearHistory() {
        ShoppingHistoryTable table = ShoppingHistoryTable.getInstance(context);
        if (table.getRowCount(context) > 1)
            DialogUtil.showDeleteAllConfirm(currentActivity(), new ClearHistoryListener(this, table));
    }
}
