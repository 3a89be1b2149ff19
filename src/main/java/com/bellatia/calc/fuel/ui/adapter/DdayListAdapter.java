/*
 * Shows the saved D-day rows from DdayTable as a list, each with a photo thumbnail, memo, long
 * date and day-count text. Rows are read from the table in the constructor and again in refresh.
 * Each bind attaches a click listener that edits the row and a long-click listener that gets the
 * row and its view holder. The static helpers are the actions those listeners and dialogs call:
 * editRow passes the row id to the host, shareRow sends a JPEG snapshot of the row, and
 * confirmDelete and showRowMenu open dialogs whose listeners receive this adapter and the row.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.db.DdayTable.DdayRow;
import com.bellatia.calc.fuel.engine.AppFiles;
import com.bellatia.calc.fuel.engine.DdayTextFormatter;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.utils.BitmapUtils;
import com.bellatia.libjee.utils.DateTime;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

public final class DdayListAdapter extends BaseAdapter {

    Context context;
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Raw list of DdayRow objects that refresh replaces rather than changes in place; getView
     * casts each element to DdayRow.
     */
    private ArrayList rows;
    DdayActionListener listener;

    public DdayListAdapter(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        inflater = LayoutInflater.from(activity);
        // Rows are loaded at construction, so the list is filled before setItemListener is ever
        // called.
        rows = DdayTable.getInstance(context).getRows();
    }

    public final void setItemListener(DdayActionListener listener) {
        this.listener = listener;
    }

    /**
     * Call after any insert, edit or delete, or the list keeps showing the rows loaded last.
     */
    public final void refresh() {
        rows = DdayTable.getInstance(context).getRows();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return rows.size();
    }

    @Override
    public final Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View vg = convertView;
        DdayViewHolder holder;
        // The holder kept in the tag spares the findViewById calls on recycled rows; a recycled
        // view must come from this same layout.
        if (vg == null) {
            vg = inflater.inflate(R.layout.layout_dday_list_item, parent, false);
            holder = new DdayViewHolder();
            holder.container = (ViewGroup) vg.findViewById(R.id.item_touch_view);
            holder.icon = (ImageView) vg.findViewById(R.id.thumb_imageview);
            holder.titleText = (TextView) vg.findViewById(R.id.memo_textview);
            holder.dateText = (TextView) vg.findViewById(R.id.date_textview);
            holder.valueText = (TextView) vg.findViewById(R.id.dday_textview);
            vg.setTag(holder);
        } else {
            holder = (DdayViewHolder) vg.getTag();
        }

        final DdayRow row = (DdayRow) rows.get(position);

        // Each bind decodes the row's photo file; with no decodable photo the empty placeholder is
        // set, which also clears a thumbnail left by a recycled row.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(AppFiles.getDdayPhotoPath(row.rowId), 4);
        if (bitmap != null) {
            holder.icon.setImageBitmap(bitmap);
        } else {
            holder.icon.setImageResource(R.drawable.ic_dday_thumb_empty);
        }

        DateTime date = new DateTime(row.date);
        holder.titleText.setText(row.memo);
        holder.dateText.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date.getCalendar().getTime()));
        // The count text comes from the row's day type and from the day difference between the
        // row's date and the time of binding.
        holder.valueText.setText(DdayTextFormatter.getDdayText(context, row.dayType, date.daysBetween(new DateTime())));

        // Both listeners are replaced on each bind because a recycled view may now stand for a
        // different row; they attach to the touch container, not to the whole item view.
        holder.container.setOnClickListener(new DdayRowClickListener(this, row));
        holder.container.setOnLongClickListener(new DdayRowLongClickListener(this, row, holder));
        return vg;
    }

    /**
     * A null or empty memo falls back to the platform's "untitled" string; this is the title of
     * both dialogs.
     */
    private String titleOf(DdayRow row) {
        return row.memo == null || row.memo.length() == 0 ? context.getString(android.R.string.untitled) : row.memo;
    }

    /**
     * Does nothing when no listener has been set.
     */
    static void editRow(DdayListAdapter adapter, DdayRow row) {
        if (adapter.listener != null) {
            adapter.listener.onItemSelected(row.rowId);
        }
    }

    // shares the row as a picture
    static void shareRow(DdayListAdapter adapter, DdayViewHolder holder) {
        // Each share writes the same share.jpg in the photo directory and replaces the last one;
        // if capturing the view fails, nothing is sent.
        String path = AppFiles.getPhotoDir() + "/share.jpg";
        if (!BitmapUtils.captureView(holder.container, path, Bitmap.CompressFormat.JPEG)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        adapter.activity.startActivity(Intent.createChooser(intent, adapter.context.getString(R.string.menu_send)));
    }

    /**
     * Shows an OK/cancel confirmation titled with the row's title; DdayDeleteListener gets the
     * adapter and the row to act on the answer.
     */
    static void confirmDelete(DdayListAdapter adapter, DdayRow row) {
        DialogUtil.showConfirmDialog(adapter.activity, adapter.titleOf(row), adapter.context.getString(R.string.msg_sure_delete),
                adapter.context.getString(android.R.string.ok), adapter.context.getString(android.R.string.cancel), true,
                new DdayDeleteListener(adapter, row));
    }

    /**
     * Three entries (edit, send, delete); DdayMenuListener receives the tapped index together with
     * the row and the holder, and the holder is what shareRow captures.
     */
    static void showRowMenu(DdayListAdapter adapter, DdayRow row, DdayViewHolder holder) {
        CharSequence[] items = new CharSequence[] {
                adapter.context.getString(R.string.dday_edit),
                adapter.context.getString(R.string.menu_send),
                adapter.context.getString(R.string.menu_delete_selected),
        };
        DialogUtil.showListDialog(adapter.activity, adapter.titleOf(row), items, new DdayMenuListener(adapter, row, holder));
    }
}
