/*
 * Shows an invitation to volunteer as a translator, worded for the device locale, over the tinted
 * background used by the other settings screens. Tapping participate opens an email prefilled with
 * the user's locale details and language, and logs an analytics event. onStart and onStop report
 * visibility to Google Analytics.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.SystemUtils;

import java.util.Locale;

public class TranslateActivity extends Activity implements View.OnClickListener {

    private ImageView bgImageView;
    private int bgColor;
    /**
     * Cached in onCreate for use in the participation email subject.
     */
    private String appName;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_translate);

        bgImageView = (ImageView)findViewById(R.id.calc_bg_imageview);
        bgColor = AppPrefs.getBgColor(getApplicationContext());
        if (DeviceCompat.isAtLeastHoneycomb) {
            bgImageView.setColorFilter(bgColor, PorterDuff.Mode.OVERLAY);
        }

        appName = getApplicationContext().getString(R.string.app_name);

        findViewById(R.id.back_button_layout).setOnClickListener(this);
        findViewById(R.id.participate_textview).setOnClickListener(this);

        TextView translationDescTextView = (TextView)findViewById(R.id.translation_desc_textview);
        // The locale test matches substrings and checks "en" first. A Korean locale sets the
        // message unformatted. Any other locale fills the message with the language's display name
        // in the default locale: on a French device that is "français".
        if (SystemUtils.getLocaleString().contains("en")) {
            translationDescTextView.setText(getApplicationContext().getString(R.string.join_translation_popup_msg_en));
        } else if (SystemUtils.getLocaleString().contains("ko")) {
            translationDescTextView.setText(getApplicationContext().getString(R.string.join_translation_popup_msg));
        } else {
            translationDescTextView.setText(String.format(
                    getApplicationContext().getString(R.string.join_translation_popup_msg),
                    Locale.getDefault().getDisplayLanguage()));
        }
    }

    @Override
    protected void onStart() {
        AppLog.d("TranslateActivity", "onStart");
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        AppLog.d("TranslateActivity", "onStop");
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button_layout: {
                TranslateActivity.this.finish();
                break;
            }
            case R.id.participate_textview: {
                String langLocaleStr = SystemUtils.getLocaleString();
                String langDisplayName = Locale.getDefault().getDisplayLanguage();
                String simCountry = SystemUtils.getSimCountryCode(getApplicationContext());
                // For a German device the subject carries the locale string, then "Deutsch", then
                // the SIM country.
                String subject = "[" + getString(R.string.app_name_en) + " Translation][" + appName + "] "
                        + langLocaleStr + ", " + langDisplayName + ", " + simCountry;
                // The language here is named in English through Locale.ENGLISH, unlike the
                // subject, so a German device writes "German" in the body but "Deutsch" in the
                // subject.
                String body = "I want to participate in the volunteer translation program.\n"
                        + "I am familiar with English and "
                        + SystemUtils.getLocale().getDisplayLanguage(Locale.ENGLISH) + ".\n";

                DialogUtil.sendEmail(this, "support@mail.example", subject, body);

                ((Application)getApplication()).sendEvent(
                        "setting", "button_volunteer_translation", Application.appStore.toString(), 1L);
                break;
            }
            default:
                break;
        }
    }

}
