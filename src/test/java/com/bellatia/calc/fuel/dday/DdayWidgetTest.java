/*
 * Drives the D-day banner app widget end to end: a D-day row stored in the database is drawn into
 * the widget bound to it, the daily alarm set for the next midnight redraws it from the database,
 * and a tap on the widget opens the app. Robolectric's shadow widget manager supplies the widgets
 * and their views, and its shadow alarm manager lets the test fire the scheduled alarm by hand.
 */
package com.bellatia.calc.fuel.dday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.db.DdayTable.DdayRow;
import com.bellatia.calc.fuel.service.DateChangeReceiver;
import com.bellatia.calc.fuel.ui.activity.WidgetCallActivity;
import com.bellatia.calc.fuel.ui.appwidget.DdayBannerAppWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DdayWidgetTest {

    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void storedWidgetRowIsDrawnEachMidnightAndOpensTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        DdayRow row = new DdayRow();
        // Twelve days ahead of now, so the banner must read "D-12".
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, 12);
        row.date = date.getTimeInMillis();
        row.memo = "Exam";
        DdayTable.getInstance(context).insert(context, row);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Two widgets of the same provider: only the second is given the row through
        // DdayTest.widgetRow, so the first must stay blank.
        int unbound = widgets.createWidget(DdayBannerAppWidget.class, R.layout.view_appwidget_dday_banner);
        int widgetId = widgets.createWidget(DdayBannerAppWidget.class, R.layout.view_appwidget_dday_banner);
        DdayTest.widgetRow(widgetId, row.rowId);

        DdayBannerAppWidget.sendUpdateBroadcast(context);
        TestApp.idle();
        View widget = widgets.getViewFor(widgetId);
        assertEquals("Exam", text(widget, R.id.memo_right_textview));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.memo_right_layout).getVisibility()); // right-bottom
        assertEquals(View.GONE, widget.findViewById(R.id.memo_left_layout).getVisibility());
        assertEquals("D-12", text(widget, R.id.dday_textview));
        assertEquals("", text(widgets.getViewFor(unbound), R.id.dday_textview)); // no D-day chosen for it

        // the daily alarm at the next midnight redraws from the database
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Today plus one day with hour, minute and second zeroed; the milliseconds keep the
        // current value, so both times are divided by 1000 and compared in whole seconds.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        assertEquals(midnight.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        // The alarm must repeat once a day, not fire just once.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The memo is changed in the database before firing, so the new text on the widget proves
        // the redraw reads the table.
        row.memo = "Final exam";
        DdayTable.getInstance(context).update(context, row);
        alarms.fireAlarm(alarm);
        TestApp.idle();
        // The second broadcast recorded in this test must be the one aimed at DateChangeReceiver.
        assertEquals(DateChangeReceiver.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1).getComponent().getClassName());
        assertEquals("Final exam", text(widgets.getViewFor(widgetId), R.id.memo_right_textview));

        // A click on the widget image must start WidgetCallActivity with "DDAY" under
        // run_from_widget; the count check shows that the update and the redraws added no second
        // row.
        widgets.getViewFor(widgetId).findViewById(R.id.widget_imageview).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("DDAY", started.getStringExtra("run_from_widget"));
        assertTrue(DdayTable.getInstance(context).count(context) == 1);
    }
}
