/*
 * Lists saved health records from HealthHistoryTable. Each record shows as input chips (gender,
 * age, height, weight, plus any nonzero waist, neck or hip) and as result rows (BMI, body fat when
 * the measurements allow it, and an ideal weight range). While binding, getView also builds a
 * plain-text copy of that content and hands it, with the row, to a HealthRowListener. The static
 * helpers are the menu actions: memo edits are saved directly and reload the list, while sending,
 * deleting and clearing go to the host's HealthHistoryCallbacks and do nothing when none are set.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.HealthHistoryTable;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.UnitConverter;

import java.text.DateFormat;
import java.util.ArrayList;

public final class HealthHistoryAdapter extends BaseAdapter {
    Context context;
    Activity activity;

    private ArrayList<HealthHistoryTable.HealthHistoryRow> rows;
    private LayoutInflater inflater;

    HealthHistoryCallbacks callbacks;

    public HealthHistoryAdapter(Context context) {
        // The context must be a MainActivity, or this cast throws ClassCastException; the activity
        // hosts the dialogs, and the application context serves resources.
        this.activity = (MainActivity) context;
        this.context = context.getApplicationContext();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Loads the rows right away, so getCount never sees a null list.
        refresh();
    }

    public final void setCallbacks(HealthHistoryCallbacks c) {
        callbacks = c;
    }

    /**
     * Reloads every row from the table and redraws; HealthMemoCallback calls this after saving a
     * memo.
     */
    public final void refresh() {
        AppLog.log("HealthHistoryAdapter", "refresh");
        rows = HealthHistoryTable.getInstance(context).getRows();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return rows.size();
    }

    @Override
    public final Object getItem(int index) {
        return rows.get(index);
    }

    @Override
    public final long getItemId(int index) {
        return index;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it carries a holder tag; otherwise a new row is
        // inflated and its views are looked up once.
        HistoryItemHolder itemHolder = convertView != null ? (HistoryItemHolder) convertView.getTag() : null;
        if (itemHolder == null) {
            convertView = inflater.inflate(R.layout.layout_interest_history_item, null);
            itemHolder = new HistoryItemHolder();
            itemHolder.itemTouchView = convertView.findViewById(R.id.item_touch_view);
            itemHolder.inputsLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
            itemHolder.resultLayout = (LinearLayout) convertView.findViewById(R.id.result_layout);
            itemHolder.memoLayout = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            itemHolder.memoTextView = (TextView) convertView.findViewById(R.id.memo_textview);
            itemHolder.dateLayout = (LinearLayout) convertView.findViewById(R.id.date_layout);
            itemHolder.dateTextView = (TextView) convertView.findViewById(R.id.date_textview);
            convertView.setTag(itemHolder);
        }

        HealthHistoryTable.HealthHistoryRow row = rows.get(index);
        Resources r = context.getResources();
        // Share text built alongside the views: the memo in brackets, the date, the inputs joined
        // by commas, a blank line, then one "title: value" line per result; copy and send use it.
        String text = "";

        // Visibility is set in both branches because a recycled row may still show the previous
        // row's memo or date.
        if (row.memo != null && row.memo.length() > 0) {
            itemHolder.memoLayout.setVisibility(View.VISIBLE);
            itemHolder.memoTextView.setText(row.memo);
            text += "[" + row.memo + "]\n";
        } else {
            itemHolder.memoLayout.setVisibility(View.GONE);
        }

        if (row.date != null && row.date.length() > 0) {
            String dateString = DateFormat.getDateInstance(DateFormat.LONG).format(new DateTime(row.date).getCalendar().getTime());
            itemHolder.dateTextView.setText(dateString);
            itemHolder.dateLayout.setVisibility(View.VISIBLE);
            text += dateString + "\n";
        } else {
            itemHolder.dateLayout.setVisibility(View.GONE);
        }

        // Any gender other than "M" (ignoring case) counts as female; gender and the unit fields
        // must be non-null, since equalsIgnoreCase is called on them.
        boolean isMale = row.gender.equalsIgnoreCase("M");
        double heightCm = NumberUtils.parseDoubleOrZero(row.height);
        double weightKg = NumberUtils.parseDoubleOrZero(row.weight);
        double waistCm = NumberUtils.parseDoubleOrZero(row.waist);
        double neckCm = NumberUtils.parseDoubleOrZero(row.neck);
        // Hip is forced to 0 for men, so the hip line never shows for them and body fat needs only
        // waist and neck.
        double hipCm = isMale ? 0 : NumberUtils.parseDoubleOrZero(row.hip);
        // Weight is stored in kg, and any unit other than "KG" is shown converted to pounds.
        boolean isKg = row.weightUnit.equalsIgnoreCase("KG");

        String height;
        // Height is stored in cm; any unit other than "CM" shows feet and inches, converted from
        // metres (cm / 100).
        if (row.heightUnit.equalsIgnoreCase("CM")) {
            height = NumberUtils.formatDoubleAuto(heightCm) + " cm";
        } else {
            double[] ftin = UnitConverter.metersToFeetInches(heightCm / 100);
            height = NumberUtils.formatDoubleAuto(ftin[0]) + " ft " + NumberUtils.formatDoubleWithDigits(ftin[1], 1) + " in";
        }

        ArrayList<String> inputs = new ArrayList<String>();
        inputs.add(r.getStringArray(R.array.health_gender_array)[isMale ? 0 : 1]);
        inputs.add(r.getString(R.string.health_age) + ": " + row.age + " " + r.getString(R.string.health_age_unit));
        inputs.add(r.getString(R.string.health_height) + ": " + height);
        // For example, 70 kg shows "70 kg" when the unit is kg, or 70 × 2.204623 ≈ 154.32 lb
        // otherwise.
        inputs.add(r.getString(R.string.health_weight) + ": " + (isKg ? NumberUtils.formatDoubleAuto(weightKg) + " kg"
                : NumberUtils.formatDoubleWithDigits(weightKg * 2.204623, 2) + " lb"));
        // The optional measurements appear only when their parsed value is nonzero.
        if (waistCm != 0)
            inputs.add(r.getString(R.string.health_waist) + ": " + lengthText(waistCm, row.waistUnit));
        if (neckCm != 0)
            inputs.add(r.getString(R.string.health_neck) + ": " + lengthText(neckCm, row.neckUnit));
        if (hipCm != 0)
            inputs.add(r.getString(R.string.health_hip) + ": " + lengthText(hipCm, row.hipUnit));

        // Cleared first because a recycled layout still holds the previous row's chips.
        itemHolder.inputsLayout.removeAllViews();
        for (int i = 0; i < inputs.size(); i++) {
            addInputItem(itemHolder.inputsLayout, inputs.get(i));
            // The first input gets no leading comma, so the text reads "a, b, c".
            text += (i > 0 ? ", " : "") + inputs.get(i);
        }
        text += "\n";

        // Results, computed as HealthFragment.calcHealth does
        double heightM = heightCm / 100.0;
        // Centre of the ideal range in kg, from height in inches (cm / 2.54); for a man, 175 cm ≈
        // 68.9 in gives 50 + 2.3 × 8.9 ≈ 70.46 kg.
        double weightCenter = isMale ? 50 + 2.3 * (heightCm / 2.54 - 60) : 49 + 1.7 * (heightCm / 2.54 - 60);
        // Converts the kg range into pounds when the row's weight unit is not kg.
        double factor = isKg ? 1 : 2.204623;
        itemHolder.resultLayout.removeAllViews();
        // BMI is kg / m², so 70 kg at 1.75 m gives 70 / 3.0625 ≈ 22.86.
        text += "\n" + addResultItem(itemHolder.resultLayout, r.getString(R.string.health_bmi),
                NumberUtils.formatDoubleWithDigits(weightKg / (heightM * heightM), 2));
        // Body fat needs waist and neck, plus hip for women; otherwise its line is left out.
        if (waistCm != 0 && neckCm != 0 && (isMale || hipCm != 0)) {
            double bodyFatPercent = UnitConverter.computeBodyFatPercent(isMale, heightCm, waistCm, neckCm, hipCm);
            text += "\n" + addResultItem(itemHolder.resultLayout, r.getString(R.string.health_bfp),
                    NumberUtils.formatDoubleWithDigits(bodyFatPercent, 2) + " %");
        }
        // The range is centre ± 5 kg with both ends truncated to int, so 65.46 and 75.46 kg show
        // "65 ~ 75 kg", or "144 ~ 166 lbs" in pounds.
        text += "\n" + addResultItem(itemHolder.resultLayout, r.getString(R.string.health_ideal_weight), String.format("%d ~ %d %s",
                (int) ((weightCenter - 5.0) * factor), (int) ((weightCenter + 5.0) * factor), isKg ? "kg" : "lbs"));

        // One listener per bind holds the row and its text, and it is set for clicks and long
        // clicks on all three areas so that a touch on any of them reaches it.
        HealthRowListener listener = new HealthRowListener(this, row, text);
        itemHolder.itemTouchView.setOnClickListener(listener);
        itemHolder.itemTouchView.setOnLongClickListener(listener);
        itemHolder.inputsLayout.setOnClickListener(listener);
        itemHolder.inputsLayout.setOnLongClickListener(listener);
        itemHolder.resultLayout.setOnClickListener(listener);
        itemHolder.resultLayout.setOnLongClickListener(listener);

        return convertView;
    }

    /**
     * Lengths stay in cm when the unit is "CM"; any other unit shows inches, so 80 cm gives 80 /
     * 2.54 ≈ 31.50 in.
     */
    private static String lengthText(double cm, String unit) {
        if (unit.equalsIgnoreCase("CM"))
            return NumberUtils.formatDoubleAuto(cm) + " cm";
        return NumberUtils.formatDoubleWithDigits(cm / 2.54, 2) + " in";
    }

    private void addInputItem(FlowLayout parentLayout, String inputString) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.layout_interest_history_input_item, null);
        ((TextView) layout.findViewById(R.id.text_textview)).setText(inputString);
        parentLayout.addView(layout);
    }

    private String addResultItem(LinearLayout parentLayout, String title, String value) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.layout_interest_history_result_item, null);
        ((TextView) layout.findViewById(R.id.title_textview)).setText(title);
        ((TextView) layout.findViewById(R.id.value_textview)).setText(value);
        parentLayout.addView(layout);
        // Returns the "title: value" line so that getView can append it to the share text.
        return title + ": " + value;
    }

    /**
     * The entry order here is the index order that HealthMenuCallback switches on, so change both
     * together.
     */
    static void showMenu(HealthHistoryAdapter adapter, HealthHistoryTable.HealthHistoryRow row, String text) {
        CharSequence[] items = {
                adapter.context.getString(R.string.menu_set_memo),
                adapter.context.getString(R.string.menu_send_to_calc),
                adapter.context.getString(R.string.menu_copy_to_clipboard),
                adapter.context.getString(R.string.menu_send),
                adapter.context.getString(R.string.menu_delete_selected),
                adapter.context.getString(R.string.menu_delete_all_calc_history),
        };
        DialogUtil.showListDialog(adapter.activity, adapter.context.getString(R.string.calculation_record),
                items, new HealthMenuCallback(adapter, row, text));
    }

    /**
     * Opens a text dialog prefilled with the current memo; HealthMemoCallback saves the result and
     * refreshes the list.
     */
    static void popupSetMemo(HealthHistoryAdapter adapter, HealthHistoryTable.HealthHistoryRow row) {
        // 50 is the maximum memo length
        DialogUtil.showTextInputDialog(adapter.activity, adapter.context.getString(R.string.menu_set_memo),
                row.memo, null, 50,
                adapter.context.getString(android.R.string.ok),
                adapter.context.getString(android.R.string.cancel),
                new HealthMemoCallback(adapter, row));
    }

    /**
     * Only the row id goes to the host, and nothing happens if no callbacks are set.
     */
    static void sendToCalc(HealthHistoryAdapter adapter, HealthHistoryTable.HealthHistoryRow row) {
        if (adapter.callbacks != null)
            adapter.callbacks.onHealthItemSelected(row.id);
    }

    /**
     * Copies the prepared share text, then confirms with a short toast.
     */
    static void copyToClipboard(HealthHistoryAdapter adapter, String text) {
        DeviceCompat.copyToClipboard(text);
        Toast.makeText(adapter.context, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
    }

    static void sendText(HealthHistoryAdapter adapter, String text) {
        DialogUtil.shareText(adapter.activity, adapter.context.getString(R.string.menu_send), text);
    }

    /**
     * Deleting one row or all rows is left to the host callbacks; without them, these menu choices
     * do nothing.
     */
    static void deleteRow(HealthHistoryAdapter adapter, int id) {
        if (adapter.callbacks != null)
            adapter.callbacks.onHealthItemDeleted(id);
    }

    static void deleteAll(HealthHistoryAdapter adapter) {
        if (adapter.callbacks != null)
            adapter.callbacks.onClearRequested();
    }
}
