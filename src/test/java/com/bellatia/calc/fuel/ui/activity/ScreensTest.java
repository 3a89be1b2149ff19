/*
 * Opens the secondary screens with Robolectric and checks what each writes or returns. It covers
 * the settings switches and fields as read back through AppPrefs, and the promo code dialog when
 * the premium server cannot be reached. It also covers the cropper writing a JPEG to its output
 * Uri and the plain screens opening and closing. The TemporaryFolder rule supplies the crop test's
 * files and deletes them after the test.
 */
package com.bellatia.calc.fuel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.utils.BitmapUtils;
import com.edmodo.cropper.CropImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsTogglesReachTheReaders() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Sound is compared with its starting value. The other switches are asserted outright, so
        // their defaults must be vibration off, system font off and keep last input on.
        boolean soundOn = AppPrefs.isKeypadTouchSoundOn(context);

        activity.findViewById(R.id.keypad_touch_sound_onoff_imageview).performClick();
        activity.findViewById(R.id.keypad_touch_vibration_onoff_imageview).performClick();
        activity.findViewById(R.id.use_system_font_onoff_imageview).performClick();
        activity.findViewById(R.id.keep_last_input_onoff_imageview).performClick();
        ((Spinner) activity.findViewById(R.id.keypad_touch_sound_spinner)).setSelection(2);
        // Idling lets the spinner's selection reach its listener before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.my_currency_prefix_edittext)).setText("EUR ");
        ((EditText) activity.findViewById(R.id.my_currency_postfix_edittext)).setText(" net");

        assertEquals(!soundOn, AppPrefs.isKeypadTouchSoundOn(context));
        assertTrue(AppPrefs.isKeypadTouchVibrationOn(context));
        assertTrue(AppPrefs.isUseSystemFontOn(context));
        // Turning on the system font flags that the app needs a restart.
        assertTrue(Application.sNeedToRestart);
        assertFalse(AppPrefs.isKeepLastInputOn(context));
        // Spinner position 2 maps to the pop sound.
        assertEquals(R.raw.touch_sound_pop, AppPrefs.getKeypadTouchSound(context));
        // The currency prefix and postfix are read back right after setText with no idle, so they
        // are stored as they are typed.
        assertEquals("EUR ", AppPrefs.getMyCurrencyFixes(context)[0]);
        assertEquals(" net", AppPrefs.getMyCurrencyFixes(context)[1]);

        // turning the font back needs no restart
        activity.findViewById(R.id.use_system_font_onoff_imageview).performClick();
        assertFalse(Application.sNeedToRestart);
    }

    @Test
    public void invalidPromoCodeLeavesTheUserUnpaid() throws Exception {
        InfoActivity activity = Robolectric.setupActivity(InfoActivity.class);
        activity.findViewById(R.id.promo_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText codeEdit = TestApp.editText(dialog.getWindow().getDecorView());
        codeEdit.setText("FREEADS");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the premium server cannot be had: the request fails and is answered as refused
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(context.getString(R.string.msg_temp_error), ShadowToast.getTextOfLatestToast());
        // A failed check changes nothing: the user stays unpaid, no promo is applied and the promo
        // entry stays offered.
        assertFalse(AppPrefs.isPaidUser(context));
        assertFalse(AppPrefs.isPromoCodeApplied(context));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promo_layout).getVisibility());
    }

    @Test
    public void cropWritesTheCroppedJpegToOutput() throws Exception {
        File input = folder.newFile("in.jpg");
        File output = new File(folder.getRoot(), "out.jpg");
        // The input is a blank 400 x 300 bitmap written as a JPEG.
        BitmapUtils.saveJpeg(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), input.getPath());
        Intent intent = new Intent(context, CropImageActivity.class)
                .putExtra("input", Uri.fromFile(input)).putExtra("output", Uri.fromFile(output));
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

        // Rotates clockwise before cropping, and OK then writes the crop.
        activity.findViewById(R.id.rotation_cw_btn_layout).performClick();
        activity.findViewById(R.id.ok_btn_layout).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        byte[] head = new byte[2];
        try (java.io.FileInputStream in = new java.io.FileInputStream(output)) {
            assertEquals(2, in.read(head));
        }
        // JPEG files begin with the bytes FF D8.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Bitmap crop = ((CropImageView) activity.findViewById(R.id.cropimageview)).getCroppedImage();
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        // The saved file matches the view's cropped image in size, so the rotated crop is what
        // reached the output.
        assertEquals(crop.getWidth(), saved.getWidth());
        assertEquals(crop.getHeight(), saved.getHeight());
    }

    @Test
    public void otherScreensOpen() {
        // The Translate screen only has to start without throwing.
        Robolectric.setupActivity(TranslateActivity.class);
        WhoHelpUsActivity whoHelpUs = Robolectric.setupActivity(WhoHelpUsActivity.class);
        whoHelpUs.findViewById(R.id.back_button_layout).performClick();
        assertTrue(whoHelpUs.isFinishing());
        MoreAppsActivity moreApps = Robolectric.setupActivity(MoreAppsActivity.class);
        // The page loaded into the web view must carry the appstore parameter in its query.
        assertTrue(shadowOf((android.webkit.WebView) moreApps.findViewById(R.id.webview)).getLastLoadedUrl()
                .contains("appstore=GOOGLEPLAY"));
    }
}
