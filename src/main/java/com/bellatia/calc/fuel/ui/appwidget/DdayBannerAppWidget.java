/*
 * Home-screen widget provider that draws a D-day banner for each placed widget. Each widget id
 * maps through DdayWidgetTable to a row in DdayTable, and updateDdayWidget builds RemoteViews from
 * that row's image, memo, day count, color and alignment. It then sizes the text to the widget's
 * width and attaches a click intent. Date, time and timezone changes call sendUpdateBroadcast,
 * whose update broadcast comes back through onReceive. That pass reschedules a daily alarm for
 * DateChangeReceiver at the next midnight and reaches onUpdate. A resize redraws one widget, and
 * deleting a widget removes its mapping row.
 */
package com.bellatia.calc.fuel.ui.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.engine.AppFiles;
import com.bellatia.calc.fuel.engine.DdayTextFormatter;
import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.db.DdayTable.DdayRow;
import com.bellatia.calc.fuel.db.DdayWidgetTable;
import com.bellatia.calc.fuel.db.DdayWidgetTable.DdayWidgetRow;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.service.DateChangeReceiver;
import com.bellatia.calc.fuel.ui.activity.WidgetCallActivity;
import com.bellatia.calc.fuel.ui.fragment.MenuType;
import com.bellatia.libjee.utils.BitmapUtils;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.DeviceCompat;

import java.util.Calendar;

public class DdayBannerAppWidget extends AppWidgetProvider {
	private static final String TAG = "DdayBannerAppWidget";

	/**
	 * The alarm is scheduled before the base class dispatches, so every update broadcast
	 * reschedules it, including the ones this class sends itself.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.debug(TAG, "onReceive, action: " + action);

		if (action.equalsIgnoreCase(Intent.ACTION_DATE_CHANGED)
				|| action.equalsIgnoreCase(Intent.ACTION_TIME_CHANGED)
				|| action.equalsIgnoreCase(Intent.ACTION_TIMEZONE_CHANGED)) {
			// Redraws all widgets so the day count follows the new date or clock.
			sendUpdateBroadcast(context);
		}

		if (action.equalsIgnoreCase(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			AppLog.debug(TAG, "activateDateChangeAlarm");

			// Finds the next local midnight. At 15:40:27 on the 3rd, zeroing second and minute and
			// setting the 12-hour HOUR to 0 with AM gives 00:00:00 on the 3rd, and adding a day
			// gives 00:00:00 on the 4th. Milliseconds are left as they were.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.HOUR, 0);
			calendar.set(Calendar.AM_PM, Calendar.AM);
			calendar.add(Calendar.DAY_OF_MONTH, 1);

			Intent alarmIntent = new Intent(context, DateChangeReceiver.class);
			// FLAG_CANCEL_CURRENT discards any existing pending intent for this receiver with
			// request code 0 before a new one is created.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			try {
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
			} catch (SecurityException e) {
				// After a SecurityException the pending intent is cancelled and rebuilt with
				// FLAG_UPDATE_CURRENT for one more try. A second failure is only printed, and no
				// alarm is set.
				alarmManager.cancel(pendingIntent);
				pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				try {
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
				} catch (SecurityException e1) {
					e1.printStackTrace();
				}
			}
		}

		// The base class passes ACTION_APPWIDGET_UPDATE on to onUpdate, and the other widget
		// broadcasts to their callbacks.
		super.onReceive(context, intent);
	}

	/**
	 * Sends an explicit update broadcast to this provider carrying every widget id it currently
	 * owns, so onUpdate redraws all of them. It is public and static and needs only a Context.
	 */
	public static void sendUpdateBroadcast(Context context) {
		AppLog.debug(TAG, "updateDdayWidgetsFromBroadcast");
		Intent intent = new Intent(context, DdayBannerAppWidget.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, DdayBannerAppWidget.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(intent);
	}

	/**
	 * Loads both tables before drawing, then redraws every widget id registered for this provider,
	 * not only the appWidgetIds passed in. If the id lookup throws, the exception is printed and
	 * nothing is drawn.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		AppLog.debug(TAG, "onUpdate");

		DdayTable ddayTable = DdayTable.getInstance(context);
		ddayTable.loadRows(context);

		DdayWidgetTable ddayWidgetTable = DdayWidgetTable.getInstance(context);
		ddayWidgetTable.loadRows(context);

		ComponentName componentName = new ComponentName(context, DdayBannerAppWidget.class);

		int[] allWidgetIds = null;
		try {
			allWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (allWidgetIds == null) {
			return;
		}

		for (int i = 0; i < allWidgetIds.length; i++) {
			int widgetId = allWidgetIds[i];
			AppLog.debug(TAG, "onUpdate, updateDdayWidget, widgetId: " + widgetId);
			updateDdayWidget(context, widgetId);
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Builds and pushes one banner. A widget with no mapping row, or one whose mapping names a
	 * missing D-day row, returns early and keeps its old look.
	 */
	private static void updateDdayWidget(Context context, int appWidgetId) {
		DdayTable ddayTable = DdayTable.getInstance(context);
		DdayWidgetTable ddayWidgetTable = DdayWidgetTable.getInstance(context);

		DdayWidgetRow ddayWidgetRow = ddayWidgetTable.getRow(appWidgetId);
		if (ddayWidgetRow == null)
			return;

		DdayRow row = ddayTable.getRow(ddayWidgetRow.ddayId);
		if (row == null)
			return;

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_appwidget_dday_banner);

		// dday image
		Bitmap bitmap = AppFiles.getDdayBitmap(row.rowId);
		remoteViews.setImageViewBitmap(R.id.widget_imageview, BitmapUtils.rotateBitmap(bitmap, 1));

		// dday memo
		remoteViews.setTextViewText(R.id.memo_textview, row.memo);
		// The same memo fills all six memo views, the stroke copies included. The alignment step
		// below shows only one of the left, center and right layouts.
		remoteViews.setTextViewText(R.id.memo_stroke_textview, row.memo);
		remoteViews.setTextViewText(R.id.memo_center_textview, row.memo);
		remoteViews.setTextViewText(R.id.memo_center_stroke_textview, row.memo);
		remoteViews.setTextViewText(R.id.memo_right_textview, row.memo);
		remoteViews.setTextViewText(R.id.memo_right_stroke_textview, row.memo);

		// dday number
		DateTime ddayDate = new DateTime(row.date);
		DateTime today = new DateTime();
		// daysBetween's result goes unchanged to the formatter along with the row's day type. The
		// same text fills both D-day views.
		int days = ddayDate.daysBetween(today);
		String ddayString = DdayTextFormatter.getDdayText(context, row.dayType, days);
		remoteViews.setTextViewText(R.id.dday_textview, ddayString);
		remoteViews.setTextViewText(R.id.dday_stroke_textview, ddayString);

		// text color
		remoteViews.setTextColor(R.id.memo_textview, row.textColor);
		// Only the four non-stroke views take the row's color, and the stroke views keep the
		// layout's own.
		remoteViews.setTextColor(R.id.memo_center_textview, row.textColor);
		remoteViews.setTextColor(R.id.memo_right_textview, row.textColor);
		remoteViews.setTextColor(R.id.dday_textview, row.textColor);

		// text align
		int textGravity = Gravity.RIGHT | Gravity.BOTTOM;
		int textAlignGravity = Gravity.RIGHT;
		// RIGHT_BOTTOM and any value not listed give right-bottom. textGravity places the text
		// block, and textAlignGravity picks the memo layout. For example, CENTER_TOP gives
		// CENTER_HORIZONTAL|TOP and the center layout.
		switch (row.textAlign) {
		case LEFT_TOP:
			textGravity = Gravity.LEFT | Gravity.TOP;
			textAlignGravity = Gravity.LEFT;
			break;
		case LEFT_BOTTOM:
			textGravity = Gravity.LEFT | Gravity.BOTTOM;
			textAlignGravity = Gravity.LEFT;
			break;
		case RIGHT_TOP:
			textGravity = Gravity.RIGHT | Gravity.TOP;
			textAlignGravity = Gravity.RIGHT;
			break;
		case CENTER_TOP:
			textGravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			textAlignGravity = Gravity.CENTER;
			break;
		case CENTER_BOTTOM:
			textGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			textAlignGravity = Gravity.CENTER;
			break;
		case CENTER:
			textGravity = Gravity.CENTER;
			textAlignGravity = Gravity.CENTER;
			break;
		case RIGHT_BOTTOM:
		default:
			textGravity = Gravity.RIGHT | Gravity.BOTTOM;
			textAlignGravity = Gravity.RIGHT;
			break;
		}

		// gravity
		remoteViews.setInt(R.id.text_layout, "setGravity", textGravity);

		// left, center, right text layout
		remoteViews.setViewVisibility(R.id.memo_left_layout, textAlignGravity == Gravity.LEFT ? View.VISIBLE : View.GONE);
		// Exactly one memo layout is visible, since the switch always leaves textAlignGravity as
		// LEFT, CENTER or RIGHT. The settings button below goes opposite the text. With RIGHT as
		// 0x05, only right-aligned text passes the mask test and moves the button to left-top.
		// LEFT (0x03), CENTER_HORIZONTAL (0x01) and CENTER (0x11) each lack bit 0x04, so the
		// button sits at right-top.
		remoteViews.setViewVisibility(R.id.memo_center_layout, textAlignGravity == Gravity.CENTER ? View.VISIBLE : View.GONE);
		remoteViews.setViewVisibility(R.id.memo_right_layout, textAlignGravity == Gravity.RIGHT ? View.VISIBLE : View.GONE);

		// tool layout
		remoteViews.setInt(R.id.settings_button_layout, "setGravity", (textGravity & Gravity.RIGHT) == Gravity.RIGHT ? (Gravity.LEFT | Gravity.TOP) : (Gravity.RIGHT | Gravity.TOP));

		// text size
		changeTextSize(context, remoteViews, appWidgetId);

		// Create an intent to launch child activity
		int requestCode = appWidgetId;
		// The widget id serves as the request code, so each widget gets its own PendingIntent.
		// With one shared code, every widget would get the same one.
		Intent intent = new Intent(context, WidgetCallActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("run_from_widget", MenuType.DDAY.name());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_imageview, pendingIntent);

		// Tell the AppWidgetManager to perform an update on the current app widget
		try {
			// If the push fails, the error is printed and the widget keeps its previous look.
			AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets all eight text sizes in dp from the widget's minimum width. Before Jelly Bean, or when
	 * the options bundle can't be read, it returns early and the layout's own sizes stay.
	 */
	private static void changeTextSize(Context context, RemoteViews remoteViews, int appWidgetId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return;
		}

		Bundle bundle = null;
		try {
			bundle = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bundle == null) {
			return;
		}

		// The options give the width in dp. getDimension returns pixels, so dividing by density
		// turns the dimen values into dp for COMPLEX_UNIT_DIP.
		float minWidth = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		float density = DeviceCompat.getDensity();

		// basic text size
		Resources res = context.getResources();
		float memoSize = res.getDimension(R.dimen.dday_list_item_memo) / density;
		float ddaySize = res.getDimension(R.dimen.dday_list_item_dday) / density;

		AppLog.debug(TAG, "changeTextSize, memoTextSize: " + memoSize);
		AppLog.debug(TAG, "changeTextSize, ddayTextSize: " + ddaySize);

		// narrow widgets get smaller text
		if (minWidth < DeviceCompat.dpToPx(110) / density) {
			// A width below the threshold built from 110 through dpToPx and density scales every
			// size to 70%. For example, a 20 dp memo size becomes 14 dp.
			float reducedMemoSize = memoSize * 0.7f;
			remoteViews.setTextViewTextSize(R.id.memo_textview, TypedValue.COMPLEX_UNIT_DIP, reducedMemoSize);
			remoteViews.setTextViewTextSize(R.id.memo_stroke_textview, TypedValue.COMPLEX_UNIT_DIP, reducedMemoSize);
			remoteViews.setTextViewTextSize(R.id.memo_center_textview, TypedValue.COMPLEX_UNIT_DIP, reducedMemoSize);
			remoteViews.setTextViewTextSize(R.id.memo_center_stroke_textview, TypedValue.COMPLEX_UNIT_DIP, reducedMemoSize);
			remoteViews.setTextViewTextSize(R.id.memo_right_textview, TypedValue.COMPLEX_UNIT_DIP, reducedMemoSize);
			remoteViews.setTextViewTextSize(R.id.memo_right_stroke_textview, TypedValue.COMPLEX_UNIT_DIP, reducedMemoSize);

			float reducedDdaySize = ddaySize * 0.7f;
			remoteViews.setTextViewTextSize(R.id.dday_textview, TypedValue.COMPLEX_UNIT_DIP, reducedDdaySize);
			remoteViews.setTextViewTextSize(R.id.dday_stroke_textview, TypedValue.COMPLEX_UNIT_DIP, reducedDdaySize);
		} else {
			// Wider widgets get the full dimen sizes.
			remoteViews.setTextViewTextSize(R.id.memo_textview, TypedValue.COMPLEX_UNIT_DIP, memoSize);
			remoteViews.setTextViewTextSize(R.id.memo_stroke_textview, TypedValue.COMPLEX_UNIT_DIP, memoSize);
			remoteViews.setTextViewTextSize(R.id.memo_center_textview, TypedValue.COMPLEX_UNIT_DIP, memoSize);
			remoteViews.setTextViewTextSize(R.id.memo_center_stroke_textview, TypedValue.COMPLEX_UNIT_DIP, memoSize);
			remoteViews.setTextViewTextSize(R.id.memo_right_textview, TypedValue.COMPLEX_UNIT_DIP, memoSize);
			remoteViews.setTextViewTextSize(R.id.memo_right_stroke_textview, TypedValue.COMPLEX_UNIT_DIP, memoSize);

			remoteViews.setTextViewTextSize(R.id.dday_textview, TypedValue.COMPLEX_UNIT_DIP, ddaySize);
			remoteViews.setTextViewTextSize(R.id.dday_stroke_textview, TypedValue.COMPLEX_UNIT_DIP, ddaySize);
		}

		AppLog.debug(TAG, "changeTextSize, appWidgetMinWidth: " + minWidth);
	}

	/**
	 * A resize redraws only this widget, so changeTextSize reads the new width. Unlike onUpdate,
	 * it does not call loadRows first.
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		AppLog.debug(TAG, "onAppWidgetOptionsChanged, appWidgetId: " + appWidgetId);
		updateDdayWidget(context, appWidgetId);
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public void onEnabled(Context context) {
		AppLog.debug(TAG, "onEnabled");
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		AppLog.debug(TAG, "onDisabled");
		super.onDisabled(context);
	}

	/**
	 * Reloads the mapping table, then deletes the row for each removed widget id and logs what
	 * deleteByWidgetId returned. DdayTable rows are not touched here.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		AppLog.debug(TAG, "onDeleted");
		DdayWidgetTable ddayWidgetTable = DdayWidgetTable.getInstance(context);
		ddayWidgetTable.loadRows(context);
		for (int widgetId : appWidgetIds) {
			AppLog.debug(TAG, "onDeleted, widgetId: " + widgetId + ", result: " + ddayWidgetTable.deleteByWidgetId(context, widgetId));
		}
		super.onDeleted(context, appWidgetIds);
	}
}
