package com.bellatia.calc.fuel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.db.DdayTable.DdayRow;
import com.bellatia.calc.fuel.engine.AppFiles;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.CropImageActivity;
import com.bellatia.calc.fuel.ui.control.MultiEditText;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.utils.BitmapUtils;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.FileUtils;
import com.bellatia.libjee.utils.Logger;
import com.bellatia.libjee.utils.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * Edit screen for one d-day row: photo, type, memo, start date, plus and minus day counts, and
 * target date. Changes are written through DdayTable, and photoChanged records that something was
 * edited.
 */
public final class DdayEditFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {

    Context context;

    private Activity activity;
    private ScrollView scrollView;
    private TextView titleText;
    private ImageView backgroundImage;
    private ImageView thumbImage;
    private Spinner typeSpinner;
    private EditText memoEdit;
    MultiEditText dateEdit;
    private EditText plusDayEdit;
    private TextView plusDayResult;
    private EditText minusDayEdit;
    private TextView minusDayResult;
    MultiEditText targetDateEdit;
    private TextView targetDateResult;

    // data
    DdayRow row;
    DateTime startDate;
    DateTime targetDate;
    /**
     * Also set by the type listener and notifyChanged, so it covers more than the picture.
     */
    boolean photoChanged; // true once the d-day or its picture was changed
    private String photoPath;
    private Uri photoUri;

    // listeners
    RefreshListener listener;

    public final void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        AppLog.debug("DdayEditFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Prefers the activity stored in onAttach and falls back to getActivity() when that is null.
     */
    private Activity getHostActivity() {
        if (activity != null) {
            return activity;
        }

        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The application context is kept, so the stored context does not hold on to the host
        // activity.
        context = getHostActivity().getApplicationContext();

        return inflater.inflate(R.layout.fragment_dday_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.debug("DdayEditFragment", "onViewCreated");

        backgroundImage = view.findViewById(R.id.calc_bg_imageview);
        if (DeviceCompat.isAtLeastHoneycomb && backgroundImage != null) {
            backgroundImage.setColorFilter(Application.sBgColor, PorterDuff.Mode.OVERLAY);
        }

        titleText = view.findViewById(R.id.title_textview);
        scrollView = view.findViewById(R.id.scrollview);
        thumbImage = view.findViewById(R.id.thumb_imageview);
        typeSpinner = view.findViewById(R.id.dday_type_spinner);
        memoEdit = view.findViewById(R.id.memo_edittext);
        dateEdit = view.findViewById(R.id.date_edittext);
        plusDayEdit = view.findViewById(R.id.plus_day_edittext);
        plusDayResult = view.findViewById(R.id.plus_day_result_textview);
        minusDayEdit = view.findViewById(R.id.minus_day_edittext);
        minusDayResult = view.findViewById(R.id.minus_day_result_textview);
        targetDateEdit = view.findViewById(R.id.target_date_edittext);
        targetDateResult = view.findViewById(R.id.target_date_result_textview);

        // set listeners
        thumbImage.setOnClickListener(this);

        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.dday_type_array, R.layout.common_spinner_item);
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(spinnerAdapter);
        typeSpinner.setOnItemSelectedListener(new DdayTypeSelectedListener(this));

        memoEdit.addTextChangedListener(new TitleWatcher(this));

        // Both date fields change only through the picker opened in onTouch. Gaining focus just
        // hides the keyboard.
        dateEdit.setFocusOnly();
        dateEdit.setOnTouchListener(this);
        dateEdit.setOnFocusChangeListener(this);

        plusDayEdit.addTextChangedListener(new PlusDayWatcher(this));

        minusDayEdit.addTextChangedListener(new MinusDayWatcher(this));

        targetDateEdit.setFocusOnly();
        targetDateEdit.setOnTouchListener(this);
        targetDateEdit.setOnFocusChangeListener(this);

        view.findViewById(R.id.delete_button).setOnClickListener(this);

        // Reopens the last edited d-day. If no row has the stored id (default 0), loadDday returns
        // false and the fields keep their layout values.
        int lastSelectedId = 0;
        if (context != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            lastSelectedId = prefs.getInt("last_dday_id", 0);
        }
        loadDday(lastSelectedId);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Creates and inserts a row at once, starting with rowId -1. Start and target are both now, so
     * the target result first reads 1 day.
     */
    public final void prepareNewDday() {
        titleText.setText(R.string.dday_add);
        photoChanged = false;

        startDate = new DateTime();
        targetDate = startDate.copy();

        final DdayTable table = DdayTable.getInstance(context);
        row = new DdayRow();
        row.rowId = -1;
        row.date = startDate.getTimeInMillis();
        row.targetDate = targetDate.getTimeInMillis();
        table.insert(context, row);     // insert row

        // The photo path is built from row.rowId only after the insert, so these lines must stay
        // after table.insert.
        photoPath = AppFiles.getDdayPhotoPath(row.rowId);
        photoUri = Uri.fromFile(new File(photoPath));

        typeSpinner.setSelection(0);
        thumbImage.setImageResource(R.drawable.ic_dday_thumb_empty);
        memoEdit.setText(row.memo);
        dateEdit.setText(DateFormat.getDateInstance(DateFormat.LONG).format(startDate.getCalendar().getTime()));
        plusDayEdit.setText("" + row.plusDay);
        minusDayEdit.setText("" + row.minusDay);
        targetDateEdit.setText(DateFormat.getDateInstance(DateFormat.LONG).format(targetDate.getCalendar().getTime()));

        // Remembered so onViewCreated reopens this row next time.
        AppPrefs.setLastDdayId(context, row.rowId);
        scrollView.scrollTo(0, 0);
        updateResultTexts();
    }

    /**
     * Loads the row with the highest id. Returns false when no such row exists.
     */
    public final boolean loadLastDday() {
        DdayTable.getInstance(context);
        int rowId = DdayTable.getMaxId(context);
        return loadDday(rowId);
    }

    /**
     * Returns false when no row has this id. The title and photoChanged are reset before that
     * check, and the other fields keep their previous values.
     */
    public final boolean loadDday(int rowId) {
        titleText.setText(R.string.dday_edit);
        photoChanged = false;

        final DdayTable table = DdayTable.getInstance(context);
        row = table.getRow(rowId);
        if (row == null) {
            return false;
        }

        photoPath = AppFiles.getDdayPhotoPath(row.rowId);
        photoUri = Uri.fromFile(new File(photoPath));

        typeSpinner.setSelection(row.dayType);

        // A missing or undecodable photo falls back to the empty placeholder.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(AppFiles.getDdayPhotoPath(rowId), 2);
        if (bitmap != null) {
            thumbImage.setImageBitmap(bitmap);
        } else {
            thumbImage.setImageResource(R.drawable.ic_dday_thumb_empty);
        }

        memoEdit.setText(row.memo);

        startDate = new DateTime(row.date);
        dateEdit.setText(DateFormat.getDateInstance(DateFormat.LONG).format(startDate.getCalendar().getTime()));

        targetDate = new DateTime(row.targetDate);
        targetDateEdit.setText(DateFormat.getDateInstance(DateFormat.LONG).format(targetDate.getCalendar().getTime()));

        plusDayEdit.setText("" + row.plusDay);
        minusDayEdit.setText("" + row.minusDay);

        // Remembered so onViewCreated reopens this row next time.
        AppPrefs.setLastDdayId(context, row.rowId);
        scrollView.scrollTo(0, 0);
        updateResultTexts();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.thumb_imageview:
            // Focus and keyboard are cleared before the dialog opens. On a device without a
            // camera, the gallery opens directly.
            final View view = getHostActivity().getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
            hideKeyboard();

            if (SystemUtils.hasCamera(context)) {
                final CharSequence[] photoItems = { getString(R.string.take_picture), getString(R.string.pick_picture) };
                DialogUtil.showListDialog(getHostActivity(), getString(R.string.select_picture), photoItems, new PhotoSourceListener(this));
            } else {
                // 이 기기에는 카메라 기능이 없다.
                launchPicker();
            }
            break;

        case R.id.delete_button:
            hideKeyboard();

            // ask for deleting dday table
            String title = memoEdit.getText().toString();
            // An empty memo shows the system "untitled" text as the dialog title.
            if (title.length() == 0) {
                title = getString(android.R.string.untitled);
            }
            DialogUtil.showConfirmDialog(getHostActivity(), title, getString(R.string.msg_sure_delete),
                    getString(android.R.string.ok), getString(android.R.string.cancel), true, new DdayDeleteConfirmListener(this));
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The picker opens on ACTION_DOWN only. Returning false leaves the event unconsumed, so
        // the view still handles the touch itself.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
            case R.id.date_edittext:
                DialogUtil.showDatePicker(getHostActivity(), getString(R.string.dday_date), startDate,
                        getString(android.R.string.ok), getString(android.R.string.cancel), new StartDateListener(this));
                break;

            case R.id.target_date_edittext:
                DialogUtil.showDatePicker(getHostActivity(), null, targetDate,
                        getString(android.R.string.ok), getString(android.R.string.cancel), new EndDateListener(this));
                break;

            default:
                break;
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            hideKeyboard();
        }
    }

    /**
     * Request codes: 1005 is the camera capture into photoPath, 1006 a gallery pick, and 1007 the
     * crop result. Capture and pick both lead to crop. The early returns skip the super call
     * below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1005) {
            if (resultCode == Activity.RESULT_OK) {
                AppLog.debug("DdayEditFragment", "onActivityResult, REQ_CODE_TAKE_PICTURE, mTakePhotoUri: " + photoUri + ", mTakePhotoPath: " + photoPath);
                // photoUri is rebuilt from photoPath if it was lost. If both are null, there is no
                // file to read.
                if (photoUri == null) {
                    if (photoPath == null) {
                        String noti = getString(R.string.noti_retry_take_photo);
                        Toast.makeText(context, noti, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    photoUri = Uri.fromFile(new File(photoPath));
                    AppLog.debug("DdayEditFragment", "mTakenPhotoPath: " + photoPath + ", mTakePhotoUri: " + photoUri);
                }
                // Reading the bounds confirms the camera left a decodable image before cropping
                // starts.
                final Rect rc = BitmapUtils.decodeBounds(photoPath);
                if (rc == null) {
                    String noti = getString(R.string.noti_retry_take_photo) + "(rc is null)";
                    Toast.makeText(context, noti, Toast.LENGTH_SHORT).show();
                    return;
                }
                AppLog.debug("DdayEditFragment", "after capture 1: " + rc.width() + ", " + rc.height());

                // goto crop
                final String input = photoPath;
                startCropActivity(input);
            }
        } else if (requestCode == 1006) {
            AppLog.debug("DdayEditFragment", "onActivityResult, REQ_CODE_PICK_PICTURE, resultCode: " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                // A pick with no result intent leaves the photo unchanged.
                if (data == null) {
                    return;
                }

                final String input = getPickedPhotoPath(data);
                if (input == null) {
                    Toast.makeText(context, R.string.noti_retry_take_photo, Toast.LENGTH_SHORT).show();
                    return;
                }
                startCropActivity(input);
            }
        } else if (requestCode == 1007) {
            AppLog.debug("DdayEditFragment", "onActivityResult, REQ_CODE_CROP_PICTURE, resultCode: " + resultCode);

            if (resultCode == Activity.RESULT_OK) {
                final String input = photoPath;
                // The crop writes to photoPath. A screen-sized copy goes to photoPath + "_tmp" and
                // is then renamed over it, so any failure before the rename leaves the cropped
                // file in place.
                final String output = input + "_tmp";
                int width = (int) DeviceCompat.getScreenWidth();
                int height = (int) DeviceCompat.getScreenHeight();

                // result codes
                final int RET_OK        =  0;
                final int RET_ERROR     = -1;
                final int RET_LOADFAIL  = -2;
                final int RET_SCALEFAIL = -3;
                final int RET_RENAMEFAIL= -5;
                int result = RET_OK;

                // create resized file
                do {
                    if (input == null || !FileUtils.isFile(input)) {
                        result = RET_ERROR;
                        break;
                    }

                    Bitmap bitmap = BitmapUtils.loadRotatedBitmap(input);
                    if (bitmap == null) {
                        result = RET_LOADFAIL;
                        break;

                    }

                    // scale
                    Bitmap bm = BitmapUtils.scaleBitmap(bitmap, width, height);
                    if (bm == null) {
                        result = RET_SCALEFAIL;
                        break;

                    }

                    // scaleBitmap may return the same object, so the source is recycled only when
                    // a new bitmap was made.
                    if (bm != bitmap && bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }

                    // save to file
                    BitmapUtils.saveJpeg(bm, output);

                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                        bm = null;
                    }
                } while (false);

                // rename
                if (result == RET_OK) {
                    boolean renamed = false;
                    final String from = output;
                    final String to = input;
                    if (from != null && (FileUtils.isFile(from) || FileUtils.isDirectory(from))) {
                        Logger.info("BDFile", "rename from: " + from + " to: " + to);
                        final File fromFile = new File(from);
                        final File toFile = new File(to);
                        // renameTo returning false becomes RET_RENAMEFAIL.
                        renamed = fromFile.renameTo(toFile);
                    }
                    if (!renamed) {
                        result = RET_RENAMEFAIL;
                    }
                }

                // show
                if (result == RET_OK) {
                    // photoChanged is set only after the scaled file has replaced the original.
                    photoUri = Uri.fromFile(new File(photoPath));
                    Rect rc = BitmapUtils.decodeBounds(photoPath);
                    if (rc != null) {
                        AppLog.debug("DdayEditFragment", "after capture 2: " + rc.width() + ", " + rc.height());
                    }
                    thumbImage.setImageBitmap(BitmapUtils.loadRotatedBitmap(photoPath));
                    photoChanged = true;
                } else {
                    String noti = getString(R.string.noti_retry_take_photo) + "(code:" + result + ")";
                    Toast.makeText(context, noti, Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The camera writes straight to this row's photo path, which the crop later reads and
     * overwrites.
     */
    public final void launchCamera() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 1005);
    }

    public final void launchPicker() {
        final Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1006);
    }

    @SuppressWarnings("deprecation")
    private String getPickedPhotoPath(Intent data) {
        final Uri selectedUri = data.getData();
        final String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Activity activity = getHostActivity();
        Cursor cursor = activity.managedQuery(selectedUri, filePathColumn, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(columnIndex);
        String dstPath = path;
        if (!FileUtils.isFile(path)) {
            // cloud picture
            try {
                AppLog.debug("DdayEditFragment", "getPickedPhotoPath: " + selectedUri);
                InputStream is = null;
                is = selectedUri.getAuthority() == null ? new FileInputStream(selectedUri.getEncodedPath()) : context.getContentResolver().openInputStream(selectedUri);
                if (is != null) {
                    if (path == null) {
                        dstPath = AppFiles.getPhotoDir() + "/" + "cloud.jpg";
                    } else {
                        dstPath = AppFiles.getPhotoDir() + "/" + FileUtils.getFileName(path);
                    }
                    try {
                        FileUtils.copyToFile(is, dstPath);    // cache cloud file to local
                    } finally {
                        // The stream is closed even if the copy throws.
                        is.close();
                    }
                }
            } catch (IOException e) {
                dstPath = null;
            }
        }
        return dstPath;
    }

    /**
     * The crop reads input and writes to photoUri. Its result comes back as request 1007.
     */
    private void startCropActivity(String input) {
        final Intent intent = new Intent(getHostActivity(), CropImageActivity.class);
        AppLog.debug("DdayEditFragment", "startCropActivity, input: " + input);
        AppLog.debug("DdayEditFragment", "startCropActivity, mTakePhotoPath: " + photoPath);
        AppLog.debug("DdayEditFragment", "startCropActivity, output: " + photoUri);
        AppLog.debug("DdayEditFragment", "startCropActivity, mRow: " + row);
        intent.putExtra("input", Uri.fromFile(new File(input)));
        intent.putExtra("output", photoUri);
        startActivityForResult(intent, 1007);
    }

    public final boolean isPhotoChanged() {
        return photoChanged;
    }

    /**
     * Lets helper listeners mark the fragment as changed.
     */
    static void notifyChanged(DdayEditFragment owner) {
        owner.photoChanged = true;
    }

    /**
     * The plus count includes the start day: with plusDay 100, the result is start + 99 days. The
     * minus count does not: with minusDay 3, it is start - 3 days.
     */
    final void updateResultTexts() {
        DateTime date = startDate.copy();
        date.add(Calendar.DAY_OF_YEAR, row.plusDay - 1);
        plusDayResult.setText(
                DateFormat.getDateInstance(DateFormat.FULL).format(date.getCalendar().getTime()));

        date = startDate.copy();
        date.add(Calendar.DAY_OF_YEAR, -row.minusDay);
        minusDayResult.setText(
                DateFormat.getDateInstance(DateFormat.FULL).format(date.getCalendar().getTime()));

        int days = targetDate.daysBetween(startDate);
        // Non-negative differences count both ends, so the same day gives 1 and a difference of 9
        // gives 10. Negative values stay as they are, so 0 is never shown.
        days = days >= 0 ? (days + 1) : days;
        // The singular string is used only for 1 and -1.
        targetDateResult.setText(getString((days == 1 || days == -1) ? R.string.n_day : R.string.n_days, days));
    }

    public final void hideKeyboard() {
        View view = getHostActivity().getCurrentFocus();
        if (view != null) {
            DeviceCompat.hideSoftKeyboard(view);
        }
    }
}
