/*
 * VAT history screen made of a list backed by VatHistoryTable, an empty-state text and a
 * delete-all button. The table's row count decides whether the list or the empty text shows and
 * whether the delete button appears. refreshVisibility recomputes this and reloads the adapter
 * after every change. Item actions arrive through VatHistoryFragmentListener, and delete-all goes
 * through a confirmation dialog whose ClearVatHistoryCallback deletes every row and then calls
 * refreshVisibility.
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
import com.bellatia.calc.fuel.db.VatHistoryTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.adapter.VatHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtil;

public final class VatHistoryFragment extends Fragment implements View.OnClickListener
{
    /**
     * Application context from onCreateView; the table calls here and in the listener and callback
     * use it.
     */
    Context context;
    private Activity activity;
    private VatHistoryAdapter adapter;

    private ImageButton deleteButton;

    private ListView listView;
    private TextView emptyView;

    @Override
    public void onAttach(final Activity activity)
    {
        AppLog.debug("VatHistoryFragment", "onAttach");

        this.activity = activity;
        super.onAttach(this.activity);
    }

    /**
     * Activity from onAttach if one was stored, otherwise getActivity();
     * VatHistoryFragmentListener casts the result to MainActivity.
     */
    public Activity getHostActivity()
    {
        if (activity != null) {
            return activity;
        }
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        AppLog.debug("VatHistoryFragment", "onViewCreated");

        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.history_listview);

        // The listener is attached before the adapter is set on the list, so item actions are
        // wired from the first rows shown.
        adapter = new VatHistoryAdapter(getHostActivity());
        adapter.setOnVatHistoryListener(new VatHistoryFragmentListener(this));

        listView.setAdapter(adapter);

        emptyView = (TextView) view.findViewById(R.id.history_empty_textview);

        final int cnt = VatHistoryTable.getInstance(context).getCount(context);
        listView.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(cnt <= 0 ? View.VISIBLE : View.GONE);

        // refresh delete button and list visibility.
        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A count of 0 hides the list and the delete button and shows the empty text; a count of 3
     * shows the list and the button and hides the text.
     */
    public void refreshVisibility()
    {
        // Nothing to update before onViewCreated has found the views.
        if (listView == null || emptyView == null) {
            return;
        }

        final int cnt = VatHistoryTable.getInstance(context).getCount(context);
        deleteButton.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(cnt <= 0 ? View.VISIBLE : View.GONE);

        // Reloads the adapter after the visibility switch, so the rows match the table.
        adapter.refreshList();
    }

    @Override
    public void onClick(final View v)
    {
        switch (v.getId()) {
            case R.id.delete_button: {
                confirmClearHistory();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the dialog only when there is something to delete; with an empty table it does
     * nothing.
     */
    final void confirmClearHistory()
    {
        final VatHistoryTable vatHistoryTable = VatHistoryTable.getInstance(context);

        if (vatHistoryTable.getCount(context) > 0) {
            DialogUtil.showDeleteAllConfirm(getHostActivity(), new ClearVatHistoryCallback(this, vatHistoryTable));
        }
    }
}
