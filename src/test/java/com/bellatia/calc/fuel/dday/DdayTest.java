package com.bellatia.calc.fuel.dday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.db.CalcDatabaseHelper;
import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.db.DdayTable.DdayRow;
import com.bellatia.calc.fuel.engine.AppFiles;
import com.bellatia.calc.fuel.ui.activity.CropImageActivity;
import com.bellatia.calc.fuel.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DdayTest {

    @Before
    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    /**
     * Editor fields are looked up under the right drawer because list rows reuse some of the same
     * ids, such as thumb_imageview.
     */
    private static View editor(MainActivity a, int id) {
        return a.findViewById(R.id.right_drawer).findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Local calendar with the time of day kept. plusDays may be negative.
     */
    private static Calendar today(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, plusDays);
        return c;
    }

    /** Touches a date field of the editor and sets the date in its picker. */
    private static void pick(MainActivity a, int fieldId, int year, int month0, int day) {
        // The date fields react to touch-down, not to a click, so a raw ACTION_DOWN at (1,1) opens
        // the picker.
        long now = SystemClock.uptimeMillis();
        editor(a, fieldId).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month0 counts from 0, as Calendar.MONTH does.
        dialog.updateDate(year, month0, day);
        // The date takes effect only through the positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private static void pick(MainActivity a, int fieldId, Calendar c) {
        pick(a, fieldId, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** "new": a D-day with the title and start date given, then the drawer closed. */
    private static MainActivity newDday(MainActivity a, String title, Calendar start) {
        a.findViewById(R.id.new_button).performClick();
        TestApp.settle(a);
        ((EditText) editor(a, R.id.memo_edittext)).setText(title);
        pick(a, R.id.date_edittext, start);
        a.showContent();
        TestApp.settle(a);
        return a;
    }

    private static View listRow(MainActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.dday_listview);
        // Settling lets the list lay out its rows. The position is a visible child index.
        TestApp.settle(a);
        return list.getChildAt(position);
    }

    private static int rightLock(MainActivity a) {
        // LOCKED_CLOSED while there is no D-day to edit, UNLOCKED once one exists.
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).getDrawerLockMode(a.findViewById(R.id.right_drawer));
    }

    @Test
    public void newDdayIsSavedAndListedWithItsCount() throws Exception {
        MainActivity a = TestApp.start("dday");
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightLock(a)); // nothing to edit yet
        a.findViewById(R.id.new_button).performClick();
        TestApp.settle(a);
        assertTrue(a.isRightDrawerOpen());
        assertEquals("New D-day", text(editor(a, R.id.title_textview)));
        EditText title = (EditText) editor(a, R.id.memo_edittext);
        assertTrue(title.getShowSoftInputOnFocus()); // the title is typed with the keyboard
        title.setText("Exam");
        Calendar start = today(12);
        pick(a, R.id.date_edittext, start);
        a.showContent();
        TestApp.settle(a);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, rightLock(a));

        View row = listRow(a, 0);
        assertEquals("Exam", text(row.findViewById(R.id.memo_textview)));
        assertEquals(DateFormat.getDateInstance(DateFormat.LONG).format(start.getTime()), text(row.findViewById(R.id.date_textview)));
        // A start 12 days ahead counts down as D-12.
        assertEquals("D-12", text(row.findViewById(R.id.dday_textview)));

        // stored at once, and the editor opens on it at the next start
        TestApp.reset();
        // After the reset, the table reads the row back from the database.
        DdayRow stored = (DdayRow) DdayTable.getInstance(RuntimeEnvironment.getApplication()).getRows().get(0);
        assertEquals("Exam", stored.memo);
        a = TestApp.start("dday");
        assertEquals("Exam", text(editor(a, R.id.memo_edittext)));
        // The editor reopens on the stored D-day, in edit mode.
        assertEquals("Edit D-day", text(editor(a, R.id.title_textview)));
    }

    @Test
    public void editorCountsPlusAndMinusDaysAndTheDaysToTheTarget() {
        MainActivity a = TestApp.start("dday");
        a.findViewById(R.id.new_button).performClick();
        TestApp.settle(a);
        pick(a, R.id.date_edittext, 2026, 0, 1);
        ((EditText) editor(a, R.id.plus_day_edittext)).setText("10"); // the start is day 1
        ((EditText) editor(a, R.id.minus_day_edittext)).setText("5");
        // Plus 10 counts the start as day 1: 1 Jan + 9 = 10 Jan. Minus 5 gives 1 Jan − 5 = 27 Dec.
        DateFormat full = DateFormat.getDateInstance(DateFormat.FULL);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, 0, 10);
        assertEquals(full.format(c.getTime()), text(editor(a, R.id.plus_day_result_textview)));
        c.set(2025, 11, 27);
        assertEquals(full.format(c.getTime()), text(editor(a, R.id.minus_day_result_textview)));

        pick(a, R.id.target_date_edittext, 2026, 11, 25);
        // 25 Dec is 358 days after 1 Jan, and counting the start day makes 359.
        assertEquals("359 days", text(editor(a, R.id.target_date_result_textview)));
        pick(a, R.id.target_date_edittext, 2026, 0, 1);
        // A target on the start day is day 1, and the day before is −1. There is no day 0.
        assertEquals("1 day", text(editor(a, R.id.target_date_result_textview)));
        pick(a, R.id.target_date_edittext, 2025, 11, 31);
        assertEquals("-1 day", text(editor(a, R.id.target_date_result_textview)));

        // Lets the edits be written before the table is read.
        TestApp.idle();
        DdayRow row = (DdayRow) DdayTable.getInstance(RuntimeEnvironment.getApplication()).getRows().get(0);
        // Plus and minus days are stored as typed.
        assertEquals(10, row.plusDay);
        assertEquals(5, row.minusDay);
    }

    @Test
    public void typeChoosesBetweenDdayAndTheNthDay() {
        MainActivity a = newDday(TestApp.start("dday"), "Trip", today(-2));
        // A start two days ago counts up as D+2.
        assertEquals("D+2", text(listRow(a, 0).findViewById(R.id.dday_textview)));

        listRow(a, 0).findViewById(R.id.item_touch_view).performClick(); // tap edits
        TestApp.settle(a);
        assertTrue(a.isRightDrawerOpen());
        ((Spinner) editor(a, R.id.dday_type_spinner)).setSelection(1);
        TestApp.settle(a);
        a.showContent();
        TestApp.settle(a);
        // As an Nth day the start counts as day 1, so two days later is day 3.
        assertEquals("3 days", text(listRow(a, 0).findViewById(R.id.dday_textview)));

        a.findViewById(R.id.new_button).performClick();
        TestApp.settle(a);
        ((Spinner) editor(a, R.id.dday_type_spinner)).setSelection(1);
        TestApp.settle(a);
        a.showContent();
        TestApp.settle(a);
        assertEquals("1 day", text(listRow(a, 0).findViewById(R.id.dday_textview))); // today is day 1
    }

    @Test
    public void deleteTakesThePhotoAndTheWidgetRowsAlong() throws Exception {
        // "One" ends up below "Two" in the list, at position 1.
        MainActivity a = newDday(TestApp.start("dday"), "One", today(1));
        newDday(a, "Two", today(2));
        // The first D-day gets id 1. An empty file is enough to check that the delete removes it.
        File photo = new File(AppFiles.getDdayPhotoPath(1));
        new FileOutputStream(photo).close();
        // Widget 7 shows D-day 1.
        widgetRow(7, 1);

        listRow(a, 1).findViewById(R.id.item_touch_view).performLongClick(); // "One": edit
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TestApp.settle(a);
        assertTrue(a.isRightDrawerOpen());
        assertEquals("One", text(editor(a, R.id.memo_edittext)));
        a.showContent();
        listRow(a, 1).findViewById(R.id.item_touch_view).performLongClick(); // send
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Send starts a chooser, and the image/jpeg intent is its EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // Delete asks for confirmation first.
        listRow(a, 1).findViewById(R.id.item_touch_view).performLongClick(); // delete
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // Deleting D-day 1 also removed its photo file and its widget rows.
        assertFalse(photo.exists());
        assertEquals(0, widgetRows(1));
        assertEquals(1, ((ListView) a.findViewById(R.id.dday_listview)).getAdapter().getCount());

        // the editor's delete button, on the one left
        a.openRightDrawerMenu();
        TestApp.settle(a);
        assertEquals("Two", text(editor(a, R.id.memo_edittext)));
        editor(a, R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle(a);
        assertFalse(a.isRightDrawerOpen());
        assertEquals(0, ((ListView) a.findViewById(R.id.dday_listview)).getAdapter().getCount());
        // With no D-day left, the drawer locks closed again.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightLock(a));
        assertEquals(0, DdayTable.getInstance(RuntimeEnvironment.getApplication()).count(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void cameraPhotoIsCroppedSavedAndShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // A handler for ACTION_IMAGE_CAPTURE makes the app offer the camera, so the photo tap
        // opens a choice dialog.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // MediaScanner answers calls to the MediaStore authority in these tests.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);

        MainActivity a = TestApp.start("dday");
        a.findViewById(R.id.new_button).performClick();
        TestApp.settle(a);
        editor(a, R.id.thumb_imageview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // take a picture
        ShadowActivity shadow = shadowOf(a);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        String path = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The camera writes straight to the photo path of the new D-day, id 1.
        assertEquals(AppFiles.getDdayPhotoPath(1), path);
        writeJpeg(path); // what the camera does

        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // After the capture, the same file goes to CropImageActivity as its output.
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(path, ((Uri) crop.getParcelableExtra("output")).getPath());

        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(((ImageView) editor(a, R.id.thumb_imageview)).getDrawable() instanceof BitmapDrawable);
        assertTrue(new File(path).exists());
        // No path_tmp file is left once the crop is saved.
        assertFalse(new File(path + "_tmp").exists());

        a.showContent();
        TestApp.settle(a);
        assertTrue(((ImageView) listRow(a, 0).findViewById(R.id.thumb_imageview)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void galleryPictureGoesToTheCropScreen() throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MainActivity a = TestApp.start("dday");
        a.findViewById(R.id.new_button).performClick();
        TestApp.settle(a);
        editor(a, R.id.thumb_imageview).performClick(); // no camera: straight to the gallery
        ShadowActivity shadow = shadowOf(a);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Must be set before the result, because the provider's query returns it as the picture's
        // path.
        picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg").getPath();
        writeJpeg(picked);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The gallery file is the crop input, and the output is still photo 1's path.
        assertEquals(picked, ((Uri) crop.getParcelableExtra("input")).getPath());
        assertEquals(AppFiles.getDdayPhotoPath(1), ((Uri) crop.getParcelableExtra("output")).getPath());
    }

    @Test
    public void cloudPictureThatCannotBeCopiedOnlyWarns() throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // With read permission granted, the app tries to copy the picture itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        MainActivity a = TestApp.start("dday");
        a.findViewById(R.id.new_button).performClick();
        TestApp.settle(a);
        editor(a, R.id.thumb_imageview).performClick();
        ShadowActivity shadow = shadowOf(a);
        Intent pick = shadow.getNextStartedActivityForResult().intent;

        picked = "/cloud/beach.jpg"; // not on the device, and the provider gives no stream
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        // No crop screen follows. Only a toast asks to try again.
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals(a.getString(R.string.noti_retry_take_photo), ShadowToast.getTextOfLatestToast());
    }

    /** The picture the gallery gives. */
    static String picked;

    /** A DdayWidget row, as the widget's configuration screen (not in the first commit) would write it. */
    static void widgetRow(int widgetId, int ddayId) {
        // getDatabase needs the helper created first, and each getDatabase is paired with
        // closeDatabase.
        CalcDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("widget_id", widgetId);
        values.put("dday_id", ddayId);
        SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
        db.insert("DdayWidget", null, values);
        CalcDatabaseHelper.closeDatabase();
    }

    static int widgetRows(int ddayId) {
        CalcDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // COUNT(*) always yields exactly one row.
        Cursor cursor = CalcDatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM DdayWidget WHERE dday_id=" + ddayId, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        CalcDatabaseHelper.closeDatabase();
        return count;
    }

    static void writeJpeg(String path) throws Exception {
        // A real 40×30 JPEG, so the file decodes to a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The device's media provider: Android hands a camera's file Uri (old target SDKs) to its scanner. */
    public static final class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** A gallery picture: its file path in the DATA column. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row whatever the Uri, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {picked});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
