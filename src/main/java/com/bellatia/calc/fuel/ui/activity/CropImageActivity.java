/*
 * Lets the user crop and rotate an image passed in by intent, then writes the result as a JPEG to
 * a second location. onCreate reads the "input" and "output" URIs from the launching intent,
 * decodes the input path into a bitmap and shows it in the crop view. If either URI is missing or
 * the decode fails, it shows an error toast and finishes at once. The four buttons share onClick:
 * the two rotate buttons turn the image 90 degrees either way, cancel returns RESULT_CANCELED, and
 * OK saves the cropped bitmap to the output path and returns RESULT_OK.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.utils.BitmapUtils;

public class CropImageActivity extends Activity implements View.OnClickListener {
    static final String TAG = "CropImageActivity";

    private CropImageView cropImageView;

    /**
     * Target from the "output" extra; only its path is used when saving, so the caller must pass a
     * URI whose path names a writable file.
     */
    private Uri saveImageUri;
    /**
     * Holds the latest cropped result; it is assigned only when OK is pressed.
     */
    private Bitmap bitmap;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_image);

        Intent intent = getIntent();
        Uri openImageUri = intent.getParcelableExtra("input");
        saveImageUri = intent.getParcelableExtra("output");

        // Both URIs are checked before any decoding, so a launch without either extra never
        // reaches the crop view.
        if (openImageUri == null || saveImageUri == null) {
            Toast.makeText(getApplicationContext(), R.string.msg_temp_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        AppLog.d(TAG, "onCreate, mSaveImageUri: " + saveImageUri.getPath());

        // Only the URI's path is handed to the decoder, and the result goes into a local that
        // shadows the field of the same name.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(openImageUri.getPath(), 1);
        if (bitmap == null) {
            Toast.makeText(getApplicationContext(), R.string.msg_temp_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        AppLog.d(TAG, "   bitmap size: " + bitmap.getWidth() + ", " + bitmap.getHeight());

        cropImageView = (CropImageView)findViewById(R.id.cropimageview);
        cropImageView.setImageBitmap(bitmap);

        findViewById(R.id.cancel_btn_layout).setOnClickListener(this);
        findViewById(R.id.ok_btn_layout).setOnClickListener(this);
        findViewById(R.id.rotation_ccw_btn_layout).setOnClickListener(this);
        findViewById(R.id.rotation_cw_btn_layout).setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        AppLog.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppLog.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn_layout: {
                AppLog.d(TAG, "onClick, cancel_btn_layout");
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.ok_btn_layout: {
                // The crop is taken from the view's current state, so rotations applied before OK
                // are part of the saved image.
                bitmap = cropImageView.getCroppedImage();
                AppLog.d(TAG, "onClick, ok_btn_layout");
                AppLog.d(TAG, "   bitmap size: " + bitmap.getWidth() + ", " + bitmap.getHeight());

                // The result is set only after the save call returns; the caller gets the image
                // through the output URI it supplied, not through result data.
                BitmapUtils.saveJpeg(bitmap, saveImageUri.getPath());

                setResult(Activity.RESULT_OK);
                finish();
                break;
            }
            case R.id.rotation_ccw_btn_layout: {
                // A negative angle turns the image counter-clockwise and the positive one
                // clockwise, each by a quarter turn.
                cropImageView.rotateImage(-90);
                break;
            }
            case R.id.rotation_cw_btn_layout: {
                cropImageView.rotateImage(90);
                break;
            }
            default:
                break;
        }
    }
}
