/*
 * Shows the saved discount history as a list, with an empty-state text and a delete-all button
 * that appear or hide based on the row count in DiscountHistoryTable. It inflates the same layout
 * and view ids as the calculation history screen. Item taps and removals go to
 * DiscountHistoryListener. Delete-all goes to DeleteAllConfirmation, which clears the table and
 * calls back into updateVisibility.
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
import com.bellatia.calc.fuel.db.DiscountHistoryTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.adapter.DiscountHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtil;

public final class DiscountHistoryFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    /**
     * Package-visible application context, read by DeleteAllConfirmation and
     * DiscountHistoryListener; it is null until onCreateView runs.
     */
    Context context;
    private ListView historyList;
    private DiscountHistoryAdapter adapter;
    private ImageButton deleteButton;
    private TextView emptyText;

    @Override
    public void onAttach(Activity activity) {
        AppLog.log("DiscountHistoryFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Prefers the Activity kept from onAttach, falling back to getActivity(), which may be null
     * when detached.
     */
    public Activity getSafeActivity() {
        if (activity != null) return activity;
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getSafeActivity().getApplicationContext();
        // Same layout resource as the calculation history, so the ids looked up below must exist
        // in it.
        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.log("DiscountHistoryFragment", "onViewCreated");

        // Bound before historyList, so passing updateVisibility's null guard also means
        // deleteButton is set.
        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        historyList = (ListView) view.findViewById(R.id.history_listview);
        adapter = new DiscountHistoryAdapter(getSafeActivity());
        adapter.setListener(new DiscountHistoryListener(this));
        historyList.setAdapter(adapter);

        emptyText = (TextView) view.findViewById(R.id.history_empty_textview);

        int historyCount = DiscountHistoryTable.getInstance(context).getCount(context);
        historyList.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(historyCount > 0 ? View.GONE : View.VISIBLE);

        // Also sets the delete button's visibility and fills the adapter.
        updateVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    public void updateVisibility() {
        // Lets listeners call this before the views exist without a NullPointerException.
        if (historyList == null || emptyText == null)
            return;

        // Example: with 2 saved discounts the list and delete button show; with 0 only the empty
        // text shows.
        int historyCount = DiscountHistoryTable.getInstance(context).getCount(context);
        deleteButton.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        historyList.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(historyCount > 0 ? View.GONE : View.VISIBLE);

        // Reloads the rows so the list reflects deletions made just before this call.
        adapter.updateList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete_button) {
            confirmDeleteAll();
        }
    }

    void confirmDeleteAll() {
        final DiscountHistoryTable discountHistoryTable = DiscountHistoryTable.getInstance(context);
        // Skips the dialog when nothing is stored.
        if (discountHistoryTable.getCount(context) <= 0) {
            return;
        }
        DialogUtil.showDeleteAllConfirm(getSafeActivity(), new DeleteAllConfirmation(this, discountHistoryTable));
    }
}
