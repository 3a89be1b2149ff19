/*
 * Lists the converted values of one unit category. setUnitList supplies the category and a list of
 * UnitValue entries, and refreshList caches the count and notifies the list. getView draws each
 * entry as a formatted value, a unit name and an optional description in parentheses; both the
 * name and the description come from the label. getUnitLabels reorders a string-array resource
 * into the page's unit order, and the rest of this adapter and the menu listeners depend on that
 * order. Every row gets click and long-click listeners that open the same unit menu.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.view.UnitType;
import com.bellatia.calc.fuel.units.AngleUnitList;
import com.bellatia.calc.fuel.units.AreaUnitList;
import com.bellatia.calc.fuel.units.DataUnitList;
import com.bellatia.calc.fuel.units.EnergyUnitList;
import com.bellatia.calc.fuel.units.ForceUnitList;
import com.bellatia.calc.fuel.units.FuelUnitList;
import com.bellatia.calc.fuel.units.LengthUnitList;
import com.bellatia.calc.fuel.units.PowerUnitList;
import com.bellatia.calc.fuel.units.PressureUnitList;
import com.bellatia.calc.fuel.units.SpeedUnitList;
import com.bellatia.calc.fuel.units.TemperatureUnitList;
import com.bellatia.calc.fuel.units.TimeUnitList;
import com.bellatia.calc.fuel.units.VolumeUnitList;
import com.bellatia.calc.fuel.units.WeightUnitList;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 단위 변환 값 목록을 위한 어댑터.
 */
public final class UnitItemListAdapter extends BaseAdapter {
	private final String TAG = "UnitItemListAdapter";

    /**
     * List of UnitValue entries set by setUnitList. It is null until then, so refreshList returns
     * early and the count stays zero.
     */
    ArrayList items;
    /**
     * Current category. It selects the label resource in getUnitArrayRes, drives the unit order in
     * getUnitLabels, and is read by the menu classes for dialog titles.
     */
    UnitType unitType;
    private Handler handler = new Handler();
    private LayoutInflater inflater = null;
    /**
     * Count cached by refreshList. getCount returns this value rather than items.size(), so
     * changes to the list appear only after the next refreshList.
     */
    private int itemCount;
    /**
     * Position drawn in the highlight colour; it starts at the first row.
     */
    private int selectedIndex = 0;
    Context context;
    Activity activity;
    UnitSelectListener listener;

    public UnitItemListAdapter(Context context) {
        // The context must be a MainActivity or this cast throws. The activity is kept to host
        // dialogs, while the application context below serves resource lookups.
        activity = (MainActivity) context;
    	this.context = context.getApplicationContext();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // items is still null at this point, so this call returns at once and the count stays
        // zero.
        refreshList();
    }

    public final void setOnUnitSelectListener(UnitSelectListener listener) {
    	this.listener = listener;
    }

    /**
     * Keeps a reference to the caller's list and refreshes, taking its size at this moment.
     */
    public final void setUnitList(UnitType unitType, ArrayList unitValues) {
    	items = unitValues;
    	this.unitType = unitType;
    	this.refreshList();
    }

    /**
     * Only stores the index and does not notify the list. The new highlight appears on the next
     * getView.
     */
    public final void setSelectedIndex(int index) {
    	selectedIndex = index;
    }

    public final void refreshList() {
    	if (items == null)
    		return;

    	itemCount = items.size();
    	AppLog.log(TAG, "updateList: " + unitType + ", " + itemCount);
    	notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return itemCount;
    }

    @Override
    public final Object getItem(int position) {
        // Returns 0 for every position. getView reads the rows straight from items instead.
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        UnitViewHolder holder = null;
        if (convertView != null)
        	holder = (UnitViewHolder) convertView.getTag();

        // A recycled view that carries no UnitViewHolder tag is treated like no view at all, and a
        // fresh row is inflated.
        if (convertView == null || holder == null) {
        	convertView = this.inflater.inflate(R.layout.view_unit_list_item, null);

        	holder = new UnitViewHolder();
        	holder.root = convertView;
        	holder.valueText = (TextView) convertView.findViewById(R.id.value_textview);
        	holder.unitText = (TextView) convertView.findViewById(R.id.unit_textview);
        	holder.unitDescText = (TextView) convertView.findViewById(R.id.unit_desc_textview);

        	convertView.setTag(holder);
        }

        if (holder == null)
        	return convertView;

        final UnitValue uv = (UnitValue) items.get(position);

        // Backgrounds alternate by position parity: even rows use bg_list_item_0 and odd rows use
        // bg_list_item_1.
        if (position % 2 == 0)
        	convertView.setBackgroundResource(R.drawable.bg_list_item_0);
        else
        	convertView.setBackgroundResource(R.drawable.bg_list_item_1);

		String valueString = null;
		String unitString = null;
		String unitDescString = null;

		// Colours are set on every bind, so a recycled row that was highlighted before loses the
		// yellow.
		if (selectedIndex == position) {
        	holder.valueText.setTextColor(context.getResources().getColor(R.color.highlight_yellow));
        	holder.unitText.setTextColor(context.getResources().getColor(R.color.highlight_yellow));
        	holder.unitDescText.setTextColor(context.getResources().getColor(R.color.highlight_yellow));
		} else {
        	holder.valueText.setTextColor(context.getResources().getColor(R.color.white));
        	holder.unitText.setTextColor(context.getResources().getColor(R.color.white));
        	holder.unitDescText.setTextColor(context.getResources().getColor(R.color.white));
		}

		valueString = formatValue(uv);
		holder.valueText.setText(valueString);

		int arrayId = getUnitArrayRes();
		String unitFullString = getUnitLabels(context, unitType, arrayId)[uv.unitIndex];
		// Only the text before the first '(' and the token after it are used. Example: "Meter (m)"
		// splits into "Meter " and "m)", which gives the name "Meter" and the description "(m)". A
		// label without '(' keeps the whole label untrimmed and hides the description.
		String[] tokens = unitFullString.split("\\(");
		if (tokens.length == 1) {
			unitString = tokens[0];
			unitDescString = "";
		} else {
			unitString = tokens[0].trim();
			unitDescString = String.format("(%s)", tokens[1].replace(")", ""));
		}

		holder.unitText.setText(unitString);

		if (unitDescString.length() > 0) {
			holder.unitDescText.setVisibility(View.VISIBLE);
			holder.unitDescText.setText(unitDescString);
		} else
			holder.unitDescText.setVisibility(View.GONE);

        // The copy text is the displayed value, a space, then the full label including any
        // parenthesised part.
        final String copyString = valueString + " " + unitFullString;
        // New listeners are created on every bind, so a recycled row always acts on the unit it
        // currently shows.
        holder.root.setOnClickListener(new UnitItemClickListener(this, uv, copyString));
        holder.root.setOnLongClickListener(new UnitItemLongClickListener(this, uv, copyString));

        return convertView;
    }

    /**
     * Produces the display text. NaN becomes "NaN", angle unit index 3 becomes degrees, minutes
     * and seconds, infinities become an infinity sign with its minus sign kept, and every other
     * value is formatted through BigDecimal.
     */
    String formatValue(UnitValue uv) {
    	String s = null;
		double v = uv.value;

		if (Double.isNaN(v)) {
			s = "NaN";

        } else if (unitType == UnitType.ANGLE
				&& uv.unitIndex == 3) {
			// "degree"의 경우: total degree -> degree + minute + second로 변환
        	double remain = v * 3600;
        	
        	// Worked example: v = 12.5 gives remain 45000, deg 12, remain 1800, minute 30 and
        	// second 0. Casting to int truncates toward zero, so -12.5 yields deg -12 and minute
        	// -30.
        	int deg = (int)(remain / 3600);
        	remain = remain - (double)deg * 3600;
        	int minute = (int)(remain / 60);
        	remain = remain - (double)minute * 60;
        	double second = remain;
        	s = String.format("%d\u02da %d' %s\"", deg, minute, NumberUtils.formatDoubleAdaptive(second));
        } else {
        	// String.valueOf gives the shortest decimal that reproduces the double, so 0.1 reaches
        	// BigDecimal as exactly 0.1 instead of its long binary expansion.
        	String str = String.valueOf(v);
        	// Infinities must be handled before the BigDecimal step, because new
        	// BigDecimal("Infinity") throws NumberFormatException.
        	if (Double.isInfinite(v))
        		s = (v < 0 ? "-" : "") + "\u221e";
        	else if (str.equals("NaN"))
        		s = "NaN";
        	else
        		s = NumberUtils.formatLargeNumber(new BigDecimal(str));
        }
		return s;
    }

    /**
     * Maps unitType to its label array resource and returns 0 for a null type or a type it does
     * not list.
     */
    final int getUnitArrayRes() {
    	int arrayId = 0;

    	if (unitType == UnitType.LENGTH)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_length_array;
    	else if (unitType == UnitType.AREA)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_area_array;
    	else if (unitType == UnitType.WEIGHT)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_weight_array;
    	else if (unitType == UnitType.VOLUME)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_volume_array;
    	else if (unitType == UnitType.TEMP)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_temp_array;
    	else if (unitType == UnitType.TIME)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_time_array;
    	else if (unitType == UnitType.SPEED)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_speed_array;
    	else if (unitType == UnitType.PRESSURE)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_pressure_array;
    	else if (unitType == UnitType.FORCE)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_force_array;
    	else if (unitType == UnitType.WORK)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_work_array;
    	else if (unitType == UnitType.POWER)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_power_array;
    	else if (unitType == UnitType.ANGLE)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_angle_array;
    	else if (unitType == UnitType.DATA)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_data_array;
    	else if (unitType == UnitType.FUEL)
    		arrayId = com.bellatia.calc.fuel.R.array.unit_fuel_array;

    	return arrayId;
    }

    // Labels of the units in the order the page lists them (UnitList.getUnits(), which depends on the locale);
    // the label array holds one label per unit enum constant, in enum order.
    public static String[] getUnitLabels(Context context, UnitType unitType, int arrayId) {
    	// unitType must be non-null, because a switch on a null enum throws NullPointerException.
    	Enum<?>[] units = null;
    	switch (unitType) {
    		case LENGTH: units = LengthUnitList.getUnits(); break;
    		case AREA: units = AreaUnitList.getUnits(); break;
    		case WEIGHT: units = WeightUnitList.getUnits(); break;
    		case VOLUME: units = VolumeUnitList.getUnits(); break;
    		case TEMP: units = TemperatureUnitList.getUnits(); break;
    		case TIME: units = TimeUnitList.getUnits(); break;
    		case SPEED: units = SpeedUnitList.getUnits(); break;
    		case PRESSURE: units = PressureUnitList.getUnits(); break;
    		case FORCE: units = ForceUnitList.getUnits(); break;
    		case WORK: units = EnergyUnitList.getUnits(); break;
    		case POWER: units = PowerUnitList.getUnits(); break;
    		case ANGLE: units = AngleUnitList.getUnits(); break;
    		case DATA: units = DataUnitList.getUnits(); break;
    		case FUEL: units = FuelUnitList.getUnits(); break;
    	}
    	String[] all = context.getResources().getStringArray(arrayId);
    	String[] labels = new String[units.length];
    	// Maps each page position to the enum's slot in the resource. Example: if getUnits()
    	// returns units with ordinals 2 and 0, the labels are {all[2], all[0]}, so label i names
    	// the unit at page position i.
    	for (int i = 0; i < units.length; i++)
    		labels[i] = all[units[i].ordinal()];
    	return labels;
    }

}
